/*
 * Shows the tone names as rows with a radio button, checking only the row at selectedPosition. A
 * tap on the row or its button stores the new position, reports it to the hosting context, which
 * must implement AdEventListener, and redraws the list so the previous check clears.
 */
package com.telnobex.alarm.clock.arlamclock.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telnobex.alarm.clock.arlamclock.R;
import com.telnobex.alarm.clock.arlamclock.i.AdEventListener;

import java.util.List;

public class MusicAdapter extends ArrayAdapter<String> {

    Context context;
    LayoutInflater inflater;
    List<String> musicNames;
    /**
     * Row index of the checked tone; -1 leaves every row unchecked.
     */
    int selectedPosition;

    public MusicAdapter(Context context, int resource, List<String> objects, int selectedPosition) {
        super(context, resource, objects);
        this.context = context;
        this.musicNames = objects;
        this.selectedPosition = selectedPosition;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows come back with old tags and listeners, so both are rewritten below for the
        // current position.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_music_row, parent, false);
        }

        // Set the tag so we can identify the view we have clicked
        convertView.setTag(position);

        TextView tvMusicName = (TextView) convertView.findViewById(R.id.tvMusicName);
        tvMusicName.setText(musicNames.get(position));

        final RadioButton rbSelectedMusic = (RadioButton) convertView.findViewById(R.id.rbSelectedMusic);

        // Set the radio button tag too so that we can identify it amongst all radio buttons
        rbSelectedMusic.setTag(position);

        // Both branches are needed because a recycled button may still be checked from another
        // row.
        if (position == selectedPosition) {
            rbSelectedMusic.setChecked(true);
        } else {
            rbSelectedMusic.setChecked(false);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Find the view that has been clicked
                selectedPosition = (int) view.getTag();
                ((AdEventListener) context).onValueChanged(selectedPosition);
                // Redraws every visible row so only the new position is checked.
                notifyDataSetChanged();
            }
        });

        rbSelectedMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same steps as a row tap, so tapping the button itself selects the tone too.
                selectedPosition = (int) view.getTag();
                ((AdEventListener) context).onValueChanged(selectedPosition);
                notifyDataSetChanged();
            }
        });

        return convertView;
    }
}
