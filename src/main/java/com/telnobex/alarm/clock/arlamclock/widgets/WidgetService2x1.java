/*
 * Keeps every placed AlarmWidget2x1 instance drawn as a clock made of digit images by pushing new
 * RemoteViews once a second while the service runs. onStartCommand starts refreshRunnable on a
 * handler made in onCreate, and onDestroy removes it. On each tick refreshWidgets reads each
 * widget's flags under keys of the same form the configuration activity writes (seconds, 24-hour
 * format, next alarm), maps hour, minute and second to digit drawables and fills the next-alarm
 * panel from the time string AlarmUtils supplies. A tap on a widget opens MainActivity.
 */
package com.telnobex.alarm.clock.arlamclock.widgets;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.telnobex.alarm.clock.arlamclock.MainActivity;
import com.telnobex.alarm.clock.arlamclock.R;
import com.telnobex.alarm.clock.arlamclock.utils.AlarmUtils;
import com.telnobex.alarm.clock.arlamclock.k.FlagPreferences;

import java.util.Calendar;
import java.util.Date;

public class WidgetService2x1 extends Service {
	int[] digitImages, amPmImages;
	FlagPreferences settings;
	Handler handler;

	/**
	 * Reposts itself before drawing, so each run schedules the next one a second later until
	 * removeCallbacks stops the chain.
	 */
	Runnable refreshRunnable = new Runnable() {
		public void run() {
			handler.postDelayed(this, 1000);
			refreshWidgets();
		}
	};

	private void refreshWidgets() {
		// Covers all placed instances of this provider; with none placed the loop body never runs.
		ComponentName comp = new ComponentName(this, AlarmWidget2x1.class);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(comp);
		String formattedTime;
		int hours, minutes, seconds;

		Calendar now = AlarmUtils.now();
		for (int i = 0; i < appWidgetIds.length; i++) {
			// The days flag is read from the myPrefs file through isSettingEnabled, not from
			// settings, and picks between the pattern with the weekday and the plain time pattern.
			if (isSettingEnabled("days" + appWidgetIds[i])) {

				formattedTime = DateFormat.format("E,hh:mm:ss", new Date()).toString();

			} else {

				formattedTime = DateFormat.format("hh:mm:ss", new Date()).toString();
			}

			// Each widget applies its own 24-hour flag, so two widgets can show 13 and 1 at the
			// same moment.
			hours = getDisplayHour(now, appWidgetIds[i]);
			minutes = now.get(Calendar.MINUTE);
			seconds = now.get(Calendar.SECOND);
			RemoteViews views = new RemoteViews(getPackageName(), R.layout.widget_layout_2x1);
			views.setImageViewResource(R.id.ivHoursHigh, digitImages[hours / 10]);
			views.setImageViewResource(R.id.ivHoursLow, digitImages[hours % 10]);

			views.setImageViewResource(R.id.ivMinuteHigh, digitImages[minutes / 10]);
			views.setImageViewResource(R.id.ivMinuteLow, digitImages[minutes % 10]);

			if (settings.getBoolean("widget_seconds" + appWidgetIds[i])) {
				views.setViewVisibility(R.id.sec_panel, View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the clock layout fixed; the second digits below
				// are set either way.
				views.setViewVisibility(R.id.sec_panel, View.INVISIBLE);
			}

			if (settings.getBoolean("widget_24_time_format" + appWidgetIds[i])) {
				views.setViewVisibility(R.id.am_pm, View.INVISIBLE);
			} else {
				views.setViewVisibility(R.id.am_pm, View.VISIBLE);
				// Takes the raw 0 to 23 hour, so 12 gives PM and 0 gives AM.
				views.setImageViewResource(R.id.am_pm, getAmPmImage(now.get(Calendar.HOUR_OF_DAY)));
			}

			views.setImageViewResource(R.id.ivSecondsHigh, digitImages[seconds / 10]);
			views.setImageViewResource(R.id.ivSecondsLow, digitImages[seconds % 10]);

			if (settings.getBoolean("widget_next_active_alarm" + appWidgetIds[i])) {
				views.setViewVisibility(R.id.next_alarm_panel, View.VISIBLE);
				updateNextAlarmViews(views, appWidgetIds[i]);
			} else {
				views.setViewVisibility(R.id.next_alarm_panel, View.GONE);
			}

			// Request code 0 here and 1 in WidgetService2x2 keep the two services' PendingIntents
			// distinct.
			views.setOnClickPendingIntent(R.id.rlContainer,
					PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0));
			appWidgetManager.updateAppWidget(appWidgetIds[i], views);
		}
	}

	public int getAmPmImage(int h) {
		return h == 0 ? amPmImages[0] : h < 12 ? amPmImages[0] : h == 12 ? amPmImages[1] : amPmImages[1];
	}

	/**
	 * 24-hour hour to displayed hour. In 12-hour mode 0 gives 12 and 13 gives 1. In 24-hour mode 0
	 * stays 0 and 13 stays 13.
	 */
	public int getDisplayHour(Calendar cal, int appWidgetId) {
		int hours = cal.get(Calendar.HOUR_OF_DAY);
		if (hours == 0 && !settings.getBoolean("widget_24_time_format" + appWidgetId))
			hours = 12;
		if (!settings.getBoolean("widget_24_time_format" + appWidgetId) && hours > 12)
			hours -= 12;

		return hours;
	}

	/**
	 * In 12-hour mode AM/PM comes from the raw parsed hour before hours above 12 drop by 12; for
	 * 21:40 it draws PM, hour digits 0 and 9 and minute digits 4 and 0.
	 */
	public void updateNextAlarmViews(RemoteViews views, int appWidgetId) {
		String nextAlarm = AlarmUtils.nextAlarmTime(this);
		Log.e("next alarm is ", nextAlarm);

		// An empty result hides the panel, overriding the VISIBLE that refreshWidgets set just
		// before the call.
		if (nextAlarm.equals("")) {
			views.setViewVisibility(R.id.next_alarm_panel, View.GONE);
		} else {

			String[] intentTime = nextAlarm.split(":");

			int hour = Integer.parseInt(intentTime[0]);
			int minutes = Integer.parseInt(intentTime[1]);

			views.setImageViewResource(R.id.next_alarm_minute_high, digitImages[minutes / 10]);
			views.setImageViewResource(R.id.next_alarm_minute_low, digitImages[minutes % 10]);
			if (!settings.getBoolean("widget_24_time_format" + appWidgetId)) {
				// AM/PM is picked from the 24-hour value, before it is converted for display
				views.setImageViewResource(R.id.next_alarm_am_pm, getAmPmImage(hour));
				if (hour > 12) {
					hour -= 12;
				}
				views.setViewVisibility(R.id.next_alarm_am_pm, View.VISIBLE);
			} else {
				views.setViewVisibility(R.id.next_alarm_am_pm, View.GONE);
			}
			views.setImageViewResource(R.id.next_alarm_hour_high, digitImages[hour / 10]);
			views.setImageViewResource(R.id.next_alarm_hour_low, digitImages[hour % 10]);
		}
	}

	/**
	 * Reads the myPrefs file, treating a missing key as false.
	 */
	public boolean isSettingEnabled(String name) {
		SharedPreferences prefs = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
		return prefs.getBoolean(name, false);

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		settings = new FlagPreferences(this);
		digitImages = Widget2x1ConfigurationActivity.getDigitImages();
		amPmImages = Widget2x1ConfigurationActivity.getAmPmImages();
		handler = new Handler();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(refreshRunnable);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A repeated start replaces the pending tick rather than adding a second chain, and the
		// first redraw runs without delay.
		handler.removeCallbacks(refreshRunnable);
		handler.postDelayed(refreshRunnable, 0);
		return super.onStartCommand(intent, flags, startId);
	}

}
