/*
 * Robolectric tests of OptionsActivity, the configuration screen. Each test opens it, optionally
 * picks a radio button and presses done, then checks what Preferences holds, how the widget was
 * redrawn, which service or activity was started and what result came back. The RAN_BEFORE flag,
 * set by the first done, decides whether the two link buttons show. WidgetManagerShadow is
 * installed so provider-wide redraws reach the test widget.
 */
package com.weltevo.retrobatterylite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetManagerShadow.class)
public class OptionsActivityTest {

	final Application app = RuntimeEnvironment.getApplication();

	/**
	 * setup creates, starts and resumes the activity, so its views already reflect the saved
	 * preferences; a null intent means no widget id is passed.
	 */
	static OptionsActivity open(Intent intent) {
		return Robolectric.buildActivity(OptionsActivity.class, intent).setup().get();
	}

	/**
	 * The radio button is clicked before done, so that choice is what gets saved.
	 */
	static void done(OptionsActivity options, int choice) {
		options.findViewById(choice).performClick();
		options.findViewById(R.id.configure_done).performClick();
	}

	/**
	 * Sets RAN_BEFORE first so the screen opens in its returning state with the links shown, then
	 * returns the intent that the clicked button started.
	 */
	Intent startedBy(int button) {
		new Preferences(app).setBoolean("RAN_BEFORE", true);
		open(null).findViewById(button).performClick();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void linksShowOnlyAfterFirstDone() {
		OptionsActivity first = open(null);
		// With nothing saved yet, green is the checked choice and both links are gone.
		assertEquals(R.id.levelGreen, ((RadioGroup) first.findViewById(R.id.textColorRGroup)).getCheckedRadioButtonId());
		assertEquals(View.GONE, first.findViewById(R.id.rate_retrobattery).getVisibility());
		assertEquals(View.GONE, first.findViewById(R.id.get_cypoff).getVisibility());
		done(first, R.id.levelBlack);
		// A second open reads back the saved black choice and the RAN_BEFORE flag that done set.
		OptionsActivity again = open(null);
		assertEquals(R.id.levelBlack, ((RadioGroup) again.findViewById(R.id.textColorRGroup)).getCheckedRadioButtonId());
		assertEquals(View.VISIBLE, again.findViewById(R.id.rate_retrobattery).getVisibility());
		assertEquals(View.VISIBLE, again.findViewById(R.id.get_cypoff).getVisibility());
	}

	@Test
	public void doneSavesRedrawsStartsServiceAndReturnsWidgetId() {
		// The sticky broadcast gives updateAppWidget a battery state to draw from when done
		// redraws the widget.
		WidgetTest.sendSticky(WidgetTest.battery(80, 100, 0));
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int id = widgets.createWidget(RetroBattery.class, R.layout.retro_battery);
		// Placing the widget already ran onUpdate and started the service, so that record is
		// cleared and the next check sees only the start caused by done.
		shadowOf(app).clearStartedServices();
		OptionsActivity options = open(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		done(options, R.id.levelNone);
		assertEquals(OptionsActivity.NO_LEVEL, new Preferences(app).getInt("LEVEL_DISPLAY", -1));
		assertTrue(new Preferences(app).getBoolean("RAN_BEFORE", false));
		assertEquals(View.INVISIBLE, widgets.getViewFor(id).findViewById(R.id.levelWidgetColor).getVisibility());
		assertEquals(BatteryService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(Activity.RESULT_OK, shadowOf(options).getResultCode());
		// The result must return the same widget id the activity was opened with.
		assertEquals(id, shadowOf(options).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		assertTrue(options.isFinishing());
	}

	@Test
	public void batteryUsageOpensSystemScreen() {
		assertEquals("android.intent.action.POWER_USAGE_SUMMARY", startedBy(R.id.battery_settings).getAction());
	}

	@Test
	public void rateOpensMarketPage() {
		assertEquals("market://details?id=com.weltevo.retrobatterylite", startedBy(R.id.rate_retrobattery).getDataString());
	}

	@Test
	public void cypoffOpensItsLink() {
		assertEquals("market://search?q=Cypoff", startedBy(R.id.get_cypoff).getDataString());
	}
}
