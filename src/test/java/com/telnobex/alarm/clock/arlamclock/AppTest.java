package com.telnobex.alarm.clock.arlamclock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.telnobex.alarm.clock.arlamclock.database.AlarmDatabaseHolder;
import com.telnobex.alarm.clock.arlamclock.k.AppPreferences;
import com.telnobex.alarm.clock.arlamclock.k.AppPreferencesProvider;
import com.telnobex.alarm.clock.arlamclock.services.SleepTimeService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

/**
 * The host's part for every test: a fresh process (the app keeps singletons in static fields),
 * sounds that the media player can open, and helpers that move between screens as Android does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;

    @Before
    public void newProcess() {
        AlarmDatabaseHolder.instance = null;
        AppPreferences.instance = null;
        AppPreferencesProvider.instance = null;
        SleepTimerActivity.sleepService = null;
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        app = RuntimeEnvironment.getApplication();
    }

    /** Runs the sleep-timer service, as Android would on the screen's bind. */
    protected SleepTimeService hostSleepService() {
        SleepTimeService service = Robolectric.setupService(SleepTimeService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SleepTimeService.class), service.binder);
        return service;
    }

    ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Builds the screen that parent started for a result. */
    protected static <T extends Activity> T started(Activity parent, Class<T> screen) {
        Intent intent = shadowOf(parent).peekNextStartedActivityForResult().intent;
        org.junit.Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Hands child's result back to the parent that started it, then lets the parent's delayed update run. */
    protected static void returnResult(Activity parent, Activity child) {
        Intent request = shadowOf(parent).getNextStartedActivityForResult().intent;
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle(600);
    }

    /** Taps row position of a list as a user would, through the list's own adapter. */
    protected static void tapRow(Activity screen, int listId, int position) {
        ListView list = screen.findViewById(listId);
        View row = list.getAdapter().getView(position, null, list);
        row.performClick();
    }

    /** Sets an alarm through the set-alarm screen, with the repeat, sound and snooze rows as they start. */
    protected SetAlarmActivity saveAlarm(int hour, int minute, String note) {
        ShadowSettings.setCanDrawOverlays(true);
        SetAlarmActivity screen = Robolectric.setupActivity(SetAlarmActivity.class);
        screen.timePicker.setCurrentHour(hour);
        screen.timePicker.setCurrentMinute(minute);
        screen.noteEditText.setText(note);
        screen.findViewById(R.id.btnSave).performClick();
        return screen;
    }
}
