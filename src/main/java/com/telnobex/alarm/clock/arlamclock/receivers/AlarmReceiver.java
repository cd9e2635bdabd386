/*
 * Handles the broadcast for a fired alarm. It reads the Alarm from the intent's JSON extra,
 * records it as the activated alarm in preferences and marks it not activated in the store. It
 * then refreshes the next-alarm notification and opens MainActivity with the alarm and its time.
 */
package com.telnobex.alarm.clock.arlamclock.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;

import com.telnobex.alarm.clock.arlamclock.MainActivity;
import com.telnobex.alarm.clock.arlamclock.utils.AlarmUtils;
import com.telnobex.alarm.clock.arlamclock.database.AlarmDatabase;
import com.telnobex.alarm.clock.arlamclock.database.AlarmDatabaseHolder;
import com.telnobex.alarm.clock.arlamclock.h.Alarm;
import com.telnobex.alarm.clock.arlamclock.k.AppPreferences;

public class AlarmReceiver extends BroadcastReceiver {
    AppPreferences preferences;
    AlarmDatabase alarmStore;

    @Override
    public void onReceive(Context context, Intent intent) {
        alarmStore = AlarmDatabaseHolder.getInstance(context);
        preferences = new AppPreferences(context);

        Bundle extras = intent.getExtras();
        extras.getString("id");
        Log.e("hasAlarm", intent.hasExtra("alarm") + "!");
        Log.e("alarmTime", intent.hasExtra("alarmTime") + "!");
        Gson gson = new Gson();
        // The alarm extra must hold Alarm JSON; without it, fromJson gives null and the next line
        // throws.
        Alarm alarm = gson.fromJson(intent.getStringExtra("alarm"), Alarm.class);
        preferences.putString("alarm_id", String.valueOf(alarm.getTimeInMillis()));
        preferences.putString("alarm_state", "alarm_activated");
        // Uses the sender's alarmTime when present, otherwise asks AlarmUtils for the next alarm
        // time.
        String alarmTime = extras.getString("alarmTime") != null ? extras.getString("alarmTime") : AlarmUtils.nextAlarmTime(context);
        Intent alarmIntent = new Intent(context, MainActivity.class);
        alarmIntent.putExtra("alarmTime", alarmTime);
        alarmIntent.putExtra("alarm", gson.toJson(alarm));
        alarmIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // NEW_TASK is required to start an activity from a receiver's context. CLEAR_TOP brings an
        // existing MainActivity forward and closes the activities above it.
        alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        alarmStore.updateAlarmActivated(alarm.getTimeInMillis(), false);
        alarm.setEnabled(false);
        AlarmUtils.showNextAlarmNotification(context);
        context.startActivity(alarmIntent);
    }
}
