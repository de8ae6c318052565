/*
 * Submits a one-time PIN with its reference number to OkHTTPClient's mobiverify path on a worker
 * thread, then passes the outcome to subclass callbacks on the main thread. displayResult handles
 * a reply that parses as a JSON object, and displayError handles any other reply or a failed call.
 */
package com.pelverio.gymworkout;

import android.os.AsyncTask;

import org.json.JSONObject;

public abstract class MobitelVerifyPin extends AsyncTask<Void, Void, String> {

    private String respond;
    private String otp;
    private String ref;


    /**
     * Both values are sent as given and are quoted into the JSON body by OkHTTPClient.
     */
    public MobitelVerifyPin(String otp, String ref) {
        this.otp = otp;
        this.ref = ref;
    }


    @Override
    protected String doInBackground(Void... voids) {

        OkHTTPClient okHTTPClient = new OkHTTPClient();

        try {
            respond = okHTTPClient.mobitelverifyPin(otp, ref);
            System.out.println("respond verify pin " +  respond);

        }
        catch (Exception e)
        {
            System.out.println("error verify pin " + e.getMessage());

        }
        return respond;
    }

    @Override
    protected void onPostExecute(String result) {
        // A null result means doInBackground caught an exception; HTTP error replies still arrive
        // as text and reach the parse below.
        if(result == null)
            displayError();
        else
        {
            try
            {
                JSONObject jsonResult = new JSONObject(result);
                respond = jsonResult.toString();
                System.out.println("jsonResult verify pin " +  jsonResult);

                displayResult(jsonResult);

            }
            catch (Exception e)
            {
                System.out.println("Listen for jobs verify pin " + e.getMessage());

                displayError();

            }
            finally {
                System.out.println("Listen for jobs verify pin " );

            }


        }
        super.onPostExecute(result);
    }


    public abstract void displayResult(JSONObject result);

    public abstract void displayError();

}
