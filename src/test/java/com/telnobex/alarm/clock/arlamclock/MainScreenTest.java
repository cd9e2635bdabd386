package com.telnobex.alarm.clock.arlamclock;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Test
    public void startsOnTheClock() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(5, ((TextView) activity.findViewById(R.id.tvTime)).getText().length());
    }
}
