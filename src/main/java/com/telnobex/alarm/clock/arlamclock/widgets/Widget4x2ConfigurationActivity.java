/*
 * Lets the user set per-widget display flags for a newly placed widget while a live preview of the
 * clock redraws once a second. onCreate marks the result canceled, binds the preview views and
 * reads the widget id from the launching intent, closing at once if there is none. Each checkbox
 * change writes a boolean under the flag name plus the widget id, shows or hides the matching
 * preview part and restarts tickRunnable. That runnable reads the same keys on every run to decide
 * what to draw, then reposts itself on the main-thread handler. onResume starts the tick, onPause
 * stops it, and Apply returns the widget id with RESULT_OK.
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

public class Widget4x2ConfigurationActivity extends Activity {

	/**
	 * Flags are read and written here under keys built as flag name plus appWidgetId, so widget
	 * 17's 24-hour flag lives under widget_24_time_format17.
	 */
	FlagPreferences settings;
	CheckBox showSecondsCheckBox, showNextAlarmCheckBox, format24CheckBox;
	LinearLayout nextAlarmPanel, secPanel;
	ImageView hoursHighImage, hoursLowImage, minutesHighImage, minutesLowImage, secondsHighImage, secondsLowImage,
			amPmImage;

	ImageView nextAlarmHourHighImage, nextAlarmHourLowImage, nextAlarmMinuteHighImage, nextAlarmMinuteLowImage,
			nextAlarmAmPmImage;
	int[] digitImages, nextAlarmDigitImages, amPmImages;

	Handler handler;
	Button applyButton;
	/**
	 * Stays invalid unless the launching intent carries EXTRA_APPWIDGET_ID; once set it suffixes
	 * every settings key and is handed back on Apply.
	 */
	int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first so that leaving the screen by any route other than Apply reports cancellation
		// to the widget host, which then does not place the widget.
		setResult(RESULT_CANCELED);
		setContentView(R.layout.widget_layout_configuration4x2);
		handler = new Handler();
		settings = new FlagPreferences(this);
		applyButton = (Button) findViewById(R.id.btnApply);
		showSecondsCheckBox = (CheckBox) findViewById(R.id.cbShowSeconds);
		showNextAlarmCheckBox = (CheckBox) findViewById(R.id.cbShowNextActiveAlarm);
		format24CheckBox = (CheckBox) findViewById(R.id.cb24TimeFormat);

		// One listener serves all three boxes, told apart by view id; it fires only on a change,
		// so a box the user never touches writes no key.
		showSecondsCheckBox.setOnCheckedChangeListener(checkedChangeListener);
		showNextAlarmCheckBox.setOnCheckedChangeListener(checkedChangeListener);
		format24CheckBox.setOnCheckedChangeListener(checkedChangeListener);

		// The image tables must exist before the first tick, which onResume posts after onCreate
		// returns.
		digitImages = getDigitImages();
		nextAlarmDigitImages = getNextAlarmDigitImages();
		amPmImages = getAmPmImages();
		bindViews();

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			appWidgetId = bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		// Without a valid id no settings key can be formed, so the screen closes with the canceled
		// result set above.
		if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
		}

		applyButton.setOnClickListener(clickListener);
	}

	public static int[] getDigitImages() {
		return new int[] { R.drawable.digital_big_number_0, R.drawable.digital_big_number_1,
				R.drawable.digital_big_number_2, R.drawable.digital_big_number_3, R.drawable.digital_big_number_4,
				R.drawable.digital_big_number_5, R.drawable.digital_big_number_6, R.drawable.digital_big_number_7,
				R.drawable.digital_big_number_8, R.drawable.digital_big_number_9 };
	}

	public static int[] getNextAlarmDigitImages() {
		return new int[] { R.drawable.digital_big_number_0, R.drawable.digital_big_number_1,
				R.drawable.digital_big_number_2, R.drawable.digital_big_number_3, R.drawable.digital_big_number_4,
				R.drawable.digital_big_number_5, R.drawable.digital_big_number_6, R.drawable.digital_big_number_7,
				R.drawable.digital_big_number_8, R.drawable.digital_big_number_9 };
	}

	public static int[] getAmPmImages() {
		return new int[] { R.drawable.digital_am, R.drawable.digital_pm };
	}

	public void bindViews() {
		nextAlarmPanel = (LinearLayout) findViewById(R.id.next_alarm_panel);
		secPanel = (LinearLayout) findViewById(R.id.sec_panel);

		hoursHighImage = (ImageView) findViewById(R.id.ivHoursHigh);
		hoursLowImage = (ImageView) findViewById(R.id.ivHoursLow);
		minutesHighImage = (ImageView) findViewById(R.id.ivMinuteHigh);
		minutesLowImage = (ImageView) findViewById(R.id.ivMinuteLow);
		secondsHighImage = (ImageView) findViewById(R.id.ivSecondsHigh);
		secondsLowImage = (ImageView) findViewById(R.id.ivSecondsLow);
		amPmImage = (ImageView) findViewById(R.id.am_pm);

		nextAlarmAmPmImage = (ImageView) findViewById(R.id.next_alarm_am_pm);
		nextAlarmHourHighImage = (ImageView) findViewById(R.id.next_alarm_hour_high);
		nextAlarmHourLowImage = (ImageView) findViewById(R.id.next_alarm_hour_low);
		nextAlarmMinuteHighImage = (ImageView) findViewById(R.id.next_alarm_minute_high);
		nextAlarmMinuteLowImage = (ImageView) findViewById(R.id.next_alarm_minute_low);
	}

	/**
	 * Splits the hour into tens and units as table indexes: 7 gives images 0 and 7, 11 gives 1 and
	 * 1.
	 */
	public void setNextAlarmHour(int hour) {
		nextAlarmHourHighImage.setImageResource(digitImages[hour / 10]);
		nextAlarmHourLowImage.setImageResource(digitImages[hour % 10]);
	}

	public void setNextAlarmMinute(int minute) {
		nextAlarmMinuteHighImage.setImageResource(nextAlarmDigitImages[minute / 10]);
		nextAlarmMinuteLowImage.setImageResource(nextAlarmDigitImages[minute % 10]);
	}

	/**
	 * Index 0 (AM) for hours 0 to 11 and index 1 (PM) for 12 to 23, so the value must still be on
	 * the 24-hour scale.
	 */
	public void setNextAlarmAmPm(int hours) {
		nextAlarmAmPmImage.setImageResource(hours == 0 ? amPmImages[0] : hours < 12 ? amPmImages[0]
				: hours == 12 ? amPmImages[1] : amPmImages[1]);
	}

	/**
	 * In 12-hour mode midnight becomes 12 and 15 becomes 3. In 24-hour mode midnight shows as 00.
	 */
	public void updateHours(Calendar now) {
		int hour = now.get(Calendar.HOUR_OF_DAY);
		if (hour == 0 && !settings.getBoolean("widget_24_time_format" + appWidgetId))
			hour = 12;
		// Only values above 12 are reduced, so noon stays 12; in 24-hour mode the raw 0 to 23
		// value is drawn.
		if (!settings.getBoolean("widget_24_time_format" + appWidgetId)) {
			if (hour > 12) {
				hour -= 12;
			}
		}
		hoursHighImage.setImageResource(digitImages[hour / 10]);
		hoursLowImage.setImageResource(digitImages[hour % 10]);
	}

	public void updateMinutes(Calendar now) {
		int minute = now.get(Calendar.MINUTE);
		minutesHighImage.setImageResource(digitImages[minute / 10]);
		minutesLowImage.setImageResource(digitImages[minute % 10]);
	}

	public void updateSeconds(Calendar now) {
		int second = now.get(Calendar.SECOND);
		secondsHighImage.setImageResource(nextAlarmDigitImages[second / 10]);
		secondsLowImage.setImageResource(nextAlarmDigitImages[second % 10]);
	}

	/**
	 * Uses the raw 24-hour value rather than the display hour, so 12:30 shows the PM image.
	 */
	public void updateAmPm(Calendar now) {
		int hours = now.get(Calendar.HOUR_OF_DAY);
		amPmImage.setImageResource(hours == 0 ? amPmImages[0] : hours < 12 ? amPmImages[0] : hours == 12 ? amPmImages[1]
				: amPmImages[1]);
	}

	/**
	 * Expects nextAlarmTime to give either no text or hour and minute joined by a colon; for 17:05
	 * in 12-hour mode it draws PM, then hour 5 as digits 0 and 5 and minute 0 and 5.
	 */
	public void updateNextAlarm() {
		String next = AlarmUtils.nextAlarmTime(this);
		Log.e("next activated", next);
		// With no pending alarm the panel is hidden even when the show-next-alarm flag is on.
		if (next.equals("")) {
			nextAlarmPanel.setVisibility(View.GONE);
		} else {
			String[] time = next.split(":");
			int hour = Integer.parseInt(time[0]);
			int minute = Integer.parseInt(time[1]);

			setNextAlarmMinute(minute);
			if (!settings.getBoolean("widget_24_time_format" + appWidgetId)) {
				// AM/PM is picked from the 24-hour value, before it is converted for display
				setNextAlarmAmPm(hour);
				if (hour > 12) {
					hour -= 12;
				}
				nextAlarmAmPmImage.setVisibility(View.VISIBLE);
			} else {
				nextAlarmAmPmImage.setVisibility(View.GONE);
			}
			setNextAlarmHour(hour);
		}
	}

	CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton button, boolean toggle) {
			switch (button.getId()) {
			case R.id.cbShowNextActiveAlarm:
				settings.putBoolean("widget_next_active_alarm" + appWidgetId, toggle);
				if (toggle) {
					nextAlarmPanel.setVisibility(View.VISIBLE);
				} else {
					nextAlarmPanel.setVisibility(View.GONE);
				}
				break;
			case R.id.cbShowSeconds:
				settings.putBoolean("widget_seconds" + appWidgetId, toggle);
				if (toggle) {
					secPanel.setVisibility(View.VISIBLE);
				} else {
					secPanel.setVisibility(View.GONE);
				}
				break;
			case R.id.cb24TimeFormat:
				settings.putBoolean("widget_24_time_format" + appWidgetId, toggle);
				if (!toggle) {
					amPmImage.setVisibility(View.VISIBLE);
				} else {
					// INVISIBLE keeps the AM/PM slot's space, so the digits do not move when the
					// format flips.
					amPmImage.setVisibility(View.INVISIBLE);
				}
				break;
			// Any other view returns before the tick schedule is touched.
			default:
				return;
			}
			// Removing first keeps a single tick chain; posting without it would start a second
			// chain and redraw twice per second.
			handler.removeCallbacks(tickRunnable);
			handler.postDelayed(tickRunnable, 0);
		}
	};

	View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnApply:
				Intent resultValue = new Intent();
				resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
				setResult(RESULT_OK, resultValue);
				finish();
			}
		}
	};

	/**
	 * Reads the saved flags on every run, so a checkbox change shows up on the next tick, then
	 * reposts itself one second later until onPause removes it.
	 */
	Runnable tickRunnable = new Runnable() {
		public void run() {
			Calendar now = AlarmUtils.now();
			updateHours(now);
			updateMinutes(now);
			if (settings.getBoolean("widget_seconds" + appWidgetId)) {
				updateSeconds(now);
			}
			if (!settings.getBoolean("widget_24_time_format" + appWidgetId)) {
				updateAmPm(now);
			}

			if (settings.getBoolean("widget_next_active_alarm" + appWidgetId)) {
				updateNextAlarm();
			}
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Clears any queued tick so that resuming never leaves two chains running.
		handler.removeCallbacks(tickRunnable);
		handler.postDelayed(tickRunnable, 0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onResume starts the tick again.
		handler.removeCallbacks(tickRunnable);
	}
}
