package com.telnobex.alarm.clock.arlamclock.widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

/**
 * Widget provider. On update it starts the service that redraws its widgets every second, and it
 * stops that service when the last widget is removed.
 */
public class AlarmWidget2x1 extends AppWidgetProvider {
	private final Class<?> serviceClass;

	public AlarmWidget2x1() {
		this(WidgetService2x1.class);
	}

	protected AlarmWidget2x1(Class<?> serviceClass) {
		this.serviceClass = serviceClass;
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		context.startService(new Intent(context, serviceClass));
	}

	@Override
	public void onDisabled(Context context) {
		context.stopService(new Intent(context, serviceClass));
	}
}
