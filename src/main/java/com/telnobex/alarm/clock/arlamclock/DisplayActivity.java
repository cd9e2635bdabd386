package com.telnobex.alarm.clock.arlamclock;

/**
 * Display screen: it opens plainly with its title, since no code reads a display setting.
 */
public class DisplayActivity extends PreferencesActivity {

	public DisplayActivity() {
		super(0);
	}
}
