/*
 * Renders each Alarm as a row: the time in 24-hour or 12-hour form depending on the format24
 * preference, the repeat days in a short form, the tone name, and an on or off look. formatTime
 * zero-pads both parts, and formatRepeatDays turns a full comma-separated week into the weekly
 * label and the first five week_days entries in order into the working-days label. getView reuses
 * recycled rows and rewrites every field each time so no state carries over from another alarm.
 */
package com.telnobex.alarm.clock.arlamclock.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnobex.alarm.clock.arlamclock.R;
import com.telnobex.alarm.clock.arlamclock.h.Alarm;

import java.util.List;

public class AlarmAdapter extends ArrayAdapter<Alarm> {
    List<Alarm> alarms;
    Context context;
    LayoutInflater inflater;
    SharedPreferences preferences;

    public AlarmAdapter(Context context, int resource, List<Alarm> objects) {
        super(context, resource, objects);
        this.context = context;
        this.alarms = objects;
        this.inflater = LayoutInflater.from(context);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Pads a single digit with a leading zero; for example 7 and 5 give 07:05, while 12 and 30
     * stay 12:30.
     */
    public String formatTime(int hour, int minute) {

        String theHour = hour + "";
        String theMinute = minute + "";

        if (theHour.length() <= 1) {
            theHour = "0" + theHour;
        }
        if (theMinute.length() <= 1) {
            theMinute = "0" + theMinute;
        }

        String time = theHour + ":" + theMinute;

        return time;
    }

    /**
     * Counts the comma-separated entries; an empty string splits into one entry and comes back
     * unchanged.
     */
    public String formatRepeatDays(String repeatingDays) {

        Log.e("repeat days " + repeatingDays, repeatingDays.split(",").length + "aaaa");

        if (repeatingDays.split(",").length == 7) {
            return context.getString(R.string.text_weekly);
        } else if (repeatingDays.split(",").length == 5) {
            String[] weekDays = context.getResources().getStringArray(R.array.week_days);
            String[] selectedWeekDays = repeatingDays.split(",");
            int i;
            // Compares entry by entry with the first five week_days strings; any mismatch breaks
            // out with i below 5, leaving the text as given.
            for (i = 0; i < 5; i++) {
                if (!weekDays[i].equals(selectedWeekDays[i])) {
                    break;
                }
            }

            if (i == 5) {
                repeatingDays = context.getString(R.string.text_working_days);
            }
        }

        return repeatingDays;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_alarm_row, parent, false);
        }

        Alarm alarm = alarms.get(position);
        ImageView ivAlarmIcon = (ImageView) convertView.findViewById(R.id.ivAlarmIcon);
        TextView tvHourMinutes = (TextView) convertView.findViewById(R.id.tvHourMinutes);
        TextView tvAM = (TextView) convertView.findViewById(R.id.tvAM);
        TextView tvPM = (TextView) convertView.findViewById(R.id.tvPM);
        TextView tvRepeat = (TextView) convertView.findViewById(R.id.tvRepeat);
        TextView tvNote = (TextView) convertView.findViewById(R.id.tvNote);
        LinearLayout llAMPM = (LinearLayout) convertView.findViewById(R.id.llAMPM);

        // The preference defaults to true, so the 24-hour form is used until the user changes it.
        if (preferences.getBoolean("format24", true)) {
            // Format the time so that it uses two digits to represent the hours and minutes
            tvHourMinutes.setText(formatTime(alarm.getHour(), alarm.getMinute()));
            llAMPM.setVisibility(View.GONE);
        } else {
            llAMPM.setVisibility(View.VISIBLE);
            int hr = alarm.getHour();
            // Hours 12 to 23 highlight PM and dim AM; the conversion below maps 13 to 1, 0 to 12,
            // and leaves 12 as 12.
            if (hr >= 12) {
                tvPM.setTextColor(Color.WHITE);
                tvAM.setTextColor(Color.parseColor("#666666"));
            } else {
                tvPM.setTextColor(Color.parseColor("#666666"));
                tvAM.setTextColor(Color.WHITE);
            }

            // Midnight is shown as 12 in the 12 hour format
            tvHourMinutes.setText(formatTime(hr > 12 ? hr - 12 : (hr == 0 ? 12 : hr), alarm.getMinute()));
        }

        String repeatDays = alarm.getRepeatDays();

        // Are we dealing with one time alarm
        if (repeatDays.equals(context.getString(R.string.text_never))) {
            // A one-time alarm shows an empty repeat line rather than the never label.
            repeatDays = "";
        }

        String days = formatRepeatDays(repeatDays);

        tvRepeat.setText(days);
        tvNote.setText(alarm.getSound());

        // Colours are set in both branches because recycled rows keep whatever the previous alarm
        // left.
        if (alarm.isEnabled()) {
            ivAlarmIcon.setImageResource(R.drawable.ic_alarm_on);
            tvHourMinutes.setTextColor(Color.WHITE);
            tvNote.setTextColor(Color.WHITE);
            tvRepeat.setTextColor(Color.WHITE);
        } else {
            ivAlarmIcon.setImageResource(R.drawable.ic_alarm_off);
            tvHourMinutes.setTextColor(Color.parseColor("#666666"));
            tvNote.setTextColor(Color.parseColor("#666666"));
            tvRepeat.setTextColor(Color.parseColor("#666666"));
            // A disabled alarm also greys AM and PM, overriding the highlight chosen above.
            tvAM.setTextColor(Color.parseColor("#666666"));
            tvPM.setTextColor(Color.parseColor("#666666"));
        }

        return convertView;
    }
}
