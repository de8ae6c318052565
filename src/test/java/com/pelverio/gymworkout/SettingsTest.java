/*
 * Robolectric tests of the settings screen: the rest and count-down duration dialogs with their
 * bounds and saving, the level dialog, the share, rate, privacy and feedback rows, and the toolbar
 * arrow and back leading home. Each value is checked in the shared preference file and again on a
 * newly built ActivitySetting, which shows it survives reopening.
 */
package com.pelverio.gymworkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final SharedPreferences preferences = RuntimeEnvironment.getApplication()
            .getSharedPreferences(Constants.MY_PREF, Context.MODE_PRIVATE);

    private ActivitySetting start() {
        // setup() drives the activity to resumed, so its labels are already filled from the
        // preferences.
        return Robolectric.buildActivity(ActivitySetting.class).setup().get();
    }

    private static String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    /** Opens a duration dialog, presses one of its arrows `times` times and returns the dialog. */
    private static Dialog press(Dialog dialog, int arrow, int times) {
        // Presses beyond a bound are still made, which is how the tests check that the value stops
        // there; the dialog is returned so a call can chain into findViewById.
        for (int i = 0; i < times; i++) {
            dialog.findViewById(arrow).performClick();
        }
        return dialog;
    }

    @Test
    public void durationDialogsStartAtTheSavedValueStepWithinTheirBoundsAndSave() {
        ActivitySetting activity = start();
        // With nothing saved, the labels show 30 and 15, the same defaults ActivityExerciseDetail
        // reads.
        assertEquals("30 secs", text(activity.findViewById(R.id.tv_rest_time)));
        assertEquals("15 secs", text(activity.findViewById(R.id.tv_count_down_time)));

        activity.findViewById(R.id.layout_rest).performClick();
        Dialog rest = Ui.dialog();
        assertEquals("30", text(rest.findViewById(R.id.tv_time)));
        // Rest moves by one: 25 presses down from 30 would reach 5 but stop at 10, and 200 up stop
        // at 180. Five down from 180 then gives 175.
        assertEquals("10", text(press(rest, R.id.btn_prev, 25).findViewById(R.id.tv_time)));
        assertEquals("180", text(press(rest, R.id.btn_next, 200).findViewById(R.id.tv_time)));
        press(rest, R.id.btn_prev, 5);
        // Only the positive button saves, after which both the preference and the label hold 175.
        Ui.button(rest, DialogInterface.BUTTON_POSITIVE);
        assertEquals(175, preferences.getInt(Constants.REST_TIME, 0));
        assertEquals("175 secs", text(activity.findViewById(R.id.tv_rest_time)));

        activity.findViewById(R.id.layout_count_down).performClick();
        Dialog countDown = Ui.dialog();
        // Three presses up from 15 stay at 15, so 15 is the top. Nine down would reach 6 but stop
        // at 10, and two up give 12.
        assertEquals("15", text(press(countDown, R.id.btn_next, 3).findViewById(R.id.tv_time)));
        assertEquals("10", text(press(countDown, R.id.btn_prev, 9).findViewById(R.id.tv_time)));
        press(countDown, R.id.btn_next, 2);
        Ui.button(countDown, DialogInterface.BUTTON_POSITIVE);
        assertEquals(12, preferences.getInt(Constants.COUNT_DOWN_TIME, 0));

        ActivitySetting reopened = start();
        assertEquals("175 secs", text(reopened.findViewById(R.id.tv_rest_time)));
        reopened.findViewById(R.id.layout_count_down).performClick();
        // The reopened dialog starts at the saved 12, not at the default.
        assertEquals("12", text(Ui.dialog().findViewById(R.id.tv_time)));
    }

    @Test
    public void choosingALevelSavesItsLabelAndReopensTheScreenShowingIt() {
        ActivitySetting activity = start();
        // With no level saved, the label reads Easy and the easy radio starts checked.
        assertEquals("Easy", text(activity.findViewById(R.id.tv_level_type)));
        activity.findViewById(R.id.layout_type).performClick();
        Dialog dialog = Ui.dialog();
        assertTrue(((RadioButton) dialog.findViewById(R.id.rd_easy)).isChecked());
        assertEquals("Medium", text(dialog.findViewById(R.id.rd_medium)));
        assertEquals("Difficult", text(dialog.findViewById(R.id.rd_difficult)));

        ((RadioButton) dialog.findViewById(R.id.rd_difficult)).setChecked(true);
        // Checking a radio, with no button pressed, must save its label text and restart
        // ActivitySetting. levelCount in ActivityExerciseDetail compares that saved label with the
        // level strings.
        assertEquals("Difficult", preferences.getString(Constants.LEVEL_TYPE, null));
        Intent reopen = Ui.nextStarted();
        assertEquals(ActivitySetting.class.getName(), reopen.getComponent().getClassName());
        ActivitySetting reopened = Robolectric.buildActivity(ActivitySetting.class, reopen).setup().get();
        assertEquals("Difficult", text(reopened.findViewById(R.id.tv_level_type)));
    }

    @Test
    public void shareRatePrivacyAndFeedbackOpenTheirPages() {
        ActivitySetting activity = start();
        // The store path that both the shared text and the rate row's web fallback end with.
        String store = "play.google.com/store/apps/details?id=com.pelverio.gymworkout";

        activity.findViewById(R.id.layout_share_app).performClick();
        Intent share = Ui.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://" + store));

        activity.findViewById(R.id.layout_rate).performClick();
        // Activity checking is still off, so the market: intent is recorded as started even though
        // nothing handles it.
        assertEquals("market://details?id=com.pelverio.gymworkout", Ui.nextStarted().getDataString());
        // With nothing to handle market: links, the web page opens instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checking on, an http intent would fail too, so a browser activity is registered to
        // take the web fallback.
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("http");
        web.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(new android.content.ComponentName("browser", "Browser"));
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(new android.content.ComponentName("browser", "Browser"), web);
        activity.findViewById(R.id.layout_rate).performClick();
        assertEquals("http://" + store, Ui.nextStarted().getDataString());
        // Checking is switched off again so the later clicks are recorded without a handler.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        activity.findViewById(R.id.layout_privacy).performClick();
        assertEquals("https://gymworkout.example/privacy", Ui.nextStarted().getDataString());

        activity.findViewById(R.id.layout_feedback).performClick();
        // Feedback here also wraps the email in a chooser and carries the same version line.
        Intent email = Ui.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("App version: 1.0"));
    }

    @Test
    public void toolbarArrowAndBackOpenTheHomeScreen() {
        ActivitySetting activity = start();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The navigation arrow is found as the toolbar's ImageButton child, by type rather than by
        // id.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertEquals(MainActivity.class.getName(), Ui.nextStarted().getComponent().getClassName());
        // Back must start MainActivity, the same as the arrow.
        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(), Ui.nextStarted().getComponent().getClassName());
    }
}
