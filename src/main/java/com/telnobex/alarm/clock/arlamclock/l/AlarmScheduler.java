package com.telnobex.alarm.clock.arlamclock.l;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.os.Build;

public class AlarmScheduler {
    public AlarmScheduler() {
    }

    /**
     * Type 0 is RTC_WAKEUP. This uses the most exact call each API level offers. On 23+ the alarm
     * also fires while the device is idle in Doze.
     */
    public static void setAlarm(AlarmManager manager, long time, PendingIntent pendingIntent) {
        if (Build.VERSION.SDK_INT >= 23) {
            manager.setExactAndAllowWhileIdle(0, time, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= 19) {
            manager.setExact(0, time, pendingIntent);
        } else {
            manager.set(0, time, pendingIntent);
        }

    }
}
