/*
 * Shows the snooze intervals from R.array.snooz_time and preselects the entry contained in the
 * incoming "snooze_time" text. Within this class, selectedIndex changes after onCreate only
 * through setSelectedIndex. Back and the home arrow both return the chosen interval as a string,
 * not an index, under "snooze_time" with result code 2.
 */
package com.telnobex.alarm.clock.arlamclock;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.telnobex.alarm.clock.arlamclock.adapters.SnoozeAdapter;
import com.telnobex.alarm.clock.arlamclock.i.AdListenerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SnoozActivity extends GoogleAdActivity {

	ListView snoozeList;
	SnoozeAdapter adapter;
	List<String> items = new ArrayList<String>();
	AdView adView;
	String[] snoozeTimes;
	/**
	 * Defaults to the first interval when no entry matches the incoming text.
	 */
	int selectedIndex = 0;

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	@Override
	public void onBackPressed() {
		// The interval text itself is returned, so the caller gets a label it can pass back in
		// next time.
		String snoozeInterval = snoozeTimes[selectedIndex];
		Intent intent = new Intent();
		intent.putExtra("snooze_time", snoozeInterval);
		setResult(2, intent);
		finish();
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_snooz);
		snoozeTimes = getResources().getStringArray(R.array.snooz_time);

		ActionBar actionbar = getSupportActionBar();
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setDisplayShowHomeEnabled(true);

		adView = (AdView) findViewById(R.id.adView);
		AdRequest.Builder requestBuilder = new AdRequest.Builder();
        requestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        requestBuilder.addTestDevice("3d8a00de0e09d579");
		adView.setAdListener(new AdListenerAdapter(this, adView));
        adView.loadAd(requestBuilder.build());

		String snoozeTime = getIntent().getStringExtra("snooze_time");

		snoozeList = (ListView) findViewById(R.id.lvSnooze);

		for (int i = 0; i < snoozeTimes.length; i++) {
			items.add(snoozeTimes[i]);
			// Containment matching lets the passed text hold more than the bare entry; if several
			// entries are contained, the last one wins.
			if (snoozeTime.contains(snoozeTimes[i])) {
				selectedIndex = i;
			}
		}

		adapter = new SnoozeAdapter(this, R.layout.layout_snooze_row, items, selectedIndex);
		snoozeList.setAdapter(adapter);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Builds the same result as onBackPressed, then the item still reaches the base class.
			String snoozeInterval = snoozeTimes[selectedIndex];
			Intent intent = new Intent();
			intent.putExtra("snooze_time", snoozeInterval);
			setResult(2, intent);
			finish();
			overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
		}
		return super.onOptionsItemSelected(item);
	}
}
