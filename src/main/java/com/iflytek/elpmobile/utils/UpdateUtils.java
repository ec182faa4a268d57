package com.iflytek.elpmobile.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;

import com.iflytek.elpmobile.utils.network.NetworkUtils;

import java.io.File;

/**
 * Version comparison and apk install for the in-app update, plus the checks made before it.
 */
public class UpdateUtils {

	/**
	 * True when serverVersion (dotted numbers, e.g. "1.2.10") is above this app's version name.
	 */
	public static boolean hasNewVersion(String serverVersion) {
		if (StringUtils.isEmpty(serverVersion)) {
			return false;
		}
		String[] server = serverVersion.trim().split("\\.");
		String[] local = AppInfoUtils.getAppVersionName().trim().split("\\.");
		for (int i = 0; i < Math.max(server.length, local.length); i++) {
			int s = i < server.length ? StringUtils.parseInt(server[i], 0) : 0;
			int l = i < local.length ? StringUtils.parseInt(local[i], 0) : 0;
			if (s != l) {
				return s > l;
			}
		}
		return false;
	}

	/**
	 * Opens the system installer for the apk; false when the file is missing or no installer
	 * could be started.
	 */
	public static boolean installAPK(String path) {
		Context context = NetworkUtils.getApplicationContext();
		if (context == null || path == null || !new File(path).isFile()) {
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			Logging.e("UpdateUtils", "installAPK: " + e.getMessage());
			return false;
		}
	}

	public static class UpdateCheckUtils {

		/**
		 * Makes the folder when missing; true when it can be written.
		 */
		public static boolean canWriteFile(String dir) {
			if (dir == null) {
				return false;
			}
			File file = new File(dir);
			file.mkdirs();
			return file.isDirectory() && file.canWrite();
		}

		public static boolean hasNetwork() {
			Context context = NetworkUtils.getApplicationContext();
			if (context == null) {
				return false;
			}
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			return info != null && info.isConnected();
		}

		/**
		 * The "unknown sources" setting.
		 */
		public static boolean IsAllowInstal() {
			Context context = NetworkUtils.getApplicationContext();
			if (context == null) {
				return false;
			}
			return Settings.Secure.getInt(context.getContentResolver(),
					Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 1;
		}
	}
}
