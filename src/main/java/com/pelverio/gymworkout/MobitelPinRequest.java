/*
 * Requests a PIN for a phone number through OkHTTPClient's mobi path on a worker thread, then
 * reports on the main thread. displayResult gets the reply parsed as a JSON object, and
 * displayError runs when the call throws, returns nothing, or the reply is not a JSON object. Like
 * any AsyncTask, an instance runs only once.
 */
package com.pelverio.gymworkout;

import android.os.AsyncTask;

import org.json.JSONObject;

public abstract class MobitelPinRequest extends AsyncTask<Void, Void, String> {

    private String respond;
    private String tel;


    public MobitelPinRequest(String tel) {
        this.tel = tel;

    }


    @Override
    protected String doInBackground(Void... params) {
        OkHTTPClient okHTTPClient = new OkHTTPClient();

        try {
            respond = okHTTPClient.requestMobitelPin(tel);
            System.out.println("respond Mobitel Pin Request Class" +  respond);

        }
        catch (Exception e)
        {
            System.out.println("error Mobitel Pin Request Class" + e.getMessage());

        }
        return respond;
    }

    @Override
    protected void onPostExecute(String result) {
        if(result == null)
            displayError();
        else
        {
            try
            {
                JSONObject jsonResult = new JSONObject(result);
                respond = jsonResult.toString();
                System.out.println("jsonResult Mobitel Pin Request Class" +  jsonResult);

                // Called inside the try, so if a subclass's displayResult throws, displayError
                // runs as well.
                displayResult(jsonResult);

            }
            catch (Exception e)
            {
                System.out.println("Listen for jobs Mobitel Pin Request Class" + e.getMessage());

                displayError();

            }
            finally {
                System.out.println("Listen for jobs Mobitel Pin Request Class " );

            }


        }
        super.onPostExecute(result);
    }


    public abstract void displayResult(JSONObject respond);

    public abstract void displayError();

}
