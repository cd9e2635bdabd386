package com.telnobex.alarm.clock.arlamclock;

/**
 * Settings: auto_launch, read by UsbConnectReceiver, and key_notifications, read by the next-alarm notification.
 */
public class AdvanceActivity extends PreferencesActivity {

	public AdvanceActivity() {
		super(R.xml.prefs_advanced);
	}
}
