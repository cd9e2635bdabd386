/*
 * Shows the settings menu with a banner ad and opens a different settings screen for each of six
 * rows. Every row shares one click listener, which maps the tapped view id to an activity and
 * starts it with a slide-in-from-right animation. Leaving, by the back key or the action bar's
 * home arrow, goes through onBackPressed. There the exit may wait for an ad to close before it
 * finishes with the reverse slide.
 */
package com.telnobex.alarm.clock.arlamclock;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.telnobex.alarm.clock.arlamclock.i.AdListenerAdapter;

public class SettingsActivity extends GoogleAdActivity {

	RelativeLayout alarmLayout, weatherLayout, sleepTimerLayout, advancedLayout, displayLayout, clockLayout;
	AdView adView;

    @Override
    public void onBackPressed() {
        // if the base activity takes the listener, leaving waits for its callback
        boolean added = setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Inside the anonymous AdListener a bare super would refer to AdListener, so the
                // qualified SettingsActivity.super is what actually closes the screen.
                SettingsActivity.super.onBackPressed();
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
            }
        });

        // When setAdListener returns false, no ad callback will come, so the screen closes at once
        // with the same exit animation as the callback path.
        if (!added)
        {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        }
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_settings);

        ActionBar actionbar = getSupportActionBar();
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setDisplayShowHomeEnabled(true);

		adView = (AdView) findViewById(R.id.adView);
		AdRequest.Builder requestBuilder = new AdRequest.Builder();
        requestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        requestBuilder.addTestDevice("3d8a00de0e09d579");
		// The ad load is requested after the listener is attached, so the listener is in place for
		// the load's callbacks.
		adView.setAdListener(new AdListenerAdapter(this, adView));
        adView.loadAd(requestBuilder.build());

		alarmLayout = (RelativeLayout) findViewById(R.id.rlAlarm);
		weatherLayout = (RelativeLayout) findViewById(R.id.rlWeather);
		sleepTimerLayout = (RelativeLayout) findViewById(R.id.rlSleepTime);
		advancedLayout = (RelativeLayout) findViewById(R.id.rlAdvanced);
		displayLayout = (RelativeLayout) findViewById(R.id.rlDisplay);
		clockLayout = (RelativeLayout) findViewById(R.id.rlClock);

		// All six rows share menuClickListener, so a new row needs both a listener here and a case
		// in its switch.
		alarmLayout.setOnClickListener(menuClickListener);
		weatherLayout.setOnClickListener(menuClickListener);
		sleepTimerLayout.setOnClickListener(menuClickListener);
		advancedLayout.setOnClickListener(menuClickListener);
		displayLayout.setOnClickListener(menuClickListener);
		clockLayout.setOnClickListener(menuClickListener);
	}

	/**
	 * The intent starts out aimed at AddAlarmActivity, so an id with no matching case, which falls
	 * to default, still opens the alarm screen rather than leaving intent null.
	 */
	View.OnClickListener menuClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(SettingsActivity.this, AddAlarmActivity.class);
			switch (v.getId()) {
			case R.id.rlAlarm:
				intent = new Intent(SettingsActivity.this, AddAlarmActivity.class);
				break;
			case R.id.rlClock:
				intent = new Intent(SettingsActivity.this, ClockSettingsActivity.class);
				break;
			case R.id.rlDisplay:
				intent = new Intent(SettingsActivity.this, DisplayActivity.class);
				break;
			case R.id.rlSleepTime:
				intent = new Intent(SettingsActivity.this, SleepTimerActivity.class);
				break;
			case R.id.rlAdvanced:
				intent = new Intent(SettingsActivity.this, AdvanceActivity.class);
				break;
			case R.id.rlWeather:
				intent = new Intent(SettingsActivity.this, WeatherPrefrenceActivity.class);
				break;

			default:
				break;
			}
			startActivity(intent);
			// Forward navigation slides in from the right, the mirror of the left-sliding
			// animation used when leaving in onBackPressed.
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		}
	};

	/**
	 * Returns true for every item, so no menu item reaches the base class. Home goes through
	 * onBackPressed and so takes the same ad-aware exit as the back key.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return true;
	}
}
