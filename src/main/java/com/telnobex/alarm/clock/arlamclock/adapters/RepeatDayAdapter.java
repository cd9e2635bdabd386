/*
 * Lists the days as rows with a checkbox bound to each SelectableItem's selected flag. Tapping the
 * row or the checkbox flips that flag in the shared list and sets the box to match, so the caller
 * can read the chosen days back from the same list.
 */
package com.telnobex.alarm.clock.arlamclock.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telnobex.alarm.clock.arlamclock.R;
import com.telnobex.alarm.clock.arlamclock.h.SelectableItem;

import java.util.List;

public class RepeatDayAdapter extends ArrayAdapter<SelectableItem> {
    List<SelectableItem> repeatDays;
    Context context;
    LayoutInflater inflater;

    public RepeatDayAdapter(Context context, int resource, List<SelectableItem> objects) {
        super(context, resource, objects);
        this.context = context;
        this.repeatDays = objects;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_repeat_row, parent, false);
        }

        // Position tags let the click handlers find the item, since a recycled row may have held
        // another day.
        convertView.setTag(position);

        SelectableItem day = repeatDays.get(position);
        TextView tvName = (TextView) convertView.findViewById(R.id.tvDayName);
        tvName.setText(context.getString(R.string.text_every) + " " + day.getTitle());

        final CheckBox cbSelectedDay = (CheckBox) convertView.findViewById(R.id.cbSelectedDay);
        cbSelectedDay.setChecked(day.isSelected());
        cbSelectedDay.setTag(position);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int selectedDayIndex = (int) view.getTag();

                SelectableItem day = repeatDays.get(selectedDayIndex);
                // The box is set from the flag before the flag flips: an unselected day gets a
                // checked box and then setSelected(true).
                cbSelectedDay.setChecked(!day.isSelected());

                day.setSelected(!day.isSelected());
            }
        });

        cbSelectedDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int selectedDayIndex = (int) view.getTag();
                SelectableItem day = repeatDays.get(selectedDayIndex);
                // The checkbox has already toggled itself on click, so it is set explicitly from
                // the model to keep the two in step.
                cbSelectedDay.setChecked(!day.isSelected());

                day.setSelected(!day.isSelected());
            }
        });

        return convertView;
    }
}
