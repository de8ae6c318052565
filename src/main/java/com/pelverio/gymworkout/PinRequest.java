/*
 * Requests a PIN for a phone number by calling OkHTTPClient.login, which posts to the subscribe
 * path, on a worker thread. It then reports on the main thread through subclass callbacks:
 * displayResult with the reply as a JSON object, and displayError when the call throws, returns
 * nothing, or the reply is not a JSON object.
 */
package com.pelverio.gymworkout;

import android.os.AsyncTask;

import org.json.JSONObject;

public abstract class PinRequest extends AsyncTask<Void, Void, String> {

    private String respond;
    private String tel;


    public PinRequest(String tel) {
        this.tel = tel;

    }

    @Override
    protected String doInBackground(Void... params) {
        OkHTTPClient okHTTPClient = new OkHTTPClient();

        try {
            respond = okHTTPClient.login(tel);
            System.out.println("respond Pin Request Class" +  respond);

        }
        catch (Exception e)
        {
            System.out.println("error Pin Request Class" + e.getMessage());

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
                System.out.println("jsonResult Pin Request Class" +  jsonResult);

                // Inside the try, so an exception from the subclass's displayResult also triggers
                // displayError.
                displayResult(jsonResult);

            }
            catch (Exception e)
            {
                System.out.println("Listen for jobs Pin Request Class" + e.getMessage());

                displayError();

            }
            finally {
                System.out.println("Listen for jobs Pin Request Class " );

            }


        }
        super.onPostExecute(result);
    }


    public abstract void displayResult(JSONObject respond);

    public abstract void displayError();

}
