/*
 * Sends a pin and its request reference through OkHTTPClient.verifyPin on a background thread.
 * Back on the UI thread, a null reply or unparsable JSON calls displayError; otherwise the parsed
 * object goes to displayResult, which callers implement by subclassing.
 */
package com.pelverio.gymworkout;

import android.os.AsyncTask;

import org.json.JSONObject;

public abstract class VerifyPin extends AsyncTask<Void, Void, String> {

    /**
     * otp and ref are set once by the constructor; respond holds the raw reply.
     */
    private String otp, ref, respond;


    public VerifyPin(String pin, String refNumber) {
        otp = pin;
        ref = refNumber;
    }


    @Override
    protected String doInBackground(Void... params) {


        OkHTTPClient client = new OkHTTPClient();
        try {
            // If this throws, the exception is only logged and respond stays null, which later
            // routes to displayError.
            respond = client.verifyPin(otp, ref);
            System.out.println("respond verify pin " + respond);

        } catch (Exception e) {
            System.out.println("error verify pin " + e.getMessage());
        }

        return respond;
    }

    @Override
    protected void onPostExecute(String result) {
        // A null result means no reply was obtained in the background step.
        if (result == null) {
            displayError();
        } else {
            try {
                JSONObject jsonResult = new JSONObject(result);
                respond = jsonResult.toString();
                System.out.println("jsonResult verify pin " + jsonResult);

                // Exceptions from inside displayResult also fall into this catch and trigger
                // displayError.
                displayResult(jsonResult);
            } catch (Exception e) {
                System.out.println("Listen for jobs verify pin " + e.getMessage());
                displayError();
            } finally{

                System.out.println("Listen for jobs verify pin ");
            }

        }
        super.onPostExecute(result);
    }

    public abstract void displayResult(JSONObject response);

    public abstract void displayError();
}
