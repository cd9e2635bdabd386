/*
 * A TimePicker that, when each touch gesture starts, asks its ancestors not to intercept it, so an
 * enclosing scrolling container cannot take drags meant for the picker; it never intercepts the
 * events itself, leaving them to its child views.
 */
package com.telnobex.alarm.clock.arlamclock.customlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.TimePicker;

public class CustomTimePicker extends TimePicker {

    public CustomTimePicker(Context context) {
        super(context);
    }

    public CustomTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTimePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Disallow the parent (e.g. a ScrollView) to intercept touch events.
            ViewParent parent = this.getParent();
            if (parent != null) {
                // Parents reset this request when a new gesture begins, so it is made again on
                // each ACTION_DOWN.
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        // Handle TimePicker's touch events.
        return false;
    }


}
