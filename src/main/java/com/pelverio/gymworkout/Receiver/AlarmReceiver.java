package com.pelverio.gymworkout.Receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.pelverio.gymworkout.Constants;
import com.pelverio.gymworkout.MainActivity;
import com.pelverio.gymworkout.R;

import java.util.Date;

/**
 * Gets MainActivity's repeating alarm. When the saved reminder time equals the current time, both
 * made by Constants.simpleDateFormat, it posts the workout reminder, which opens MainActivity.
 */
public class AlarmReceiver extends BroadcastReceiver {
    static final String CHANNEL_ID = "reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        String time = context.getSharedPreferences(Constants.MY_PREF, Context.MODE_PRIVATE)
                .getString(Constants.REMINDER_TIME, null);
        if (time == null || !time.equals(Constants.simpleDateFormat.format(new Date()))) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getResources().getString(R.string.reminder), NotificationManager.IMPORTANCE_DEFAULT));
        }
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class),
                PendingIntent.FLAG_IMMUTABLE);
        // One id, so the alarm's repeats within the minute replace the notification instead of
        // adding more.
        manager.notify(1, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentText(context.getResources().getString(R.string.reminder_text))
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }
}
