/*
 * Robolectric tests for the three home-screen widget sizes, each driven through its provider,
 * update service and configuration activity. `place` creates a widget through the shadow
 * AppWidgetManager, checks that the provider started the matching service, then opens the
 * configuration screen with the widget id, as a launcher would. The tests check that preview
 * toggles redraw the preview and store flags in FlagPreferences under the flag name plus the
 * widget id. They also check that the running service draws digit images as those flags say, that
 * a launch without an id is cancelled, and how midnight is shown.
 */
package com.telnobex.alarm.clock.arlamclock.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.telnobex.alarm.clock.arlamclock.AppTest;
import com.telnobex.alarm.clock.arlamclock.R;
import com.telnobex.alarm.clock.arlamclock.k.FlagPreferences;
import com.telnobex.alarm.clock.arlamclock.utils2.DigitImages;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.Duration;
import java.util.Calendar;

public class WidgetTest extends AppTest {

    /**
     * Each row holds the provider, the service and the configuration activity in that order, and
     * row w also picks LAYOUTS[w], so both arrays must keep the same order.
     */
    private static final Class<?>[][] WIDGETS = {
            {AlarmWidget2x1.class, WidgetService2x1.class, Widget2x1ConfigurationActivity.class},
            {AlarmWidget2x2.class, WidgetService2x2.class, Widget2x2ConfigurationActivity.class},
            {AlarmWidget4x2.class, WidgetService4x2.class, Widget4x2ConfigurationActivity.class}};
    private static final int[] LAYOUTS = {R.layout.widget_layout_2x1, R.layout.widget_layout_2x2, R.layout.widget_layout_4x2};

    /**
     * Kept from `place` so a test can read the activity's result and drive the rest of its
     * lifecycle afterwards.
     */
    private ActivityController<? extends Activity> configuration;

    private ShadowAppWidgetManager widgets() {
        return shadowOf(AppWidgetManager.getInstance(app));
    }

    private static int image(View root, int id) {
        // Gives the resource id the drawable was created from, so assertions compare against ids
        // such as DigitImages entries instead of pixels.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static int visibility(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    /** Places widget w as the launcher does: the provider gets its update, then the configuration opens. */
    private View place(int w, int[] id) {
        // The id goes out through the one-element array because the method already returns the
        // root view; creating the widget runs the provider's update, which must start the same
        // row's service.
        id[0] = widgets().createWidget(WIDGETS[w][0].asSubclass(AppWidgetProvider.class), LAYOUTS[w]);
        assertEquals(WIDGETS[w][1].getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(app, WIDGETS[w][2]).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id[0]);
        // setup() takes the activity through create, start and resume, so the preview is drawn
        // before the view is returned.
        configuration = Robolectric.buildActivity(WIDGETS[w][2].asSubclass(Activity.class), configure).setup();
        idle(0);
        return configuration.get().getWindow().getDecorView();
    }

    @Test
    public void configurationPreviewsTogglesStorePerWidgetFlagsAndApplyReturnsTheId() {
        // The 18:05 alarm is the next alarm in these checks: hour high digit 1 in 24-hour form,
        // and hour low digit 6 with the PM image in 12-hour form.
        saveAlarm(18, 5, "");
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        for (int w = 0; w < WIDGETS.length; w++) {
            int[] id = new int[1];
            View screen = place(w, id);
            // Using hour / 10 means the preview starts in 24-hour form, e.g. 14:xx gives digit 1.
            assertEquals(DigitImages.getDigitNumberIds()[hour / 10], image(screen, R.id.ivHoursHigh));
            assertEquals(DigitImages.getDigitNumberIds()[1], image(screen, R.id.next_alarm_hour_high));

            // Both toggles start on, so one click turns seconds off and switches to 12-hour form.
            screen.findViewById(R.id.cbShowSeconds).performClick();
            screen.findViewById(R.id.cb24TimeFormat).performClick();
            idle(0);
            assertEquals(View.GONE, visibility(screen, R.id.sec_panel));
            assertEquals(View.VISIBLE, visibility(screen, R.id.am_pm));
            assertEquals(DigitImages.getDigitNumberIds()[6], image(screen, R.id.next_alarm_hour_low));
            assertEquals(R.drawable.digital_pm, image(screen, R.id.next_alarm_am_pm));
            screen.findViewById(R.id.cbShowNextActiveAlarm).performClick();
            assertEquals(View.GONE, visibility(screen, R.id.next_alarm_panel));
            FlagPreferences flags = new FlagPreferences(app);
            assertFalse(flags.getBoolean("widget_seconds" + id[0]));
            assertFalse(flags.getBoolean("widget_24_time_format" + id[0]));
            assertFalse(flags.getBoolean("widget_next_active_alarm" + id[0]));
            // A key under another widget id still reads true, so the clicks changed only this
            // widget's flags.
            assertTrue(flags.getBoolean("widget_seconds" + (id[0] + 100)));

            screen.findViewById(R.id.btnApply).performClick();
            assertEquals(Activity.RESULT_OK, shadowOf(configuration.get()).getResultCode());
            assertEquals(id[0], shadowOf(configuration.get()).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
            assertTrue(configuration.get().isFinishing());
            // The finished screen's preview stops ticking.
            configuration.pause().stop().destroy();
            idle(1000);
            // Zero means nothing is left queued on the main looper once the screen is destroyed.
            assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        }
    }

    @Test
    public void dayToggleOnTheTwoByTwoPreviewAndStoresIt() {
        int[] id = new int[1];
        View screen = place(1, id);
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK counts from 1 (Sunday), so day - 1 indexes the day images from zero.
        assertEquals(DigitImages.getDayIds()[day - 1], image(screen, R.id.ivDayOfWeek));
        screen.findViewById(R.id.cbShowDays).performClick();
        // The day toggle hides with INVISIBLE, which keeps the image's space in the layout.
        assertEquals(View.INVISIBLE, visibility(screen, R.id.ivDayOfWeek));
        assertFalse(new FlagPreferences(app).getBoolean("widget_show_days" + id[0]));
    }

    @Test
    public void launchWithoutAWidgetIdFinishesCancelled() {
        for (Class<?>[] widget : WIDGETS) {
            // Built without an intent, so there is no EXTRA_APPWIDGET_ID to configure.
            Activity screen = Robolectric.buildActivity(widget[2].asSubclass(Activity.class)).setup().get();
            assertTrue(screen.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        }
    }

    @Test
    public void midnightShows00In24HourFormatAnd12Otherwise() {
        // Only the hour is set; the minutes keep their current value.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        WidgetService2x1 twoByOne = Robolectric.setupService(WidgetService2x1.class);
        WidgetService2x2 twoByTwo = Robolectric.setupService(WidgetService2x2.class);
        WidgetService4x2 fourByTwo = Robolectric.setupService(WidgetService4x2.class);
        FlagPreferences flags = new FlagPreferences(app);
        // Id 7 needs no real widget, because getDisplayHour only reads this flag key.
        flags.putBoolean("widget_24_time_format7", true);
        assertEquals(0, twoByOne.getDisplayHour(midnight, 7));
        assertEquals(0, twoByTwo.getDisplayHour(midnight, 7));
        assertEquals(0, fourByTwo.getDisplayHour(midnight, 7));
        flags.putBoolean("widget_24_time_format7", false);
        // The 12-hour clock shows midnight as 12, not 0.
        assertEquals(12, twoByOne.getDisplayHour(midnight, 7));
        assertEquals(12, twoByTwo.getDisplayHour(midnight, 7));
        assertEquals(12, fourByTwo.getDisplayHour(midnight, 7));
    }

    @Test
    public void serviceTickDrawsEachWidgetAsItsFlagsSay() {
        saveAlarm(18, 5, "");
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int[] digits = DigitImages.getDigitNumberIds();
        for (int w = 0; w < WIDGETS.length; w++) {
            int id = widgets().createWidget(WIDGETS[w][0].asSubclass(AppWidgetProvider.class), LAYOUTS[w]);
            FlagPreferences flags = new FlagPreferences(app);
            // The flags are written before the service starts, so its first draw already uses
            // 12-hour form without seconds.
            flags.putBoolean("widget_seconds" + id, false);
            flags.putBoolean("widget_24_time_format" + id, false);
            Service service = Robolectric.buildService(WIDGETS[w][1].asSubclass(Service.class)).create().startCommand(0, 1).get();
            idle(0);
            View widget = widgets().getViewFor(id);
            // Expected 12-hour value, e.g. 0 gives 12, 12 stays 12 and 15 gives 3; for 12 the high
            // digit is 1 and the low digit is 2.
            int shown = hour == 0 ? 12 : hour > 12 ? hour - 12 : hour;
            assertEquals(digits[shown / 10], image(widget, R.id.ivHoursHigh));
            assertEquals(digits[shown % 10], image(widget, R.id.ivHoursLow));
            // The service hides seconds with INVISIBLE, while the preview uses GONE.
            assertEquals(View.INVISIBLE, visibility(widget, R.id.sec_panel));
            assertEquals(hour < 12 ? R.drawable.digital_am : R.drawable.digital_pm, image(widget, R.id.am_pm));
            assertEquals(View.VISIBLE, visibility(widget, R.id.next_alarm_panel));
            // From the 18:05 alarm: hour low 6, minute low 5, and PM.
            assertEquals(digits[6], image(widget, R.id.next_alarm_hour_low));
            assertEquals(digits[5], image(widget, R.id.next_alarm_minute_low));
            assertEquals(R.drawable.digital_pm, image(widget, R.id.next_alarm_am_pm));
            // Only row 1, the 2x2 widget, has its day-of-week image checked.
            if (w == 1) {
                int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                assertEquals(DigitImages.getDayIds()[day - 1], image(widget, R.id.ivDayOfWeek));
            }

            // The flags change while the service runs, so the checks below prove that a later tick
            // reads them again and redraws.
            flags.putBoolean("widget_24_time_format" + id, true);
            flags.putBoolean("widget_next_active_alarm" + id, false);
            idle(1000);
            widget = widgets().getViewFor(id);
            assertEquals(View.INVISIBLE, visibility(widget, R.id.am_pm));
            assertEquals(View.GONE, visibility(widget, R.id.next_alarm_panel));
            // Ends this size's service before the next size's widget is created.
            service.onDestroy();
        }
    }
}
