/*
 * Checks the settings screens and what their preferences drive. Each row of SettingsActivity opens
 * its screen. The preference keys read by the code exist with their defaults. Switching format24,
 * key_notifications and auto_launch changes the alarm list, the next-alarm notification and the
 * power-connected launch. Boot handling through RebootPhoneService reschedules only active alarms.
 */
package com.telnobex.alarm.clock.arlamclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telnobex.alarm.clock.arlamclock.database.AlarmDatabaseHolder;
import com.telnobex.alarm.clock.arlamclock.services.RebootPhoneService;
import com.telnobex.alarm.clock.arlamclock.utils.AlarmUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;

public class SettingsTest extends AppTest {

    @Test
    public void eachRowOpensItsScreen() {
        // The sleep timer screen is among those opened, so its service is hosted before the loop.
        hostSleepService();
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        // rows and screens are parallel arrays: a click on rows[i] must start screens[i]. That
        // intent is then built into the activity to check it sets up with a non-empty title.
        int[] rows = {R.id.rlAlarm, R.id.rlClock, R.id.rlDisplay, R.id.rlSleepTime, R.id.rlAdvanced, R.id.rlWeather};
        Class<?>[] screens = {AddAlarmActivity.class, ClockSettingsActivity.class, DisplayActivity.class,
                SleepTimerActivity.class, AdvanceActivity.class, WeatherPrefrenceActivity.class};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            Intent opened = shadowOf(settings).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), opened).setup().get();
            assertTrue(screen.getTitle().length() > 0);
        }
    }

    /**
     * Expects a PreferenceFragment placed in android.R.id.content. The cast fails if the key
     * belongs to a preference other than a checkbox.
     */
    private static CheckBoxPreference preference(Activity screen, String key) {
        PreferenceFragment fragment = (PreferenceFragment) screen.getFragmentManager().findFragmentById(android.R.id.content);
        return (CheckBoxPreference) fragment.findPreference(key);
    }

    @Test
    public void settingsScreensHoldTheKeysTheCodeReads() {
        Activity clock = Robolectric.setupActivity(ClockSettingsActivity.class);
        // Defaults are format24 on, auto_launch off and key_notifications on. DisplayActivity
        // hosts no fragment in content.
        assertTrue(preference(clock, "format24").isChecked());
        Activity advanced = Robolectric.setupActivity(AdvanceActivity.class);
        assertEquals(false, preference(advanced, "auto_launch").isChecked());
        assertTrue(preference(advanced, "key_notifications").isChecked());
        assertNull(Robolectric.setupActivity(DisplayActivity.class).getFragmentManager().findFragmentById(android.R.id.content));
    }

    @Test
    public void format24OffListsAlarmsInTwelveHourFormWithPm() {
        saveAlarm(18, 5, "");
        Activity clock = Robolectric.setupActivity(ClockSettingsActivity.class);
        // Unchecking through the preference UI persists the value, so the freshly opened list
        // shows 18:05 as 06:05. The AM/PM block is visible and PM is marked in white.
        preference(clock, "format24").setChecked(false);
        AddAlarmActivity list = Robolectric.setupActivity(AddAlarmActivity.class);
        ListView alarms = list.findViewById(R.id.lvAlarms);
        View row = alarms.getAdapter().getView(0, null, alarms);
        assertEquals("06:05", ((TextView) row.findViewById(R.id.tvHourMinutes)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.llAMPM).getVisibility());
        assertEquals(Color.WHITE, ((TextView) row.findViewById(R.id.tvPM)).getCurrentTextColor());
    }

    @Test
    public void keyNotificationsOffCancelsTheNextAlarmNotification() {
        // Saving an alarm posts notification 1. With key_notifications off, the same helper is
        // expected to cancel it instead.
        saveAlarm(7, 45, "");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(1));
        preference(Robolectric.setupActivity(AdvanceActivity.class), "key_notifications").setChecked(false);
        AlarmUtils.showNextAlarmNotification(app);
        assertNull(shadowOf(notifications).getNotification(1));
    }

    @Test
    public void bootReRegistersEachActiveAlarmAndNoInactiveOne() {
        saveAlarm(5, 0, "on");
        saveAlarm(23, 59, "off");
        // Index 1 in getAllAlarms is taken as the second saved alarm (23:59), which is then
        // deactivated by its key.
        long off = AlarmDatabaseHolder.getInstance(app).getAllAlarms().get(1).getTimeInMillis();
        AlarmDatabaseHolder.getInstance(app).updateAlarmActivated(off, false);
        // A reboot empties AlarmManager.
        alarms().getScheduledAlarms().forEach(a -> alarms().getNextScheduledAlarm());

        // The boot broadcast must start RebootPhoneService. Running its start command is what
        // re-registers alarms.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(0);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(RebootPhoneService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(RebootPhoneService.class, start).create().startCommand(0, 1);

        // Only the active 05:00 alarm returns. Its trigger lies in the future, so it is tomorrow's
        // 05:00 once today's has passed.
        assertEquals(1, alarms().getScheduledAlarms().size());
        Calendar ring = Calendar.getInstance();
        ring.setTimeInMillis(alarms().peekNextScheduledAlarm().triggerAtTime);
        assertEquals(5, ring.get(Calendar.HOUR_OF_DAY));
        assertTrue(alarms().peekNextScheduledAlarm().triggerAtTime > System.currentTimeMillis());
    }

    @Test
    public void powerConnectedOpensTheMainScreenOnlyWhileAutoLaunchIsOn() {
        // auto_launch is off by default, so power-connected starts nothing. After it is switched
        // on, the same broadcast opens MainActivity.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        idle(0);
        assertNull(shadowOf(app).getNextStartedActivity());

        preference(Robolectric.setupActivity(AdvanceActivity.class), "auto_launch").setChecked(true);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        idle(0);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
