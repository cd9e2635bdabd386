package com.telnobex.alarm.clock.arlamclock;

/**
 * Weather screen: it opens plainly with its title, since no code reads a weather setting.
 */
public class WeatherPrefrenceActivity extends PreferencesActivity {

	public WeatherPrefrenceActivity() {
		super(0);
	}
}
