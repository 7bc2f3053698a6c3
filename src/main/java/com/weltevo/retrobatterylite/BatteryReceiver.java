/*
 * Redraws the home-screen battery widget each time a battery-status broadcast arrives. The level,
 * scale and status extras become a truncated percentage, a plain or charging battery image and a
 * fill image chosen by ten-point bands. The "LEVEL_DISPLAY" preference saved by OptionsActivity
 * decides which of two percentage text views is shown. The result is pushed to every RetroBattery
 * widget instance, and a tap on the widget opens OptionsActivity.
 */
package com.weltevo.retrobatterylite;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.BatteryManager;
import android.view.View;
import android.widget.RemoteViews;

public class BatteryReceiver extends BroadcastReceiver {

  /**
   * Non-null once registerReciever has registered through this object, so later calls to it do
   * nothing.
   */
  private BatteryReceiver batteryReceiver;

  @Override
  public void onReceive(Context context, Intent intent) {
    Preferences prefs = new Preferences(context);

    // Missing extras fall back to level 0, scale 100 and status 0, which gives 0% and the
    // non-charging image.
    int rawlevel = intent.getIntExtra("level", 0);
    int scale = intent.getIntExtra("scale", 100);
    int status = intent.getIntExtra("status", 0);

    // Whole percent, truncated: raw level 57 on scale 200 gives 28.5 and shows as 28. The float
    // cast matters, since integer division would give 0 for anything below full.
    int level = (int) (((float) rawlevel / scale) * 100);
    // Only the charging status counts, so a full or discharging battery both get the plain battery
    // image.
    boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;

    int battery_image = isCharging ? R.drawable.charging : R.drawable.battery;
    // The bands use strict "greater than", so 87 gives ninety and 86 gives eighty, 57 gives sixty,
    // and 0 to 6 keep zero; only exactly 100 gets hundred.
    int level_image = R.drawable.zero;
    if (level == 100) {
      level_image = R.drawable.hundred;
    } else if (level > 86) {
      level_image = R.drawable.ninety;
    } else if (level > 76) {
      level_image = R.drawable.eighty;
    } else if (level > 66) {
      level_image = R.drawable.seventy;
    } else if (level > 56) {
      level_image = R.drawable.sixty;
    } else if (level > 46) {
      level_image = R.drawable.fifty;
    } else if (level > 36) {
      level_image = R.drawable.fourty;
    } else if (level > 26) {
      level_image = R.drawable.thirty;
    } else if (level > 16) {
      level_image = R.drawable.twenty;
    } else if (level > 6) {
      level_image = R.drawable.ten;
    }

    RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.retro_battery);

    // An unset preference means WIDGET_COLOR, and any stored code not matched below also lands in
    // the default branch.
    int levelSetting = prefs.getInt("LEVEL_DISPLAY", OptionsActivity.WIDGET_COLOR);

    // The two text views share one place in the layout, so each branch leaves at most one of them
    // visible.
    switch (levelSetting) {
    case OptionsActivity.NO_LEVEL:
      updateViews.setViewVisibility(R.id.levelWidgetColor, View.INVISIBLE);
      updateViews.setViewVisibility(R.id.levelBlackWhite, View.INVISIBLE);
      break;
    case OptionsActivity.BLACK:
      updateViews.setViewVisibility(R.id.levelWidgetColor, View.INVISIBLE);
      updateViews.setViewVisibility(R.id.levelBlackWhite, View.VISIBLE);
      updateViews.setTextColor(R.id.levelBlackWhite, Color.BLACK);
      break;
    case OptionsActivity.WHITE:
      updateViews.setViewVisibility(R.id.levelWidgetColor, View.INVISIBLE);
      updateViews.setViewVisibility(R.id.levelBlackWhite, View.VISIBLE);
      updateViews.setTextColor(R.id.levelBlackWhite, Color.WHITE);
      break;
    default:
      updateViews.setViewVisibility(R.id.levelWidgetColor, View.VISIBLE);
      updateViews.setViewVisibility(R.id.levelBlackWhite, View.INVISIBLE);
      updateViews.setTextColor(R.id.levelWidgetColor, Color.WHITE);
    }

    updateViews.setImageViewResource(R.id.batteryImageView, battery_image);
    updateViews.setImageViewResource(R.id.levelImageView, level_image);
    // Both views get the same text, so a later change of display style needs no new text.
    updateViews.setTextViewText(R.id.levelWidgetColor, String.format("%d%%", level));
    updateViews.setTextViewText(R.id.levelBlackWhite, String.format("%d%%", level));
    updateViews.setImageViewResource(R.id.colorImageView, R.drawable.green);

    Intent intentOptions = new Intent(context, OptionsActivity.class);
    PendingIntent pendingIntentOptions = PendingIntent.getActivity(context, 0, intentOptions, 0);
    updateViews.setOnClickPendingIntent(R.id.retro_battery, pendingIntentOptions);

    // Updating by ComponentName reaches all instances of the RetroBattery provider, so no widget
    // id is needed here.
    ComponentName retroBatteryComponent = new ComponentName(context, RetroBattery.class);
    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
    appWidgetManager.updateAppWidget(retroBatteryComponent, updateViews);
  }

  /**
   * Registers a separate receiver object with the given context for sticky ACTION_BATTERY_CHANGED
   * broadcasts, so onReceive runs at once and then on every battery change.
   */
  public void registerReciever(Context context) {
    if (batteryReceiver == null) {
      batteryReceiver = new BatteryReceiver();
      context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

  }

}
