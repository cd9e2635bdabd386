/*
 * Second lazy holder with its own static field, so it can build an instance apart from
 * AppPreferences.getInstance.
 */
package com.telnobex.alarm.clock.arlamclock.k;

import android.content.Context;

public class AppPreferencesProvider {
    public static AppPreferences instance;

    public static AppPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreferences(context);
        }
        return instance;
    }
}
