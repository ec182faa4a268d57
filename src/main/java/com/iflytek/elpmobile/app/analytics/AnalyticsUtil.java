/*
 * Provides static helpers for the analytics classes: device identity, session ids, manifest
 * meta-data values, the version code, the log file path, an hourly timestamp, a first-start flag
 * kept in SharedPreferences, and conversion of Chinese text to pinyin. Several values are cached
 * in static fields after the first lookup and reused for the life of the process. Only
 * isFirstStart opens the preference store, so setFirstStartValue writes nothing until isFirstStart
 * has run in the same process.
 */
package com.iflytek.elpmobile.app.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

public class AnalyticsUtil {
	
    public static final String SHARED_FIRST_START = "firststart";

    private static final String mAppKey = "iflytek_app_id";

    private static final String mLBSAppKey = "baidu_lbs_app_id";

    private static String mAppid = null;

    private static String mLBSAppId = null;
    
    private static int mVersionCode = -1;
    
    private static String mLogPath = null;

    private static SharedPreferences mShared;

     /**
      * Opens the preference store if needed and reads the flag with a default of true, so a key
      * that was never written counts as a first start.
      */
     public static boolean isFirstStart(Context context, String key) {
        createShared(context);
        boolean b = getBoolean(key, true);
        return b;
    }

     /**
      * putBoolean returns false without writing when the store is not yet open; that return value
      * is ignored here.
      */
     public static void setFirstStartValue(String key, boolean value) {
        putBoolean(key, value);
    }
     /**
     * 获取手机IMEI号
     * 
     * @param context
     * @return IMEI号
     */
     public static String getImei(Context context) {
        // Uses the Wi-Fi MAC address when the telephony device id is null or empty.
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        if (imei == null || imei.equals("")) {
            WifiManager wifi = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifi.getConnectionInfo();
            imei = wifiInfo.getMacAddress();
        }
        return imei;
    }

     /**
     * 创建登录时的SessionId
     * 
     * @return UUID
     */
     public static String createSession() {
        UUID uuid = UUID.randomUUID();
        return UUID.randomUUID().toString();
    }
     /**
     * 获取科大讯飞的AppId
     * 
     * @param context
     * @return AppId
     */
     public static String getAppId(Context context) {
        // The value is cached after the first non-empty lookup; a null or empty result is looked
        // up again on the next call.
        if (mAppid == null || mAppid.equals("")) {
            mAppid = getMetaDataValue(context, mAppKey);
        }
        return mAppid;
    }

     /**
     * 获取百度定位的LBSAppId
     * 
     * @param context
     * @return LBSAppId
     */
     public static String getLBSAppId(Context context) {
        if (mLBSAppId == null || mLBSAppId.equals("")) {
            mLBSAppId = getMetaDataValue(context, mLBSAppKey);
        }
        return mLBSAppId;
    }

     /**
     * 获取当前版本
     * 
     * @param context
     * @return 版本号
     */
     public static int getVersionCode(Context context) {
    	// -1 means the version has not been read yet; if the package lookup throws, -1 is returned
    	// and the next call tries again.
    	if(mVersionCode < 0) { 
			PackageManager pm = context.getPackageManager();
			try {
				PackageInfo pinfo = pm.getPackageInfo(context.getPackageName(),
						PackageManager.GET_CONFIGURATIONS);
				mVersionCode = pinfo.versionCode;
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
		return mVersionCode;
	}
     
     /**
     * 获取Log文件位置
     * 
     * @param context
     * @return Log文件路径
     */
    public static String getAnalyticsPath(Context context) {
		// Built once as <external storage>/iflytek/<package>/analytics/log.txt; mkdirs creates the
		// directory when it is missing.
		if (mLogPath == null || mLogPath.equals("")) {
			File dir = new File(getSdCardDirectory() + "/iflytek/"
					+ context.getPackageName() + "/analytics/");
			dir.mkdirs();
			mLogPath = dir.getAbsolutePath() + "/log.txt";
		}
		return mLogPath;
	}
	 /**
     * 获取创建时间（日期+小时）
     * 
     * @return 时间
     */
     public static int getCreateTime() {
        // Formats the current time as yyyyMMddHH and parses it to an int, so every event in the
        // same clock hour gets the same value.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHH");
        Date curDate = new Date(System.currentTimeMillis());
        String timeText = formatter.format(curDate);
        return Integer.parseInt(timeText);
    }

     /**
     * 获取Sd卡目录
     * 
     * @return Sd卡路径
     */
    private static String getSdCardDirectory() {
        File path = Environment.getExternalStorageDirectory();
        return path.getPath();
    }

     /**
     * 获取Meta配置文件的值
     * 
     * @param context
     * @param metaKey
     * @return Meta值
     */
    private static String getMetaDataValue(Context context, String metaKey) {
        // Returns "" when the package lookup fails; otherwise returns whatever the meta-data
        // Bundle holds for metaKey, which is null when the key is absent.
        String value = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            value = appInfo.metaData.getString(metaKey);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Returns the given default when the store has not been opened.
     */
    private static boolean getBoolean(String key, boolean value) {
        return mShared != null ? mShared.getBoolean(key, value) : value;
    }

    private static boolean putBoolean(String key, boolean value) {
        if (mShared == null)
            return false;
        SharedPreferences.Editor edit = mShared.edit();
        edit.putBoolean(key, value);
        return edit.commit();
    }

    /**
     * The store is named after the package and opened with mode 0, the private mode.
     */
    private static void createShared(Context context) {
        if (mShared == null) {
            String sName = context.getPackageName();
            mShared = context.getSharedPreferences(sName, 0);
        }
    }
    
    /**
	 * 汉译拼音
	 * 
	 * @param name
	 * @return 汉字拼音
	 */
	static public String HanyuToPinyin(String name) {
		String pinyinName = "";
		char[] nameChar = name.toCharArray();
		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
		defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		for (int i = 0; i < nameChar.length; i++) {
			// Only characters above 128 are converted, so ASCII letters, digits and spaces are
			// dropped. Each converted character adds the first reading pinyin4j returns, in
			// lowercase and without a tone. A character whose lookup throws is skipped after the
			// stack trace is printed.
			if (nameChar[i] > 128) {
				try {
					pinyinName += PinyinHelper.toHanyuPinyinStringArray(
							nameChar[i], defaultFormat)[0];
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return pinyinName;
	}
}
