/*
 * Keeps one list of stored alarms and hands each edit to SetAlarmActivity. onCreate only wires the
 * list and the add button. onResume does the loading, so the rows are built from the database both
 * on the first show and on each return. The back key and the up arrow both leave with the reverse
 * slide.
 */
package com.telnobex.alarm.clock.arlamclock;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;

import com.telnobex.alarm.clock.arlamclock.adapters.AlarmAdapter;
import com.telnobex.alarm.clock.arlamclock.database.AlarmDatabaseHolder;
import com.telnobex.alarm.clock.arlamclock.h.Alarm;

/**
 * Alarm list. Add opens SetAlarmActivity empty, a tap opens it on that alarm, and the list is read
 * again from the database on every return.
 */
public class AddAlarmActivity extends GoogleAdActivity {

	/**
	 * Filled only in onResume. A tap reads the tapped row's Alarm back from whatever adapter is
	 * current.
	 */
	ListView alarmList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_add_alarm);

		ActionBar actionbar = getSupportActionBar();
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setDisplayShowHomeEnabled(true);

		alarmList = (ListView) findViewById(R.id.lvAlarms);
		alarmList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(AddAlarmActivity.this, SetAlarmActivity.class);
				// The row's object goes under the "alarm" extra. SetAlarmActivity treats that
				// extra as the alarm being edited, while the add button below sends none. This
				// putExtra overload compiles only because Alarm is Serializable or Parcelable.
				intent.putExtra("alarm", (Alarm) parent.getItemAtPosition(position));
				startActivity(intent);
				// The slide-in-from-right pair is undone by the slide-in-from-left pair in
				// onBackPressed.
				overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
			}
		});
		findViewById(R.id.btnAddAlarm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(AddAlarmActivity.this, SetAlarmActivity.class));
				overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new adapter is built on every resume rather than refreshing the old one. Rows changed
		// or deleted on the set-alarm screen therefore appear without any callback between the two
		// screens.
		alarmList.setAdapter(new AlarmAdapter(this, R.layout.layout_alarm_row, AlarmDatabaseHolder.getInstance(this).getAllAlarms()));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		// Returns true for every item, so each menu selection counts as handled here.
		return true;
	}
}
