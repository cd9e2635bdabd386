/*
 * Lists the sleep-timer sounds, plays a preview of each picked one, and returns the picked index
 * to SleepTimerActivity. Names come from R.array.sleep_timer_sound, and the entry whose name is
 * contained in the incoming "sound" text is preselected. Each onValueChanged call releases the
 * previous preview player, switches a playing countdown to the new sound through the static
 * SleepTimerActivity.sleepService, and starts a new preview. Back and the home arrow both return
 * selectedIndex under "sound" with result code 1, the code SleepTimerActivity checks before
 * refreshing its label.
 */
package com.telnobex.alarm.clock.arlamclock;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.telnobex.alarm.clock.arlamclock.adapters.MusicAdapter;
import com.telnobex.alarm.clock.arlamclock.i.AdEventListener;
import com.telnobex.alarm.clock.arlamclock.i.AdListenerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SleepTimerSounds extends GoogleAdActivity implements AdEventListener {

	ListView soundList;
	/**
	 * Indexed by the same position as the sound names, and also read by SleepTimerActivity when it
	 * starts a countdown, so order matters in both places.
	 */
	public static int[] soundResIds = new int[] {
			R.raw.sleep_timer_heavy_rain,
			R.raw.sleep_timer_heavy_steady_rain_loop,
			R.raw.sleep_timer_hitting_tin_roof_of_barn,
			R.raw.sleep_timer_sheets_of_water_pour,
			R.raw.sleep_timer_slight_rain,
			R.raw.sleep_timer_water_runs_off_roof,
	};
	/**
	 * Static and reloaded on every onCreate.
	 */
	public static String[] soundNames;
	MediaPlayer player;
	List<String> soundItems = new ArrayList<String>();
	MusicAdapter adapter;
	/**
	 * Defaults to the first sound when no name matches the incoming text.
	 */
	int selectedIndex = 0;

	AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		soundNames = getResources().getStringArray(R.array.sleep_timer_sound);

		setContentView(R.layout.layout_sound_music);

		ActionBar actionbar = getSupportActionBar();
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setDisplayShowHomeEnabled(true);

		adView = (AdView) findViewById(R.id.adView);
		AdRequest.Builder requestBuilder = new AdRequest.Builder();
        requestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        requestBuilder.addTestDevice("3d8a00de0e09d579");
		adView.setAdListener(new AdListenerAdapter(this, adView));
        adView.loadAd(requestBuilder.build());

		soundList = (ListView) findViewById(R.id.lvSoundAndMusic);

		String selectedSound = getIntent().getStringExtra("sound");

		for (int i = 0; i < soundNames.length; i++) {
			soundItems.add(soundNames[i]);
			// The match is by containment, and the loop keeps overwriting, so if the text contains
			// several names the last matching index wins.
			if (selectedSound.contains(soundNames[i])) {
				selectedIndex = i;
			}
		}
		adapter = new MusicAdapter(this, R.layout.layout_music_row, soundItems, selectedIndex);
		soundList.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy and frees any preview still playing when the screen closes.
		if (player != null) {
			player.stop();
			player.release();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Home returns the same result as onBackPressed and then still passes the item to the
			// base class.
			Intent intent = new Intent();
			intent.putExtra("sound", selectedIndex);
			setResult(1, intent);
			finish();
			overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onValueChanged(int value) {
		if (player != null) {
			player.stop();
			player.release();
		}
		// If a countdown is already playing, its sound switches to the new pick immediately.
		// sleepService is set by SleepTimerActivity's binding, and is null until it connects.
		if (SleepTimerActivity.sleepService != null && SleepTimerActivity.sleepService.isPlaying())
		{
			SleepTimerActivity.sleepService.playSound(soundResIds[value]);
		}
		selectedIndex = value;
		// A new player is made for each pick. The previous one is stopped and released first, so
		// previews do not overlap.
		player = MediaPlayer.create(this, soundResIds[value]);
		// The preview plays once; nothing in this class loops it.
		player.start();
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so the result is always set before finish.
		Intent intent = new Intent();
		intent.putExtra("sound", selectedIndex);
		setResult(1, intent);
		finish();
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}

}
