/*
 * Robolectric tests of the widget path. They place RetroBattery widgets in the shadow manager,
 * deliver battery intents either straight to BatteryReceiver or as sticky broadcasts, and read the
 * rendered views back. Helpers build the intent, send it and wait for delivery, and pull the text
 * or image resource out of a widget view. The cases cover percentage truncation, the charging
 * frame, level image band edges, the level display choices, first placement and later broadcasts
 * through the service.
 */
package com.weltevo.retrobatterylite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetManagerShadow.class)
public class WidgetTest {

	final Application app = RuntimeEnvironment.getApplication();
	final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

	/**
	 * Builds a battery-changed intent with only level, scale and status extras; a status of 0
	 * matches none of the BatteryManager status constants.
	 */
	static Intent battery(int level, int scale, int status) {
		return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", scale).putExtra("status", status);
	}

	static void sendSticky(Intent battery) {
		Application app = RuntimeEnvironment.getApplication();
		// The broadcast is sticky so that registerReceiver(null, ...) in updateAppWidget can read
		// it back, and idling the main looper delivers it to registered receivers before the test
		// asserts.
		app.sendStickyBroadcast(battery);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	static int image(View widget, int id) {
		// Returns the resource id the drawable was built from, so assertions compare it against
		// R.drawable constants.
		return shadowOf(((ImageView) widget.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void broadcastShowsLevelChargingAndOpensOptionsOnTap() {
		int id = widgets.createWidget(RetroBattery.class, R.layout.retro_battery);
		// 57 of 200 is 28.5 percent and shows as 28%, so the fraction is dropped. The image for 28
		// is thirty.
		new BatteryReceiver().onReceive(app, battery(57, 200, BatteryManager.BATTERY_STATUS_CHARGING));
		View widget = widgets.getViewFor(id);
		assertEquals("28%", text(widget, R.id.levelWidgetColor));
		assertEquals(View.VISIBLE, widget.findViewById(R.id.levelWidgetColor).getVisibility());
		assertEquals(R.drawable.charging, image(widget, R.id.batteryImageView));
		assertEquals(R.drawable.thirty, image(widget, R.id.levelImageView));
		// Tapping the widget root must launch OptionsActivity.
		widget.performClick();
		assertEquals(OptionsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void bandEdgesAndLevelChoices() {
		int id = widgets.createWidget(RetroBattery.class, R.layout.retro_battery);
		// Levels sit at band edges: only 100 gets hundred, 99 already shows ninety, and 7 and 6
		// fall on either side of the ten/zero boundary.
		int[][] bands = {{100, R.drawable.hundred}, {99, R.drawable.ninety},
				{86, R.drawable.eighty}, {7, R.drawable.ten}, {6, R.drawable.zero}};
		for (int[] band : bands) {
			new BatteryReceiver().onReceive(app, battery(band[0], 100, BatteryManager.BATTERY_STATUS_DISCHARGING));
			assertEquals("level " + band[0], band[1], image(widgets.getViewFor(id), R.id.levelImageView));
			assertEquals(R.drawable.battery, image(widgets.getViewFor(id), R.id.batteryImageView));
		}
		// {choice, widget-colour view visible, black/white view visible, its text colour}
		int[][] choices = {{OptionsActivity.BLACK, View.INVISIBLE, View.VISIBLE, Color.BLACK},
				{OptionsActivity.WHITE, View.INVISIBLE, View.VISIBLE, Color.WHITE},
				{OptionsActivity.NO_LEVEL, View.INVISIBLE, View.INVISIBLE, Color.WHITE},
				{9, View.VISIBLE, View.INVISIBLE, Color.WHITE}};
		// Any value besides BLACK, WHITE and NO_LEVEL, here 9, shows the coloured text. The
		// black/white text is rewritten every time, so its 40% is checked even while it is hidden.
		for (int[] choice : choices) {
			new Preferences(app).setInt("LEVEL_DISPLAY", choice[0]);
			new BatteryReceiver().onReceive(app, battery(40, 100, 0));
			View widget = widgets.getViewFor(id);
			assertEquals("choice " + choice[0], choice[1], widget.findViewById(R.id.levelWidgetColor).getVisibility());
			assertEquals("choice " + choice[0], choice[2], widget.findViewById(R.id.levelBlackWhite).getVisibility());
			assertEquals("40%", text(widget, R.id.levelBlackWhite));
			if (choice[2] == View.VISIBLE) {
				assertEquals(choice[3], ((TextView) widget.findViewById(R.id.levelBlackWhite)).getCurrentTextColor());
			}
		}
	}

	@Test
	public void placedWidgetShowsLevelAndStartsService() {
		// Sent before placing, because placing runs onUpdate, which reads this sticky intent and
		// starts BatteryService.
		sendSticky(battery(50, 100, BatteryManager.BATTERY_STATUS_DISCHARGING));
		int id = widgets.createWidget(RetroBattery.class, R.layout.retro_battery);
		assertEquals("50%", text(widgets.getViewFor(id), R.id.levelWidgetColor));
		assertEquals(BatteryService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void serviceRedrawsEveryWidgetOnLaterBroadcast() {
		int[] ids = widgets.createWidgets(RetroBattery.class, R.layout.retro_battery, 2);
		// Creating the service registers its receiver. Placing the widgets earlier found no sticky
		// broadcast, so 42% on both widgets can only come from that receiver.
		Robolectric.buildService(BatteryService.class).create();
		sendSticky(battery(42, 100, BatteryManager.BATTERY_STATUS_DISCHARGING));
		for (int id : ids) {
			assertEquals("42%", text(widgets.getViewFor(id), R.id.levelWidgetColor));
		}
	}
}
