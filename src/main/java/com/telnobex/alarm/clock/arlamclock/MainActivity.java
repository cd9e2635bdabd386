/*
 * Shows the clock and rings alarms in the same screen. A looping handler task redraws the time and
 * next-alarm line while the screen is resumed. ringAlarm starts the sound, the vibration, the
 * shake service and the shake receiver when an intent carries an alarm. snooze and stopRinging
 * undo all of those. The alarm field marks whether ringing resources are held, and stopRinging
 * relies on it so that its cleanup runs at most once per ring.
 */
package com.telnobex.alarm.clock.arlamclock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telnobex.alarm.clock.arlamclock.h.Alarm;
import com.telnobex.alarm.clock.arlamclock.l.AlarmScheduler;
import com.telnobex.alarm.clock.arlamclock.l.DeviceUtils;
import com.telnobex.alarm.clock.arlamclock.receivers.AlarmReceiver;
import com.telnobex.alarm.clock.arlamclock.services.ShakeDetectService;
import com.telnobex.alarm.clock.arlamclock.utils.AlarmUtils;

import java.util.Date;

/**
 * Launcher screen: the time, the date and the next alarm, redrawn every second. Opened by
 * AlarmReceiver with an alarm, it rings that alarm until Dismiss or Snooze; a shake snoozes.
 */
public class MainActivity extends GoogleAdActivity {

    TextView timeText, dateText, nextAlarmText, alarmTimeText, alarmNoteText;
    View ringingPanel;
    SharedPreferences preferences;
    AudioManager audioManager;
    Vibrator vibrator;
    MediaPlayer mediaPlayer;
    /**
     * The alarm that is ringing, or null when none is.
     */
    Alarm alarm;
    /**
     * The current player volume, between 0 and 1, shared by ringAlarm and fadeInStep.
     */
    float fadeVolume;
    Handler handler = new Handler();

    Runnable clockTick = new Runnable() {
        @Override
        public void run() {
            // format24 defaults to true, so a fresh install shows 24-hour time such as "18:05".
            // When it is false the same moment shows "06:05 PM".
            timeText.setText(DateFormat.format(preferences.getBoolean("format24", true) ? "HH:mm" : "hh:mm a", new Date()));
            dateText.setText(DeviceUtils.currentDateString());
            // "label~Day,time": the part after "~" is shown, as in the notification.
            String next = AlarmUtils.nextAlarmText(MainActivity.this);
            // Example: "Gym~Monday,06:30" shows "Monday,06:30". With no "~", indexOf gives -1, so
            // the whole string is kept.
            nextAlarmText.setText(next.isEmpty() ? "" : getString(R.string.text_next_alarm_set_for, next.substring(next.indexOf('~') + 1)));
            // Reposts itself every second. It only stops when onPause removes it.
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Raises the player's volume by a tenth each second until it is full.
     */
    Runnable fadeInStep = new Runnable() {
        @Override
        public void run() {
            // Starting from 0 this takes about ten steps. Math.min keeps float rounding from
            // passing 1, and the task stops reposting once the volume is full.
            fadeVolume = Math.min(1f, fadeVolume + 0.1f);
            mediaPlayer.setVolume(fadeVolume, fadeVolume);
            if (fadeVolume < 1f) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    BroadcastReceiver shakeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            snooze();
        }
    };

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btnSettings:
                    startActivity(new Intent(MainActivity.this, SettingsActivity.class));
                    overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                    break;
                case R.id.btnSnooze:
                    snooze();
                    break;
                case R.id.btnDismiss:
                    stopRinging();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_main);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        timeText = (TextView) findViewById(R.id.tvTime);
        dateText = (TextView) findViewById(R.id.tvDate);
        nextAlarmText = (TextView) findViewById(R.id.tvNextAlarm);
        alarmTimeText = (TextView) findViewById(R.id.tvAlarmTime);
        alarmNoteText = (TextView) findViewById(R.id.tvAlarmNote);
        ringingPanel = findViewById(R.id.llRinging);
        timeText.setTypeface(DeviceUtils.loadDigitalTypeface(this));
        findViewById(R.id.btnSettings).setOnClickListener(clickListener);
        findViewById(R.id.btnSnooze).setOnClickListener(clickListener);
        findViewById(R.id.btnDismiss).setOnClickListener(clickListener);
        // A plain launch carries no "alarm" extra, so this returns at once. A launch from
        // AlarmReceiver starts ringing right away.
        ringAlarm(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest alarm intent for later lifecycle calls.
        setIntent(intent);
        ringAlarm(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removing the task first keeps repeated resumes from running two ticks a second.
        handler.removeCallbacks(clockTick);
        handler.post(clockTick);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(clockTick);
    }

    @Override
    protected void onDestroy() {
        // Releases the player, the vibration, the service and the receiver before the activity is
        // torn down.
        stopRinging();
        super.onDestroy();
    }

    /**
     * Rings the alarm that AlarmReceiver put in the intent, if any. The label holds the sound's
     * name: an app tune, else a device alarm sound. It plays on the music stream at the alarm's
     * volume, as SetAlarmActivity's preview does.
     */
    void ringAlarm(Intent intent) {
        if (!intent.hasExtra("alarm")) {
            return;
        }
        // A second alarm that arrives while one rings first releases the old player and
        // unregisters the receiver. Without this, registerReceiver below would run twice on one
        // receiver.
        stopRinging();
        // The alarm arrives as a JSON string, not as a Serializable extra.
        alarm = new Gson().fromJson(intent.getStringExtra("alarm"), Alarm.class);
        ringingPanel.setVisibility(View.VISIBLE);
        alarmTimeText.setText(intent.getStringExtra("alarmTime"));
        alarmNoteText.setText(alarm.getSound());
        // Sets the system music volume to the alarm's volume. Flag 0 shows no volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, alarm.getVolume(), 0);
        // -1 means the label names no app tune. Then the label is looked up among the device's
        // sounds.
        int tune = AlarmUtils.findTuneIndex(alarm.getLabel(), this);
        if (tune != -1) {
            mediaPlayer = MediaPlayer.create(this, tune);
        } else {
            Uri tuneUri = AlarmUtils.findTuneUri(alarm.getLabel(), this);
            if (tuneUri != null) {
                mediaPlayer = MediaPlayer.create(this, tuneUri);
            }
        }
        // MediaPlayer.create returns null when the source can't be opened. In that case the panel
        // and the vibration still run, but nothing plays.
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(true);
            // With fade-in the sound starts silent and fadeInStep raises it after the first
            // second. Without fade-in it plays at full player volume at once.
            fadeVolume = alarm.isFadeIn() ? 0f : 1f;
            mediaPlayer.setVolume(fadeVolume, fadeVolume);
            mediaPlayer.start();
            if (alarm.isFadeIn()) {
                handler.postDelayed(fadeInStep, 1000);
            }
        }
        if (alarm.isVibrate()) {
            // The pattern means no delay, then 1 s on and 1 s off. Repeat index 0 loops the whole
            // pattern until vibrator.cancel.
            vibrator.vibrate(new long[]{0, 1000, 1000}, 0);
        }
        startService(new Intent(this, ShakeDetectService.class));
        // The receiver is registered only while ringing, so a shake at any other time calls
        // nothing.
        registerReceiver(shakeReceiver, new IntentFilter("com.aroustechnology.alarmclock.device.shake"));
    }

    /**
     * Rings the same alarm again through AlarmReceiver after the minutes of its snooze text, such
     * as "10 minutes".
     */
    void snooze() {
        // Keeps only the digits of the snooze text: "10 minutes" becomes "10", which gives 10.
        int minutes = Integer.parseInt(alarm.getRingtone().replaceAll("\\D", ""));
        Intent intent = new Intent(this, AlarmReceiver.class);
        intent.putExtra("alarm", new Gson().toJson(alarm));
        // The request code is the alarm's time in millis cast to int. Snoozing the same alarm
        // again therefore uses the same code.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, (int) alarm.getTimeInMillis(), intent, 0);
        // For 10 minutes this is now + 600000 ms. The 60000L makes the multiplication long.
        AlarmScheduler.setAlarm((AlarmManager) getSystemService(Context.ALARM_SERVICE), System.currentTimeMillis() + minutes * 60000L, pendingIntent);
        // This runs last because stopRinging clears the alarm field that the lines above read.
        stopRinging();
    }

    /**
     * Stops the sound, the vibration and the shake detection. Does nothing when no alarm rings.
     */
    void stopRinging() {
        if (alarm == null) {
            return;
        }
        // Cleared first, so a second call, such as Dismiss followed by onDestroy, returns early.
        // unregisterReceiver throws for a receiver that is not registered.
        alarm = null;
        handler.removeCallbacks(fadeInStep);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        vibrator.cancel();
        stopService(new Intent(this, ShakeDetectService.class));
        unregisterReceiver(shakeReceiver);
        ringingPanel.setVisibility(View.GONE);
    }
}
