/*
 * Installed through @Config in both test classes, so the provider-wide redraws sent by
 * BatteryReceiver show up through getViewFor on each test widget.
 */
package com.weltevo.retrobatterylite;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Does the home screen's part that Robolectric leaves out: views sent for a provider go to each of
 * its placed widgets.
 */
@Implements(AppWidgetManager.class)
public class WidgetManagerShadow extends ShadowAppWidgetManager {

	@Implementation
	protected void updateAppWidget(ComponentName provider, RemoteViews views) {
		// Passes the provider's current widget ids to the id-array overload, which the base shadow
		// already records per widget.
		updateAppWidget(getAppWidgetIds(provider), views);
	}
}
