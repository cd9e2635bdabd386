package com.telnobex.alarm.clock.arlamclock.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.telnobex.alarm.clock.arlamclock.services.RebootPhoneService;

/**
 * AlarmManager forgets every alarm on a reboot, so RebootPhoneService puts the active ones back.
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            ContextCompat.startForegroundService(context, new Intent(context, RebootPhoneService.class));
        }
    }
}
