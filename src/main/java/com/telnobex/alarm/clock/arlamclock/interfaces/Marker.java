/*
 * An interface with no methods; implementing it adds only the type.
 */
package com.telnobex.alarm.clock.arlamclock.interfaces;

public interface Marker {
}
