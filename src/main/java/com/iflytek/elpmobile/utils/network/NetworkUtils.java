package com.iflytek.elpmobile.utils.network;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Holds the application context (set by every shell on create) and answers the Wi-Fi state.
 */
public class NetworkUtils {

	private static Context sContext = null;

	public static void onInitActivity(Activity activity) {
		onInitContext(activity);
	}

	public static void onInitContext(Context context) {
		if (context != null) {
			sContext = context.getApplicationContext();
		}
	}

	/**
	 * Null until the first shell or Director.init has run.
	 */
	public static Context getApplicationContext() {
		return sContext;
	}

	public static boolean isWiFiActive() {
		if (sContext == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
