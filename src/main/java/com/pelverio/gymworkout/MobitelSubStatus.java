/*
 * Checks a subscription's status through OkHTTPClient's mobistatus path on a worker thread and
 * hands the outcome to subclass callbacks on the main thread. displayResult receives the reply
 * parsed as a JSON object; displayError covers a thrown or empty call and a reply that is not a
 * JSON object. A new instance is needed for each check.
 */
package com.pelverio.gymworkout;

import android.os.AsyncTask;

import org.json.JSONObject;

public abstract class MobitelSubStatus extends AsyncTask<Void, Void, String> {
    private String respond;
    private String subID;
    private String ref;


    public MobitelSubStatus(String subID) {
        this.subID = subID;

    }

    @Override
    protected String doInBackground(Void... voids) {
        OkHTTPClient okHTTPClient = new OkHTTPClient();

        try {
            // Any exception, I/O included, is only printed and leaves respond null, which
            // onPostExecute reports through displayError.
            respond = okHTTPClient.MobitelCheckSubcriberid(subID);
            System.out.println("respond Mobitel Subscription " +  respond);

        }
        catch (Exception e)
        {
            System.out.println("error Mobitel Subscription " + e.getMessage());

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
                System.out.println("jsonResult Subscription " +  jsonResult);

                displayResult(jsonResult);

            }
            catch (Exception e)
            {
                System.out.println("Listen for jobs Subscription " + e.getMessage());

                displayError();

            }
            finally {
                System.out.println("Listen for jobs Subscription " );

            }


        }
        super.onPostExecute(result);
    }

    public abstract void displayResult(JSONObject result);

    public abstract void displayError();

}
