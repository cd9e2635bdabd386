package com.telnobex.alarm.clock.arlamclock;

/**
 * Settings: format24, read by the alarm list, the set-alarm screen and the next-alarm text.
 */
public class ClockSettingsActivity extends PreferencesActivity {

	public ClockSettingsActivity() {
		super(R.xml.prefs_clock);
	}
}
