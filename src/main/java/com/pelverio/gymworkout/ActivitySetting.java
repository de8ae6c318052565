/*
 * Runs the settings screen, which shows the saved rest time, count-down time and workout level
 * from the shared preferences file and lets the user change them. Dialogs change these values: the
 * two durations are written back and shown at once, while a new level is saved and then the screen
 * restarts so the label reloads. The other rows leave the screen through intents: sharing the app,
 * rating it in the store, sending feedback email, opening the privacy page and the voice dialog
 * owned by ActivityExerciseDetail. Back navigation always starts MainActivity.
 */
package com.pelverio.gymworkout;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ActivitySetting extends AppCompatActivity {
    Toolbar toolbar;
    LinearLayout layout_rest, layout_count_down, layout_share_app, layout_rate, layout_type, layout_feedback,
            layout_sound, layout_privacy;
    TextView tv_rest_time, tv_count_down_time, tv_level_type;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * Display text of the chosen level; showLevelTypeDialog also compares it against the radio
     * button labels to decide which one starts checked.
     */
    String level;
    /**
     * Working value of the duration stepper, shared by the dialog's prev and next listeners;
     * showRestDialog reloads it from preferences each time, so the initial 10 is never shown.
     */
    int pos = 10;
   /**
    * Kept as a field so the radio group listener, which is created before the dialog exists, can
    * dismiss it.
    */
   AlertDialog dialog_type;

    /**
     * Builds the store page URL from the package name and offers it as plain text through a
     * chooser; NEW_TASK lets the call work from any Activity passed in.
     */
    public static void shareApp(Activity activity) {

        String AppName = activity.getPackageName();
        String url_android1 = "https://play.google.com/store/apps/details?id=" + AppName;

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String shareBody1 = activity.getResources().getString(R.string.share_1);
        intent.putExtra(Intent.EXTRA_TEXT, shareBody1 + "\n" + Uri.parse(url_android1));
        // The same web URI also goes in as a stream extra, alongside the text.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(url_android1));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.share_to)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // editor is created once here and reused by the level dialog; showRestDialog makes its own
        // editor.
        preferences = getSharedPreferences(Constants.MY_PREF, MODE_PRIVATE);
        editor = preferences.edit();
        // Must run before the level check below, because that check writes to tv_level_type.
        init();
        // The level is stored as the radio button's display text, so a missing key falls back to
        // the easy label.
        if (preferences.getString(Constants.LEVEL_TYPE, null) == null) {
            level = getResources().getString(R.string.easy);
            tv_level_type.setText(getResources().getString(R.string.easy));
        } else {
            level = preferences.getString(Constants.LEVEL_TYPE, null);
        }
        tv_level_type.setText(level);
        clickListeners();
        // Defaults 30 and 15 match the defaults showRestDialog reads, so the label and the stepper
        // agree before anything is saved.
        tv_rest_time.setText(String.format("%d secs", preferences.getInt(Constants.REST_TIME, 30)));
        tv_count_down_time.setText(String.format("%d secs", preferences.getInt(Constants.COUNT_DOWN_TIME, 15)));
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Throws if the theme gives no action bar, since setSupportActionBar above should have
        // installed the toolbar as one.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.action_settings));
        toolbar.setNavigationOnClickListener(new Toolbar.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        layout_rest = findViewById(R.id.layout_rest);
        layout_count_down = findViewById(R.id.layout_count_down);
        layout_sound = findViewById(R.id.layout_sound);
        layout_share_app = findViewById(R.id.layout_share_app);
        layout_rate = findViewById(R.id.layout_rate);
        layout_feedback = findViewById(R.id.layout_feedback);
        layout_privacy = findViewById(R.id.layout_privacy);
        tv_rest_time = findViewById(R.id.tv_rest_time);
        tv_count_down_time = findViewById(R.id.tv_count_down_time);
        tv_level_type = findViewById(R.id.tv_level_type);
        layout_type = findViewById(R.id.layout_type);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
    }

    /**
     * Starts a fresh copy of this screen in place of this one so the level label reloads from
     * preferences. No animation, so the swap looks in place.
     */
    public void recreateActivity() {
        final Intent intent = new Intent(getApplicationContext(), ActivitySetting.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
    }

    private void clickListeners() {
        layout_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.privacy_url)));
                startActivity(i);
            }
        });
        layout_rest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rest time can be set from 10 to 180 seconds; the count-down row below allows
                // only 10 to 15.
                showRestDialog(true, 180, 10);
            }
        });
        layout_count_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRestDialog(false, 15, 10);
            }
        });
        layout_share_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApp(ActivitySetting.this);
            }
        });
        layout_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String appName = getApplicationContext().getPackageName();
                try {
                    // Tries the market: scheme first; if no app handles it,
                    // ActivityNotFoundException switches to the web store page.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appName)));

                }
            }
        });
        layout_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedback();
            }
        });
        layout_sound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityExerciseDetail.showVoiceDialog(ActivitySetting.this);
            }
        });
        layout_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLevelTypeDialog();
            }
        });
    }

    /**
     * Opens a stepper dialog bounded by min and max and saves the result under REST_TIME or
     * COUNT_DOWN_TIME depending on isRest. Example: count-down with the default 15 and max 15
     * means next does nothing, and four taps on prev give 11.
     */
    public void showRestDialog(final boolean isRest, final int max, final int min) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivitySetting.this, R.style.AlertDialogCustom);
        builder.setTitle(getResources().getString(R.string.set_duration) + " (" + min + " ~ " + max + getResources().getString(R.string.sec) + " )");
        View view1 = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_select_time, null);
        builder.setView(view1);
        ImageView next = view1.findViewById(R.id.btn_next);
        ImageView prev = view1.findViewById(R.id.btn_prev);
        final TextView tv_time = view1.findViewById(R.id.tv_time);
        if (isRest) {
            pos = preferences.getInt(Constants.REST_TIME, 30);
        } else {
            pos = preferences.getInt(Constants.COUNT_DOWN_TIME, 15);
        }
        // Concatenating with "" passes a String; setText(int) would treat the number as a resource
        // id.
        tv_time.setText("" + pos);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pos > min) {
                    pos--;
                    tv_time.setText("" + pos);
                }
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pos < max) {
                    pos++;
                    tv_time.setText("" + pos);
                }
            }
        });
        builder.setCancelable(true);
        builder.setPositiveButton(getResources().getString(R.string.set), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The value is parsed back from the label, which only ever holds the digits of
                // pos, so it equals pos when Set is pressed.
                int time = Integer.parseInt(tv_time.getText().toString());
                SharedPreferences.Editor editor = preferences.edit();
                if (isRest) {
                    editor.putInt(Constants.REST_TIME, time);
                    // The row label is updated together with the stored value, so the screen needs
                    // no reload.
                    tv_rest_time.setText(String.format("%d secs", time));
                } else {
                    tv_count_down_time.setText(String.format("%d secs", time));
                    editor.putInt(Constants.COUNT_DOWN_TIME, time);
                }
                // apply writes asynchronously; the label has already been updated from the local
                // value.
                editor.apply();
            }
        }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Shows a single-choice level dialog; choosing any button saves its text as LEVEL_TYPE, closes
     * the dialog and restarts the screen.
     */
    public void showLevelTypeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivitySetting.this, R.style.AlertDialogCustom);
        builder.setTitle(getResources().getString(R.string.level));
        View view1 = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_level_type, null);
        final RadioGroup rg_main = view1.findViewById(R.id.rg_main);
        final RadioButton rd_one = view1.findViewById(R.id.rd_easy);
        final RadioButton rd_two = view1.findViewById(R.id.rd_medium);
        final RadioButton rd_three = view1.findViewById(R.id.rd_difficult);
        rd_one.setText(getResources().getString(R.string.easy));
        rd_two.setText(getResources().getString(R.string.medium));
        rd_three.setText(getResources().getString(R.string.defficult));
        List<RadioButton> mList = new ArrayList<>();
        mList.add(rd_one);
        mList.add(rd_two);
        mList.add(rd_three);
        // Preselection happens before the change listener is attached, so checking the saved level
        // here does not save it again or restart the screen. If level matches no label, no button
        // starts checked.
        for (int i = 0; i < mList.size(); i++) {
            if (level.equals(mList.get(i).getText().toString())) {
                mList.get(i).setChecked(true);
            }
        }
        rg_main.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // i is the id of the newly checked button, so its text is the value that gets
                // stored.
                RadioButton radioButton = radioGroup.findViewById(i);
                String rStr = radioButton.getText().toString();
                editor.putString(Constants.LEVEL_TYPE, rStr);
                editor.commit();
                editor.apply();
                // dialog_type is assigned below before the dialog is shown, so it is set by the
                // time a user can tap a button.
                dialog_type.dismiss();
                recreateActivity();
            }
        });

        builder.setView(view1);
        dialog_type = builder.create();
        dialog_type.show();
    }
    /**
     * Builds a feedback email to the configured address and appends a footer with OS release, app
     * version, brand, model and manufacturer. Any exception, such as the package lookup failing,
     * ends the method without opening a chooser.
     */
    private void sendFeedback() {

        Intent email = new Intent(Intent.ACTION_SEND);
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.mail_feedback_email)});
        email.putExtra(Intent.EXTRA_CC, "");

        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = packageInfo.versionName;

            email.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.feedback_msg));
            String emailText = "\n\n----------------------------------\n" + getResources().getString(R.string.device_os) + Build.VERSION.RELEASE
                    + "\n" + getResources().getString(R.string.app_version) + version
                    + "\n Device Brand: " + Build.BRAND
                    + "\n" + getResources().getString(R.string.device_model) + Build.MODEL + "\n" + getResources().getString(R.string.manufacturer) + Build.MANUFACTURER;
            email.putExtra(Intent.EXTRA_TEXT, emailText);
            // The message/rfc822 type is the usual way to narrow the chooser to email apps.
            email.setType("message/rfc822");

            startActivity(Intent.createChooser(email, getResources().getString(R.string.email_client)));
        } catch (Exception e) {
        }
    }
}
