/*
 * Started from the widget provider, the service registers a new BatteryReceiver once, when it is
 * created, so later battery broadcasts redraw every widget.
 */
package com.weltevo.retrobatterylite;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps a BatteryReceiver registered for battery broadcasts while the service lives.
 */
public class BatteryService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
		new BatteryReceiver().registerReciever(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
