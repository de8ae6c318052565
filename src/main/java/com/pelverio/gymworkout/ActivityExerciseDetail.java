package com.pelverio.gymworkout;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.pelverio.gymworkout.model.ModelExercise;

import java.util.List;

/**
 * Workout screen. It counts down Constants.COUNT_DOWN_TIME seconds before each exercise, and Next
 * rests Constants.REST_TIME seconds before the next one. The defaults 15 and 30 are the settings'.
 */
public class ActivityExerciseDetail extends AppCompatActivity {
    /**
     * The id of the exercise to begin at. Start sends none, so the workout begins at id "1".
     */
    public static final String EXTRA_ID = "id";

    TextView tv_name, tv_description, tv_count, tv_timer;
    WebView webview;
    Button btn_next;
    SharedPreferences preferences;
    List<ModelExercise> exerciseList;
    int index;
    final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Voice options: a checkbox for the voice guide (on when unsaved) and one for mute (off when
     * unsaved), each saved as soon as it is ticked.
     */
    public static void showVoiceDialog(Activity activity) {
        final SharedPreferences preferences = activity.getSharedPreferences(Constants.MY_PREF, Context.MODE_PRIVATE);
        final String[] keys = {Constants.isSound, Constants.isMute};
        boolean[] checked = {preferences.getBoolean(Constants.isSound, true), preferences.getBoolean(Constants.isMute, false)};
        String[] labels = {activity.getResources().getString(R.string.voice_guide), activity.getResources().getString(R.string.mute)};
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
        builder.setTitle(activity.getResources().getString(R.string.sound));
        builder.setMultiChoiceItems(labels, checked, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                preferences.edit().putBoolean(keys[which], isChecked).apply();
            }
        });
        builder.setPositiveButton(android.R.string.ok, null);
        builder.create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_detail);
        preferences = getSharedPreferences(Constants.MY_PREF, MODE_PRIVATE);
        exerciseList = MainActivity.getExerciseData(this);
        // id N sits at index N-1.
        String id = getIntent().getStringExtra(EXTRA_ID);
        index = id == null ? 0 : Integer.parseInt(id) - 1;
        tv_name = findViewById(R.id.tv_name);
        tv_description = findViewById(R.id.tv_description);
        tv_count = findViewById(R.id.tv_count);
        tv_timer = findViewById(R.id.tv_timer);
        webview = findViewById(R.id.webview);
        btn_next = findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        showExercise();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void showExercise() {
        ModelExercise exercise = exerciseList.get(index);
        tv_name.setText(exercise.name);
        tv_description.setText(exercise.description);
        tv_count.setText(levelCount(exercise));
        webview.loadUrl(Constants.ASSET_GIF_PATH + exercise.image + Constants.EXTENSION);
        speak(exercise.name);
        countDown("", preferences.getInt(Constants.COUNT_DOWN_TIME, 15), null);
    }

    /**
     * The saved level is the label that the settings' level dialog saved; none saved means easy.
     */
    private String levelCount(ModelExercise exercise) {
        String level = preferences.getString(Constants.LEVEL_TYPE, null);
        if (getResources().getString(R.string.medium).equals(level)) {
            return exercise.medium;
        } else if (getResources().getString(R.string.defficult).equals(level)) {
            return exercise.difficulty;
        }
        return exercise.easy;
    }

    /**
     * Rests before the next exercise; after the last one the workout is done and the screen closes.
     */
    private void next() {
        if (index == exerciseList.size() - 1) {
            handler.removeCallbacksAndMessages(null);
            Toast.makeText(this, getResources().getString(R.string.workout_done), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        countDown(getResources().getString(R.string.rest) + " ", preferences.getInt(Constants.REST_TIME, 30), new Runnable() {
            @Override
            public void run() {
                index++;
                showExercise();
            }
        });
    }

    /**
     * Shows the seconds left, one a second, replacing any count still running; at zero it clears
     * the label and runs done, if any.
     */
    private void countDown(final String label, final int seconds, final Runnable done) {
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {
            int left = seconds;

            @Override
            public void run() {
                if (left == 0) {
                    tv_timer.setText("");
                    if (done != null) {
                        done.run();
                    }
                    return;
                }
                tv_timer.setText(label + left--);
                handler.postDelayed(this, 1000);
            }
        });
    }

    /**
     * Speaks through MainActivity's engine when the voice guide is on and mute is off.
     */
    private void speak(String text) {
        if (MainActivity.tts != null && preferences.getBoolean(Constants.isSound, true)
                && !preferences.getBoolean(Constants.isMute, false)) {
            MainActivity.tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, text);
        }
    }
}
