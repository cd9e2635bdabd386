/*
 * Holds one alarm's settings as a Serializable value, which the receiver and reboot service pass
 * around as JSON through Gson. The constructor fixes everything except the enabled flag, list
 * position and millisecond value. Those three start at false, 0 and 0 until their setters run.
 */
package com.telnobex.alarm.clock.arlamclock.h;

import android.util.Log;

import java.io.Serializable;

public class Alarm implements Serializable {
    private int hour;
    private int minute;
    private String repeatDays;
    private String label;
    private String sound;
    private String ringtone;
    private int volume;
    private boolean vibrate,fadeIn;
    private boolean enabled;
    private int position;
    /**
     * This value also serves as the alarm's key. The receiver stores it as the alarm id and passes
     * it to the store, and the reboot service casts it to the PendingIntent request code.
     */
    private long timeInMillis;

    /**
     * repeatDays is stored as given; the reboot service compares it against localized display
     * text.
     */
    public Alarm(int hour, int minute, String repeatDays, String label, int volume, boolean vibrate, boolean fadeIn, String ringtone, String sound) {
        this.hour = hour;
        this.minute = minute;
        this.repeatDays = repeatDays;
        this.label = label;
        this.volume = volume;
        this.vibrate = vibrate;
        this.fadeIn = fadeIn;
        this.ringtone = ringtone;
        this.sound = sound;
        Log.e("fade in"+fadeIn+" vibration value"+ vibrate,"dfgf");
    }

    public long getTimeInMillis() {
        return timeInMillis;
    }

    public void setPosition(int pos) {
        position = pos;
    }

    public void setTimeInMillis(long time) {
        timeInMillis = time;
    }

    public void setEnabled(boolean enable) {
        enabled = enable;
    }

    public int getVolume() {
        return volume;
    }

    public boolean isFadeIn() {
        return fadeIn;
    }

    public int getHour() {
        return hour;
    }

    public int getPosition() {
        return position;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getMinute() {
        return minute;
    }

    public String getLabel() {
        return label;
    }

    public String getSound() {
        return sound;
    }

    public String getRepeatDays() {
        return repeatDays;
    }

    public String getRingtone() {
        return ringtone;
    }

    public boolean isVibrate() {
        return vibrate;
    }
}
