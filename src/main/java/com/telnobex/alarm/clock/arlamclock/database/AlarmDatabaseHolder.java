/*
 * Lazily creates one shared AlarmDatabase on first call and returns that same instance on every
 * later call.
 */
package com.telnobex.alarm.clock.arlamclock.database;

import android.content.Context;

public class AlarmDatabaseHolder {
    public static AlarmDatabase instance;

    public static AlarmDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new AlarmDatabase(context);
        }
        return instance;
    }
}
