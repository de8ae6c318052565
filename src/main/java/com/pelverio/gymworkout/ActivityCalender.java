/*
 * Shows a screen whose whole content is a platform CalendarView built in code, with no layout
 * resource.
 */
package com.pelverio.gymworkout;

import android.os.Bundle;
import android.widget.CalendarView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows a month calendar.
 */
public class ActivityCalender extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new CalendarView(this));
    }
}
