/*
 * One process-wide static flag, false until some code assigns it.
 */
package com.telnobex.alarm.clock.arlamclock.utils;

public class AlarmFlags {
    public static boolean enabled;
}
