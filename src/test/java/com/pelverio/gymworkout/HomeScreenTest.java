/*
 * Robolectric tests of the home screen: the speech engine's language and failure toast, the
 * repeating alarm aimed at AlarmReceiver, the screen each button opens, the feedback email
 * chooser, back, and the engine's shutdown on recreate. Each test builds a new MainActivity
 * through start(). The engine is read from the static MainActivity.tts, so it is always the newest
 * instance's.
 */
package com.pelverio.gymworkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.speech.tts.TextToSpeech;

import com.pelverio.gymworkout.Receiver.AlarmReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    private MainActivity start() {
        // setup() drives the activity to resumed, so the engine and alarm made during creation
        // exist before any check.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startsWithSpeechInEnglishAndTheReminderAlarm() {
        MainActivity activity = start();
        assertNotNull(activity.findViewById(R.id.btn_start));

        // Calling the listener that the shadow captured runs the engine's callback by hand:
        // SUCCESS must set English, ERROR must show the failure toast.
        shadowOf(MainActivity.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(Locale.ENGLISH, shadowOf(MainActivity.tts).getCurrentLanguage());
        shadowOf(MainActivity.tts).getOnInitListener().onInit(TextToSpeech.ERROR);
        assertEquals("TTS initilization Failed", ShadowToast.getTextOfLatestToast());

        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // The alarm must be an RTC wake-up alarm repeating every 100 milliseconds, and its
        // PendingIntent must name AlarmReceiver, which must also be enabled.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(100, alarm.interval);
        ComponentName receiver = new ComponentName(activity, AlarmReceiver.class);
        assertEquals(receiver, shadowOf(alarm.operation).getSavedIntent().getComponent());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                activity.getPackageManager().getComponentEnabledSetting(receiver));
    }

    @Test
    public void eachButtonOpensItsScreenAfterItsBlink() {
        MainActivity activity = start();
        int[] buttons = {R.id.btn_setting, R.id.btn_calander, R.id.btn_exercise, R.id.btn_remind, R.id.btn_start};
        Class<?>[] screens = {ActivitySetting.class, ActivityCalender.class, ActivityExercise.class,
                ActivityReminder.class, ActivityExerciseDetail.class};
        // buttons and screens pair by index, so both arrays must change together.
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            Ui.idle(1000);
            assertEquals(screens[i].getName(), Ui.nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void feedbackOpensAnEmailChooserWithDeviceAndVersion() {
        MainActivity activity = start();
        activity.findViewById(R.id.btn_feedback).performClick();
        Ui.idle(1000);
        Intent chooser = Ui.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real email intent in EXTRA_INTENT, and its body must name the
        // app version and the device OS.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", email.getType());
        assertEquals("feedback@gymworkout.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        String text = email.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("App version: 1.0") && text.contains("Device OS: "));
    }

    @Test
    public void backFinishesTheApp() {
        MainActivity activity = start();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRecreatedHomeScreenShutsTheOldSpeechEngineDown() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        TextToSpeech old = MainActivity.tts;
        // After recreate, the static tts must be a new engine and the old one must be shut down.
        home.recreate();
        assertNotSame(old, MainActivity.tts);
        assertTrue(shadowOf(old).isShutdown());
    }
}
