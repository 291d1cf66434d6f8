/*
 * Hands out one wrapper per SharedPreferences file name and forwards typed reads and writes to it.
 * getPreferences must be called first; on first use of a name it opens that file in private mode
 * through the application context and caches the wrapper in a static map, so later calls with the
 * same name return the same instance.
 */
package cn.calnovo.fhl.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.calnovo.fhl.AppContext;

import java.util.HashMap;
import java.util.Map;

public class SharePreUtil {

	/**
	 * Keyed by file name; entries are only ever added.
	 */
	private static Map<String, SharePreUtil> preferencesMap = new HashMap<>();

	private SharedPreferences preferences = null;

	public static SharePreUtil getPreferences(String name) {

		SharePreUtil preferences;
		if (preferencesMap.containsKey(name)) {
			preferences = preferencesMap.get(name);
		} else {
			preferences = new SharePreUtil();
			preferences.preferences = AppContext.getInstance()
					.getSharedPreferences(name,Context.MODE_PRIVATE);
			preferencesMap.put(name, preferences);
		}
		return preferences;
	}

	/**
	 * Each write uses apply(), which updates the in-memory values at once and writes to disk in
	 * the background.
	 */
	public void putString(String key, String value) {
		preferences.edit().putString(key, value).apply();
	}

	public void putBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).apply();
	}

	public void putFloat(String key, float value) {
		preferences.edit().putFloat(key, value).apply();
	}

	public void putInt(String key, int value) {
		preferences.edit().putInt(key, value).apply();
	}

	public void putLong(String key, long value) {
		preferences.edit().putLong(key, value).apply();
	}

	public void clear() {
		preferences.edit().clear().apply();
	}

	public void remove(String key) {
		preferences.edit().remove(key).apply();
	}

	/**
	 * Missing keys read as "", and the other single-argument getters below default to false or 0.
	 */
	public String getString(String key) {
		return preferences.getString(key, "");
	}

	public String getString(String key,String value) {
		return preferences.getString(key, value);
	}

	public boolean getBoolean(String key) {
		return preferences.getBoolean(key, false);
	}

	public boolean getBoolean(String key, boolean def) {
		return preferences.getBoolean(key, def);
	}

	public float getFloat(String key) {
		return preferences.getFloat(key, 0);
	}

	public int getInt(String key) {
		return preferences.getInt(key, 0);
	}

	public long getLong(String key) {
		return preferences.getLong(key, 0);
	}

	public boolean contains(String key) {
		return preferences.contains(key);
	}

}
