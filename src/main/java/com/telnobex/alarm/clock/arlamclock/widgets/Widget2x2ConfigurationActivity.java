/*
 * Runs the setup screen for a 2x2 digital clock widget with a live preview drawn from digit, AM/PM
 * and weekday drawables. Four checkboxes save per-widget flags in FlagPreferences and toggle the
 * seconds panel, the next-alarm panel, the AM/PM image and the weekday image. tickRunnable,
 * reposted every second through a Handler, reads those flags on each run and redraws the shown
 * parts. onResume starts that loop and onPause stops it. The apply button finishes with RESULT_OK
 * and the widget id, and any other exit leaves the cancelled result set first in onCreate.
 */
package com.telnobex.alarm.clock.arlamclock.widgets;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telnobex.alarm.clock.arlamclock.R;
import com.telnobex.alarm.clock.arlamclock.utils.AlarmUtils;
import com.telnobex.alarm.clock.arlamclock.k.FlagPreferences;

import java.util.Calendar;

public class Widget2x2ConfigurationActivity extends Activity
{

	/**
	 * Stays invalid until the launch extras supply an id. It is appended to every flag key, so
	 * settings are kept per placed widget.
	 */
	int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	Handler handler;
	FlagPreferences prefs;
	Button applyButton;
	CheckBox showSecondsCheck,showNextAlarmCheck,format24Check,showDaysCheck;
	/**
	 * Indexed by digit value, so index n draws the digit n; a value split with /10 and %10 must be
	 * under 100.
	 */
	int[] digitImages;
	ImageView hoursHighView;
	ImageView hoursLowView;
	ImageView minuteHighView;
	ImageView minuteLowView;
	ImageView secondsHighView;
	ImageView secondsLowView;
	/**
	 * Index 0 is AM (hours 0 to 11) and index 1 is PM (hours 12 to 23).
	 */
	int[] amPmImages;
	/**
	 * Ordered Sunday to Saturday to match Calendar.DAY_OF_WEEK minus one.
	 */
	int[] dayImages;
	ImageView nextAlarmHourHighView;
	ImageView nextAlarmHourLowView;
	ImageView nextAlarmMinuteHighView;
	ImageView nextAlarmMinuteLowView;
	ImageView amPmView;
	ImageView dayOfWeekView;
	/**
	 * Holds the same digit images as digitImages and draws the seconds and the next-alarm minutes.
	 */
	int[] secondsDigitImages;
	ImageView nextAlarmAmPmView;
	LinearLayout nextAlarmPanel;
	LinearLayout secPanel;

	@Override
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		// Backing out without apply reports a cancelled setup to the widget host.
		setResult(RESULT_CANCELED);
		setContentView(R.layout.widget_layout_configuration2x2);
		handler = new Handler();
		prefs = new FlagPreferences(this);
		applyButton = (Button) findViewById(R.id.btnApply);
		showSecondsCheck = (CheckBox) findViewById(R.id.cbShowSeconds);
		showNextAlarmCheck = (CheckBox) findViewById(R.id.cbShowNextActiveAlarm);
		format24Check = (CheckBox) findViewById(R.id.cb24TimeFormat);
		showDaysCheck = (CheckBox) findViewById(R.id.cbShowDays);
		dayOfWeekView = (ImageView) findViewById(R.id.ivDayOfWeek);
		// The four checkboxes share one listener that switches on the view id.
		showSecondsCheck.setOnCheckedChangeListener(showCheckedListener);
		showNextAlarmCheck.setOnCheckedChangeListener(showCheckedListener);
		format24Check.setOnCheckedChangeListener(showCheckedListener);
		showDaysCheck.setOnCheckedChangeListener(showCheckedListener);
		digitImages = getDigitImages();
		secondsDigitImages = getSecondsDigitImages();
		amPmImages = getAmPmImages();
		dayImages = getDayImages();
		findViews();
		// Without extras the id keeps its invalid default, and the check below ends the activity.
		Bundle extras = getIntent().getExtras();
		if(extras != null)
			appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		// A launch without a widget id finishes immediately.
		if(appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID)
			finish();
		// Until this button is clicked, the result stays RESULT_CANCELED.
		applyButton.setOnClickListener(applyClickListener);
	}

	public static int[] getAmPmImages()
	{
		return (new int[] { R.drawable.digital_am, R.drawable.digital_pm });
	}

	public void findViews()
	{
		nextAlarmPanel = (LinearLayout) findViewById(R.id.next_alarm_panel);
		secPanel = (LinearLayout) findViewById(R.id.sec_panel);
		hoursHighView = (ImageView) findViewById(R.id.ivHoursHigh);
		hoursLowView = (ImageView) findViewById(R.id.ivHoursLow);
		minuteHighView = (ImageView) findViewById(R.id.ivMinuteHigh);
		minuteLowView = (ImageView) findViewById(R.id.ivMinuteLow);
		secondsHighView = (ImageView) findViewById(R.id.ivSecondsHigh);
		secondsLowView = (ImageView) findViewById(R.id.ivSecondsLow);
		amPmView = (ImageView) findViewById(R.id.am_pm);
		nextAlarmAmPmView = (ImageView) findViewById(R.id.next_alarm_am_pm);
		nextAlarmHourHighView = (ImageView) findViewById(R.id.next_alarm_hour_high);
		nextAlarmHourLowView = (ImageView) findViewById(R.id.next_alarm_hour_low);
		nextAlarmMinuteHighView = (ImageView) findViewById(R.id.next_alarm_minute_high);
		nextAlarmMinuteLowView = (ImageView) findViewById(R.id.next_alarm_minute_low);
	}

	public static int[] getDigitImages()
	{
		return (new int[] { R.drawable.digital_big_number_0, R.drawable.digital_big_number_1,
				R.drawable.digital_big_number_2, R.drawable.digital_big_number_3,
				R.drawable.digital_big_number_4, R.drawable.digital_big_number_5,
				R.drawable.digital_big_number_6, R.drawable.digital_big_number_7,
				R.drawable.digital_big_number_8, R.drawable.digital_big_number_9 });
	}

	public static int[] getDayImages() {
		return (new int[] { R.drawable.digital_sun, R.drawable.digital_mon, R.drawable.digital_tue,
				R.drawable.digital_wed, R.drawable.digital_thu, R.drawable.digital_fri,
				R.drawable.digital_sat});
	}

	public static int[] getSecondsDigitImages()
	{
		return (new int[] { R.drawable.digital_big_number_0, R.drawable.digital_big_number_1,
				R.drawable.digital_big_number_2, R.drawable.digital_big_number_3,
				R.drawable.digital_big_number_4, R.drawable.digital_big_number_5,
				R.drawable.digital_big_number_6, R.drawable.digital_big_number_7,
				R.drawable.digital_big_number_8, R.drawable.digital_big_number_9 });
	}

	View.OnClickListener applyClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId()){
				case R.id.btnApply:
			// The host needs the same widget id returned with RESULT_OK to treat the setup as
			// done.
			Intent resultValue = new Intent();
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			setResult(RESULT_OK, resultValue);
			finish();
			break;}
		}
	};


	CompoundButton.OnCheckedChangeListener showCheckedListener = new CompoundButton.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			// Each case saves its flag under a key name followed by the widget id, for example
			// "widget_show_days" plus 3 gives "widget_show_days3", and updates the matching
			// preview view.
			switch (buttonView.getId()) {
				case R.id.cbShowSeconds:
					prefs.putBoolean("widget_seconds" + appWidgetId, isChecked);
					secPanel.setVisibility((isChecked) ? View.VISIBLE : View.GONE);
					break;
				case R.id.cbShowNextActiveAlarm:
					prefs.putBoolean("widget_next_active_alarm" + appWidgetId, isChecked);
					nextAlarmPanel.setVisibility((isChecked) ? View.VISIBLE : View.GONE);
					break;
				case R.id.cb24TimeFormat:
					prefs.putBoolean("widget_24_time_format" + appWidgetId, isChecked);
					amPmView.setVisibility((isChecked) ? View.INVISIBLE : View.VISIBLE);
					break;
				case R.id.cbShowDays:
					// The weekday and AM/PM images become INVISIBLE rather than GONE, so the rest
					// of the layout keeps its place.
					dayOfWeekView.setVisibility((isChecked) ? View.VISIBLE : View.INVISIBLE);
					prefs.putBoolean("widget_show_days" + appWidgetId, isChecked);
					break;
				default:
					// Unknown ids return here, so only real toggles restart the tick.
					return;
			}
			// Cancelling before reposting leaves one tick chain, and the zero delay shows the
			// change immediately.
			handler.removeCallbacks(tickRunnable);
			handler.postDelayed(tickRunnable, 0);
		}
	};

	public void setNextAlarmHour(int hour) {
		// Splits the hour into tens and units, so 4 is drawn as 0 and 4.
		nextAlarmHourHighView.setImageResource(digitImages[hour/10]);
		nextAlarmHourLowView.setImageResource(digitImages[hour%10]);
	}

	public void updateAmPm(Calendar calendar)
	{
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		// Hours below 12 select the AM image and hours from 12 up select the PM image.
		if(hour == 0) {
			amPmView.setImageResource(amPmImages[0]);
		} else if(hour < 12) {
			amPmView.setImageResource(amPmImages[0]);
		} else if(hour == 12) {
			amPmView.setImageResource(amPmImages[1]);
		} else {
			amPmView.setImageResource(amPmImages[1]);
		}
	}

	public void updateNextAlarm()
	{
		String nextActive = AlarmUtils.nextAlarmTime(this);
		Log.e("next activated alarm is ", nextActive);
		// An empty string means no alarm is pending, and the next-alarm panel is hidden.
		if(nextActive.equals("")) {
			nextAlarmPanel.setVisibility(View.GONE);
		} else {
			// Next alarm time comes as "hour:minute"
			String[] next = nextActive.split(":");
			int hour, minute;
			hour = Integer.parseInt(next[0]);
			minute = Integer.parseInt(next[1]);
			setNextAlarmMinute(minute);
			if (!prefs.getBoolean("widget_24_time_format" + appWidgetId)) {
				// AM/PM is picked from the 24-hour value, before it is converted for display
				setNextAlarmAmPm(hour);
				// Hours above 12 drop by 12, so 18 shows as 6, while 12 stays 12.
				if (hour>12)
					hour-=12;
				nextAlarmAmPmView.setVisibility(View.VISIBLE);
			} else {
				nextAlarmAmPmView.setVisibility(View.GONE);
			}
			setNextAlarmHour(hour);
		}
	}

	public void setNextAlarmMinute(int minute) {
		// Minute 30 is drawn as 3 and 0.
		nextAlarmMinuteHighView.setImageResource(secondsDigitImages[minute/10]);
		nextAlarmMinuteLowView.setImageResource(secondsDigitImages[minute %10]);
	}

	public void updateDayOfWeek(Calendar calendar) {
		// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so day-1 gives indexes 0
		// to 6; for a Wednesday, 4 becomes index 3, the Wednesday image.
		int day = calendar.get(Calendar.DAY_OF_WEEK);
		dayOfWeekView.setImageResource(dayImages[day-1]);
	}

	public void setNextAlarmAmPm(int hour) {
		if(hour == 0) {
			nextAlarmAmPmView.setImageResource(amPmImages[0]);
		} else if(hour < 12) {
			nextAlarmAmPmView.setImageResource(amPmImages[0]);
		} else if(hour == 12) {
			nextAlarmAmPmView.setImageResource(amPmImages[1]);
		} else {
			nextAlarmAmPmView.setImageResource(amPmImages[1]);
		}
	}

	public void updateHours(Calendar calendar)
	{
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		// In 12-hour format midnight reads 12, and 21 becomes 9 and is drawn as 0 and 9.
		if(hour == 0 && !prefs.getBoolean("widget_24_time_format" + appWidgetId))
			hour = 12;
		if (!prefs.getBoolean("widget_24_time_format" + appWidgetId) && hour > 12)
			hour -= 12;
		hoursHighView.setImageResource(digitImages[hour/10]);
		hoursLowView.setImageResource(digitImages[hour%10]);
	}

	public void updateMinutes(Calendar calendar)
	{
		int minutes = calendar.get(Calendar.MINUTE);
		// Minutes 0 to 59 keep both indexes within the ten digit images; 45 draws as 4 and 5.
		minuteHighView.setImageResource(digitImages[minutes/10]);
		minuteLowView.setImageResource(digitImages[minutes%10]);
	}

	public void updateSeconds(Calendar calendar)
	{
		int seconds = calendar.get(Calendar.SECOND);
		// Seconds are split the same way, for example 08 becomes 0 and 8.
		secondsHighView.setImageResource(secondsDigitImages[seconds/10]);
		secondsLowView.setImageResource(secondsDigitImages[seconds%10]);
	}


	@Override
	protected void onResume()
	{
		super.onResume();
		// Cancelling any pending tick first keeps a single loop running, and the zero delay
		// redraws at once when the screen returns.
		handler.removeCallbacks(tickRunnable);
		handler.postDelayed(tickRunnable, 0);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// onResume starts the tick again.
		handler.removeCallbacks(tickRunnable);
	}

	// Refreshes the clock preview once a second
	Runnable tickRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			// The flags are read again on every tick. Parts whose flag is off are not redrawn, for
			// example the weekday while "widget_show_days" is off.
			Calendar calendar = AlarmUtils.now();
			updateHours(calendar);
			updateMinutes(calendar);
			if (prefs.getBoolean("widget_seconds" + appWidgetId)) {
				updateSeconds(calendar);
			}
			if (!prefs.getBoolean("widget_24_time_format" + appWidgetId))
				updateAmPm(calendar);
			if (prefs.getBoolean("widget_show_days" + appWidgetId)) {
				updateDayOfWeek(calendar);
			}
			if (prefs.getBoolean("widget_next_active_alarm"+appWidgetId)) {
					updateNextAlarm();
			}
			// The tick schedules itself again one second later, and the loop ends only when
			// onPause removes it.
			handler.postDelayed(tickRunnable, 1000);

		}
	};

}
