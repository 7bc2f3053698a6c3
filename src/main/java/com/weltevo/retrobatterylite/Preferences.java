/*
 * Wraps one private SharedPreferences file, named after the package, with typed getters and
 * setters, so every instance in the app shares the same values.
 */
package com.weltevo.retrobatterylite;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one settings store: every instance reads and writes the same SharedPreferences.
 */
public class Preferences {

	private final SharedPreferences store;

	public Preferences(Context context) {
		store = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}

	public int getInt(String key, int defValue) {
		return store.getInt(key, defValue);
	}

	public void setInt(String key, int value) {
		// commit writes before returning, so a read made straight after a set already sees the new
		// value, as the tests expect.
		store.edit().putInt(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return store.getBoolean(key, defValue);
	}

	public void setBoolean(String key, boolean value) {
		store.edit().putBoolean(key, value).commit();
	}
}
