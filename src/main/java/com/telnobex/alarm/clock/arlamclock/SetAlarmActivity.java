/*
 * Lets the user create a new alarm, or edit or delete one passed in the launching intent under
 * "alarm", and schedules it with AlarmManager. onCreate binds the views once, and onResume fills
 * them through loadAlarm from the picked time saved in AppPreferences and from the passed alarm.
 * The repeat, snooze and sound rows open sub-screens, and onActivityResult writes their results
 * back after a delay. Releasing the volume seek bar plays a preview of the chosen sound at that
 * volume. Save and delete write the database and set or cancel a broadcast PendingIntent to
 * AlarmReceiver whose request code is the alarm's creation time, then close the screen.
 */
package com.telnobex.alarm.clock.arlamclock;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.google.gson.Gson;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.telnobex.alarm.clock.arlamclock.i.AdListenerAdapter;
import com.telnobex.alarm.clock.arlamclock.database.AlarmDatabase;
import com.telnobex.alarm.clock.arlamclock.database.AlarmDatabaseHolder;
import com.telnobex.alarm.clock.arlamclock.h.Alarm;
import com.telnobex.alarm.clock.arlamclock.k.AppPreferences;
import com.telnobex.alarm.clock.arlamclock.k.AppPreferencesProvider;
import com.telnobex.alarm.clock.arlamclock.receivers.AlarmReceiver;
import com.telnobex.alarm.clock.arlamclock.l.AlarmScheduler;
import com.telnobex.alarm.clock.arlamclock.utils.AlarmUtils;

import java.io.IOException;
import java.util.Calendar;

public class SetAlarmActivity extends GoogleAdActivity implements MediaPlayer.OnCompletionListener {

    /**
     * Set when any sub-screen returns, so loadAlarm keeps the picker at the time saved by
     * timeListener instead of the passed alarm's time. Once true, it stays true for this activity
     * instance.
     */
    boolean resultReceived=false;
    /**
     * Top of the music stream's volume range, used as the seek bar's maximum.
     */
    int maxVolume;
    /**
     * Music stream volume read in bindViews when the screen is created. It is put back after a
     * preview ends or is stopped.
     */
    int originalVolume;
    TextView repeatText;
    TextView soundText;
    TextView snoozeText;
    SeekBar volumeSeekBar;
    CheckBox vibrationCheckBox;
    CheckBox fadeInCheckBox;
    SharedPreferences sharedPreferences;
    MediaPlayer mediaPlayer;
    EditText noteEditText;
    RelativeLayout repeatLayout;
    RelativeLayout soundLayout;
    RelativeLayout snoozeLayout;
    AudioManager audioManager;
    AlarmDatabase alarmDao;
    /**
     * Alarm read from the intent by loadAlarm, or null when creating a new one. Save uses the null
     * check to choose between insert and update.
     */
    Alarm alarm;
    Button saveButton;
    Button deleteButton;
    TimePicker timePicker;
    AdView adView;

    /**
     * Holds the last picked hour and minute under "alarm_hours" and "alarm_minutes".
     */
    AppPreferences alarmPrefs;

    /**
     * One listener serves every row and button. The navigation rows start a sub-screen and return
     * early. Save and delete fall through to the toast, the next-alarm notification refresh, the
     * interstitial ad and finish.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Toast toast=null;
            switch (view.getId()) {
                case R.id.rlRepeat: {
                    Intent intent = new Intent(SetAlarmActivity.this, RepeatActivity.class);
                    intent.putExtra("repeat_days", repeatText.getText().toString());
                    startActivityForResult(intent, 1);
                    overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                    stopPlayback();
                    return;
                }
                case R.id.btnSave: {
                    // The overlay permission is required only above P, that is Q and later. When
                    // it is missing, the dialog sends the user to overlay settings with request
                    // code 20, and onActivityResult clicks save again once it is granted.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                        if (!Settings.canDrawOverlays(SetAlarmActivity.this)) {
                            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(SetAlarmActivity.this);
                            builder.setTitle("Require Window Overlay Permissions!");
                            builder.setMessage("Window overlay permissions are required to run the alarm on android version Q and above");
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                                    startActivityForResult(intent, 20);
                                }
                            });
                            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                            return;
                        }
                    }
                    // currentTime becomes both the alarm's stored timeInMillis and its
                    // PendingIntent request code, so later cancels and deletes can find the alarm.
                    // The int cast keeps only the low 32 bits.
                    long currentTime = System.currentTimeMillis();
                    int hour = timePicker.getCurrentHour();
                    int minute = timePicker.getCurrentMinute();
                    String repeatDays = repeatText.getText().toString();
                    // The sound row text is stored as the label and the snooze row text as the
                    // ringtone. loadAlarm reads them back into the same rows, so both places must
                    // change together.
                    String label = soundText.getText().toString();
                    int volume = volumeSeekBar.getProgress();
                    boolean vibrate = vibrationCheckBox.isChecked();
                    boolean fadeIn = fadeInCheckBox.isChecked();
                    String ringtone = snoozeText.getText().toString();
                    String note = noteEditText.getText().toString();
                    Alarm alarm = new Alarm(hour, minute, repeatDays, label, volume, vibrate, fadeIn, ringtone, note);
                    alarm.setTimeInMillis(currentTime);
                    alarm.setEnabled(true);
                    // Calendar for the picked hour and minute. For a repeating alarm it is moved
                    // forward by the day count that AlarmUtils.daysUntilNextAlarm gives for the
                    // repeat days. If the repeat text equals the "never" string, the date is not
                    // shifted.
                    Calendar calendar = AlarmUtils.calendarForTime(hour, minute);
                    if (!repeatDays.equals(getString(R.string.text_never))) {
                        int daysUntilNextAlarm = AlarmUtils.daysUntilNextAlarm(calendar, alarm.getRepeatDays());
                        calendar.add(Calendar.DATE, daysUntilNextAlarm);
                    }
                    AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    Gson gson = new Gson();
                    Intent receiverIntent = new Intent(SetAlarmActivity.this, AlarmReceiver.class);
                    receiverIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The receiver gets the whole alarm as JSON in the "alarm" extra.
                    receiverIntent.putExtra("alarm", gson.toJson(alarm));
                    //update database and cancel previous alarm
                    if(SetAlarmActivity.this.alarm==null){
                        alarmDao.insertAlarm(alarm);
                    } else{
                        alarm.setPosition(SetAlarmActivity.this.alarm.getPosition());
                        alarmDao.updateAlarm(alarm);
                        PendingIntent pIntent = PendingIntent.getBroadcast(SetAlarmActivity.this, (int) SetAlarmActivity.this.alarm.getTimeInMillis(), receiverIntent, 0);
                        alarmManager.cancel(pIntent);
                        pIntent.cancel();
                    }
                    // Fresh broadcast keyed by this save's currentTime, scheduled at the
                    // calendar's time by AlarmScheduler.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(SetAlarmActivity.this, (int) currentTime, receiverIntent, 0);
                    AlarmScheduler.setAlarm(alarmManager, calendar.getTimeInMillis(), pendingIntent);
                    String countdown = AlarmUtils.countdownText(calendar);
                    toast = Toast.makeText(SetAlarmActivity.this, countdown, Toast.LENGTH_LONG);
                    break;
                }
                // Delete uses this.alarm, and only loadAlarm makes the delete button visible, when
                // the intent carries an alarm. The row is removed by timeInMillis, and the same
                // request code is rebuilt to cancel the scheduled broadcast.
                case R.id.btnDelete: {
                    AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    Intent receiverIntent = new Intent(SetAlarmActivity.this, AlarmReceiver.class);
                    receiverIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    alarmDao.deleteAlarm(alarm.getTimeInMillis());
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(SetAlarmActivity.this, (int)alarm.getTimeInMillis(), receiverIntent, 0);
                    alarmManager.cancel(pendingIntent);
                    pendingIntent.cancel();
                    toast = Toast.makeText(SetAlarmActivity.this,"Alarm Deleted Successfully!",Toast.LENGTH_LONG);
                    break;
                }
                // Any other view id only stops a running preview.
                default:
                    stopPlayback();
                    return;
                case R.id.rlSoundAndMusic:
                    showSoundPicker();
                    stopPlayback();
                    return;
                case R.id.rlSnoozeDuration: {
                    Intent intent = new Intent(SetAlarmActivity.this, SnoozActivity.class);
                    intent.putExtra("snooze_time", snoozeText.getText().toString());
                    startActivityForResult(intent, 2);
                    overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                    stopPlayback();
                    return;
                }
            }
            // Only save and delete create a toast.
            if (toast != null) {
                toast.show();
            }
            AlarmUtils.showNextAlarmNotification(SetAlarmActivity.this);
            showInterstitialAd(null);
            finish();
            stopPlayback();
        }
    };


    /**
     * On API 23 and later, asks the system whether the app may write system settings. Earlier
     * versions always get true.
     */
    private boolean canWriteSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.System.canWrite(this);
        } else {
            return true;
        }
    }

    /**
     * Switches on resultCode, not requestCode: the repeat, snooze and sound screens are expected
     * to return 1, 2 and 3. Any other code, including a cancel, changes no text.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Tells loadAlarm not to reset the picker to the stored alarm's time. The picked time then
        // comes from the values timeListener saved.
        resultReceived = true;
        // onResume runs after this callback and loadAlarm rewrites the repeat, sound and snooze
        // texts from the stored alarm. The 500 ms delay lets the returned value land after that
        // reset instead of being overwritten by it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (resultCode) {
                    case 1:
                        repeatText.setText(data.getStringExtra("repeat_days"));
                        break;
                    case 2:
                        snoozeText.setText(data.getStringExtra("snooze_time"));
                        break;
                    case 3:
                        String sound = data.getStringExtra("sound_and_music");
                        // A blank sound name keeps the current sound.
                        if (!sound.trim().isEmpty()) {
                            soundText.setText(sound);
                        }
                        break;
                }
            }
        }, 500);
        // Request code 20 comes back from overlay settings. When the permission is now granted,
        // save runs again through a button click, which repeats the permission check.
        if (requestCode == 20 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (!Settings.canDrawOverlays(this)) {
                Toast.makeText(this, "Permissions are not granted!", Toast.LENGTH_SHORT).show();
            } else {
                findViewById(R.id.btnSave).performClick();
            }
        }
        super.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    /**
     * Runs when a preview plays to its end and puts the music volume back to the value captured in
     * bindViews. The player itself is released later by stopPlayback.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_set_alarm);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        // Banner ad with its own listener, loaded once per creation.
        adView = (AdView) findViewById(R.id.adView);
        AdRequest.Builder adBuilder = new AdRequest.Builder();
        // test devices: the emulator and a development device
        adBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        adBuilder.addTestDevice("YOUR_TEST_DEVICE_ID");
        adView.setAdListener(new AdListenerAdapter(this, adView));
        adView.loadAd(adBuilder.build());
        // audioManager must be set before bindViews, which reads the stream volumes from it.
        alarmDao =  AlarmDatabaseHolder.getInstance(this);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        alarmPrefs = AppPreferencesProvider.getInstance(this);
        bindViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPlayback();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Returns true for every item, so even items other than home are consumed.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only switches to 24-hour mode; nothing here switches back to 12-hour.
        if (sharedPreferences.getBoolean("format24", false)) {
            timePicker.setIs24HourView(true);
        }
        // Runs on every resume, including a return from a sub-screen. That resets the row texts
        // from the stored alarm, which is why onActivityResult delays its writes.
        loadAlarm();
        Log.e("on Resume is called !", "yes");


    }

    public void loadAlarm() {
        // Values saved by timeListener. A stored -1 becomes 0, so it shows as 00:00.
        int hour = alarmPrefs.getInt("alarm_hours");
        int minute = alarmPrefs.getInt("alarm_minutes");
        if (hour == -1) {
            hour = 0;
        }
        if (minute == -1) {
            minute = 0;
        }
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);

        //put alarm data in the views here
        if(getIntent().hasExtra("alarm")){
            alarm = (Alarm) this.getIntent().getSerializableExtra("alarm");
            // keep the picked time once a result came back from a sub-screen
            if(!resultReceived){
                timePicker.setCurrentHour(alarm.getHour());
                timePicker.setCurrentMinute(alarm.getMinute());
                resultReceived=false;
            }
            repeatText.setText(alarm.getRepeatDays());
            soundText.setText(alarm.getLabel());
            volumeSeekBar.setProgress(alarm.getVolume());
            vibrationCheckBox.setChecked(alarm.isVibrate());
            fadeInCheckBox.setChecked(alarm.isFadeIn());
            snoozeText.setText(alarm.getRingtone());
            noteEditText.setText(alarm.getSound());
            noteEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                }

                @Override
                public void afterTextChanged(Editable str) {
                    // limit the note to 20 characters
                    String note = str.toString();
                    // For example, a 21-character note is cut to its first 20 characters. The
                    // setText call runs this watcher again, but a length of 20 passes the check,
                    // so it stops there.
                    if (note.length() > 20) {
                        note = note.substring(0, 20);
                        noteEditText.setText(note);
                        noteEditText.setSelection(note.length() - 1);
                    }
                }
            });
            deleteButton.setVisibility(View.VISIBLE);
        }
    }

    public void bindViews() {
        timePicker = (TimePicker) findViewById(R.id.timePicker);
        repeatText = (TextView) findViewById(R.id.tvRepeat);
        soundText = (TextView) findViewById(R.id.tvSoundAndMusic);
        volumeSeekBar = (SeekBar) findViewById(R.id.sbVolume);
        vibrationCheckBox = (CheckBox) findViewById(R.id.cbVibration);
        fadeInCheckBox = (CheckBox) findViewById(R.id.cbFadeIn);
        snoozeText = (TextView) findViewById(R.id.tvSnoozeDuration);
        noteEditText = (EditText) findViewById(R.id.etNote);
        repeatLayout = (RelativeLayout) findViewById(R.id.rlRepeat);
        soundLayout = (RelativeLayout) findViewById(R.id.rlSoundAndMusic);
        snoozeLayout = (RelativeLayout) findViewById(R.id.rlSnoozeDuration);
        saveButton = (Button) findViewById(R.id.btnSave);
        deleteButton = (Button) findViewById(R.id.btnDelete);
        // The seek bar runs from 0 to the stream maximum and starts at the maximum, unless
        // loadAlarm sets an edited alarm's volume.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeSeekBar.setMax(maxVolume);
        volumeSeekBar.setProgress(maxVolume);
        // All three rows and both buttons share clickListener, which tells them apart by view id.
        repeatLayout.setOnClickListener(clickListener);
        soundLayout.setOnClickListener(clickListener);
        snoozeLayout.setOnClickListener(clickListener);
        saveButton.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);
        volumeSeekBar.setOnSeekBarChangeListener(seekBarListener);
        timePicker.setOnTimeChangedListener(timeListener);
    }

    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Stops any earlier preview, which also restores the old volume, then sets the music
            // stream to the bar's value. For example, progress 7 on a bar of 15 sets stream volume
            // 7.
            stopPlayback();
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, seekBar.getProgress(), 0);

            String sound = soundText.getText().toString();
            // findTuneIndex gives a resource id for built-in tunes, or -1. On -1 the sound name is
            // resolved to a URI instead.
            int tune = AlarmUtils.findTuneIndex(sound,SetAlarmActivity.this);
            if(tune != -1){
                mediaPlayer = MediaPlayer.create(SetAlarmActivity.this,tune);
                mediaPlayer.setOnCompletionListener(SetAlarmActivity.this);
                mediaPlayer.start();
            } else{
                mediaPlayer = new MediaPlayer();
                Uri tuneUri = AlarmUtils.findTuneUri(sound,SetAlarmActivity.this);
                // If no URI is found, the new player stays unused until stopPlayback releases it.
                if(tuneUri!=null){
                    try{
                        mediaPlayer.setDataSource(SetAlarmActivity.this,tuneUri);
                        mediaPlayer.setOnCompletionListener(SetAlarmActivity.this);
                        mediaPlayer.prepare();
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mediaPlayer) {
                                mediaPlayer.start();
                            }
                        });
                    }catch (IllegalStateException e) {
                        Log.d("Set Alarm", "IllegalStateException: " + e.getMessage());
                    } catch (IOException e) {
                        Log.d("Set Alarm", "IOException: " + e.getMessage());
                    } catch (IllegalArgumentException e) {
                        Log.d("Set Alarm", "IllegalArgumentException: " + e.getMessage());
                    } catch (SecurityException e) {
                        Log.d("Set Alarm", "SecurityException: " + e.getMessage());
                    }
                }
            }
        }
    };

    /**
     * Saves every change of the picked time so loadAlarm can restore it after a trip to a
     * sub-screen.
     */
    TimePicker.OnTimeChangedListener timeListener = new TimePicker.OnTimeChangedListener() {
        @Override
        public void onTimeChanged(TimePicker timePicker, int hour, int minute) {
            // Every change is stored, so a return from a sub-screen restores it and a new alarm
            // starts at the last picked time.
            alarmPrefs.putInt("alarm_hours", hour);
            alarmPrefs.putInt("alarm_minutes", minute);
        }
    };

    public void showSoundPicker() {
        // Item 0 opens device sounds, which needs the write-settings permission. Item 1 opens
        // custom sounds, and any other item just closes the dialog.
        String[] tuneTypes = getResources().getStringArray(R.array.tunes_type);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.select_type));
        builder.setItems(tuneTypes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, final int i) {
                Intent intent;
                switch (i) {
                    case 0:
                        // Without the permission, a dialog offers the system write-settings screen
                        // and no sub-screen starts. The user has to pick the sound type again
                        // afterwards.
                        if (canWriteSettings()) {
                            intent = new Intent(SetAlarmActivity.this, SoundAndMusicDeviceActivity.class);
                            break;
                        } else {
                            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(SetAlarmActivity.this);
                            alertBuilder.setMessage("You need to give write settings permission\nAlarm Clock->Allow write system settings");
                            alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent settingsIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                    startActivity(settingsIntent);
                                }
                            });
                            alertBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            alertBuilder.create().show();
                            return;
                        }
                    case 1:
                        intent = new Intent(SetAlarmActivity.this, SoundAndMusicCustomSoundsActivity.class);
                        break;
                    default:
                        return;
                }
                // Passes the current sound name; the choice comes back through request code 3.
                intent.putExtra("sound_and_music", soundText.getText().toString());
                startActivityForResult(intent, 3);
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                return;
            }
        });
        builder.create().show();
    }

    /**
     * A player that is still playing is stopped. Any player is released, and the music stream
     * volume that the seek bar changed for its preview is put back.
     */
    public void stopPlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        // Releasing and clearing the field makes repeated calls do nothing. The volume is restored
        // only when a player existed.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
        }
    }
}
