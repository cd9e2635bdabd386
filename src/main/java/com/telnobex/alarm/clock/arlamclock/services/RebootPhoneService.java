/*
 * Foreground service that registers every active alarm with AlarmManager again each time it is
 * started. onCreate puts up a minimal ongoing notification. Each onStartCommand then reads the
 * active alarms from the store, works out each one's next firing time and schedules a broadcast to
 * AlarmReceiver carrying the alarm as JSON. The alarm's millisecond value doubles as the
 * PendingIntent request code.
 */
package com.telnobex.alarm.clock.arlamclock.services;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;

import com.telnobex.alarm.clock.arlamclock.R;
import com.telnobex.alarm.clock.arlamclock.utils.AlarmUtils;
import com.telnobex.alarm.clock.arlamclock.database.AlarmDatabase;
import com.telnobex.alarm.clock.arlamclock.database.AlarmDatabaseHolder;
import com.telnobex.alarm.clock.arlamclock.h.Alarm;
import com.telnobex.alarm.clock.arlamclock.receivers.AlarmReceiver;

import java.util.Calendar;
import java.util.List;

public class RebootPhoneService extends Service {
    AlarmDatabase alarmStore;

    /**
     * All three services use the package name as channel id. Creating an existing channel again
     * does not raise its importance, so the order in which the services first run affects how this
     * channel behaves.
     */
    private String createChannel(NotificationManager notificationManager) {
        String channelId = getPackageName();
        String channelName = "Sleep Time Service";
        NotificationChannel notificationChannel =
                new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
        // Lowered to NONE before registration, so a channel first created here shows its
        // notifications nowhere.
        notificationChannel.setImportance(NotificationManager.IMPORTANCE_NONE);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        notificationManager.createNotificationChannel(notificationChannel);
        return channelId;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        alarmStore = AlarmDatabaseHolder.getInstance(this);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Below API 26 the builder ignores the channel id.
        String channelId =  Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? createChannel(notificationManager) : "";
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
        notificationBuilder.setOngoing(true);
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_MIN);
        notificationBuilder.setCategory("service");
        Notification notification = notificationBuilder.build();
        startForeground(202, notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        List<Alarm> activeAlarms = alarmStore.getActiveAlarms();
        for (int i = 0; i < activeAlarms.size(); i++) {
            Alarm alarm = activeAlarms.get(i);
            long id = alarm.getTimeInMillis();
            int hour = alarm.getHour();
            int minute = alarm.getMinute();
            String days = alarm.getRepeatDays();
            Calendar calendarTime = AlarmUtils.calendarForTime(hour, minute);
            // repeatDays holds display text, so it must equal the current locale's text_never to
            // count as one-shot. One-shot alarms keep the next occurrence of the time. Repeating
            // ones move ahead by the returned day count. A null repeatDays throws here.
            if (!days.equals(getString(R.string.text_never))) {
                calendarTime.add(Calendar.DATE, AlarmUtils.daysUntilNextAlarm(calendarTime, alarm.getRepeatDays()));
            }
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            Gson gson = new Gson();
            Intent alarmIntent = new Intent(this, AlarmReceiver.class);
            alarmIntent.putExtra("alarm", gson.toJson(alarm));
            // The int cast keeps only the low 32 bits of the id; for example, 4294967297 becomes
            // 1. With flags 0, a matching existing PendingIntent is returned as it is and keeps
            // the extras it was created with.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, (int) id, alarmIntent, 0);
            // Plain set() is inexact from API 19 on, so the system may defer delivery;
            // AlarmScheduler.setAlarm uses the exact calls instead.
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendarTime.getTimeInMillis(), pendingIntent);
            // Runs once per alarm; when there are no active alarms, the notification is not
            // refreshed.
            AlarmUtils.showNextAlarmNotification(this);
        }
        // Returns Service's default start mode.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported.
        return null;
    }
}
