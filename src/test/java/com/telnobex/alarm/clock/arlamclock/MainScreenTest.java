/*
 * Drives the main screen end to end: what the launcher shows, and the ringing path. In that path
 * an alarm saved through SetAlarmActivity is fired from the shadow AlarmManager, and the started
 * MainActivity plays, vibrates and starts ShakeDetectService. Each ringing test then checks one
 * way out: dismiss, snooze or a shake. The fade-in test checks instead how the volume rises.
 * alarms(), idle() and saveAlarm() come from AppTest.
 */
package com.telnobex.alarm.clock.arlamclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.telnobex.alarm.clock.arlamclock.database.AlarmDatabaseHolder;
import com.telnobex.alarm.clock.arlamclock.k.AppPreferences;
import com.telnobex.alarm.clock.arlamclock.l.DeviceUtils;
import com.telnobex.alarm.clock.arlamclock.services.ShakeDetectService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

public class MainScreenTest extends AppTest {

    private static String text(MainActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void launcherShowsTimeDateAndNextAlarmAndOpensSettings() {
        // The main screen shows the next alarm zero-padded ("06:05") after a weekday name ending
        // in "day". The ringing panel stays hidden when the launch carries no alarm.
        saveAlarm(6, 5, "");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity screen = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        assertTrue(text(screen, R.id.tvTime).matches("\\d\\d:\\d\\d"));
        assertEquals(DeviceUtils.currentDateString(), text(screen, R.id.tvDate));
        assertTrue(text(screen, R.id.tvNextAlarm).matches("Next alarm: \\w+day,06:05"));
        assertEquals(View.GONE, screen.findViewById(R.id.llRinging).getVisibility());

        // The settings button must start SettingsActivity by class name.
        screen.findViewById(R.id.btnSettings).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** Saves an alarm, fires its schedule and opens the screen that AlarmReceiver starts. */
    private MainActivity ringSavedAlarm(boolean vibrate, boolean fadeIn) {
        // Volume 4 on the seek bar later shows up as the STREAM_MUSIC volume, and the note as
        // tvAlarmNote.
        SetAlarmActivity set = Robolectric.setupActivity(SetAlarmActivity.class);
        set.vibrationCheckBox.setChecked(vibrate);
        set.fadeInCheckBox.setChecked(fadeIn);
        set.volumeSeekBar.setProgress(4);
        set.noteEditText.setText("Take the pills");
        set.findViewById(R.id.btnSave).performClick();
        // Firing hands the alarm's PendingIntent to its receiver. idle(0) runs posted work so the
        // resulting startActivity is recorded before it is read.
        ScheduledAlarm scheduled = alarms().peekNextScheduledAlarm();
        alarms().fireAlarm(scheduled);
        idle(0);
        Intent ring = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), ring.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, ring).setup().get();
    }

    @Test
    public void firedAlarmRingsItsSoundWithItsNoteUntilDismissed() {
        // The ringing tests grant the overlay permission through the shadow first.
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        MainActivity screen = ringSavedAlarm(true, false);

        // After ringing, the one-shot alarm is no longer active and notification 1 is gone. The
        // "alarm_state" preference holds "alarm_activated".
        assertEquals("alarm_activated", new AppPreferences(app).getString("alarm_state"));
        assertTrue(AlarmDatabaseHolder.getInstance(app).getActiveAlarms().isEmpty());
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llRinging).getVisibility());
        assertEquals("Take the pills", text(screen, R.id.tvAlarmNote));
        ShadowMediaPlayer player = shadowOf(screen.mediaPlayer);
        // Without fade-in the player starts looping at full volume 1.0 straight away.
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertTrue(screen.mediaPlayer.isLooping());
        assertEquals(1f, player.getLeftVolume(), 0);
        assertEquals(4, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertEquals(ShakeDetectService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Dismiss must release the player to END and null the field, stop vibration and stop the
        // shake service. It must also hide the panel and leave nothing scheduled.
        screen.findViewById(R.id.btnDismiss).performClick();
        assertNull(screen.mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
        assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertEquals(ShakeDetectService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(View.GONE, screen.findViewById(R.id.llRinging).getVisibility());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void fadeInRaisesTheVolumeStepByStep() {
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        MainActivity screen = ringSavedAlarm(false, true);
        ShadowMediaPlayer player = shadowOf(screen.mediaPlayer);
        // Fade-in starts at volume 0 and reaches about 0.3 after 3 s, roughly 0.1 per second. It
        // is capped at 1.0, reached well within 13 s. Vibration stays off because the checkbox was
        // unchecked.
        assertEquals(0f, player.getLeftVolume(), 0);
        idle(3000);
        assertEquals(0.3f, player.getLeftVolume(), 0.01);
        idle(10000);
        assertEquals(1f, player.getLeftVolume(), 0);
        assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void snoozeRingsTheSameAlarmAgainAfterItsSnoozeMinutes() {
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        MainActivity screen = ringSavedAlarm(false, false);
        // The snooze is expected 5 minutes after the press, with 1 s of slack for the time the
        // click takes.
        long pressed = System.currentTimeMillis();
        screen.findViewById(R.id.btnSnooze).performClick();

        assertNull(screen.mediaPlayer);
        ScheduledAlarm again = alarms().peekNextScheduledAlarm();
        assertEquals(pressed + 5 * 60000, again.triggerAtTime, 1000);
        alarms().fireAlarm(again);
        idle(0);
        Intent ring = shadowOf(app).getNextStartedActivity();
        // Firing the snoozed alarm starts the ringing screen again with the same alarm in the
        // "alarm" extra, identified here by its note.
        assertTrue(ring.getStringExtra("alarm").contains("Take the pills"));
    }

    @Test
    public void shakeSnoozesTheRingingAlarm() throws Exception {
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added before ringing so the shake service finds a sensor when it
        // registers.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        MainActivity screen = ringSavedAlarm(false, false);
        // The foreground notification must name a channel that exists and carry a small icon.
        ShakeDetectService service = Robolectric.buildService(ShakeDetectService.class).create().startCommand(0, 1).get();
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(shown.getChannelId()));
        assertNotNull(shown.getSmallIcon());

        // The first readings jump from zero: no shake counts in the service's first second, and
        // the smoothed change settles while the phone lies still.
        for (int i = 0; i < 6; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 9.8f}).build());
        }
        // The sleep uses real time, since the service's first-second window is measured by the
        // wall clock. A resting reading after it must not snooze.
        Thread.sleep(1100);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 9.8f}).build());
        idle(0);
        assertTrue(alarms().getScheduledAlarms().isEmpty());

        // From rest (0, 0, 9.8), adding 12 and 9 on x and y is a change of √(144+81) = 15 m/s².
        // That counts as a shake: the player is released and one snooze is scheduled.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{12, 9, 9.8f}).build());
        idle(0);
        assertNull(screen.mediaPlayer);
        assertEquals(1, alarms().getScheduledAlarms().size());
    }
}
