package com.iflytek.elpmobile.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.iflytek.elpmobile.utils.network.NetworkUtils;

/**
 * Device facts: screen size, SD card and phone ids. The Context comes from
 * NetworkUtils.getApplicationContext().
 */
public class OSUtils {

	/**
	 * Used when the device id or subscriber id can't be read, so that values derived from them
	 * (the book checksums) stay the same from run to run.
	 */
	private static final String UNKNOWN_ID = "000000000000000";

	public static int getScenceWidth() {
		return getDisplayMetrics().widthPixels;
	}

	public static int getScenceHeight() {
		return getDisplayMetrics().heightPixels;
	}

	private static DisplayMetrics getDisplayMetrics() {
		Context context = NetworkUtils.getApplicationContext();
		return context != null ? context.getResources().getDisplayMetrics()
				: Resources.getSystem().getDisplayMetrics();
	}

	public static String getSdCardDirectory() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static boolean ExistSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static StatFs getSdCardStatFs() {
		return new StatFs(getSdCardDirectory());
	}

	public static String getIMEIId() {
		String id = null;
		TelephonyManager tm = getTelephonyManager();
		try {
			id = tm == null ? null : tm.getDeviceId();
		} catch (Exception e) {
			Logging.d("OSUtils", "getDeviceId: " + e.getMessage());
		}
		return StringUtils.isEmpty(id) ? UNKNOWN_ID : id;
	}

	public static String getIMSIId() {
		String id = null;
		TelephonyManager tm = getTelephonyManager();
		try {
			id = tm == null ? null : tm.getSubscriberId();
		} catch (Exception e) {
			Logging.d("OSUtils", "getSubscriberId: " + e.getMessage());
		}
		return StringUtils.isEmpty(id) ? UNKNOWN_ID : id;
	}

	private static TelephonyManager getTelephonyManager() {
		Context context = NetworkUtils.getApplicationContext();
		return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
