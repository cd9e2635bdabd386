package com.telnobex.alarm.clock.arlamclock.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telnobex.alarm.clock.arlamclock.R;
import com.telnobex.alarm.clock.arlamclock.SnoozActivity;

import java.util.List;

/**
 * Manages providing data for snooze times
 */
public class SnoozeAdapter extends ArrayAdapter<String> {
    Context context;
    /**
     * This is the index of the only checked row.
     */
    int selectedPosition;
    List<String> snoozeTimes;
    LayoutInflater inflater;

    public SnoozeAdapter(Context context, int resource, List<String> objects, int selectedPosition) {
        super(context, resource, objects);
        this.context = context;
        this.snoozeTimes = objects;
        this.selectedPosition = selectedPosition;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_snooze_row, parent, false);
        }

        // Set the tag so we can identify the view we have clicked
        convertView.setTag(position);

        TextView tvSnoozeTime = (TextView) convertView.findViewById(R.id.tvSnoozeTime);
        tvSnoozeTime.setText(snoozeTimes.get(position));

        final RadioButton rbSelectedTime = (RadioButton) convertView.findViewById(R.id.rbSelectedTime);

        // Set the radio button tag too so that we can identify it amongst all radio buttons
        rbSelectedTime.setTag(position);

        // Both branches set the state explicitly, because a recycled row may still show an old
        // check.
        if (position == selectedPosition) {
            rbSelectedTime.setChecked(true);
        } else {
            rbSelectedTime.setChecked(false);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Find the view that has been clicked
                selectedPosition = (int) view.getTag();
                ((SnoozActivity) context).setSelectedIndex(selectedPosition);
                // Redraws so the previously checked row clears.
                notifyDataSetChanged();
            }
        });

        rbSelectedTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The context must be a SnoozActivity, or this cast throws.
                selectedPosition = (int) view.getTag();
                ((SnoozActivity) context).setSelectedIndex(selectedPosition);
                notifyDataSetChanged();
            }
        });

        return convertView;
    }
}
