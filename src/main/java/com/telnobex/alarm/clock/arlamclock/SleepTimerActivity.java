/*
 * Lets the user set a sleep-timer duration, sound and music volume, and starts or stops a
 * countdown in SleepTimeService. onResume starts the service if the static sleepService is still
 * null, then binds. The connection stores the service instance in that static field, which
 * SleepTimerSounds also reads, and registers statusCallback so each tick rewrites the start
 * button's text. The picker's hour and minutes are written to preferences on every change, and the
 * chosen sound index comes back from SleepTimerSounds through onActivityResult. onDestroy clears
 * the tick listener before unbinding, so the running service stops calling into this screen's
 * views.
 */
package com.telnobex.alarm.clock.arlamclock;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.telnobex.alarm.clock.arlamclock.i.AdListenerAdapter;
import com.telnobex.alarm.clock.arlamclock.k.AppPreferences;
import com.telnobex.alarm.clock.arlamclock.k.AppPreferencesProvider;
import com.telnobex.alarm.clock.arlamclock.services.SleepTimeService;

public class SleepTimerActivity extends GoogleAdActivity {

	TimePicker timePicker;
	Button startButton;
	SeekBar volumeBar;
	RelativeLayout soundLayout;
	TextView soundLabel;
	/**
	 * Countdown length in seconds, set from the picker when Start is pressed; for example 1 h 30
	 * min gives 3600 + 1800 = 5400.
	 */
	public long timerSeconds;

	private AudioManager audioManager;

	/**
	 * One index selects both the label from R.array.sleep_timer_sound and the resource from
	 * SleepTimerSounds.soundResIds, so the two lists are read in step by position.
	 */
	int soundIndex;

	AppPreferences soundPrefs;
	AppPreferences timePrefs;

	AdView adView;

	// Callback for service binding, passed to bindService()
	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// cast the IBinder and get the service instance
			SleepTimeService.LocalBinder binder = (SleepTimeService.LocalBinder) service;
			// Stored in a static field, so the instance is visible to SleepTimerSounds and
			// survives across instances of this activity.
			sleepService = binder.getService();
			sleepService.setTickListener(statusCallback);

			if (sleepService.isPlaying()) {
				Log.e("sound is running", "yes");
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {

		}
	};

	private void bindSleepService() {
		Intent intent = new Intent(this, SleepTimeService.class);
		// BIND_AUTO_CREATE creates the service if it is not running, so binding alone is enough to
		// reach it.
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE | Context.BIND_DEBUG_UNBIND);
	}

	private void startSleepService() {
		Intent intent = new Intent(this, SleepTimeService.class);
		// A started service, unlike a purely bound one, keeps running after every client unbinds,
		// which lets the countdown outlive this screen.
		ContextCompat.startForegroundService(this, intent);
	}

	private void unbindSleepService() {
		unbindService(serviceConnection);
	}

	/**
	 * Null until the first connection. Click handling and the preview screen check for null before
	 * use.
	 */
	public static SleepTimeService sleepService;

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, Intent intent) {
		// SleepTimerSounds returns its selected index under "sound" with result code 1, and 0 is
		// used if the extra is absent. The index is saved before resultCode is checked.
		soundIndex = intent.getIntExtra("sound", 0);
		soundPrefs.putInt("sleep_time_sound", soundIndex);

		// The label is refreshed 500 ms later, and only for result code 1.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (resultCode == 1) {
					soundLabel.setText(getResources().getStringArray(R.array.sleep_timer_sound)[soundIndex]);
				}
			}
		}, 500);

		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_sleep_timer);

		adView = (AdView) findViewById(R.id.adView);
		AdRequest.Builder requestBuilder = new AdRequest.Builder();
        requestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        requestBuilder.addTestDevice("3d8a00de0e09d579");
		adView.setAdListener(new AdListenerAdapter(this, adView));
        adView.loadAd(requestBuilder.build());

		ActionBar actionbar = getSupportActionBar();
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setDisplayShowHomeEnabled(true);

		soundPrefs = AppPreferencesProvider.getInstance(this);
		// A stored -1 is treated as no choice yet and falls back to the first sound.
		soundIndex = soundPrefs.getInt("sleep_time_sound");

		if (soundIndex == -1) {
			soundIndex = 0;
		}

		// Hour and minutes live under their own keys in this store, separate from the sound choice
		// in soundPrefs.
		timePrefs = AppPreferences.getInstance(this);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		bindViews();
	}

	@Override
	protected void onDestroy() {
		// The service outlives this screen, so it must not keep ticking into its views.
		if (sleepService != null) {
			sleepService.setTickListener(null);
		}
		// Unbinding ends only this screen's connection; the service started in onResume keeps
		// running.
		unbindSleepService();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The service is started only while the static field is null, but binding happens on every
		// resume so a connection is always requested.
		if (sleepService != null) {
			Log.e("service is running", "yes");
		} else {
			Log.e("service is not running", "yes");
			startSleepService();
		}
		bindSleepService();
	}

	public void bindViews() {
		timePicker = (TimePicker) findViewById(R.id.timePicker);
		soundLayout = (RelativeLayout) findViewById(R.id.rlSound);
		volumeBar = (SeekBar) findViewById(R.id.sbVolume);
		soundLabel = (TextView) findViewById(R.id.tvSound);

		// The bar's range equals the music stream's maximum, so its progress value is used
		// directly as the volume index.
		volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

		int sleepHour = timePrefs.getInt("sleep_time_hour");
		int sleepMinutes = timePrefs.getInt("sleep_time_minutes");

		// With nothing saved (-1) the picker opens at 0 h 5 min.
		if (sleepHour == -1) {
			sleepHour = 0;
		}
		if (sleepMinutes == -1) {
			sleepMinutes = 5;
		}

		// The 24-hour view makes the hour field a plain 0–23 duration with no AM/PM.
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(sleepHour);
		timePicker.setCurrentMinute(sleepMinutes);

		soundLabel.setText(getResources().getStringArray(R.array.sleep_timer_sound)[soundIndex]);

		timePicker.setOnTimeChangedListener(timeChangedListener);
		startButton = (Button) findViewById(R.id.btnStart);

		startButton.setOnClickListener(buttonClickListener);

		soundLayout.setOnClickListener(buttonClickListener);
		volumeBar.setOnSeekBarChangeListener(volumeListener);

		if (sleepMinutes == -1) {
			timePicker.setCurrentMinute(5);
		}

	}

	/**
	 * Saving on every change lets bindViews restore the last duration the next time the screen
	 * opens.
	 */
	TimePicker.OnTimeChangedListener timeChangedListener = new TimePicker.OnTimeChangedListener() {

		@Override
		public void onTimeChanged(TimePicker timePicker, int hour, int minute) {
			timePrefs.putInt("sleep_time_hour", hour);
			timePrefs.putInt("sleep_time_minutes", minute);
		}
	};

	SeekBar.OnSeekBarChangeListener volumeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Flag 0 changes the system music volume without showing the system volume UI.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
		}
	};

	View.OnClickListener buttonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnStart:
				// Starting requires a bound service that is not already playing. With no service
				// bound, neither branch runs and the tap does nothing.
				if (sleepService != null && !sleepService.isPlaying()) {

					timerSeconds = (timePicker.getCurrentHour() * 60 * 60) + (timePicker.getCurrentMinute() * 60);
					// The label uses the raw picker numbers, so 1 h 5 min shows "Stop(1:5:00)"
					// until the first tick replaces it.
					startButton.setText("Stop(" + timePicker.getCurrentHour() + ":" + timePicker.getCurrentMinute() + ":00)");
					// The sound resource comes from SleepTimerSounds.soundResIds at the same index
					// that names the label.
					sleepService.startCountdown(timerSeconds, SleepTimerSounds.soundResIds[soundIndex]);
				}
				else if (sleepService != null && !setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        startButton.setText("Start");
                        sleepService.stopPlayback();
                    }
                }))
                {
                    startButton.setText("Start");
                    sleepService.stopPlayback();
                }
				break;
			case R.id.rlSound:
				Intent intent = new Intent(SleepTimerActivity.this, SleepTimerSounds.class);
				// The current label text is passed, not the index; SleepTimerSounds preselects the
				// name this text contains.
				intent.putExtra("sound", soundLabel.getText().toString());
				// Request code 1 is not checked in onActivityResult; only the result code is.
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
				break;
			}
		}
	};

	SleepTimeService.TickListener statusCallback = new SleepTimeService.TickListener() {

		@Override
		public void onTick(String message) {
			// Each message from the service replaces the button text, overwriting the "Stop(...)"
			// label set on start.
			startButton.setText(message);
		}
	};

}
