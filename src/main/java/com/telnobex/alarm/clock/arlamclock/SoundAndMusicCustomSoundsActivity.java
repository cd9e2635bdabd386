/*
 * Lists the alarm tunes, plays a preview of each picked tune, and returns the chosen tune's name
 * to the caller. Names come from R.array.tune_names, and the entry contained in the incoming
 * "sound_and_music" text is preselected. Each onValueChanged call releases the previous player
 * before starting a new one. Back, and the home arrow through it, return the name under
 * "sound_and_music" with result code 3.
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

public class SoundAndMusicCustomSoundsActivity extends GoogleAdActivity implements AdEventListener {

	ListView tuneList;
	/**
	 * Read by the same position as tuneNames, so a new tune needs an entry here and in the string
	 * array, in the same order.
	 */
	public static int[] tuneResIds = new int[] {
		R.raw.mountain,
		R.raw.old_alarm_clock,
		R.raw.digital,
		R.raw.bells,
		R.raw.get_funky,
		R.raw.good_morning,
		R.raw.mellow,
		R.raw.electro,
		R.raw.future
	};
	public static String[] tuneNames;
	MediaPlayer player;
	List<String> tuneItems = new ArrayList<String>();
	MusicAdapter adapter;
	/**
	 * -1 means no tune picked: nothing is preselected when the incoming text matches no name.
	 */
	int selectedIndex = -1;

	AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_sound_music);

		tuneNames = getResources().getStringArray(R.array.tune_names);

		ActionBar actionbar = getSupportActionBar();
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setDisplayShowHomeEnabled(true);

		adView = (AdView) findViewById(R.id.adView);
		AdRequest.Builder requestBuilder = new AdRequest.Builder();
        requestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        requestBuilder.addTestDevice("3d8a00de0e09d579");
		adView.setAdListener(new AdListenerAdapter(this, adView));
        adView.loadAd(requestBuilder.build());

		tuneList = (ListView) findViewById(R.id.lvSoundAndMusic);

		String selectedTune = getIntent().getStringExtra("sound_and_music");

		for (int i = 0; i < tuneNames.length; i++) {
			tuneItems.add(tuneNames[i]);
			// Containment matching; if several names are contained, the later index wins.
			if (selectedTune.contains(tuneNames[i])) {
				selectedIndex = i;
			}
		}
		adapter = new MusicAdapter(this, R.layout.layout_music_row, tuneItems, selectedIndex);
		tuneList.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (player != null) {
			player.stop();
			player.release();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Home delegates to onBackPressed so both exits return the same result.
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onValueChanged(int value) {
		if (player != null) {
			player.stop();
			player.release();
		}
		selectedIndex = value;
		// The earlier preview is stopped and released first, so only one tune sounds.
		player = MediaPlayer.create(this, tuneResIds[value]);
		player.start();
	}

	@Override
	public void onBackPressed() {
		// With nothing picked, an empty name is returned. Otherwise the picked name is returned,
		// for example tuneNames[2] for index 2.
		String selectedTune = selectedIndex != -1 ? tuneNames[selectedIndex] : "";
		Intent intent = new Intent();
		intent.putExtra("sound_and_music", selectedTune);
		setResult(3, intent);
		finish();
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}
}
