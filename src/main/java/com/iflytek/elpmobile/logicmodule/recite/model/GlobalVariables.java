/*
 * A static facade over application settings. onInit must run first: it stores the application id
 * and the resource and user-center URLs in BaseGlobalVariables. Most getters then read those
 * values back from there. The remaining user preferences live only in this class's static fields
 * for the life of the process. The setting titles are read from string resources through the
 * application Context held by NetworkUtils.
 */
package com.iflytek.elpmobile.logicmodule.recite.model;

import android.content.Context;
import android.content.res.Resources;

import com.iflytek.elpmobile.app.common_ui.R;
import com.iflytek.elpmobile.logicmodule.book.model.BaseGlobalVariables;
import com.iflytek.elpmobile.utils.network.NetworkUtils;

public class GlobalVariables {
	
	public static void onInit() {
		// Both lookups use NetworkUtils' application context, so that context must already be set;
		// unlike getResourceString, this does not check it for null.
		Context app = NetworkUtils.getApplicationContext();
		Resources res = app.getApplicationContext().getResources();
		
		// The application id is the fixed value 5000; both URLs are read from the common_ui string
		// resources.
		BaseGlobalVariables.setApplicationId(5000);
		BaseGlobalVariables.setResourceUrl(res.getString(R.string.resource_url));
		BaseGlobalVariables.setUserCenterUrl(res.getString(R.string.user_url));
	}
	
	//getter方法
	public static String getApplicationId() {
		// These getters add no logic of their own: each returns whatever BaseGlobalVariables holds
		// at call time.
		return BaseGlobalVariables.getApplicationId();
	}
	public static String getSourceId() {
		return BaseGlobalVariables.getSourceId();
	}
	public static String getELPMobilePath() {
		return BaseGlobalVariables.getELPMobilePath();
	}
	public static String getResourcePath() {
		return BaseGlobalVariables.getResourcePath();
	}
	public static String getThumbnailPath() {
		return BaseGlobalVariables.getThumbnailPath();
	}
	public static String getELPMobileDBFile() {
		return BaseGlobalVariables.getELPMobileDBFile();
	}
	public static String getResourceUrl() {
		return BaseGlobalVariables.getResourceUrl();
	}
	public static String getUserCenterUrl() {
		return BaseGlobalVariables.getUserCenterUrl();
	}
	public static String getServiceExt() {
		return BaseGlobalVariables.getServiceExt();
	}
	public static String getELPTempPath() {
		return BaseGlobalVariables.getELPTempPath();
	}
	
	/**
	 * 获取用户名
	 * 
	 * @return	用户名
	 */
	public static String getUserName() {
		return BaseGlobalVariables.getUserName();
	}
	public static void setUserName(String v) {
		BaseGlobalVariables.setUserName(v);
	}
	
	/**
	 * Defaults: sentence prompt off, no download book, auto remind on, eye protection on with a
	 * duration of 10, push on. Nothing here saves them, so a new process starts from these values
	 * again.
	 */
	private static boolean s_SentencePrompt;
	private static String s_DownloadBook = "";
	private static boolean s_AutoRemindType = true;
	private static int s_EyeProtectDuration = 10;
	private static boolean s_EyeProtectType = true;
	private static boolean s_PushInfor = true;

	public static String getConnectString() {
		return "网络连接";
	}

	/**
	 * The boolean field is boxed on return, so the result is never null.
	 */
	public static Boolean getSentencePrompt() {
		return s_SentencePrompt;
	}

	public static void setSentencePrompt(boolean value) {
		s_SentencePrompt = value;
	}


	public static String getDownloadBook() {
		return s_DownloadBook;
	}

	public static void setDownloadBook(String value) {
		s_DownloadBook = value;
	}

	/**
	 * 及格分数控制
	 * @return
	 */
	public static String getPassScoreTitle() {
		// The three title getters read the recitebook resources through getResourceString, so each
		// returns an empty string when there is no application context.
		return getResourceString(com.iflytek.elpmobile.app.recitebook.R.string.user_setting_pass_score);
	}

	/**
	 * 下载图书列表
	 * @return
	 */
	public static String getDownloadBookTitle() {
		return getResourceString(com.iflytek.elpmobile.app.recitebook.R.string.user_setting_download_book);
	}

	/**
	 * 眼睛保护时间
	 * @return
	 */
	public static String getEyeProtectDurationTitle() {
		return getResourceString(com.iflytek.elpmobile.app.recitebook.R.string.user_setting_eyeprotect_duration);
	}

	/**
	 * Returns an empty string instead of throwing when NetworkUtils has no application context.
	 */
	private static String getResourceString(int resId) {
		Context context = NetworkUtils.getApplicationContext();
		if (context == null) {
			return "";

		} else {
			Resources r = context.getResources();
			return r.getString(resId);
		}
	}

	public static boolean isShowWelcomePage() {
		// Always returns false, whatever the other settings are.
		return false;
	}

	public static boolean getAutoRemindType() {
		return s_AutoRemindType;
	}

	public static void setAutoRemindType(boolean s_AutoRemindType) {
		GlobalVariables.s_AutoRemindType = s_AutoRemindType;
	}

	public static boolean getEyeProtectType() {
		return s_EyeProtectType;
	}

	public static void setEyeProtectType(boolean value) {
		s_EyeProtectType = value;
	}

	public static int getEyeProtectDuration() {
		return s_EyeProtectDuration;
	}

	/**
	 * No range check is made: any int, including zero or a negative value, is stored.
	 */
	public static void setEyeProtectDuration(int value) {
		s_EyeProtectDuration = value;
	}

	public static boolean getPushInfor() {
		return s_PushInfor;
	}

	public static void setPushInfor(boolean s_PushInfor) {
		GlobalVariables.s_PushInfor = s_PushInfor;
	}
}
