/*
 * Runs the phone subscription flow as a chain of Android dialogs and background requests.
 * PaymentPopUp reads a 10-character number, builds a "tel:94" address from it and picks one of two
 * parallel paths from the number's next two digits: RequestPin, OTPveritycation, VerifyPin and
 * VerifySubID, or their Mobitel-named counterparts. Each request's callback starts the next step,
 * so the order is pin request, pin entry, pin check, subscription check and local save. Steps
 * share state only through MainActivity's static fields: uTel holds the address, uRef the request
 * reference, uSub the subscribed flag and myDb the local store.
 */
package com.pelverio.gymworkout;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static helpers that take the calling Activity for dialogs, toasts and resources,
 * so the class holds no state of its own.
 */
public class PinSub {


    /**
     * Entry point of the flow: shows the phone-entry dialog and, on a valid submit, starts a pin
     * request and the matching pin-entry dialog.
     */
    public static void PaymentPopUp(Activity activity) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the view becomes the dialog's content through
        // setView.
        final View layout = inflater.inflate(R.layout.pinsub, null);
        builder.setView(layout);

        final TextView tvSubmit = layout.findViewById(R.id.tvSubmit);
        // The phone field is looked up by the id edtEmail, the same id the pin layout uses for its
        // pin field.
        final EditText edtPhone = layout.findViewById(R.id.edtEmail);


        final AlertDialog alertDialog = builder.create();
        // The transparent window background lets the custom layout draw its own shape; without it
        // the default dialog frame shows around it.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Not cancelable, so back or an outside tap cannot close it; only a valid submit dismisses
        // it.
        alertDialog.setCancelable(false);


        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String uPhone = edtPhone.getText().toString().trim();

                // An empty field gets phone_alert_1; every other rejection below gets
                // phone_alert_2. Taken together, only a trimmed value that matches Patterns.PHONE
                // and is exactly 10 characters long reaches the else branch.
                if (uPhone.isEmpty()) {

                    edtPhone.setError(activity.getResources().getString(R.string.phone_alert_1));
                } else if (!Patterns.PHONE.matcher(uPhone).matches()) {

                    edtPhone.setError(activity.getResources().getString(R.string.phone_alert_2));
                } else if (uPhone.length() < 10) {

                    edtPhone.setError(activity.getResources().getString(R.string.phone_alert_2));
                } else if (uPhone.length() > 10) {

                    edtPhone.setError(activity.getResources().getString(R.string.phone_alert_2));

                } else {
                    // Drops the first character. Example: "0712345678" becomes "712345678".
                    String subNumberProvider = uPhone.substring(1);

                    // Continuing the example, this gives "tel:94712345678".
                    String subNumberPhone = "tel:94" + subNumberProvider;

                    // Stored statically because SaveVerifyUser later needs the address, long after
                    // this dialog and its locals are gone.
                    MainActivity.uTel = subNumberPhone;

                    System.out.println(subNumberPhone);

                    // The phone dialog is closed before the requests start, so the progress and
                    // pin dialogs appear without it behind them.
                    alertDialog.dismiss();

                    // These are the two characters after the dropped one; "712345678" gives "71".
                    // The length check above guarantees at least 9 characters remain, so this
                    // substring cannot fail.
                    String uNetworkCode = subNumberProvider.substring(0, 2);

                    // Both "70" and "71" choose the Mobitel-named path; every other code takes the
                    // default path.
                    if (uNetworkCode.equals("70") || uNetworkCode.equals("71")) {

                        // The request runs in the background while the pin dialog opens at once.
                        // The pin dialog reads MainActivity.uRef only when its submit is tapped,
                        // so it sends whatever reference the most recent successful request
                        // stored.
                        PinSub.MobitelRequestPin(subNumberPhone, activity);
                        PinSub.MobitelOTPveritycation(activity);

                    } else {
                        PinSub.RequestPin(subNumberPhone, activity);
                        PinSub.OTPveritycation(activity);
                    }

                }
            }
        });

        alertDialog.show();
    }


    /**
     * Sends the pin request for the given "tel:" address and, on success, stores the returned
     * reference for the later pin check.
     */
    public static void RequestPin(String Phone, Activity activity) {

        new PinRequest(Phone) {
            // Field initializer of the anonymous task, so the indeterminate progress dialog
            // appears when the task object is built on the calling thread, before execute(). Both
            // callbacks dismiss it.
            ProgressDialog dialog = ProgressDialog.show(
                    activity,
                    "",
                    "Loading. Please wait...", true);

            @Override
            public void displayResult(JSONObject response) {

                try {
                    // Dismissed first, so a JSONException from a missing key below still leaves
                    // the progress dialog closed.
                    dialog.dismiss();

                    if (response.getString("statusCode").equals("S1000")) {
                        // referenceNo is the value OTPveritycation later hands to VerifyPin.
                        MainActivity.uRef = response.getString("referenceNo");
                        Toast.makeText(activity, "Please Wait..!!", Toast.LENGTH_LONG).show();
                    } else {
                        // On failure the pin dialog opened by PaymentPopUp stays up; this error
                        // dialog appears over it.
                        PinSub.alertDialogForm(response.getString("statusDetail"), activity);
                    }

                } catch (JSONException e) {
                    // A response without statusCode or referenceNo ends here: it is only logged
                    // and the user sees no message.
                    e.printStackTrace();
                    System.out.println(e);

                }
            }

            @Override
            public void displayError() {
                // Reached when the task got no response or could not parse it as JSON.
                dialog.dismiss();
                Toast.makeText(activity, "Error..!! Please try again..", Toast.LENGTH_LONG).show();
            }
        }.execute();
    }


    //***********************************************************OTP Veritycaton**************************************************************

    public static void OTPveritycation(Activity activity) {

        // Builds the pin-entry dialog for the default path. It uses the same layout and the same
        // non-cancelable setup as the phone dialog.
        AlertDialog.Builder pop = new AlertDialog.Builder(activity);
        LayoutInflater inflater = (LayoutInflater)
                activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.lyt_pig_popup, null);
        pop.setView(popupView);

        final TextView tvSubmit = popupView.findViewById(R.id.tvSubmit);

        // btnreTry restarts the whole flow from phone entry.
        final TextView btnreTry = popupView.findViewById(R.id.btnreTry);


        final AlertDialog alert = pop.create();
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alert.setCancelable(false);

        // The pin field also uses the id edtEmail, within lyt_pig_popup.
        final EditText edtPin = popupView.findViewById(R.id.edtEmail);

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uPin = edtPin.getText().toString().trim();

                // Every rejection shows pin_alert_1. A value passes only if it matches
                // Patterns.PHONE and is exactly 6 characters long: "123456" passes, while "12345"
                // and "1234567" fail on length.
                if (uPin.isEmpty()) {

                    edtPin.setError(activity.getResources().getString(R.string.pin_alert_1));
                } else if (!Patterns.PHONE.matcher(uPin).matches()) {

                    edtPin.setError(activity.getResources().getString(R.string.pin_alert_1));
                } else if (uPin.length() < 6) {

                    edtPin.setError(activity.getResources().getString(R.string.pin_alert_1));
                } else if (uPin.length() > 6) {

                    edtPin.setError(activity.getResources().getString(R.string.pin_alert_1));

                } else {
                    // Passes the reference stored by RequestPin's success branch; if no request
                    // has succeeded yet, uRef holds whatever it held before.
                    PinSub.VerifyPin(uPin, MainActivity.uRef, activity);
                    alert.dismiss();

                }
            }
        });


        btnreTry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                // A new PaymentPopUp means the number is entered again and a fresh pin request
                // replaces uRef when it succeeds.
                PinSub.PaymentPopUp(activity);
            }
        });

        alert.show();

    }

    //***********************************************************Send Pin**************************************************************
    public static void VerifyPin(String Pin, String ref, Activity activity) {

        // This instantiates the VerifyPin task class, not this method of the same name; the
        // anonymous subclass supplies its two callbacks.
        new VerifyPin(Pin, ref) {
            ProgressDialog dialog = ProgressDialog.show(
                    activity,
                    "",
                    "Loading. Please wait...", true);

            @Override
            public void displayResult(JSONObject response) {

                try {

                    dialog.dismiss();
                    // On success the returned subscriberId starts the subscription check, the next
                    // link in the chain.
                    if (response.getString("statusCode").equals("S1000")) {
                        String stausDetail = response.getString("statusDetail");
                        String subID = response.getString("subscriberId");
                        Toast.makeText(activity, stausDetail, Toast.LENGTH_LONG).show();
                        PinSub.VerifySubID(subID, activity);
                    } else if (response.getString("statusCode").equals("E1351")) {

                        String status = response.getString("statusDetail");
                        // For E1351 the dialog shows this fixed text rather than statusDetail, and
                        // its OK button ends the process.
                        PinSub.alertDialogFormTryagain("User Already Registered or Initial charging pending.. \n" +
                                "please try again later...!!!", activity);
                    } else if (response.getString("statusCode").equals("E1850")) {
                        String stausDetail = response.getString("statusDetail");
                        Toast.makeText(activity, stausDetail, Toast.LENGTH_LONG).show();
                        // For E1850 the pin dialog reopens so the user can try another pin against
                        // the same uRef.
                        PinSub.OTPveritycation(activity);
                    } else {

                        String stausDetail = response.getString("statusDetail");
                        Toast.makeText(activity, stausDetail, Toast.LENGTH_LONG).show();
                        // Any other status code shows statusDetail twice: as a toast and in an
                        // error dialog.
                        PinSub.alertDialogForm(stausDetail, activity);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    System.out.println(e);
                }
            }

            @Override
            public void displayError() {
                dialog.dismiss();
                Toast.makeText(activity, "Error..!! Please try again..", Toast.LENGTH_LONG).show();
            }
        }.execute();
    }

    //***********************************************************Verify SubID**************************************************************

    public static void VerifySubID(String subId, Activity activity) {

        // Checks the subscription for the subscriber id returned by VerifyPin; only an S1000 reply
        // saves the user locally.
        new SubStatus(subId) {
            ProgressDialog dialog = ProgressDialog.show(
                    activity,
                    "",
                    "Loading. Please wait...", true);

            @Override
            public void displayResult(JSONObject response) {

                try {

                    dialog.dismiss();
                    if (response.getString("statusCode").equals("S1000")) {
                        String subStatus = response.getString("subscriptionStatus");
                        String stausDetail = response.getString("statusDetail");
                        Toast.makeText(activity, stausDetail, Toast.LENGTH_LONG).show();
                        // Pairs the address stored by PaymentPopUp with this subscriber id.
                        PinSub.SaveVerifyUser(activity, MainActivity.uTel, subId);
                    } else {
                        String stausDetail = response.getString("statusDetail");
                        Toast.makeText(activity, stausDetail, Toast.LENGTH_LONG).show();
                        PinSub.alertDialogForm(stausDetail, activity);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    System.out.println(e);
                }
            }

            @Override
            public void displayError() {
                dialog.dismiss();
                Toast.makeText(activity, "Error..!! Please try again..", Toast.LENGTH_LONG).show();
            }
        }.execute();
    }







//***********************************************************Mobitel Related Method Start**************************************************************

    public static void MobitelRequestPin(String Phone, Activity activity) {

        // Same flow as RequestPin but through the MobitelPinRequest task. On success it also
        // writes the reference to MainActivity.uRef, which MobitelOTPveritycation reads.
        new MobitelPinRequest(Phone) {
            ProgressDialog dialog = ProgressDialog.show(
                  activity,
                    "",
                    "Loading. Please wait...", true);

            @Override
            public void displayResult(JSONObject response) {

                try {
                    dialog.dismiss();
                    if (response.getString("statusCode").equals("S1000")) {
                        MainActivity.uRef = response.getString("referenceNo");
                        Toast.makeText(activity, "Please Wait..!!", Toast.LENGTH_LONG).show();
                    } else if (response.getString("statusCode").equals("E1351")){
                        // The E1351 branch and the else branch both show statusDetail the same
                        // way.
                        PinSub.alertDialogForm(response.getString("statusDetail"), activity);
                    }else {
                        PinSub.alertDialogForm(response.getString("statusDetail"), activity);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    System.out.println(e);

                }
            }

            @Override
            public void displayError() {
                dialog.dismiss();
                Toast.makeText(activity, "Error..!! Please try again..", Toast.LENGTH_LONG).show();
            }
        }.execute();
    }

//***********************************************************Mobitel OTP Veritycaton**************************************************************

    public static void MobitelOTPveritycation(Activity activity) {

        // Same layout, validation and retry behaviour as OTPveritycation; only the submit target
        // differs.
        AlertDialog.Builder pop = new AlertDialog.Builder(activity);
        LayoutInflater inflater = (LayoutInflater)
                activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.lyt_pig_popup, null);
        pop.setView(popupView);

        final TextView tvSubmit = popupView.findViewById(R.id.tvSubmit);

        final TextView btnreTry = popupView.findViewById(R.id.btnreTry);


        final AlertDialog alert = pop.create();
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alert.setCancelable(false);

        final EditText edtPin = popupView.findViewById(R.id.edtEmail);

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uPin = edtPin.getText().toString().trim();

                // Same 6-character Patterns.PHONE check as the default path, with pin_alert_1 for
                // every rejection.
                if (uPin.isEmpty()) {

                    edtPin.setError(activity.getResources().getString(R.string.pin_alert_1));
                } else if (!Patterns.PHONE.matcher(uPin).matches()) {

                    edtPin.setError(activity.getResources().getString(R.string.pin_alert_1));
                } else if (uPin.length() < 6) {

                    edtPin.setError(activity.getResources().getString(R.string.pin_alert_1));
                } else if (uPin.length() > 6) {

                    edtPin.setError(activity.getResources().getString(R.string.pin_alert_1));

                } else {
                    // Sends the pin with the reference stored by MobitelRequestPin's success
                    // branch.
                    PinSub.MobitelVerifyPin(uPin, MainActivity.uRef, activity);
                    alert.dismiss();

                }
            }
        });


        btnreTry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                // Restarting from PaymentPopUp re-runs the number check, so a different number may
                // switch to the default path.
                PinSub.PaymentPopUp(activity);
            }
        });

        alert.show();

    }

//***********************************************************Mobitel Verify Pin**************************************************************
    public static void MobitelVerifyPin(String Pin, String ref, Activity activity) {

        // Instantiates the MobitelVerifyPin task class; its status handling mirrors VerifyPin's,
        // but each branch leads to the Mobitel-named next step.
        new MobitelVerifyPin(Pin, ref) {
            ProgressDialog dialog = ProgressDialog.show(
                    activity,
                    "",
                    "Loading. Please wait...", true);

            @Override
            public void displayResult(JSONObject response) {

                try {

                    dialog.dismiss();
                    if (response.getString("statusCode").equals("S1000")) {
                        String stausDetail = response.getString("statusDetail");
                        String subID = response.getString("subscriberId");
                        Toast.makeText(activity, stausDetail, Toast.LENGTH_LONG).show();
                        // On success the subscriber id goes to MobitelVerifySubID rather than
                        // VerifySubID.
                        PinSub.MobitelVerifySubID(subID, activity);
                    } else if (response.getString("statusCode").equals("E1351")) {

                        String status = response.getString("statusDetail");
                        // Like the default path, E1351 shows a fixed message whose OK ends the
                        // process.
                        PinSub.alertDialogFormTryagain("User Already Registered or Initial charging pending.. \n please try again later...!!!", activity);

                    }  else if (response.getString("statusCode").equals("E1850")) {

                        String stausDetail = response.getString("statusDetail");
                        Toast.makeText(activity, stausDetail, Toast.LENGTH_LONG).show();
                        // Reopens the Mobitel pin dialog, keeping the same uRef.
                        PinSub.MobitelOTPveritycation(activity);
                    } else {

                        String stausDetail = response.getString("statusDetail");
                        Toast.makeText(activity, stausDetail, Toast.LENGTH_LONG).show();
                        PinSub.alertDialogForm(stausDetail, activity);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    System.out.println(e);
                }
            }

            @Override
            public void displayError() {
                dialog.dismiss();
                Toast.makeText(activity, "Error..!! Please try again..", Toast.LENGTH_LONG).show();
            }
        }.execute();
    }

//***********************************************************Mobitel Verify Subscription id**************************************************************
    public static void MobitelVerifySubID(String subId, Activity activity) {

        // Subscription check for the Mobitel-named path.
        new MobitelSubStatus(subId) {
            ProgressDialog dialog = ProgressDialog.show(
                    activity,
                    "",
                    "Loading. Please wait...", true);

            @Override
            public void displayResult(JSONObject response) {

                try {

                    dialog.dismiss();
                    if (response.getString("statusCode").equals("S1000")) {

                        // Only this path sets MainActivity.uSub; VerifySubID's success branch
                        // leaves it unchanged.
                        MainActivity.uSub = "SUB";
                        String subStatus = response.getString("subscriptionStatus");
                        String stausDetail = response.getString("statusDetail");
                        Toast.makeText(activity, stausDetail, Toast.LENGTH_LONG).show();
                        PinSub.SaveVerifyUser(activity, MainActivity.uTel, subId);
                    } else {
                        String stausDetail = response.getString("statusDetail");
                        Toast.makeText(activity, stausDetail, Toast.LENGTH_LONG).show();
                        PinSub.alertDialogForm(stausDetail, activity);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    System.out.println(e);
                }
            }

            @Override
            public void displayError() {
                dialog.dismiss();
                Toast.makeText(activity, "Error..!! Please try again..", Toast.LENGTH_LONG).show();
            }
        }.execute();
    }

//***********************************************************Mobitel Related Method End**************************************************************

    public static void SaveVerifyUser(Activity activity, String phone, String subID) {
        // Requires MainActivity.myDb to be initialized before the flow reaches this point.
        // insertData adds a new row on every call, so verifying the same number twice stores two
        // rows.
        Boolean isInserted = MainActivity.myDb.insertData(phone, subID);
        // insertData returns false only when the database insert reported failure.
        if (isInserted == true) {
            Toast.makeText(activity, "Successful Register", Toast.LENGTH_LONG).show();

        } else {
            Toast.makeText(activity, "Fail Register", Toast.LENGTH_LONG).show();
        }
    }


    //***********************************************************Alert message**************************************************************
    public static void alertDialogForm(String msg, Activity activity){
        // Plain error dialog: OK only dismisses it, and, unlike the flow dialogs, it stays
        // cancelable.
        AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
        builder1.setMessage(msg);
        builder1.setTitle("Error");
        builder1.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }

                });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }
    //***********************************************************Alert message**************************************************************
    public static void alertDialogFormTryagain(String msg, Activity activity){
        // Same look as alertDialogForm, but its OK handler ends the process through
        // System.exit(0).
        AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
        builder1.setMessage(msg);
        builder1.setTitle("Error");
        builder1.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        System.exit(0);
                        activity.finish();
                    }

                });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }
    /**
     * Error dialog whose OK listener is empty; the AlertDialog button still closes the dialog by
     * itself.
     */
    public static void alertDialogFormUnsub(String msg, Activity activity){
        AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
        builder1.setMessage(msg);
        builder1.setTitle("Error");
        builder1.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }

                });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }


    /**
     * Non-cancelable notice titled "Please Await..."; OK is the only way out, and it ends the
     * process.
     */
    public static void alertDialogFormCls(String msg, Activity activity){
        AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
        builder1.setMessage(msg);
        builder1.setCancelable(false);
        builder1.setTitle("Please Await...");
        builder1.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        System.exit(0);
                        activity.finish();
                    }

                });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

}
