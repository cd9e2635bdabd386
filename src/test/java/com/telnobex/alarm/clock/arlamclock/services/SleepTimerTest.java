/*
 * Tests the sleep timer: the duration and sound kept across screens, the sound list, and the
 * countdown that plays a looping sound with notification 2 until zero or Stop. openTimer() hosts
 * SleepTimeService through AppTest and keeps it in service, so tests inspect its player and
 * remainingSeconds directly. SleepTimerSounds is driven the way the timer uses it: started for a
 * result, tapped, then backed out with its result returned.
 */
package com.telnobex.alarm.clock.arlamclock.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import com.telnobex.alarm.clock.arlamclock.AppTest;
import com.telnobex.alarm.clock.arlamclock.R;
import com.telnobex.alarm.clock.arlamclock.SleepTimerActivity;
import com.telnobex.alarm.clock.arlamclock.SleepTimerSounds;
import com.telnobex.alarm.clock.arlamclock.k.AppPreferencesProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

public class SleepTimerTest extends AppTest {

    /**
     * Set by openTimer() or directly in a test, then read by the assertions on player state.
     */
    private SleepTimeService service;

    /**
     * The service is hosted before the activity is set up, so the screen's binding finds it.
     */
    private SleepTimerActivity openTimer() {
        service = hostSleepService();
        return Robolectric.setupActivity(SleepTimerActivity.class);
    }

    private static String text(SleepTimerActivity timer, int id) {
        return ((TextView) timer.findViewById(id)).getText().toString();
    }

    /**
     * Back is pressed so the list finishes with its result. returnResult then feeds that result to
     * the timer as if the system returned it.
     */
    private static void pickSound(SleepTimerActivity timer, int index) {
        timer.findViewById(R.id.rlSound).performClick();
        SleepTimerSounds sounds = started(timer, SleepTimerSounds.class);
        tapRow(sounds, R.id.lvSoundAndMusic, index);
        sounds.onBackPressed();
        returnResult(timer, sounds);
    }

    private void start(SleepTimerActivity timer, int minutes) {
        ((TimePicker) timer.findViewById(R.id.timePicker)).setCurrentMinute(minutes);
        timer.findViewById(R.id.btnStart).performClick();
        // idle(0) runs the first tick, so the button already shows 59 s remaining for a one-minute
        // start.
        idle(0);
    }

    private boolean notified() {
        // Notification id 2 is the sleep timer's; the alarm's next-alarm notification uses 1.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2) != null;
    }

    @Test
    public void opensWithTheKeptDurationAndSound() {
        SleepTimerActivity timer = openTimer();
        TimePicker picker = timer.findViewById(R.id.timePicker);
        // Without stored values the picker opens at 0 h 5 min with "Heavy rain".
        assertEquals(0, (int) picker.getCurrentHour());
        assertEquals(5, (int) picker.getCurrentMinute());
        assertEquals("Heavy rain", text(timer, R.id.tvSound));

        picker.setCurrentMinute(20);
        pickSound(timer, 4);
        assertEquals("Slight rain", text(timer, R.id.tvSound));

        // Clearing the cached preferences instance forces the next screen to read from storage.
        // The values it shows therefore prove 20 min and "Slight rain" were persisted, not just
        // held in memory.
        AppPreferencesProvider.instance = null;
        SleepTimerActivity again = Robolectric.setupActivity(SleepTimerActivity.class);
        assertEquals(20, (int) ((TimePicker) again.findViewById(R.id.timePicker)).getCurrentMinute());
        assertEquals("Slight rain", text(again, R.id.tvSound));
    }

    @Test
    public void soundListPreviewsATapAndReturnsItsIndex() {
        // As after a process restore: the list is shown before the timer screen's service connects.
        Intent restored = new Intent(app, SleepTimerSounds.class).putExtra("sound", "Heavy rain");
        // The tap must work even though no timer screen or service connection exists yet.
        tapRow(Robolectric.buildActivity(SleepTimerSounds.class, restored).setup().get(), R.id.lvSoundAndMusic, 1);

        SleepTimerActivity timer = openTimer();
        timer.findViewById(R.id.rlSound).performClick();
        SleepTimerSounds sounds = started(timer, SleepTimerSounds.class);
        tapRow(sounds, R.id.lvSoundAndMusic, 2);
        sounds.onBackPressed();
        assertEquals(1, shadowOf(sounds).getResultCode());
        // The tapped index, 2, returns in the "sound" extra. The preview does not leave the
        // service playing.
        assertEquals(2, shadowOf(sounds).getResultIntent().getIntExtra("sound", -1));
        assertFalse(service.isPlaying());
    }

    @Test
    public void startLoopsTheSoundCountsDownAndStopsAtZero() {
        SleepTimerActivity timer = openTimer();
        pickSound(timer, 1);
        start(timer, 1);
        // The sound loops while the countdown runs and the notification is shown.
        assertTrue(service.player.isLooping());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(service.player).getState());
        assertEquals("Stop(0:0:59)", text(timer, R.id.btnStart));
        assertTrue(notified());
        idle(1000);
        assertEquals("Stop(0:0:58)", text(timer, R.id.btnStart));

        // After 60 more seconds past the one-minute mark the countdown has hit zero. The player is
        // released to null, the notification removed and the button reset to "Start".
        idle(60000);
        assertEquals("Start", text(timer, R.id.btnStart));
        assertNull(service.player);
        assertFalse(notified());
    }

    @Test
    public void startingAgainKeepsOneCountdown() {
        service = hostSleepService();
        // Both calls ask for 3 s. After one tick remainingSeconds is 2, not 1, so the second call
        // replaced the first countdown rather than adding another ticker. By 5 s the single
        // countdown has ended and the player is released.
        service.startCountdown(3, SleepTimerSounds.soundResIds[0]);
        service.startCountdown(3, SleepTimerSounds.soundResIds[1]);
        idle(0);
        assertEquals(2, service.remainingSeconds);
        idle(5000);
        assertNull(service.player);
    }

    @Test
    public void stopEndsItEarly() {
        SleepTimerActivity timer = openTimer();
        start(timer, 10);
        idle(5000);
        // Pressing the button mid-countdown stops it. The label stays "Start" over the next 10 s,
        // showing no tick survives to change it.
        timer.findViewById(R.id.btnStart).performClick();
        assertEquals("Start", text(timer, R.id.btnStart));
        assertFalse(service.isPlaying());
        assertFalse(notified());
        idle(10000);
        assertEquals("Start", text(timer, R.id.btnStart));
    }

    @Test
    public void anotherSoundTakesOverWhilePlaying() {
        SleepTimerActivity timer = openTimer();
        start(timer, 10);
        // Row 5 picked while playing swaps the player's data source without stopping playback.
        Object first = shadowOf(service.player).getDataSource();
        timer.findViewById(R.id.rlSound).performClick();
        SleepTimerSounds sounds = started(timer, SleepTimerSounds.class);
        tapRow(sounds, R.id.lvSoundAndMusic, 5);
        assertNotNull(service.player);
        assertTrue(service.isPlaying());
        assertFalse(first.equals(shadowOf(service.player).getDataSource()));
    }
}
