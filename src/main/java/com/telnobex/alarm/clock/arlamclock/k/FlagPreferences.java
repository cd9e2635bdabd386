/*
 * Boolean-only store over its own SharedPreferences file. The file is named after this class, so
 * it is separate from AppPreferences, and each put commits at once.
 */
package com.telnobex.alarm.clock.arlamclock.k;

import android.content.Context;
import android.content.SharedPreferences;

public class FlagPreferences {
    String tag = FlagPreferences.class.getSimpleName();
    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    public FlagPreferences(Context context) {
        preferences = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public boolean getBoolean(String key) {
        // Keys never written read as true.
        return preferences.getBoolean(key, true);
    }
}
