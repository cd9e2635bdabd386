/*
 * Tests the app's helper code: AlarmUtils unit conversions, day names and next-alarm arithmetic,
 * DeviceUtils, ColorTinter, the camera permission helper, the help pager adapter, the alarm
 * database and the alarm list adapter's formatting. Each time-dependent expectation is built from
 * Calendar.getInstance() at run time through todayAt and dayFromToday, so the tests hold on any
 * weekday. Alarms are written through stored(), which inserts into the AlarmDatabaseHolder
 * singleton. Later reads through AlarmUtils or AlarmDatabase see those rows.
 */
package com.telnobex.alarm.clock.arlamclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.telnobex.alarm.clock.arlamclock.adapters.AlarmAdapter;
import com.telnobex.alarm.clock.arlamclock.adapters.HelpPagerAdapter;
import com.telnobex.alarm.clock.arlamclock.database.AlarmDatabase;
import com.telnobex.alarm.clock.arlamclock.database.AlarmDatabaseHolder;
import com.telnobex.alarm.clock.arlamclock.h.Alarm;
import com.telnobex.alarm.clock.arlamclock.j.CameraPermissionHelper;
import com.telnobex.alarm.clock.arlamclock.l.ColorTinter;
import com.telnobex.alarm.clock.arlamclock.l.DeviceUtils;
import com.telnobex.alarm.clock.arlamclock.utils.AlarmUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCloseGuard;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class HelpersTest extends AppTest {

    /**
     * Only hour, minute and second are set, so the date stays today and the milliseconds keep
     * whatever value getInstance() gave.
     */
    private static Calendar todayAt(int hour, int minute, int second) {
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        time.set(Calendar.SECOND, second);
        return time;
    }

    /**
     * Uses AlarmUtils' own day naming, so the expected strings match the code's spelling. A
     * negative count goes backwards: -1 gives yesterday's name.
     */
    private static String dayFromToday(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, days);
        return AlarmUtils.dayName(day.get(Calendar.DAY_OF_WEEK));
    }

    /**
     * The id doubles as timeInMillis, which the database tests use as the lookup key, e.g.
     * getAlarm("111"). Volume 7, vibrate on, fade-in off, "10 minutes" and the note "note <id>"
     * are fixed, so readbacks can be compared field by field.
     */
    private Alarm stored(int hour, int minute, String repeatDays, String label, boolean enabled, long id) {
        Alarm alarm = new Alarm(hour, minute, repeatDays, label, 7, true, false, "10 minutes", "note " + id);
        alarm.setTimeInMillis(id);
        alarm.setEnabled(enabled);
        AlarmDatabaseHolder.getInstance(app).insertAlarm(alarm);
        return alarm;
    }

    @Test
    public void unitConversions() {
        // 300 K - 273.15 = 26.85 °C. The Fahrenheit helper also takes Kelvin: 26.85 × 9/5 + 32 =
        // 80.33. 10 m/s × 3.6 = 36 km/h. 10 × 2.2369 ≈ 22.37 mph must match exactly, so the result
        // is rounded to two decimals.
        assertEquals(26.85, AlarmUtils.kelvinToCelsius("300"), 1e-9);
        assertEquals(80.33, AlarmUtils.celsiusToFahrenheit("300"), 0.01);
        assertEquals(36.0, AlarmUtils.msToKmh("10"), 0);
        assertEquals(22.37, AlarmUtils.msToMph("10"), 0);
    }

    @Test
    public void dayNamesFollowDayOfWeek() {
        // Calendar.SUNDAY is 1 and SATURDAY is 7. Any value outside that range, such as 8, yields
        // an empty string rather than an exception.
        assertEquals("Sunday", AlarmUtils.dayName(Calendar.SUNDAY));
        assertEquals("Saturday", AlarmUtils.dayName(Calendar.SATURDAY));
        assertEquals("", AlarmUtils.dayName(8));
    }

    @Test
    public void daysUntilNextAlarmCountsFromTheAlarmsDay() {
        // The same weekday counts as 0 only while the time is still ahead: 23:59:59 gives 0, but
        // 00:00 has passed and gives a full week, 7. Other days count forward from the calendar's
        // weekday. With tomorrow and +3 listed, the nearer one wins with 1. Yesterday's name gives
        // 6.
        assertEquals(0, AlarmUtils.daysUntilNextAlarm(todayAt(23, 59, 59), dayFromToday(0)));
        assertEquals(7, AlarmUtils.daysUntilNextAlarm(todayAt(0, 0, 0), dayFromToday(0)));
        assertEquals(1, AlarmUtils.daysUntilNextAlarm(todayAt(0, 0, 0), dayFromToday(1) + "," + dayFromToday(3)));
        assertEquals(6, AlarmUtils.daysUntilNextAlarm(todayAt(23, 59, 59), dayFromToday(-1)));
        // calendarForTime may already have moved a passed time to tomorrow.
        Calendar tomorrow = todayAt(7, 0, 0);
        // After this shift the calendar's weekday is tomorrow. Counting starts there, so
        // tomorrow's name gives 0 and today's name gives 6.
        tomorrow.add(Calendar.DATE, 1);
        assertEquals(0, AlarmUtils.daysUntilNextAlarm(tomorrow, dayFromToday(1)));
        assertEquals(6, AlarmUtils.daysUntilNextAlarm(tomorrow, dayFromToday(0)));
    }

    @Test
    public void calendarForTimeMovesAPassedTimeToTomorrow() {
        // 00:00 today is already behind now, so the result is expected on tomorrow's date. 23:59
        // is expected to stay today with seconds cleared to 0.
        Calendar passed = AlarmUtils.calendarForTime(0, 0);
        assertTrue(passed.after(Calendar.getInstance()));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        assertEquals(tomorrow.get(Calendar.DATE), passed.get(Calendar.DATE));
        Calendar ahead = AlarmUtils.calendarForTime(23, 59);
        assertEquals(Calendar.getInstance().get(Calendar.DATE), ahead.get(Calendar.DATE));
        assertEquals(0, ahead.get(Calendar.SECOND));
    }

    @Test
    public void countdownTextUsesTheLargestUnitAndKeepsSmallerOnes() {
        Calendar time = Calendar.getInstance();
        // 90061000 ms = 86400000 (1 day) + 3600000 (1 h) + 60000 (1 min) + 1000 (1 s). The extra
        // 500 ms covers time spent before countdownText reads the clock, so truncation still gives
        // 1 second.
        time.setTimeInMillis(System.currentTimeMillis() + 90061000L + 500);
        assertEquals("Alarm will sound in 1 days, 1 hours, 1 minutes and 1 seconds", AlarmUtils.countdownText(time));
        time.setTimeInMillis(System.currentTimeMillis() + 120500);
        // 120500 ms is 2 min 0.5 s. Without hours the text is just "minutes, seconds" with no
        // "and".
        assertEquals("Alarm will sound in 2 minutes, 0 seconds", AlarmUtils.countdownText(time));
        time.setTimeInMillis(System.currentTimeMillis() + 3600500L);
        assertEquals("Alarm will sound in 1 hours, 0 minutes and 0 seconds", AlarmUtils.countdownText(time));
    }

    @Test
    public void nextAlarmTextAndTimePickTheSoonestActiveAlarm() {
        // With no stored alarms both helpers return an empty string.
        assertEquals("", AlarmUtils.nextAlarmText(app));
        assertEquals("", AlarmUtils.nextAlarmTime(app));
        // 23:58 would be sooner but is disabled, so it must be skipped. "Future" is two days
        // ahead, and the passed one-shot "Passed" moves to tomorrow. That leaves "Mellow" at 23:59
        // today as the soonest, shown as "label~day,time".
        stored(23, 58, "Never", "Bells", false, 1);
        stored(23, 59, "Never", "Mellow", true, 2);
        stored(23, 59, dayFromToday(2), "Future", true, 3);
        // A one-shot alarm whose time has passed today rings tomorrow.
        stored(0, 0, "Never", "Passed", true, 4);
        assertEquals("Mellow~" + dayFromToday(0) + ",23:59", AlarmUtils.nextAlarmText(app));
        assertEquals("23:59", AlarmUtils.nextAlarmTime(app));
        // commit() writes synchronously, so the next call sees format24 off. Only the text form
        // switches to 12-hour ("11:59 PM"); nextAlarmTime stays 24-hour.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("format24", false).commit();
        assertEquals("Mellow~" + dayFromToday(0) + ",11:59 PM", AlarmUtils.nextAlarmText(app));
        assertEquals("23:59", AlarmUtils.nextAlarmTime(app));
    }

    @Test
    public void deviceUtils() {
        assertNotNull(DeviceUtils.loadDigitalTypeface(app));
        // The expected date shape is two digits, a word of letters, then a four-digit year.
        assertTrue(DeviceUtils.currentDateString().matches("\\d\\d \\p{L}+ \\d{4}"));
        assertTrue(DeviceUtils.isNetworkAvailable(app));
        // The shadow reports a network by default. Clearing the active network info makes the
        // check false.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(DeviceUtils.isNetworkAvailable(app));
    }

    @Test
    public void colorTinterTintsTextsImagesBackgroundsAndProgress() {
        ColorTinter tinter = new ColorTinter(app, Color.RED);
        TextView text = new TextView(app);
        tinter.tintTexts(text);
        assertEquals(Color.RED, text.getCurrentTextColor());

        ImageView image = new ImageView(app);
        image.setBackground(new GradientDrawable());
        // The null second argument is skipped. The image and its background both get a MULTIPLY
        // filter in the tint color.
        tinter.tintNonNullImagesAndBackgrounds(image, null);
        PorterDuffColorFilter multiply = new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
        assertEquals(multiply, image.getColorFilter());
        assertEquals(multiply, image.getBackground().getColorFilter());
        try {
            // The AssertionError is outside the caught type, so it fails the test when no
            // NullPointerException is thrown. The plain variant has no null skipping.
            tinter.tintImagesAndBackgrounds(new ImageView[]{null});
            throw new AssertionError("a null image throws");
        } catch (NullPointerException expected) {
        }

        ProgressBar bar = new ProgressBar(app, null, android.R.attr.progressBarStyleHorizontal);
        bar.setProgressDrawable(new GradientDrawable());
        // Progress drawables are tinted with SRC_IN rather than MULTIPLY.
        tinter.tintProgress(bar);
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_IN), bar.getProgressDrawable().getColorFilter());
    }

    @Test
    public void cameraPermissionIsCheckedAndRequested() {
        SettingsActivity screen = Robolectric.setupActivity(SettingsActivity.class);
        // The permission starts ungranted. The request must use request code 2 with CAMERA as its
        // first permission. Granting on the application makes the same check pass for the
        // activity.
        assertFalse(CameraPermissionHelper.hasCameraPermission(screen));
        CameraPermissionHelper.requestCameraPermission(screen);
        assertEquals(2, shadowOf(screen).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.CAMERA, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(CameraPermissionHelper.hasCameraPermission(screen));
    }

    @Test
    public void helpPagerPagesItsImages() {
        ViewPager pager = new ViewPager(app);
        HelpPagerAdapter adapter = new HelpPagerAdapter(app, Arrays.asList(R.drawable.ic_alarm_on, R.drawable.ic_sleep));
        pager.setAdapter(adapter);
        assertEquals(2, adapter.getCount());
        // Instantiating page 1 is expected to attach it to the pager and show the second drawable
        // id in ivHelp. The page itself is the key object, so isViewFromObject compares identity.
        // destroyItem detaches it again.
        View page = (View) adapter.instantiateItem(pager, 1);
        assertSame(pager, page.getParent());
        assertTrue(adapter.isViewFromObject(page, page));
        assertEquals(R.drawable.ic_sleep, shadowOf(((ImageView) page.findViewById(R.id.ivHelp)).getDrawable()).getCreatedFromResId());
        adapter.destroyItem(pager, 1, page);
        assertNull(page.getParent());
    }

    @Test
    public void alarmDatabaseStoresReadsUpdatesActivatesAndDeletes() {
        AlarmDatabase database = AlarmDatabaseHolder.getInstance(app);
        stored(6, 30, "Monday", "Bells", true, 111);
        stored(7, 45, "Never", "Mellow", false, 222);

        // Lookups take the key as a string. An unknown key such as "333" returns null rather than
        // throwing. Only the enabled 111 counts as active.
        Alarm one = database.getAlarm("111");
        assertEquals("6:30|Monday|Bells|7|true|false|10 minutes|note 111|true", one.getHour() + ":" + one.getMinute() + "|" + one.getRepeatDays()
                + "|" + one.getLabel() + "|" + one.getVolume() + "|" + one.isVibrate() + "|" + one.isFadeIn() + "|" + one.getRingtone()
                + "|" + one.getSound() + "|" + one.isEnabled());
        assertNull(database.getAlarm("333"));
        assertEquals(2, database.getAllAlarms().size());
        List<Alarm> active = database.getActiveAlarms();
        assertEquals(1, active.size());
        assertEquals(111, active.get(0).getTimeInMillis());

        // The replacement carries key 444 and the position of row 222. After updateAlarm, 222 is
        // gone and 444 holds the new fields, with both rows enabled.
        Alarm changed = new Alarm(8, 0, "Never", "Future", 2, false, true, "5 minutes", "moved");
        changed.setTimeInMillis(444);
        changed.setEnabled(true);
        changed.setPosition(database.getAlarm("222").getPosition());
        database.updateAlarm(changed);
        assertNull(database.getAlarm("222"));
        assertEquals("moved", database.getAlarm("444").getSound());
        assertEquals(2, database.getActiveAlarms().size());

        // Activation and deletion take the long key. After them one row remains and nothing is
        // active.
        database.updateAlarmActivated(111, false);
        assertFalse(database.getAlarm("111").isEnabled());
        database.deleteAlarm(444);
        assertEquals(1, database.getAllAlarms().size());
        assertTrue(database.getActiveAlarms().isEmpty());
        // ShadowCloseGuard records resources that were released without close(). A stack trace
        // mentioning Cursor means some read did not close its cursor.
        for (Throwable open : ShadowCloseGuard.getErrors()) {
            assertFalse("a read leaves its cursor open", Arrays.toString(open.getStackTrace()).contains("Cursor"));
        }
    }

    @Test
    public void alarmAdapterFormatsTimesAndRepeatDays() {
        AlarmAdapter adapter = new AlarmAdapter(app, R.layout.layout_alarm_row, new java.util.ArrayList<Alarm>());
        // Hours and minutes are zero-padded to two digits in 24-hour form.
        assertEquals("07:05", adapter.formatTime(7, 5));
        assertEquals("13:30", adapter.formatTime(13, 30));
        // Only the exact in-order lists become "Weekly" or "Working days". The same five days in
        // another order come back unchanged, as do shorter lists.
        assertEquals("Weekly", adapter.formatRepeatDays("Monday,Tuesday,Wednesday,Thursday,Friday,Saturday,Sunday"));
        assertEquals("Working days", adapter.formatRepeatDays("Monday,Tuesday,Wednesday,Thursday,Friday"));
        assertEquals("Tuesday,Monday,Wednesday,Thursday,Friday", adapter.formatRepeatDays("Tuesday,Monday,Wednesday,Thursday,Friday"));
        assertEquals("Monday,Friday", adapter.formatRepeatDays("Monday,Friday"));
    }
}
