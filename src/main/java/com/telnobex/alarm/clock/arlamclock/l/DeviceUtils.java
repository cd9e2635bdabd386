package com.telnobex.alarm.clock.arlamclock.l;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DeviceUtils {

    /**
     * Load digital font [Monospace]
     *
     * @param context current Context
     * @return Typeface
     */
    public static Typeface loadDigitalTypeface(Context context) {
        // The name must match the asset file exactly, spaces and parentheses included. If the file
        // is missing, createFromAsset throws at runtime.
        return Typeface.createFromAsset(context.getAssets(), "digital-7 (mono italic).ttf");
    }


    /**
     * @return today's date formatted as "dd MMMM yyyy"
     */
    public static String currentDateString() {
        Date date = Calendar.getInstance().getTime();
        // MMMM spells the month out in the default locale. A new formatter is built on every call.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy");
        String today = sdf.format(date);
        return today;
    }


    /**
     * Check Network availability
     *
     * @param context current Context
     * @return boolean (true if network is available )
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();

        // Any non-null active network counts as available, even one still connecting.
        return activeNetworkInfo != null;
    }


}
