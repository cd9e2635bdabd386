/*
 * Static helpers for an alarm clock: temperature and speed conversions, tune resource lookup,
 * device alarm sound lookup, working out when the next active alarm rings, and posting two ongoing
 * notifications. nextAlarmText and nextAlarmTime read the active alarms from the database, move
 * each to its next ring time through daysUntilNextAlarm, and keep the earliest;
 * showNextAlarmNotification turns that text into a title and body. loadRingtones overwrites the
 * static name and URI arrays in SoundAndMusicDeviceActivity, which findTuneUri reloads and then
 * searches by matching positions. The preferences field is reassigned on each
 * showNextAlarmNotification call.
 */
package com.telnobex.alarm.clock.arlamclock.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.telnobex.alarm.clock.arlamclock.AddAlarmActivity;
import com.telnobex.alarm.clock.arlamclock.R;
import com.telnobex.alarm.clock.arlamclock.SleepTimerActivity;
import com.telnobex.alarm.clock.arlamclock.SoundAndMusicCustomSoundsActivity;
import com.telnobex.alarm.clock.arlamclock.SoundAndMusicDeviceActivity;
import com.telnobex.alarm.clock.arlamclock.database.AlarmDatabaseHolder;
import com.telnobex.alarm.clock.arlamclock.h.Alarm;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class AlarmUtils {
    /**
     * Shared static handle, set by showNextAlarmNotification to the default preferences before it
     * reads key_notifications.
     */
    public static SharedPreferences preferences;

    /**
     * Parses a kelvin string and returns Fahrenheit via kelvinToCelsius: 300 K gives 26.85 °C,
     * then 32 + 1.8 × 26.85 ≈ 80.33.
     */
    public static double celsiusToFahrenheit(String kelvin) {
        return 32.0 + (1.8f * kelvinToCelsius(kelvin));
    }

    /**
     * Throws NumberFormatException for non-numeric text and NullPointerException for null;
     * "273.15" gives 0.
     */
    public static double kelvinToCelsius(String kelvin) {
        return Double.parseDouble(kelvin) - 273.15d;
    }

    /**
     * Converts metres per second to km/h rounded to two decimals by scaling by 100, rounding and
     * dividing back: 10 gives 36.0.
     */
    public static double msToKmh(String speed) {
        return ((double) Math.round((Double.parseDouble(speed) * 3.6f) * 100.0d)) / 100;
    }

    /**
     * Same rounding with the mph factor: 10 m/s gives 22.3694, then 2236.94 rounds to 2237, so
     * 22.37.
     */
    public static double msToMph(String speed) {
        return ((double) Math.round((Double.parseDouble(speed) * 2.23694f) * 100.0d)) / 100;
    }

    /**
     * Returns the entry of tuneResIds at the position where tuneName appears in
     * R.array.tune_names, so the two arrays must stay in the same order; -1 when no name matches,
     * and a null tuneName throws.
     */
    public static int findTuneIndex(String tuneName, Context c) {
        String[] tuneNames = c.getResources().getStringArray(R.array.tune_names);
        for (int i = 0; i < tuneNames.length; i++) {
            if (tuneName.equals(tuneNames[i])) {
                return SoundAndMusicCustomSoundsActivity.tuneResIds[i];
            }
        }
        return -1;
    }

    /**
     * Re-queries the device's alarm sounds on every call, then returns the URI beside the first
     * equal name, or null when none matches.
     */
    public static Uri findTuneUri(String tuneName, Context c) {
        loadRingtones(c);
        String[] soundNames = SoundAndMusicDeviceActivity.soundNames;
        for (int i = 0; i < soundNames.length; i++) {
            if (tuneName.equals(soundNames[i])) {
                return SoundAndMusicDeviceActivity.soundUris[i];
            }
        }
        return null;
    }

    /**
     * Days are matched by English name as substrings of alarmDays. The search starts on
     * alarmTime's own day, which counts only while alarmTime is not before now; otherwise the
     * search wraps to next week.
     */
    public static int daysUntilNextAlarm(Calendar alarmTime, String alarmDays) {
        Calendar now = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday).
        int today = alarmTime.get(Calendar.DAY_OF_WEEK);
        int i = today;
        // Scans from alarmTime's day to Saturday: for a Wednesday (4) alarm with days
        // "Monday,Friday", Thursday misses and Friday (6) returns 6 − 4 = 2.
        while (i <= 7) {
            if (alarmDays.contains(dayName(i))) {
                if (i != today) {
                    return i - today;
                }
                if (!alarmTime.before(now)) {
                    return i - today;
                }
            }
            i++;
        }
        // Wraps to the start of next week, including today: with only "Monday" listed on a
        // Wednesday, day 2 gives 7 − (4 − 2) = 5, and a lone listed today whose time has passed
        // gives 7.
        for (int day = 1; day <= today; day++) {
            if (alarmDays.contains(dayName(day))) {
                return (7 - (today - day));
            }
        }
        // Reached only when alarmDays names no day; the result is then the day number itself, for
        // example 4 on a Wednesday.
        return today;
    }

    /**
     * Maps Calendar's day constants 1 (Sunday) through 7 (Saturday) to English names; any other
     * value gives an empty string.
     */
    public static String dayName(int day) {
        if (day == Calendar.SUNDAY) {
            return "Sunday";
        }
        if (day == Calendar.MONDAY) {
            return "Monday";
        }
        if (day == Calendar.TUESDAY) {
            return "Tuesday";
        }
        if (day == Calendar.WEDNESDAY) {
            return "Wednesday";
        }
        if (day == Calendar.THURSDAY) {
            return "Thursday";
        }
        if (day == Calendar.FRIDAY) {
            return "Friday";
        }
        if (day == Calendar.SATURDAY) {
            return "Saturday";
        }
        return "";
    }

    /**
     * Rebuilds the parallel soundNames and soundUris arrays from RingtoneManager's alarm-sound
     * cursor, sized to its row count, so any earlier contents are discarded.
     */
    public static void loadRingtones(Context c) {
        Cursor cursor;
        RingtoneManager ringtoneManager = new RingtoneManager(c);
        // Only alarm sounds are listed.
        ringtoneManager.setType(RingtoneManager.TYPE_ALARM);
        cursor = ringtoneManager.getCursor();
        SoundAndMusicDeviceActivity.soundNames = new String[cursor.getCount()];
        SoundAndMusicDeviceActivity.soundUris = new Uri[cursor.getCount()];
        // With no rows the arrays stay empty and every lookup misses.
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                // Column 1 is the title and column 2 the base URI, matching RingtoneManager's
                // TITLE_COLUMN_INDEX and URI_COLUMN_INDEX.
                SoundAndMusicDeviceActivity.soundNames[i] = cursor.getString(1);
                String id = cursor.getString(cursor.getColumnIndex("_id"));
                Log.e("id is ", id);
                // The full URI is the base plus "/" plus the row id, so base B and id 42 give
                // B/42.
                SoundAndMusicDeviceActivity.soundUris[i] = Uri.parse(cursor.getString(2) + "/" + id);
                // The loop counts by index, so the cursor is advanced by hand to stay on row i.
                cursor.moveToNext();
            }
        }
        cursor.close();
    }

    /**
     * Splits the milliseconds left until time into whole days, hours, minutes and seconds, each
     * unit with the larger ones subtracted: 90,061,000 ms gives 1 day, 1 hour, 1 minute and 1
     * second.
     */
    public static String countdownText(Calendar time) {
        long timeRemaining = time.getTimeInMillis() - System.currentTimeMillis();
        long numDays = timeRemaining / DateUtils.DAY_IN_MILLIS;
        long numHours = (timeRemaining / DateUtils.HOUR_IN_MILLIS) - (24 * numDays);
        long numMinutes = ((timeRemaining / DateUtils.MINUTE_IN_MILLIS) - ((24 * numDays) * 60)) - (60 * numHours);
        long numSeconds = (((timeRemaining / DateUtils.SECOND_IN_MILLIS) - (((24 * numDays) * 60) * 60)) - ((60 * numHours) * 60)) - (60 * numMinutes);
        String text = "Alarm will sound in ";
        // The text starts from the largest positive unit; a time already past falls to the seconds
        // branch with a zero or negative count.
        if (numDays > 0) {
            return text + String.format("%d days, %d hours, %d minutes and %d seconds", numDays, numHours, numMinutes, numSeconds);
        }
        if (numHours > 0) {
            return text + String.format("%d hours, %d minutes and %d seconds", numHours, numMinutes, numSeconds);
        } else if (numMinutes > 0) {
            return text + String.format("%d minutes, %d seconds", numMinutes, numSeconds);
        } else {
            return text + String.format("%d seconds", numSeconds);
        }
    }

    /**
     * Returns "label~Day,time" for the alarm that rings soonest among the active alarms, or an
     * empty string when none is active. showNextAlarmNotification splits this text on "~".
     */
    public static String nextAlarmText(Context c) {
        List<Alarm> alarms = AlarmDatabaseHolder.getInstance(c).getActiveAlarms();
        Calendar now = Calendar.getInstance();
        String output = "";
        Calendar alarmTime = null;
        Alarm earliestAlarm = null;
        long earliestTime = 0;
        int earliestEnabledAlarmIndex = -1;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);

        for (int i = 0; i < alarms.size(); i++) {
            Alarm alarm = alarms.get(i);
            String repeatDays = alarm.getRepeatDays();
            int alarmHour = alarm.getHour();
            int alarmMinute = alarm.getMinute();
            Calendar presentAlarmTime = Calendar.getInstance();
            // The date stays today.
            presentAlarmTime.set(Calendar.HOUR_OF_DAY, alarmHour);
            presentAlarmTime.set(Calendar.MINUTE, alarmMinute);
            presentAlarmTime.set(Calendar.SECOND, 0);
            // An alarm whose repeat days equal text_never rings tomorrow once its time has passed
            // today. Every other alarm moves to its next listed day.
            if (!repeatDays.equals(c.getString(R.string.text_never))) {
                // daysUntilNextAlarm sees today's date at the alarm's time: at Wednesday 09:00, a
                // 07:00 alarm repeating "Monday,Wednesday" has already passed today, so it moves 5
                // days to Monday.
                presentAlarmTime.add(Calendar.DATE, daysUntilNextAlarm(presentAlarmTime, alarm.getRepeatDays()));
            } else if (presentAlarmTime.before(now)) {
                presentAlarmTime.add(Calendar.DATE, 1);
            }
            // The strict comparison keeps the earlier list entry when two alarms ring at the same
            // moment.
            if (earliestTime == 0 || earliestTime > presentAlarmTime.getTimeInMillis()) {
                earliestTime = presentAlarmTime.getTimeInMillis();
                earliestAlarm = alarms.get(i);
                alarmTime = presentAlarmTime;
                earliestEnabledAlarmIndex = i;
            }
        }
        String label = "";
        if (earliestEnabledAlarmIndex != -1) {
            // Both formats carry the alarm's label before the "~" separator
            if (earliestAlarm != null) {
                label = earliestAlarm.getLabel();
            }
            // format24 counts as on when the preference was never saved; this branch gives, for
            // example, "Bells~Monday,07:05".
            if(prefs.getBoolean("format24",true)){
            output = (label + "~") + dayName(alarmTime.get(Calendar.DAY_OF_WEEK)) + "," + new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(alarmTime.getTime());
        }else{

            // For example "Bells~Monday,7:05 AM".
            output = label + "~" + dayName(alarmTime.get(Calendar.DAY_OF_WEEK)) + "," + new SimpleDateFormat("h:mm a",Locale.ENGLISH).format(alarmTime.getTime());
        }


        }
        return output;
    }

    /**
     * Picks the soonest alarm the same way as nextAlarmText but returns only its time, always as
     * HH:mm whatever the format24 setting. Returns an empty string when no alarm is active.
     */
    public static String nextAlarmTime(Context c) {
        List<Alarm> alarms = AlarmDatabaseHolder.getInstance(c).getActiveAlarms();
        Calendar now = Calendar.getInstance();
        String output = "";
        Calendar alarmTime = null;
        long earliestTime = 0;
        int earliestEnabledAlarmIndex = -1;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);

        for (int i = 0; i < alarms.size(); i++) {

            Alarm alarm = alarms.get(i);
            String repeatDays = alarm.getRepeatDays();
            int alarmHour = alarm.getHour();
            int alarmMinute = alarm.getMinute();
            Calendar presentAlarmTime = Calendar.getInstance();
            presentAlarmTime.set(Calendar.HOUR_OF_DAY, alarmHour);
            presentAlarmTime.set(Calendar.MINUTE, alarmMinute);
            presentAlarmTime.set(Calendar.SECOND, 0);
            // This projection repeats nextAlarmText's, so both pick the same alarm only while the
            // two stay identical.
            if (!repeatDays.equals(c.getString(R.string.text_never))) {
                presentAlarmTime.add(Calendar.DATE, daysUntilNextAlarm(presentAlarmTime, alarm.getRepeatDays()));
            } else if (presentAlarmTime.before(now)) {
                presentAlarmTime.add(Calendar.DATE, 1);
            }
            if (earliestTime == 0 || earliestTime > presentAlarmTime.getTimeInMillis()) {
                earliestTime = presentAlarmTime.getTimeInMillis();
                earliestEnabledAlarmIndex = i;
                alarmTime = presentAlarmTime;
            }

        }
        if (earliestEnabledAlarmIndex != -1) {

            // Locale.ENGLISH keeps the digits ASCII whatever the device language; 7:05 prints as
            // 07:05.
            output = new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(alarmTime.getTime());

        }

        return output;

    }

    /**
     * Returns the current moment in the device's default time zone.
     */
    public static Calendar now() {
        return Calendar.getInstance(TimeZone.getDefault());
    }

    /**
     * Returns the next occurrence of hour:minute with seconds zeroed: at 14:30:20, (9, 0) gives
     * tomorrow 09:00, and (14, 30) also rolls to tomorrow because 14:30:00 is already before now.
     */
    public static Calendar calendarForTime(int hour, int minute) {
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        time.set(Calendar.SECOND, 0);
        if (time.before(Calendar.getInstance())) {
            time.add(Calendar.DATE, 1);
        }
        return time;
    }

    /**
     * Posts or removes the sleep-timer notification under id 2 on channel "alarm clock_01"; it is
     * built either way, and show only decides between notify and cancel.
     */
    public static void showSleepTimerNotification(Context context, boolean show) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int notifyID = 2;
        // Channels exist only from Android O on; re-creating an existing channel keeps its
        // importance as the user left it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = "Alarm Clock";// The user-visible name of the channel.
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel("alarm clock_01", name, importance);
            // Configure the notification channel.
            mChannel.setDescription("This is "+name+" channel");
            mChannel.setShowBadge(true);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
        }
        Intent resultIntent = new Intent(context, SleepTimerActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(SleepTimerActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        // Tapping opens SleepTimerActivity with its declared parent activities beneath it on the
        // back stack.
        PendingIntent intentBack = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, "alarm clock_01");
        mBuilder.setContentTitle(context.getString(R.string.sleep_timer));
        mBuilder.setContentText(context.getString(R.string.sleep_timer_is_set));
        mBuilder.setSmallIcon(R.drawable.icon_timer_blue);
        mBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
        // On Android O and later, the channel's low importance rather than this priority and these
        // defaults decides how the notification alerts.
        mBuilder.setDefaults(NotificationCompat.DEFAULT_ALL);
        mBuilder.setContentIntent(intentBack);
        mBuilder.setOngoing(true);
        mBuilder.setAutoCancel(false);

        Notification notice = mBuilder.build();
        // A plain assignment replaces any flags the builder set.
        notice.flags = Notification.FLAG_NO_CLEAR;

        if (show) {
            // Reusing id 2 replaces any earlier sleep-timer notification instead of adding a
            // second one.
            notificationManager.notify(notifyID, notice);
        } else {
            notificationManager.cancel(notifyID);
        }
    }

    /**
     * Shows the next alarm as an ongoing notification with id 1 on channel "alarm clock_02", apart
     * from the sleep timer's id 2, or cancels it when no alarm is active or notifications are
     * turned off.
     */
    public static void showNextAlarmNotification(Context context) {
        String output = nextAlarmText(context);
        String title = "";
        // With no active alarm the text is empty, has no "~", and ends in the cancel branch.
        if (output.contains("~")) {
            // A blank label splits "~Monday,07:05" into "" and "Monday,07:05", so the title falls
            // back to text_alarm_set below.
            String[] out = output.split("~");
            if (out.length > 1) {
                title = out[0];
                output = out[1];
            } else {
                title = "";
            }
        }
        if (title.equals("")) {
            title = context.getString(R.string.text_alarm_set);
        }
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String contentText = String.format(context.getString(R.string.text_next_alarm_set_for), output);
        int notifyID = 1;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = "Alarm Clock";// The user-visible name of the channel.
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel("alarm clock_02", name, importance);
            // Configure the notification channel.
            mChannel.setDescription("This is "+name+" channel");
            mChannel.setShowBadge(true);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
        }

        Intent resultIntent = new Intent(context, AddAlarmActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(SleepTimerActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent intentBack = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, "alarm clock_02");
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(contentText);
        mBuilder.setSmallIcon(R.drawable.app_notification_gp);
        mBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
        mBuilder.setContentIntent(intentBack);
        mBuilder.setOngoing(true);
        mBuilder.setAutoCancel(false);

        Notification notice = mBuilder.build();
        notice.flags = Notification.FLAG_NO_CLEAR;

        // key_notifications counts as on when unset; the notification is built even when it is
        // then cancelled.
        if (output.equals("") || !preferences.getBoolean("key_notifications", true)) {
            notificationManager.cancel(notifyID);
        } else {
            notificationManager.notify(notifyID, notice);
        }
    }
}
