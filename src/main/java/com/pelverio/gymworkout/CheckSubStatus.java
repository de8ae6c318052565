/*
 * Checks a subscription with a server and reacts to the JSON reply, and holds small alert dialog
 * helpers used along the way. Each of the two verifier methods builds an anonymous subclass, which
 * shows a progress spinner while it is constructed; execute() starts the check, and displayResult
 * or displayError dismisses the spinner. A REGISTERED status sets the shared MainActivity.uSub to
 * "SUB", an unsubscribed status opens a dialog that leads to PinSub.PaymentPopUp, and other status
 * codes show statusDetail in a toast.
 */
package com.pelverio.gymworkout;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckSubStatus
{
	/**
	 * Verifies subHashKey through SubStatus and reports the result on activity.
	 */
	public static void VerifySubID(String subHashKey,final Activity activity)
	{
		new SubStatus(subHashKey)
		{
			// As a field initializer this runs when the anonymous object is built, so the spinner
			// is already up before execute() is called.
			ProgressDialog dialog =   ProgressDialog.show(activity, "", "Loading. Please wait...", true);
			@Override

			public void displayResult(JSONObject jObject)
			{
				try
				{

					// Dismissal comes first, so the spinner closes even when a missing key below
					// throws JSONException.
					dialog.dismiss();

					String statusCode = jObject.getString("statusCode");

					// Inside this branch the three status checks are separate ifs; a status that
					// matches none of them leaves the state unchanged and shows nothing.
					if(statusCode.equals("S1000"))
					{

						String status=jObject.getString("subscriptionStatus");
						String statusDetail=jObject.getString("statusDetail");


						if(status.equals("INITIAL CHARGING PENDING"))

						{


						}

						if(status.equals("UNREGISTERED"))

						{

							String u_mgs = "You are unsubscribed our service. please subscribe again..";
							alertDialogFormUnsub(u_mgs, activity);

						}

						if(status.equals("REGISTERED"))
						{
							// The only change this code makes to shared state is this static flag
							// on MainActivity.
							MainActivity.uSub = "SUB";
						}

					}else{

						// Outside the S1000 branch the reply must carry statusDetail; if it is
						// absent, the catch below handles the JSONException and no message
						// appears.
						String statusDetail=jObject.getString("statusDetail");

						Toast.makeText(activity, statusDetail, Toast.LENGTH_LONG).show();

					}
				}catch(JSONException e){
					e.printStackTrace();
					System.out.println(e);
				}
			}
			public void displayError()
			{

				dialog.dismiss();

				Toast.makeText(activity, "Error..!! Please try again..", Toast.LENGTH_LONG).show();

			}
		}.execute();

	}
	/**
	 * Same flow as VerifySubID through MobitelSubStatus, except that status code E1325 also opens
	 * the unsubscribe dialog.
	 */
	public static void MobitelVerifySubID(String subHashKey,final Activity activity)
	{
		new MobitelSubStatus(subHashKey)
		{
			ProgressDialog dialog =   ProgressDialog.show(activity, "", "Loading. Please wait...", true);
			@Override
			public void displayResult(JSONObject jObject)
			{
				try
				{

					dialog.dismiss();

					String statusCode = jObject.getString("statusCode");


					if(statusCode.equals("S1000"))
					{
						String status=jObject.getString("subscriptionStatus");


						if(status.equals("INITIAL CHARGING PENDING"))

						{

						}

						if(status.equals("UNREGISTERED"))
						{

							String u_mgs = "You are unsubscribed our service. please subscribe again..";
							alertDialogFormUnsub(u_mgs, activity);

						}

						if(status.equals("REGISTERED"))

						{

							MainActivity.uSub ="SUB";

						}

						// Read after uSub may already be set, so a missing statusDetail throws
						// only after that update.
						String statusDetail=jObject.getString("statusDetail");

					}
					else if (jObject.getString("statusCode").equals("E1325"))
					{
						String u_mgs = "You are unsubscribed our service. please subscribe again..";
						alertDialogFormUnsub(u_mgs, activity);
					}
					else{

						String statusDetail=jObject.getString("statusDetail");

						Toast.makeText(activity, statusDetail, Toast.LENGTH_LONG).show();

					}
				}catch(JSONException e){
					e.printStackTrace();
					System.out.println(e);
				}
			}
			public void displayError()
			{

				dialog.dismiss();

				Toast.makeText(activity, "Error..!! Please try again..", Toast.LENGTH_LONG).show();

			}
		}.execute();

	}






	/**
	 * Plain error alert whose OK button only closes it.
	 */
	public static void alertDialogForm(String errorMgs, final Activity activity)

	{

		AlertDialog.Builder alertdialog = new AlertDialog.Builder(activity);


		alertdialog.setMessage(errorMgs);//Load text into Alert Dialog box

		alertdialog.setTitle("Error");

		alertdialog.setPositiveButton("OK",new DialogInterface.OnClickListener(){

			public void onClick(DialogInterface dialog,int id){

				dialog.dismiss();

			}});



		AlertDialog alrt = alertdialog.create();

		alrt.show();

	}



	/**
	 * OK starts MainActivity on top of the current activity without finishing it.
	 */
	public static void alertDialogFormTryagain(String errorMgs, final Activity activity)

	{

		AlertDialog.Builder alertdialog = new AlertDialog.Builder(activity);


		alertdialog.setMessage(errorMgs);//Load text into Alert Dialog box

		alertdialog.setTitle("Error");

		alertdialog.setPositiveButton("OK",new DialogInterface.OnClickListener(){

			public void onClick(DialogInterface dialog,int id){

				Intent ii=new Intent(activity,MainActivity.class);
				activity.startActivity(ii);

			}});



		AlertDialog alrt = alertdialog.create();
		alrt.show();

	}


	/**
	 * OK hands the user to PinSub.PaymentPopUp on the same activity.
	 */
	public static void alertDialogFormUnsub(String mgsbody, final Activity activity){
		AlertDialog.Builder alertdialog = new AlertDialog.Builder(activity);
		alertdialog.setMessage(mgsbody);
		alertdialog.setTitle("Error");
		alertdialog.setPositiveButton("OK",new DialogInterface.OnClickListener(){

			public void onClick(DialogInterface dialog,int id){

				PinSub.PaymentPopUp(activity);

			}});

		AlertDialog alrt = alertdialog.create();
		alrt.show();

	}
	/**
	 * Non-cancelable alert whose OK ends the whole process through System.exit(0).
	 */
	public static void alertDialogFormCls(String mgsbody,final Activity activity)


	{
		AlertDialog.Builder alertdialog = new AlertDialog.Builder(activity);


		alertdialog.setMessage(mgsbody);//Load text into Alert Dialog box

		alertdialog.setCancelable(false);

		alertdialog.setTitle("Please Await...");

		alertdialog.setPositiveButton("OK",new DialogInterface.OnClickListener(){

			public void onClick(DialogInterface dialog,int id){

				System.exit(0);

				activity.finish();

			}});



		AlertDialog alrt = alertdialog.create();

		alrt.show();

	}

}
