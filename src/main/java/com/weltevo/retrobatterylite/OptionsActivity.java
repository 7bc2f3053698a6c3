/*
 * Configuration screen for the battery widget. On creation it checks the radio button that matches
 * the stored "LEVEL_DISPLAY" code and reads the widget id from the launch intent. It shows the
 * rate and link buttons only if Done has been pressed before. Done saves the run-before flag and
 * the chosen code, redraws the widget, starts BatteryService and returns the widget id with
 * RESULT_OK. The other buttons open screens named by string resources.
 */
package com.weltevo.retrobatterylite;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

/**
 * The configuration screen for the {@link RetroBattery RetroBattery} AppWidget.
 *
 */
public class OptionsActivity extends Activity {

	/**
	 * These codes are stored in preferences and read back by BatteryReceiver, so changing a value
	 * changes what saved settings mean.
	 */
	public static final int WIDGET_COLOR = 1;

	public static final int BLACK = 2;

	public static final int WHITE = 3;
	
	public static final int NO_LEVEL = 0;
	
	private static final String PREFS_NAME = "com.weltevo.retrobatterylite.OptionsActivity";

	private static final String PREF_PREFIX_KEY = "appwidget_";

	/**
	 * Stays invalid when the screen is opened without extras, as with the widget tap set up in
	 * BatteryReceiver.
	 */
	int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

	EditText mAppWidgetText;

	private RadioGroup levelDisplayGroup = null;

	private Button batteryUsageButton = null;

	private Button rateButton = null;

	private Button facebookButton = null;

	private Button getCypoffButton = null;

	private Button doneButton = null;

	private boolean ranBefore = false;

	  /**
	   * Loaded from preferences in onCreate and used only to pick the radio button that starts
	   * checked.
	   */
	  private int currentTextColor = WIDGET_COLOR;
	  
	  private Preferences prefs;
    @Override
    public void onCreate(Bundle icicle) {
    	super.onCreate(icicle);

    	prefs = new Preferences(this);
    	
        setContentView(R.layout.options_activity);
        
        // Only the Done listener sets this flag, so on the first configuration the rate and link
        // buttons stay hidden.
        ranBefore = prefs.getBoolean(getString(R.string.RAN_BEFORE), false);

        doneButton = findViewById(R.id.configure_done);
        doneButton.setOnClickListener(doneOnClickListener);

        batteryUsageButton = findViewById(R.id.battery_settings);
        batteryUsageButton.setOnClickListener(batteryUsageListener);

        rateButton = findViewById(R.id.rate_retrobattery);
        
        getCypoffButton = findViewById(R.id.get_cypoff);
        
        currentTextColor = prefs.getInt("LEVEL_DISPLAY", WIDGET_COLOR);
        
        textColorRGroup = findViewById(R.id.textColorRGroup);
        
        // Codes are mapped to radio buttons here and back again in the Done listener; an unknown
        // code checks levelGreen, which matches BatteryReceiver's default.
        switch(currentTextColor) {
        case WHITE:
        	textColorRGroup.check(R.id.levelWhite);
        	break;
        case BLACK:
        	textColorRGroup.check(R.id.levelBlack);
        	break;
        case NO_LEVEL:
        	textColorRGroup.check(R.id.levelNone);
        	break;
        default:
        	textColorRGroup.check(R.id.levelGreen);
        }
        
        
        // The listeners are attached only in this branch, so the buttons stay both hidden and
        // inert on a first run.
        if(ranBefore) {
           	rateButton.setOnClickListener(rateListener);
           	rateButton.setVisibility(View.VISIBLE);
        	getCypoffButton.setOnClickListener(getCypoffListener);
        	getCypoffButton.setVisibility(View.VISIBLE);
        	
        }
        
        // Find the widget id from the intent.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // The intent has no extras bundle when it was started without any, so the id keeps its
        // invalid default.
        if (extras != null) {
            mAppWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
    	
    }

    @Override
    protected void onResume() {
    	super.onResume();
    }

    @Override
    protected void onPause() {
     	super.onPause();
    }
    
    View.OnClickListener doneOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            final Context context = OptionsActivity.this;
            
        	System.out.println("Ran Before = " + getString(R.string.RAN_BEFORE));
        	// Setting this here makes the rate and link buttons appear the next time the screen
        	// opens.
        	prefs.setBoolean(getString(R.string.RAN_BEFORE), true);
            
            // If no button is checked, getCheckedRadioButtonId returns -1, which falls to the
            // default and saves WIDGET_COLOR.
            switch( textColorRGroup.getCheckedRadioButtonId()) {
            case R.id.levelWhite:
            	prefs.setInt("LEVEL_DISPLAY", WHITE);
            	break;
            case R.id.levelBlack:
            	prefs.setInt("LEVEL_DISPLAY", BLACK);
            	break;
            case R.id.levelNone:
            	prefs.setInt("LEVEL_DISPLAY", NO_LEVEL);
            	break;
            default:
            	prefs.setInt("LEVEL_DISPLAY", WIDGET_COLOR);
            }
            
            // It is the responsibility of the configuration activity to update the app widget
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // The preference is written first so that this redraw already uses the new display
            // choice.
            RetroBattery.updateAppWidget(context, appWidgetManager, mAppWidgetId);
            
            context.startService(new Intent(OptionsActivity.this, BatteryService.class));

            // Make sure we pass back the original appWidgetId
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            // Returning RESULT_OK with the widget id tells the widget host that configuration
            // succeeded, so the widget is kept.
            setResult(RESULT_OK, resultValue);
            finish();
        }
    };

    View.OnClickListener batteryUsageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {    	

            Context context = OptionsActivity.this;

            // The action string comes from a resource, and the flag starts the target screen
            // without a transition animation.
            Intent intent = new Intent(getResources().getString(R.string.BATTERY_USAGE));
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            context.startActivity(intent);
        }
    };
    
    View.OnClickListener rateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            
            Context context = OptionsActivity.this;
            // The address comes from a string resource and opens with ACTION_VIEW, so the system
            // picks the app that handles it.
            Uri Url = Uri.parse(getString(R.string.RATE_ME));
            context.startActivity(new Intent(Intent.ACTION_VIEW, Url));
            
        }
    };
    
    View.OnClickListener getCypoffListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        	Context context = OptionsActivity.this;
        	Uri Url = Uri.parse(getString(R.string.CYPOFF_URL));
        	context.startActivity(new Intent(Intent.ACTION_VIEW, Url));
        }
    };

    View.OnClickListener facebookListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };
    
    RadioGroup textSizeGroup;
    /**
     * Set in onCreate and read by the Done listener; clicks can only arrive after onCreate
     * returns, so it is set by then.
     */
    RadioGroup textColorRGroup;
}
