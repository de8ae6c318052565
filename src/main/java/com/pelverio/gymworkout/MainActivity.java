/*
 * Runs the home screen: on creation it replaces the process-wide text-to-speech engine and
 * database helper kept in static fields, checks the stored subscription, schedules a repeating
 * broadcast to AlarmReceiver and wires six menu buttons. Each click plays one shared blink
 * animation and, only when it ends, opens the screen tied to the clicked button's id or starts a
 * feedback email. CheckSub picks one of two verification calls from two characters of the stored
 * subscriber ID, or shows the payment popup when no row is stored. getExerciseData is a static
 * builder for the ten built-in exercises.
 */
package com.pelverio.gymworkout;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelverio.gymworkout.Receiver.AlarmReceiver;
import com.pelverio.gymworkout.data.DataManager;
import com.pelverio.gymworkout.model.ModelExercise;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainActivity extends AppCompatActivity implements
		TextToSpeech.OnInitListener {

	LinearLayout btn_start, btn_exercise, btn_calender, btn_setting,
			btn_remind, btn_feedback;

	RelativeLayout layout_start;

	/**
	 * Loaded once in onCreate and shared by all six buttons, so it carries a single listener at a
	 * time; setAnimationListeners replaces that listener on every click.
	 */
	Animation animation;
	DataManager manager;

	/**
	 * Static, so the engine outlives this activity instance and can be reached from any class;
	 * onCreate shuts down the previous engine before creating a new one.
	 */
	public static TextToSpeech tts;
	public static dbHelper myDb;
	public static String uTel;
	public static String uSub;
	public static String uRef;




	/**
	 * Builds a new list on each call with ten exercises, ids "1" to "10" in order; each other
	 * field is the string resource whose name ends in the same number, so image is a string, not a
	 * drawable id. Adding an exercise means six more resources with the next suffix and one more
	 * block like these.
	 */
	public static List<ModelExercise> getExerciseData(Activity activity) {
		List<ModelExercise> exerciseList = new ArrayList<>();

		ModelExercise exercise = new ModelExercise();
		exercise.description = activity.getResources().getString(R.string.description_1);
		exercise.difficulty = activity.getResources().getString(R.string.difficulty_1);
		exercise.easy = activity.getResources().getString(R.string.easy_1);
		exercise.id = "1";
		exercise.image = activity.getResources().getString(R.string.image_1);
		exercise.medium = activity.getResources().getString(R.string.medium_1);
		exercise.name = activity.getResources().getString(R.string.name_1);
		exerciseList.add(exercise);

		exercise = new ModelExercise();
		exercise.description = activity.getResources().getString(R.string.description_2);
		exercise.difficulty = activity.getResources().getString(R.string.difficulty_2);
		exercise.easy = activity.getResources().getString(R.string.easy_2);
		exercise.id = "2";
		exercise.image = activity.getResources().getString(R.string.image_2);
		exercise.medium = activity.getResources().getString(R.string.medium_2);
		exercise.name = activity.getResources().getString(R.string.name_2);
		exerciseList.add(exercise);

		exercise = new ModelExercise();
		exercise.description = activity.getResources().getString(R.string.description_3);
		exercise.difficulty = activity.getResources().getString(R.string.difficulty_3);
		exercise.easy = activity.getResources().getString(R.string.easy_3);
		exercise.id = "3";
		exercise.image = activity.getResources().getString(R.string.image_3);
		exercise.medium = activity.getResources().getString(R.string.medium_3);
		exercise.name = activity.getResources().getString(R.string.name_3);
		exerciseList.add(exercise);

		exercise = new ModelExercise();
		exercise.description = activity.getResources().getString(R.string.description_4);
		exercise.difficulty = activity.getResources().getString(R.string.difficulty_4);
		exercise.easy = activity.getResources().getString(R.string.easy_4);
		exercise.id = "4";
		exercise.image = activity.getResources().getString(R.string.image_4);
		exercise.medium = activity.getResources().getString(R.string.medium_4);
		exercise.name = activity.getResources().getString(R.string.name_4);
		exerciseList.add(exercise);

		exercise = new ModelExercise();
		exercise.description = activity.getResources().getString(R.string.description_5);
		exercise.difficulty = activity.getResources().getString(R.string.difficulty_5);
		exercise.easy = activity.getResources().getString(R.string.easy_5);
		exercise.id = "5";
		exercise.image = activity.getResources().getString(R.string.image_5);
		exercise.medium = activity.getResources().getString(R.string.medium_5);
		exercise.name = activity.getResources().getString(R.string.name_5);
		exerciseList.add(exercise);

		exercise = new ModelExercise();
		exercise.description = activity.getResources().getString(R.string.description_6);
		exercise.difficulty = activity.getResources().getString(R.string.difficulty_6);
		exercise.easy = activity.getResources().getString(R.string.easy_6);
		exercise.id = "6";
		exercise.image = activity.getResources().getString(R.string.image_6);
		exercise.medium = activity.getResources().getString(R.string.medium_6);
		exercise.name = activity.getResources().getString(R.string.name_6);
		exerciseList.add(exercise);

		exercise = new ModelExercise();
		exercise.description = activity.getResources().getString(R.string.description_7);
		exercise.difficulty = activity.getResources().getString(R.string.difficulty_7);
		exercise.easy = activity.getResources().getString(R.string.easy_7);
		exercise.id = "7";
		exercise.image = activity.getResources().getString(R.string.image_7);
		exercise.medium = activity.getResources().getString(R.string.medium_7);
		exercise.name = activity.getResources().getString(R.string.name_7);
		exerciseList.add(exercise);

		exercise = new ModelExercise();
		exercise.description = activity.getResources().getString(R.string.description_8);
		exercise.difficulty = activity.getResources().getString(R.string.difficulty_8);
		exercise.easy = activity.getResources().getString(R.string.easy_8);
		exercise.id = "8";
		exercise.image = activity.getResources().getString(R.string.image_8);
		exercise.medium = activity.getResources().getString(R.string.medium_8);
		exercise.name = activity.getResources().getString(R.string.name_8);
		exerciseList.add(exercise);

		exercise = new ModelExercise();
		exercise.description = activity.getResources().getString(R.string.description_9);
		exercise.difficulty = activity.getResources().getString(R.string.difficulty_9);
		exercise.easy = activity.getResources().getString(R.string.easy_9);
		exercise.id = "9";
		exercise.image = activity.getResources().getString(R.string.image_9);
		exercise.medium = activity.getResources().getString(R.string.medium_9);
		exercise.name = activity.getResources().getString(R.string.name_9);
		exerciseList.add(exercise);

		exercise = new ModelExercise();
		exercise.description = activity.getResources().getString(R.string.description_10);
		exercise.difficulty = activity.getResources().getString(R.string.difficulty_10);
		exercise.easy = activity.getResources().getString(R.string.easy_10);
		exercise.id = "10";
		exercise.image = activity.getResources().getString(R.string.image_10);
		exercise.medium = activity.getResources().getString(R.string.medium_10);
		exercise.name = activity.getResources().getString(R.string.name_10);
		exerciseList.add(exercise);

		return exerciseList;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.home_activity);

		// Passing this as the listener makes onInit run once the engine binds. onInit reads the
		// static field, so it relies on this assignment. An earlier home screen's engine is shut down.
		if (tts != null) {
			tts.shutdown();
		}
		tts = new TextToSpeech(this, this);

		// Must exist before CheckSub, which queries it on the next line.
		myDb = new dbHelper(this);

		CheckSub();

		animation = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.blink);
		setNotification();
		// init must come before clickListeners, which dereferences every button field that init
		// assigns.
		init();
		clickListeners();
	}



	/**
	 * With stored rows, keeps the last row's columns 1 and 2 as subscriber ID and reference number
	 * and starts one verification call; with no rows, shows the payment popup.
	 */
	private void CheckSub() {

		Cursor res = myDb.getAllData();
		if (res.getCount() > 0) {

			String subID = "";
			String refNo = "";
			// Each pass overwrites both values, so only the final row counts.
			while (res.moveToNext()) {
				System.out.println("****" + res.getString(0));
				System.out.println("****" + res.getString(1));
				System.out.println("****" + res.getString(2));
				refNo = res.getString(2);
				subID = res.getString(1);
			}
			// the two digits after the country code select the network
			String subIDNetwok = subID.substring(6, 8);
			// The stored ID needs at least eight characters or substring throws. Example: for
			// "xxxxxx71yy", indexes 6 and 7 give "71" and the first branch runs, while
			// "xxxxxx77yy" gives "77" and takes the else branch. Both branches pass refNo, not
			// subID.
			if (subIDNetwok.equals("70") || subIDNetwok.equals("71")) {

				CheckSubStatus.MobitelVerifySubID(refNo, MainActivity.this);

			} else {

				CheckSubStatus.VerifySubID(refNo, MainActivity.this);

			}

		} else {
			PinSub.PaymentPopUp(MainActivity.this);
		}
		res.close();

	}

	/**
	 * Every call builds an equal PendingIntent (same receiver, request code 0), so
	 * FLAG_UPDATE_CURRENT reuses it and setRepeating replaces the alarm bound to it instead of
	 * adding another. The first broadcast is due at the current time and later ones follow at the
	 * interval in milliseconds; RTC_WAKEUP uses wall-clock time and wakes the device.
	 */
	public void setNotification() {
		Intent intent = new Intent(this, AlarmReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		long currentTime = System.currentTimeMillis();
		Log.e("time==,", "" + 100);
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, currentTime, 100, pendingIntent);

		// Forces the receiver component to the enabled state, whatever its manifest default or an
		// earlier setting; DONT_KILL_APP keeps the app process alive during the change.
		this.getPackageManager().setComponentEnabledSetting(
				new ComponentName(this, AlarmReceiver.class),
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);
	}

	private void init() {

		btn_start = findViewById(R.id.btn_start);
		btn_exercise = findViewById(R.id.btn_exercise);
		btn_calender = findViewById(R.id.btn_calander);
		btn_setting = findViewById(R.id.btn_setting);
		btn_remind = findViewById(R.id.btn_remind);
		btn_feedback = findViewById(R.id.btn_feedback);

	}

	/**
	 * All six handlers follow one pattern: start the blink on the clicked button, then install the
	 * listener that acts on its end, so navigation waits for the animation instead of happening on
	 * the click itself.
	 */
	private void clickListeners() {
		btn_setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				btn_setting.startAnimation(animation);
				setAnimationListeners(v);

			}
		});

		btn_calender.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				btn_calender.startAnimation(animation);
				setAnimationListeners(v);

			}
		});

		btn_exercise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				btn_exercise.startAnimation(animation);
				setAnimationListeners(v);

			}
		});
		btn_remind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				btn_remind.startAnimation(animation);
				setAnimationListeners(v);

			}
		});
		btn_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				btn_start.startAnimation(animation);
				setAnimationListeners(v);

			}
		});
		btn_feedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				btn_feedback.startAnimation(animation);
				setAnimationListeners(v);

			}
		});

	}

	public void sendIntentData(Class cls) {
		startActivity(new Intent(getApplicationContext(), cls));
	}

	/**
	 * The animation is shared, so this replaces its only listener, and the listener from the
	 * latest click handles the end of the blink. It dispatches on the captured view's id; ids not
	 * listed do nothing.
	 */
	public void setAnimationListeners(final View v) {

		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				switch (v.getId()) {
				case R.id.btn_setting:
					sendIntentData(ActivitySetting.class);
					break;
				case R.id.btn_calander:
					sendIntentData(ActivityCalender.class);
					break;
				case R.id.btn_exercise:
					sendIntentData(ActivityExercise.class);
					break;
				case R.id.btn_remind:
					sendIntentData(ActivityReminder.class);
					break;
				case R.id.btn_start:
					sendIntentData(ActivityExerciseDetail.class);
					break;
				case R.id.btn_feedback:
					sendFeedback();
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Finishes this activity and all activities below it in the task that share its affinity,
		// so pressing back here leaves the app instead of returning to an earlier screen.
		finishAffinity();

	}

	/**
	 * Addresses an ACTION_SEND email to the comma-separated entries of a string resource, so two
	 * entries give two To recipients; entries are not trimmed. The body lists OS release, app
	 * version, brand, model and manufacturer below a dashed rule.
	 */
	private void sendFeedback() {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		String email = getResources().getString(R.string.mail_feedback_email);
		String cc = "";
		String[] to = email.split(",");
		sendIntent.putExtra(Intent.EXTRA_EMAIL, to);
		sendIntent.putExtra(Intent.EXTRA_CC, cc);
		try {
			// getPackageInfo declares a checked exception, which is why the block is wrapped; any
			// exception inside it is only logged, and no chooser appears.
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			String emailMessage = getResources().getString(R.string.device_os) + Build.VERSION.RELEASE
					+ "\n" + getResources().getString(R.string.app_version) + version
					+ "\n Device Brand: " + Build.BRAND + "\n" + getResources().getString(R.string.device_model)
					+ Build.MODEL + "\n" + getResources().getString(R.string.manufacturer)
					+ Build.MANUFACTURER;
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.feedback_msg));
			sendIntent.putExtra(Intent.EXTRA_TEXT, "\n\n----------------------------------\n" + emailMessage);
			sendIntent.setType("message/rfc822");
			startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.email_client)));
		} catch (Exception e) {
			Log.d("OpenFeedback", e.getMessage());
		}
	}

	/**
	 * Runs once the engine created in onCreate binds, reaching it through the static field. On
	 * success it forces English whatever the default locale is; a missing or unsupported language
	 * is only logged. On failure a long toast is shown.
	 */
	@Override
	public void onInit(int status) {

		Log.e("'=i=", status + "");

		if (status == TextToSpeech.SUCCESS) {

			Log.e("get tts==", Locale.getDefault() + "");
			int result = tts.setLanguage(Locale.ENGLISH);

			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
				Log.e("tts===", "not supported");
			}
		} else {

			Toast.makeText(this, "TTS initilization Failed", Toast.LENGTH_LONG)
					.show();
			Log.e("TTS", "initilization Failed");
		}

	}
}
