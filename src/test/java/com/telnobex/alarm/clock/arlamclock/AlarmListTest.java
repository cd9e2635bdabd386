/*
 * Drives the alarm screens from end to end: the list, the set-alarm screen, its repeat, sound and
 * snooze pickers, and the overlay and write-settings gates. Each test then checks the stored
 * database rows, the scheduled AlarmManager alarms and notification 1. Sub-screens are built from
 * the intents that the parent started, and their results are handed back by AppTest's helpers. The
 * field order used in checks is label for the tune name, ringtone for the snooze text and sound
 * for the note.
 */
package com.telnobex.alarm.clock.arlamclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telnobex.alarm.clock.arlamclock.database.AlarmDatabaseHolder;
import com.telnobex.alarm.clock.arlamclock.h.Alarm;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;

import java.util.Calendar;
import java.util.List;

public class AlarmListTest extends AppTest {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * A new list screen is built on each call, so its onResume reads the database again. Rows
     * always reflect the latest save.
     */
    private View listedRow(int position) {
        AddAlarmActivity list = Robolectric.setupActivity(AddAlarmActivity.class);
        ListView alarmList = list.findViewById(R.id.lvAlarms);
        return alarmList.getAdapter().getView(position, null, alarmList);
    }

    /**
     * Fails unless exactly one alarm is stored.
     */
    private Alarm onlyStoredAlarm() {
        List<Alarm> stored = AlarmDatabaseHolder.getInstance(app).getAllAlarms();
        assertEquals(1, stored.size());
        return stored.get(0);
    }

    /** The next Monday or Wednesday at 06:30 from now. */
    private static long nextMondayOrWednesdayAt0630() {
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, 6);
        time.set(Calendar.MINUTE, 30);
        time.set(Calendar.SECOND, 0);
        // Moves forward a day at a time until the time is in the future and falls on Monday or
        // Wednesday. Run on Monday at 07:00, it returns Wednesday at 06:30.
        while (time.getTimeInMillis() < System.currentTimeMillis()
                || (time.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY && time.get(Calendar.DAY_OF_WEEK) != Calendar.WEDNESDAY)) {
            time.add(Calendar.DATE, 1);
        }
        return time.getTimeInMillis();
    }

    @Test
    public void newAlarmWithDaysTuneSnoozeAndNoteIsSavedListedScheduledAndNotified() {
        // With the overlay permission already granted, Save stores the alarm without showing the
        // permission dialog.
        ShadowSettings.setCanDrawOverlays(true);
        SetAlarmActivity set = Robolectric.setupActivity(SetAlarmActivity.class);
        assertEquals("Never", set.repeatText.getText().toString());
        assertEquals(View.GONE, set.deleteButton.getVisibility());
        set.timePicker.setCurrentHour(6);
        set.timePicker.setCurrentMinute(30);

        set.findViewById(R.id.rlRepeat).performClick();
        RepeatActivity repeat = started(set, RepeatActivity.class);
        // Rows 0 and 2 are Monday and Wednesday, because week_days starts on Monday.
        tapRow(repeat, R.id.lvRepeat, 0);
        tapRow(repeat, R.id.lvRepeat, 2);
        repeat.onBackPressed();
        returnResult(set, repeat);
        assertEquals("Monday,Wednesday", set.repeatText.getText().toString());

        set.findViewById(R.id.rlSoundAndMusic).performClick();
        // Item 1 of the sound dialog opens the app's own tunes. Item 0 opens the device sounds, as
        // the last test shows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        SoundAndMusicCustomSoundsActivity tunes = started(set, SoundAndMusicCustomSoundsActivity.class);
        tapRow(tunes, R.id.lvSoundAndMusic, 3);
        // Tapping a tune row previews it at once.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(tunes.player).getState());
        tunes.onBackPressed();
        returnResult(set, tunes);
        assertEquals("Bells", set.soundText.getText().toString());

        set.findViewById(R.id.rlSnoozeDuration).performClick();
        SnoozActivity snooze = started(set, SnoozActivity.class);
        tapRow(snooze, R.id.lvSnooze, 1);
        snooze.onBackPressed();
        returnResult(set, snooze);
        assertEquals("10 minutes", set.snoozeText.getText().toString());

        set.noteEditText.setText("Gym");
        set.findViewById(R.id.btnSave).performClick();

        Alarm alarm = onlyStoredAlarm();
        assertEquals("Monday,Wednesday|Bells|10 minutes|Gym|true",
                alarm.getRepeatDays() + "|" + alarm.getLabel() + "|" + alarm.getRingtone() + "|" + alarm.getSound() + "|" + alarm.isEnabled());
        // A 1000 ms tolerance allows for the seconds between computing the expected time and
        // saving.
        assertEquals(nextMondayOrWednesdayAt0630(), alarms().peekNextScheduledAlarm().triggerAtTime, 1000);
        assertTrue(set.isFinishing());
        View row = listedRow(0);
        assertEquals("06:30", text(row, R.id.tvHourMinutes));
        assertEquals("Monday,Wednesday", text(row, R.id.tvRepeat));
        assertEquals("Gym", text(row, R.id.tvNote));
        String notice = shadowOf(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1))
                .getContentText().toString();
        // Either day is accepted, because which one comes next depends on the day the test runs.
        assertTrue(notice, notice.matches("Next alarm: (Monday|Wednesday),06:30"));
    }

    @Test
    public void saveWaitsForTheOverlayPermission() {
        ShadowSettings.setCanDrawOverlays(false);
        SetAlarmActivity set = Robolectric.setupActivity(SetAlarmActivity.class);
        set.findViewById(R.id.btnSave).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Nothing is stored while the permission dialog is open.
        assertTrue(AlarmDatabaseHolder.getInstance(app).getAllAlarms().isEmpty());

        ((androidx.appcompat.app.AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the main looper run what the button posted before the settings screen is checked.
        idle(0);
        Intent settings = shadowOf(set).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        // Returning from the settings screen with the permission now granted completes the held
        // save.
        shadowOf(set).receiveResult(settings, 0, null);
        assertEquals(1, AlarmDatabaseHolder.getInstance(app).getAllAlarms().size());
        assertEquals(1, alarms().getScheduledAlarms().size());
    }

    @Test
    public void editingChangesTheRowAndMovesTheScheduleAndDeleteRemovesBoth() {
        saveAlarm(7, 0, "Old");
        AddAlarmActivity list = Robolectric.setupActivity(AddAlarmActivity.class);
        ListView alarmList = list.findViewById(R.id.lvAlarms);
        // performItemClick goes through the listener set in AddAlarmActivity.onCreate.
        alarmList.performItemClick(alarmList.getAdapter().getView(0, null, alarmList), 0, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        SetAlarmActivity edit = Robolectric.buildActivity(SetAlarmActivity.class, open).setup().get();
        assertEquals(7, (int) edit.timePicker.getCurrentHour());
        assertEquals("Old", edit.noteEditText.getText().toString());
        assertEquals(View.VISIBLE, edit.deleteButton.getVisibility());

        edit.timePicker.setCurrentHour(8);
        edit.noteEditText.setText("New note that is far too long");
        // The note is cut to 20 characters: "New note that is far" is exactly 20.
        assertEquals("New note that is far", edit.noteEditText.getText().toString());
        edit.findViewById(R.id.btnSave).performClick();
        assertEquals("08:00", text(listedRow(0), R.id.tvHourMinutes));
        assertEquals("New note that is far", text(listedRow(0), R.id.tvNote));
        // Still one scheduled alarm, so saving an edit replaces the old schedule rather than
        // adding a second one.
        assertEquals(1, alarms().getScheduledAlarms().size());
        Calendar ring = Calendar.getInstance();
        ring.setTimeInMillis(alarms().peekNextScheduledAlarm().triggerAtTime);
        assertEquals(8, ring.get(Calendar.HOUR_OF_DAY));

        // Reopens the edit screen with the stored Alarm object, as a tapped list row would.
        Intent reopen = new Intent(app, SetAlarmActivity.class).putExtra("alarm", onlyStoredAlarm());
        SetAlarmActivity delete = Robolectric.buildActivity(SetAlarmActivity.class, reopen).setup().get();
        delete.deleteButton.performClick();
        assertTrue(AlarmDatabaseHolder.getInstance(app).getAllAlarms().isEmpty());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        // Deleting the only alarm also removes the next-alarm notification.
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1));
    }

    @Test
    public void repeatDaysComeBackCheckedAndNeverWhenNoneIsChecked() {
        Intent intent = new Intent(app, RepeatActivity.class).putExtra("repeat_days", "Monday,Friday");
        RepeatActivity repeat = Robolectric.buildActivity(RepeatActivity.class, intent).setup().get();
        ListView days = repeat.findViewById(R.id.lvRepeat);
        assertEquals(7, days.getAdapter().getCount());
        // The rows show a display name, such as "Every Sunday", while the result uses the bare
        // names.
        assertEquals("Every Sunday", text(days.getAdapter().getView(6, null, days), R.id.tvDayName));
        // Rows 0 and 4 are Monday and Friday. Unchecking both leaves nothing checked, so the
        // result is "Never".
        tapRow(repeat, R.id.lvRepeat, 0);
        tapRow(repeat, R.id.lvRepeat, 4);
        repeat.onBackPressed();
        assertEquals(1, shadowOf(repeat).getResultCode());
        assertEquals("Never", shadowOf(repeat).getResultIntent().getStringExtra("repeat_days"));
    }

    @Test
    public void workingDaysAndWholeWeekListAsTheirNames() {
        for (String days : new String[]{"Monday,Tuesday,Wednesday,Thursday,Friday", "Monday,Tuesday,Wednesday,Thursday,Friday,Saturday,Sunday"}) {
            Intent intent = new Intent(app, RepeatActivity.class).putExtra("repeat_days", days);
            RepeatActivity repeat = Robolectric.buildActivity(RepeatActivity.class, intent).setup().get();
            repeat.onBackPressed();
            Alarm alarm = new Alarm(9, 15, shadowOf(repeat).getResultIntent().getStringExtra("repeat_days"), "Bells", 3, false, false, "5 minutes", "");
            // 40 and 56, the two string lengths, give each alarm a different time value. The
            // assertions then expect the rows in insertion order.
            alarm.setTimeInMillis(days.length());
            AlarmDatabaseHolder.getInstance(app).insertAlarm(alarm);
        }
        // Monday to Friday lists as "Working days", and all seven days as "Weekly", instead of the
        // joined names.
        assertEquals("Working days", text(listedRow(0), R.id.tvRepeat));
        assertEquals("Weekly", text(listedRow(1), R.id.tvRepeat));
    }

    @Test
    public void volumeBarPreviewsTheSoundAtThatVolume() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The starting music volume, used to check that leaving the screen puts it back.
        int before = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        SetAlarmActivity set = Robolectric.setupActivity(SetAlarmActivity.class);
        set.volumeSeekBar.setProgress(3);
        // Called directly because setProgress alone does not invoke onStopTrackingTouch.
        set.seekBarListener.onStopTrackingTouch(set.volumeSeekBar);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(set.mediaPlayer).getState());
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Leaving for a sub-screen before the preview ends puts the volume back.
        set.findViewById(R.id.rlSnoozeDuration).performClick();
        assertEquals(before, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /** The host's alarm sounds: the media provider answers the ringtone manager's query. */
    public static class AlarmSounds extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only internal-storage URIs get rows, so the picker lists exactly two sounds. Any
            // other URI gets an empty cursor.
            if (uri.toString().contains("internal")) {
                for (String[] sound : new String[][]{{"1", "Argon"}, {"2", "Helium"}}) {
                    Object[] row = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        // Fills each requested column: _id takes the sound's id, any column
                        // starting with "title" takes its name, and every other column takes the
                        // URI text.
                        row[i] = projection[i].equals("_id") ? sound[0] : projection[i].startsWith("title") ? sound[1] : uri.toString();
                    }
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void deviceSoundPickerNeedsWriteSettingsAndListsTheHostsAlarmSounds() {
        // Registers the provider under the "media" authority, which the ringtone manager's query
        // is sent to.
        ShadowContentResolver.registerProviderInternal("media", new AlarmSounds());
        ShadowAppOpsManager appOps = shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE));
        // MODE_ERRORED denies WRITE_SETTINGS, so choosing device sounds only shows an explanation.
        appOps.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        SetAlarmActivity set = Robolectric.setupActivity(SetAlarmActivity.class);
        set.findViewById(R.id.rlSoundAndMusic).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("write settings"));
        // While the permission is denied, no sound screen is started.
        assertNull(shadowOf(set).getNextStartedActivityForResult());

        appOps.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        set.findViewById(R.id.rlSoundAndMusic).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        SoundAndMusicDeviceActivity device = started(set, SoundAndMusicDeviceActivity.class);
        ListView sounds = device.findViewById(R.id.lvSoundAndMusic);
        assertEquals(2, sounds.getAdapter().getCount());
        // Row 1 is Helium, the second row from AlarmSounds.
        tapRow(device, R.id.lvSoundAndMusic, 1);
        device.onBackPressed();
        returnResult(set, device);
        assertEquals("Helium", set.soundText.getText().toString());
    }
}
