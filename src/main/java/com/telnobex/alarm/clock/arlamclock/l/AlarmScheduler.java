package com.telnobex.alarm.clock.arlamclock.l;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.os.Build;

public class AlarmScheduler {
    public AlarmScheduler() {
    }

    /**
     * This uses the most exact call each API level offers. On 23+ the alarm
     * also fires while the device is idle in Doze.
     */
    public static void setAlarm(AlarmManager manager, long time, PendingIntent pendingIntent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            manager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        } else {
            manager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        }

    }
}
