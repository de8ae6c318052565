/*
 * Lets the user pick a time of day and saves it to the shared preferences as formatted text. The
 * saved text is shown when the screen opens and again after each save.
 */
package com.pelverio.gymworkout;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;

/**
 * Picks the daily reminder time. It is saved under Constants.REMINDER_TIME as text made by
 * Constants.simpleDateFormat, the form that AlarmReceiver compares with the current time.
 */
public class ActivityReminder extends AppCompatActivity {
    TimePicker tp_reminder;
    Button btn_save;
    TextView tv_reminder_time;
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder);
        preferences = getSharedPreferences(Constants.MY_PREF, MODE_PRIVATE);
        tp_reminder = findViewById(R.id.tp_reminder);
        btn_save = findViewById(R.id.btn_save);
        tv_reminder_time = findViewById(R.id.tv_reminder_time);
        // Blank until a time has been saved.
        tv_reminder_time.setText(preferences.getString(Constants.REMINDER_TIME, ""));
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date comes from now and only hour and minute come from the picker, so the
                // saved text holds only what Constants.simpleDateFormat prints.
                Calendar calendar = Calendar.getInstance();
                // getCurrentHour is 0 to 23. For example, hour 19 and minute 5 save as 07:05 PM,
                // the text ReminderTest expects.
                calendar.set(Calendar.HOUR_OF_DAY, tp_reminder.getCurrentHour());
                calendar.set(Calendar.MINUTE, tp_reminder.getCurrentMinute());
                String time = Constants.simpleDateFormat.format(calendar.getTime());
                preferences.edit().putString(Constants.REMINDER_TIME, time).apply();
                tv_reminder_time.setText(time);
            }
        });
    }
}
