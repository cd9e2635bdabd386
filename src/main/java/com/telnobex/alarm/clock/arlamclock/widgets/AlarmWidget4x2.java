package com.telnobex.alarm.clock.arlamclock.widgets;

/**
 * The 4x2 widget: its updates start WidgetService4x2.
 */
public class AlarmWidget4x2 extends AlarmWidget2x1 {

	public AlarmWidget4x2() {
		super(WidgetService4x2.class);
	}
}
