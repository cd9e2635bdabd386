/*
 * Each subclass passes one preference XML id, or 0 for a screen with only its title bar. When the
 * id is non-zero, the fragment loads that XML from its arguments into the default
 * SharedPreferences.
 */
package com.telnobex.alarm.clock.arlamclock;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

/**
 * A settings screen on the default SharedPreferences. It shows its preference XML, when it has
 * one, under its title and the up arrow.
 */
public class PreferencesActivity extends GoogleAdActivity {

	/**
	 * 0 means no preference XML. The screen then shows only the action bar.
	 */
	private final int preferencesResId;

	protected PreferencesActivity(int preferencesResId) {
		this.preferencesResId = preferencesResId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar actionbar = getSupportActionBar();
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setDisplayShowHomeEnabled(true);

		// On recreation the fragment manager restores the fragment it already holds. Adding it
		// again when savedInstanceState is non-null would stack a second copy.
		if (preferencesResId != 0 && savedInstanceState == null) {
			Bundle arguments = new Bundle();
			arguments.putInt("preferences", preferencesResId);
			PreferencesFragment fragment = new PreferencesFragment();
			fragment.setArguments(arguments);
			// The fragment fills the window's content view, so no layout is set.
			getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
		}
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
		return true;
	}

	public static class PreferencesFragment extends PreferenceFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The id comes from the arguments rather than a constructor, so the system can
			// recreate the fragment with its no-argument constructor.
			addPreferencesFromResource(getArguments().getInt("preferences"));
		}
	}
}
