/*
 * Runs the subscription-status lookup for one subscriber id on a background thread through
 * OkHTTPClient.CheckSubcriberid, then hands the outcome to the UI thread. A null reply or a parse
 * failure goes to displayError; a JSON reply goes to displayResult, which each caller supplies by
 * subclassing.
 */
package com.pelverio.gymworkout;

import android.os.AsyncTask;

import org.json.JSONObject;

public abstract class SubStatus extends AsyncTask<Void, Void, String> {

    /**
     * respond holds the raw reply and stays null when the request throws.
     */
    private String subID, ref, respond;


    public SubStatus(String subscriptionID) {
        subID = subscriptionID;
    }


    @Override
    protected String doInBackground(Void... params) {


        // A new client is built for each run of the task.
        OkHTTPClient client = new OkHTTPClient();
        try {
            respond = client.CheckSubcriberid(subID);
            System.out.println("respond Dialog Subscription " + respond);

        } catch (Exception e) {
            System.out.println("error Dialog Subscription " + e.getMessage());
        }

        return respond;
    }

    @Override
    protected void onPostExecute(String result) {
        // A null result means the request threw or returned nothing.
        if (result == null) {
            displayError();
        } else {
            try {
                JSONObject jsonResult = new JSONObject(result);
                respond = jsonResult.toString();
                System.out.println("jsonResult Subscription " + jsonResult);

                // An exception thrown inside displayResult is caught below as well, so
                // displayError can run after displayResult has partly run.
                displayResult(jsonResult);
            } catch (Exception e) {
                System.out.println("Listen for jobs Subscription " + e.getMessage());
                displayError();
            } finally{

                System.out.println("Listen for jobs Subscription ");
            }

        }
        super.onPostExecute(result);
    }

    /**
     * Both callbacks run on the UI thread from onPostExecute, so implementations may touch views
     * and dialogs.
     */
    public abstract void displayResult(JSONObject response);

    public abstract void displayError();
}
