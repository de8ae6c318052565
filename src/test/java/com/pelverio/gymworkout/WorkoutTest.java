/*
 * Drives the workout app through Robolectric the way a user would: it builds activities, taps
 * views and runs the main looper's clock through Ui. It then checks screen text, started intents,
 * spoken text, toasts and saved preferences. Every test shares the app's SharedPreferences through
 * one field, so settings written there before a workout starts decide what the workout screen
 * shows and says. startWorkout goes through the home screen first, so MainActivity.tts has been
 * made before the tests read its last spoken text.
 */
package com.pelverio.gymworkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WorkoutTest {

    /**
     * This is the file named by Constants.MY_PREF, which the app reads. Values written here reach
     * any activity built afterwards.
     */
    private final SharedPreferences preferences = RuntimeEnvironment.getApplication()
            .getSharedPreferences(Constants.MY_PREF, Context.MODE_PRIVATE);

    private static String text(ActivityExerciseDetail activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps Start on the home screen, which also makes the speech engine, and opens the workout. */
    private static ActivityExerciseDetail startWorkout() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btn_start).performClick();
        // The Start tap does not start the next screen at once. One second on the looper clock
        // lets it start, and its intent then builds the detail screen.
        Ui.idle(1000);
        return Robolectric.buildActivity(ActivityExerciseDetail.class, Ui.nextStarted()).setup().get();
    }

    @Test
    public void theListShowsTheTenExercisesAndATapOpensOne() {
        ActivityExercise activity = Robolectric.buildActivity(ActivityExercise.class).setup().get();
        // The activity's only view is the ListView, so it is reached as the first child of the
        // content frame rather than by an id.
        ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("Jumping Jacks", list.getAdapter().getItem(0));
        assertEquals("Triceps Dips", list.getAdapter().getItem(9));

        // The click position is 0-based but the id extra is 1-based, so position 2 opens the
        // exercise with id "3", which is Squats.
        list.performItemClick(null, 2, 2);
        Intent open = Ui.nextStarted();
        assertEquals("3", open.getStringExtra(ActivityExerciseDetail.EXTRA_ID));
        ActivityExerciseDetail detail = Robolectric.buildActivity(ActivityExerciseDetail.class, open).setup().get();
        assertEquals("Squats", text(detail, R.id.tv_name));
    }

    @Test
    public void startCountsDownSpeaksAndRestsBeforeTheNextExercise() {
        // Medium gives Jumping Jacks x30. A countdown of 11 and a rest of 12 let the timer text be
        // traced second by second.
        preferences.edit().putString(Constants.LEVEL_TYPE, "Medium").putInt(Constants.COUNT_DOWN_TIME, 11)
                .putInt(Constants.REST_TIME, 12).apply();
        ActivityExerciseDetail activity = startWorkout();
        assertEquals("Jumping Jacks", text(activity, R.id.tv_name));
        assertEquals("x30", text(activity, R.id.tv_count));
        assertEquals("file:///android_asset/gifs/jumping_jacks.gif",
                shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("Jumping Jacks", shadowOf(MainActivity.tts).getLastSpokenText());
        assertEquals("11", text(activity, R.id.tv_timer));
        // The timer drops by one each second. After 1.5 s it shows 10, after 10.5 s it shows 1,
        // and after 11.5 s it is blank.
        Ui.idle(1500);
        assertEquals("10", text(activity, R.id.tv_timer));
        Ui.idle(9000);
        assertEquals("1", text(activity, R.id.tv_timer));
        Ui.idle(1000);
        assertEquals("", text(activity, R.id.tv_timer));

        activity.findViewById(R.id.btn_next).performClick();
        // Next begins a rest that counts 12 down to 1 while the old exercise stays on screen. One
        // more second loads Push-ups, speaks its name and restarts the countdown at 11.
        Ui.idle(500);
        assertEquals("Rest 12", text(activity, R.id.tv_timer));
        Ui.idle(11000);
        assertEquals("Rest 1", text(activity, R.id.tv_timer));
        assertEquals("Jumping Jacks", text(activity, R.id.tv_name));
        Ui.idle(1000);
        assertEquals("Push-ups", text(activity, R.id.tv_name));
        assertEquals("x12", text(activity, R.id.tv_count));
        assertEquals("Push-ups", shadowOf(MainActivity.tts).getLastSpokenText());
        assertEquals("11", text(activity, R.id.tv_timer));
    }

    @Test
    public void nextOnTheLastExerciseEndsTheWorkout() {
        // Id "10" is the last exercise, so Next ends the workout with a toast instead of resting.
        Intent last = new Intent(RuntimeEnvironment.getApplication(), ActivityExerciseDetail.class)
                .putExtra(ActivityExerciseDetail.EXTRA_ID, "10");
        ActivityExerciseDetail activity = Robolectric.buildActivity(ActivityExerciseDetail.class, last).setup().get();
        assertEquals("Triceps Dips", text(activity, R.id.tv_name));
        assertEquals("x8", text(activity, R.id.tv_count));
        activity.findViewById(R.id.btn_next).performClick();
        assertEquals("Workout complete. Well done!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void soundOptionsAreSavedAndMuteOrNoVoiceGuideSilencesTheWorkout() {
        ActivitySetting settings = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        settings.findViewById(R.id.layout_sound).performClick();
        Ui.idle(100);
        ListView options = ((AlertDialog) Ui.dialog()).getListView();
        // Item 0 starts checked and item 1 unchecked. Tapping item 1 saves isMute, and the next
        // workout speaks nothing.
        assertTrue(options.isItemChecked(0));
        assertFalse(options.isItemChecked(1));
        options.performItemClick(null, 1, 1);
        assertTrue(preferences.getBoolean(Constants.isMute, false));
        startWorkout();
        assertNull(shadowOf(MainActivity.tts).getLastSpokenText());

        settings.findViewById(R.id.layout_sound).performClick();
        Ui.idle(100);
        options = ((AlertDialog) Ui.dialog()).getListView();
        assertTrue(options.isItemChecked(1));
        // Unchecking both items leaves isMute and isSound false, and the workout is still silent.
        options.performItemClick(null, 1, 1);
        options.performItemClick(null, 0, 0);
        assertFalse(preferences.getBoolean(Constants.isMute, true));
        assertFalse(preferences.getBoolean(Constants.isSound, true));
        startWorkout();
        assertNull(shadowOf(MainActivity.tts).getLastSpokenText());
    }
}
