/*
 * Wraps one private SharedPreferences file, named after the class, for int, string and boolean
 * values; every put commits straight away.
 */
package com.telnobex.alarm.clock.arlamclock.k;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
    /**
     * Lazy singleton created on the first getInstance call. It is not synchronized and the
     * constructor is public, so direct new calls create extra instances over the same file.
     */
    public static AppPreferences instance;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    String tag = AppPreferences.class.getSimpleName();

    /**
     * One editor is created here and reused for all writes.
     */
    public AppPreferences(Context context) {
        preferences = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static AppPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreferences(context);
        }
        return instance;
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value);
        // commit() writes synchronously on the calling thread before it returns.
        editor.commit();
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public boolean getBoolean(String key) {
        // An absent key reads as true, not false.
        return preferences.getBoolean(key, true);
    }

    public int getInt(String key) {
        // An absent key reads as -1, so callers can't tell it from a stored -1.
        return preferences.getInt(key, -1);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }
}
