/*
 * Keeps every 4x2 alarm-clock widget showing the live time by redrawing it once a second from a
 * self-reposting Handler task. onCreate loads the preference helper, the digit and AM/PM image
 * tables and the Handler; onStartCommand starts the tick, and onDestroy stops it. Each tick builds
 * a RemoteViews per widget from one clock snapshot, reading that widget's flags under keys ending
 * in its id. The flags choose whether seconds, AM/PM and the next alarm are shown.
 */
package com.telnobex.alarm.clock.arlamclock.widgets;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.telnobex.alarm.clock.arlamclock.MainActivity;
import com.telnobex.alarm.clock.arlamclock.R;
import com.telnobex.alarm.clock.arlamclock.utils.AlarmUtils;
import com.telnobex.alarm.clock.arlamclock.k.FlagPreferences;

import java.util.Calendar;
import java.util.Date;

public class WidgetService4x2 extends Service {

    /**
     * Drawable ids indexed by digit value, so digitImages[5] draws a 5. Filled in onCreate and
     * read on every tick.
     */
    int[] digitImages;
    /**
     * Index 0 is the AM image and index 1 the PM image, as chosen by getAmPmImage.
     */
    int[] amPmImages;
    FlagPreferences prefs;
    Handler handler;

    Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            // The task reschedules itself before redrawing, so the loop runs about once a second
            // until onDestroy removes it.
            handler.postDelayed(this, DateUtils.SECOND_IN_MILLIS);
            refreshWidgets();
        }
    };

    private void refreshWidgets() {
        //refresh widget
        ComponentName thisWidget = new ComponentName(this, AlarmWidget4x2.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        // One snapshot is shared by all widgets in this pass, so they show the same second.
        Calendar calendar = AlarmUtils.now();
        int hours;
        int minutes;
        int seconds;

        // Flags are per widget, so widget 7 reads "widget_seconds7", "widget_24_time_format7" and
        // so on.
        for (int i = 0; i < appWidgetIds.length; i++) {
            // The "days" flag comes from the "myPrefs" file through readBooleanPref, not from
            // FlagPreferences.
            String date = readBooleanPref("days" + appWidgetIds[i]) ? (DateFormat.format("E,hh:mm:ss", new Date())).toString()
                    : (DateFormat.format("hh:mm:ss", new Date())).toString();
            hours = getDisplayHour(calendar,appWidgetIds[i]);
            minutes = calendar.get(Calendar.MINUTE);
            seconds = calendar.get(Calendar.SECOND);

            RemoteViews remoteViews = new RemoteViews(getPackageName(),
                    R.layout.widget_layout_4x2);

            //Display current time on the widget
            // Each value is split into two digit images, e.g. 23 gives 2 and 3, and 7 gives 0
            // and 7. This needs at least ten entries in digitImages.
            remoteViews.setImageViewResource(R.id.ivHoursHigh, digitImages[(hours / 10)]);
            remoteViews.setImageViewResource(R.id.ivHoursLow, digitImages[hours % 10]);
            remoteViews.setImageViewResource(R.id.ivMinuteHigh, digitImages[minutes / 10]);
            remoteViews.setImageViewResource(R.id.ivMinuteLow, digitImages[minutes % 10]);

            //if checked in the config activity
            if (prefs.getBoolean("widget_seconds" + appWidgetIds[i])) {
                remoteViews.setViewVisibility(R.id.sec_panel, View.VISIBLE);
            } else {
                // INVISIBLE keeps the panel's space in the layout, so the hour and minute digits
                // do not shift when seconds are turned off.
                remoteViews.setViewVisibility(R.id.sec_panel, View.INVISIBLE);
            }

            //switches the 12/24 time hour format
            if (prefs.getBoolean("widget_24_time_format" + appWidgetIds[i])) {
                remoteViews.setViewVisibility(R.id.am_pm, View.INVISIBLE);
            } else {
                remoteViews.setViewVisibility(R.id.am_pm, View.VISIBLE);
                // AM/PM comes from the raw 0 to 23 hour rather than the display hour, because a
                // display hour of 12 could mean noon or midnight.
                remoteViews.setImageViewResource(R.id.am_pm, getAmPmImage(calendar.get(Calendar.HOUR_OF_DAY)));
            }

            //Display current seconds on the widget
            remoteViews.setImageViewResource(R.id.ivSecondsHigh, digitImages[seconds / 10]);
            remoteViews.setImageViewResource(R.id.ivSecondsLow, digitImages[seconds % 10]);

            //displays the next activated alarm time if there is one
            if (prefs.getBoolean("widget_next_active_alarm" + appWidgetIds[i])) {
                remoteViews.setViewVisibility(R.id.next_alarm_panel, View.VISIBLE);
                showNextAlarm(remoteViews,appWidgetIds[i]);
            } else {
                // GONE collapses the panel, unlike the seconds panel, which keeps its space.
                remoteViews.setViewVisibility(R.id.next_alarm_panel, View.GONE);
            }

            Intent mainIntent = new Intent(this, MainActivity.class);
            // Tapping anywhere in the container opens MainActivity through this PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 2, mainIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.rlContainer, pendingIntent);

            appWidgetManager.updateAppWidget(appWidgetIds[i], remoteViews);
        }
    }


    //Retrieve the image of AM or PM
    public int getAmPmImage(int hour) {
        // Hours 0 to 11 give amPmImages[0] and 12 to 23 give amPmImages[1]. For example, 0 gives
        // AM, 12 gives PM and 23 gives PM.
        int res = amPmImages[0];
        if (hour == 0) {
            res = amPmImages[0];
        } else {
            if (hour < 12) {
                res = amPmImages[0];
            } else if (hour == 12) {
                res = amPmImages[1];
            } else {
                res = amPmImages[1];
            }
        }
        return res;
    }

    //hour to display, converted to 12 hour format unless the widget uses 24 hour format
    public int getDisplayHour(Calendar calendar,int widgetId) {
        // Midnight is shown as 12 in 12-hour format and 00 in 24-hour format. 15 becomes 3 in
        // 12-hour format and stays 15 in 24-hour format.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (hour == 0 && !prefs.getBoolean("widget_24_time_format" + widgetId)) {
            hour = 12;
        }
        // Only hours above 12 are reduced, so noon stays 12, and 13 becomes 1 in 12-hour format.
        if (!prefs.getBoolean("widget_24_time_format" + widgetId) && hour > 12) {
            return hour - 12;
        } else {
            return hour;
        }
    }

    //Display the next active alarm on the widget
    public void showNextAlarm(RemoteViews remoteViews, int widgetid){
        // An empty string means there is no next alarm. Otherwise the text is split on ":" into an
        // integer hour and minute, so "18:05" gives hour 18 and minute 5.
        String nextAlarmTime = AlarmUtils.nextAlarmTime(this);
        Log.e("next activated", nextAlarmTime);
        // Hiding the panel here overrides the VISIBLE state the caller set just before.
        if (nextAlarmTime.equals(""))
            remoteViews.setViewVisibility(R.id.next_alarm_panel, View.GONE);
        else{
            String [] values = nextAlarmTime.split(":");

            int hour = Integer.parseInt(values[0]);
            int min = Integer.parseInt(values[1]);

            remoteViews.setImageViewResource(R.id.next_alarm_minute_high,digitImages[min/10]);
            remoteViews.setImageViewResource(R.id.next_alarm_minute_low,digitImages[min%10]);
            //if 12 hour format is selected
            if (!prefs.getBoolean("widget_24_time_format" + widgetid) ) {
                // AM/PM is picked before the hour is reduced, so 18 yields the PM image and is
                // then drawn as 06.
                int amPmImage = getAmPmImage(hour);
                if (hour > 12){
                    hour = hour -12;
                }
                remoteViews.setViewVisibility(R.id.next_alarm_am_pm, View.VISIBLE);
                remoteViews.setImageViewResource(R.id.next_alarm_am_pm,
                        amPmImage);
            } else
                remoteViews.setViewVisibility(R.id.next_alarm_am_pm, View.GONE);


            // The hour digits use the possibly reduced hour, so they follow the widget's 12 or 24
            // hour setting.
            remoteViews.setImageViewResource(R.id.next_alarm_hour_high,digitImages[hour/10]);
            remoteViews.setImageViewResource(R.id.next_alarm_hour_low,digitImages[hour%10]);
        }

    }

    //reads boolean preferences from the xml files
    public boolean readBooleanPref(String key){
        // Reads the private "myPrefs" file, and a missing key reads as false.
        SharedPreferences sp = getSharedPreferences("myPrefs", MODE_PRIVATE);
        return sp.getBoolean(key, false);

    }



    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and only runs when started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // These fields must be set before tickTask first runs, and onStartCommand only posts it
        // after onCreate.
        prefs = new FlagPreferences(this);
        digitImages = Widget2x1ConfigurationActivity.getDigitImages();
        amPmImages = Widget2x1ConfigurationActivity.getAmPmImages();


        // A no-argument Handler binds to the calling thread's Looper, which is the main thread in
        // onCreate, so each tick and redraw runs there.
        handler = new Handler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending tickTask breaks the self-reposting chain, so no more redraws are
        // queued.
        handler.removeCallbacks(tickTask);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A delay of 0 draws the widgets right away instead of waiting a second.
        handler.postDelayed(tickTask, 0);
        // The restart behaviour is left to the Service default.
        return super.onStartCommand(intent, flags, startId);
    }
}
