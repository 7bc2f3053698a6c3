/*
 * Widget provider that redraws each placed widget from the sticky battery broadcast and then
 * starts BatteryService, which keeps the widgets current on later broadcasts. Redrawing goes
 * through BatteryReceiver's own handling, so all widget drawing happens in one place.
 */
package com.weltevo.retrobatterylite;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * The widget provider: draws each placed widget from the current battery state and starts the
 * service that keeps it live.
 */
public class RetroBattery extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		for (int appWidgetId : appWidgetIds) {
			updateAppWidget(context, appWidgetManager, appWidgetId);
		}
		// Started after every update; calling startService on a service that is already running
		// does not create it again, so its receiver is registered only once.
		context.startService(new Intent(context, BatteryService.class));
	}

	/**
	 * Hands the sticky battery broadcast to BatteryReceiver, which builds the views for every
	 * RetroBattery widget, this one included.
	 */
	static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		// A null receiver only reads back the last sticky broadcast. The result is null when none
		// has been sent yet, and the widget is then left as it is.
		Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (battery != null) {
			new BatteryReceiver().onReceive(context, battery);
		}
	}
}
