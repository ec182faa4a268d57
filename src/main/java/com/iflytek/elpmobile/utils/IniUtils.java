package com.iflytek.elpmobile.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.elpmobile.utils.network.NetworkUtils;

/**
 * Key/value settings kept in SharedPreferences. createFile names the store; without it the
 * store opens under the package name on first use.
 */
public class IniUtils {

	private static SharedPreferences sPreferences = null;

	public static synchronized void createFile(String name) {
		sPreferences = NetworkUtils.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private static synchronized SharedPreferences getPreferences() {
		if (sPreferences == null) {
			createFile(NetworkUtils.getApplicationContext().getPackageName());
		}
		return sPreferences;
	}

	public static String getString(String key, String def) {
		return getPreferences().getString(key, def);
	}

	public static void putString(String key, String value) {
		getPreferences().edit().putString(key, value).commit();
	}

	public static int getInt(String key, int def) {
		return getPreferences().getInt(key, def);
	}

	public static void putInt(String key, int value) {
		getPreferences().edit().putInt(key, value).commit();
	}

	/**
	 * Removes one key.
	 */
	public static void clear(String key) {
		getPreferences().edit().remove(key).commit();
	}
}
