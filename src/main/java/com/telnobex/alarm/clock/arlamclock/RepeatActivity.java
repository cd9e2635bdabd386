/*
 * Builds one selectable row per entry of week_days. On back or up, it sends the checked names to
 * its caller.
 */
package com.telnobex.alarm.clock.arlamclock;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;

import com.telnobex.alarm.clock.arlamclock.adapters.RepeatDayAdapter;
import com.telnobex.alarm.clock.arlamclock.h.SelectableItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Repeat-day picker. It returns the checked day names comma-joined in week order, or text_never
 * when none is checked, with result code 1.
 */
public class RepeatActivity extends GoogleAdActivity {

	/**
	 * One item per week day, in week_days order. The rows toggle these same objects.
	 */
	List<SelectableItem> days = new ArrayList<SelectableItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_repeat);

		ActionBar actionbar = getSupportActionBar();
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setDisplayShowHomeEnabled(true);

		// A day is checked when the incoming text names it.
		String repeatDays = getIntent().getStringExtra("repeat_days");
		// The order of week_days sets both the row order and the order of the joined result.
		for (String day : getResources().getStringArray(R.array.week_days)) {
			days.add(new SelectableItem(repeatDays.contains(day), day));
		}
		ListView dayList = (ListView) findViewById(R.id.lvRepeat);
		dayList.setAdapter(new RepeatDayAdapter(this, R.layout.layout_repeat_row, days));
	}

	@Override
	public void onBackPressed() {
		// This replaces the default back action, so back always returns a result and never just
		// closes.
		List<String> checkedDays = new ArrayList<String>();
		for (SelectableItem day : days) {
			if (day.isSelected()) {
				checkedDays.add(day.getTitle());
			}
		}
		Intent intent = new Intent();
		// Example: with Monday and Wednesday checked the result is "Monday,Wednesday". With
		// nothing checked it is the text_never string.
		intent.putExtra("repeat_days", checkedDays.isEmpty() ? getString(R.string.text_never) : TextUtils.join(",", checkedDays));
		// Result code 1 is not RESULT_OK (-1), so the caller must check for 1.
		setResult(1, intent);
		finish();
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// The up arrow goes through the same path, so it also returns the result.
			onBackPressed();
		}
		return true;
	}
}
