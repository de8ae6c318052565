/*
 * Robolectric tests of the calendar screen, of saving and re-showing the reminder time, and of
 * AlarmReceiver posting only when the saved text equals the current time in
 * Constants.simpleDateFormat. Every test reads and writes the shared preference file under
 * Constants.MY_PREF.
 */
package com.pelverio.gymworkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = context.getSharedPreferences(Constants.MY_PREF, Context.MODE_PRIVATE);

    @Test
    public void calendarOpensFromTheHomeScreenAndShowsAMonth() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btn_calander).performClick();
        Ui.idle(1000);
        // The activity is built from the intent the home screen started, and its single content
        // child must be a CalendarView.
        ActivityCalender calendar = Robolectric.buildActivity(ActivityCalender.class, Ui.nextStarted()).setup().get();
        assertTrue(((ViewGroup) calendar.findViewById(android.R.id.content)).getChildAt(0) instanceof CalendarView);
    }

    @Test
    public void aSavedReminderTimeIsShownAgainWhenTheScreenReopens() {
        ActivityReminder activity = Robolectric.buildActivity(ActivityReminder.class).setup().get();
        TimePicker picker = activity.findViewById(R.id.tp_reminder);
        // Picker 19:05 must show as 07:05 PM. A second new instance reading the same text back
        // shows that it was saved, not only displayed.
        picker.setCurrentHour(19);
        picker.setCurrentMinute(5);
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals("07:05 PM", ((TextView) activity.findViewById(R.id.tv_reminder_time)).getText().toString());

        ActivityReminder reopened = Robolectric.buildActivity(ActivityReminder.class).setup().get();
        assertEquals("07:05 PM", ((TextView) reopened.findViewById(R.id.tv_reminder_time)).getText().toString());
    }

    /**
     * Set by the alarm test before any fireAlarm call.
     */
    private PendingIntent alarm;

    /** Fires the alarm that the home screen scheduled and returns the notifications posted. */
    private int fireAlarm() throws Exception {
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing first makes the count only the notifications this firing posts.
        notifications.cancelAll();
        alarm.send();
        Ui.idle(0);
        return shadowOf(notifications).getAllNotifications().size();
    }

    @Test
    public void theAlarmNotifiesOnlyAtTheSavedMinute() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        alarm = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation;
        // With no REMINDER_TIME saved, the receiver returns at its null check.
        assertEquals("no time saved", 0, fireAlarm());

        // A time one hour ahead formats to different text from now, so nothing is posted.
        preferences.edit().putString(Constants.REMINDER_TIME,
                Constants.simpleDateFormat.format(new Date(System.currentTimeMillis() + 3600_000))).apply();
        assertEquals("another minute", 0, fireAlarm());

        String now;
        int posted;
        // If the minute changes between saving now and the receiver formatting the time, the texts
        // differ and nothing is posted. So the loop repeats until the minute was the same before
        // and after the firing.
        do { // the minute may turn between saving and firing
            now = Constants.simpleDateFormat.format(new Date());
            preferences.edit().putString(Constants.REMINDER_TIME, now).apply();
            posted = fireAlarm();
        } while (!now.equals(Constants.simpleDateFormat.format(new Date())));
        assertEquals(1, posted);
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // The body must be the reminder text, and tapping it must open MainActivity.
        assertEquals("Time to work out!", shadowOf(notification).getContentText());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
