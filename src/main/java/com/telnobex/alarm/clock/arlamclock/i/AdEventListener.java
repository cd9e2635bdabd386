/*
 * Single-method callback interface that hands its implementer one int value.
 */
package com.telnobex.alarm.clock.arlamclock.i;

public interface AdEventListener {
    public void onValueChanged(int number);
}
