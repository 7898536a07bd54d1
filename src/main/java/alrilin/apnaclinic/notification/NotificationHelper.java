package alrilin.apnaclinic.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Schedules the daily reminder of today's appointment.
 */
public class NotificationHelper {

    /**
     * Sets a repeating RTC alarm at the calendar's time, once a day. AlarmReceiver posts the
     * reminder when it goes off; scheduling again replaces the earlier alarm.
     */
    public static void scheduleRepeatingRTCNotification(Context context, Calendar calendar) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, alarmIntent);
    }
}
