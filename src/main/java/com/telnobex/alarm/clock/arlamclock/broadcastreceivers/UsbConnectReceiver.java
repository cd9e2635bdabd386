package com.telnobex.alarm.clock.arlamclock.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.telnobex.alarm.clock.arlamclock.MainActivity;
import com.telnobex.alarm.clock.arlamclock.utils.AlarmFlags;

/**
 * Listens to the power connected event and launches the main activity
 */
public class UsbConnectReceiver extends BroadcastReceiver {
    SharedPreferences preferences;

    @Override
    public void onReceive(Context context, Intent intent) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // Does nothing while AlarmFlags.enabled is true. Otherwise it acts only on
        // ACTION_POWER_CONNECTED, and only when "auto_launch" is on, which defaults to off.
        if (!AlarmFlags.enabled) {
            // And the device is connected to power
            if (intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)) {
                // And the setting for auto launching is on
                if (preferences.getBoolean("auto_launch", false)) {
                    Intent mainIntent = new Intent(context, MainActivity.class);
                    // NEW_TASK is required to start an activity from a receiver's context.
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(mainIntent);
                }
            }
        }
    }
}
