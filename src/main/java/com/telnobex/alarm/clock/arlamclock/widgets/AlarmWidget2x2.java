package com.telnobex.alarm.clock.arlamclock.widgets;

/**
 * The 2x2 widget: its updates start WidgetService2x2.
 */
public class AlarmWidget2x2 extends AlarmWidget2x1 {

	public AlarmWidget2x2() {
		super(WidgetService2x2.class);
	}
}
