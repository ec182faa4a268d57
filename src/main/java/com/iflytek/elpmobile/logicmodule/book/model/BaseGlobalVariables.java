/*
 * Keeps process-wide settings in static fields and builds the storage paths this module uses. The
 * URLs, application id, user name and token are shared through plain getters and setters, with no
 * synchronization. Each path getter first calls onInit, which caches the package name once and
 * copies a channel value from the manifest meta-data into the source id. The getter then creates
 * the directory and returns its absolute path ending in a slash.
 */
package com.iflytek.elpmobile.logicmodule.book.model;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.iflytek.elpmobile.utils.OSUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.network.NetworkUtils;

import java.io.File;

/**
 * 全局变量
 *
 */
public class BaseGlobalVariables {
	
	/** 单词听默 application id */
	public static final int APP_ID_WORD_DICTATE = 1000;
	/** 课本背诵 application id */
	public static final int APP_ID_BOOK_RECITE = 5000;
	
	/** 用户中心URL */
	private static String sUserUrl = "";
	
	/** 资源服务URL */
	private static String sResourceUrl = "";
	
	/**
	 * Holds APP_ID_WORD_DICTATE until setApplicationId is called; getApplicationId turns it into
	 * decimal text, so 5000 becomes "5000".
	 */
	private static int sApp_ID = APP_ID_WORD_DICTATE;
	
	/**
	 * Stays empty until onInit runs with an application context; most path getters use it as the
	 * folder name under the fixed top folder.
	 */
	private static String sPacketName = "";
	
	/** 登录名 */
	private static String s_UserName = "";
	
	/** 来源 */
	private static String s_SrcId = "iflytek"; 
	
	/** Token */
	private static String s_Token = "";
	
	/**
	 * Does work only while the package name is still empty and a context exists, so with no
	 * context it does nothing and runs again on the next call. Once the name is cached, the
	 * meta-data read is never repeated, even if it failed.
	 */
	private static void onInit() {
		if(StringUtils.isEmpty(sPacketName) && NetworkUtils.getApplicationContext()!=null) {
			sPacketName = NetworkUtils.getApplicationContext().getPackageName();
			
			 //百度推广渠道SourceId获取
 			String pckName = NetworkUtils.getApplicationContext().getPackageName();
 			try
 			{
 				ApplicationInfo appInfo = NetworkUtils.getApplicationContext().getPackageManager()
 						.getApplicationInfo(pckName, PackageManager.GET_META_DATA);
 				// A missing meta-data bundle or key throws here and is caught below, so the source
 				// id keeps its default. Single quotes are stripped from the value, so 'abc'
 				// becomes abc.
 				String rst = appInfo.metaData.get("BaiduMobAd_CHANNEL").toString();
 				String regexp = "'";
 				s_SrcId = rst.replaceAll(regexp, "");//渠道或SourceId
 			}
 			catch(Exception exp)
 			{
 				exp.printStackTrace();
 			}
		}
	}
	
	
	/**
	 * 获取应用id
	 * @return
	 */
	public static String getApplicationId() {
		return String.format("%d", sApp_ID);
	}
	
	/**
	 * 设置应用id
	 * @param appId
	 */
	public static void setApplicationId(int appId){
		sApp_ID = appId;
	}
	
	/**
	 * 获取来源号SourceID
	 * @return
	 */
	public static String getSourceId(){
		// Does not call onInit, so it returns the default until some path getter has run.
		return s_SrcId;
	}
	
	/**
	 * 获取主目录
	 * @return
	 */
	public static String getELPMobilePath() {
		onInit();
		File f = new File(OSUtils.getSdCardDirectory() + "/iflytek/" + sPacketName + "/");
		// The result of mkdirs is ignored, since the directory may already exist. With the SD card
		// at /sdcard and package a.b, the returned path ends in /a.b/.
		f.mkdirs();
		return f.getAbsolutePath() + "/";
	}
	
	/**
	 * 获取资源目录
	 * @return
	 */
	public static String getResourcePath() {
		onInit();
		File f = new File(OSUtils.getSdCardDirectory() + "/iflytek/" + sPacketName + "/resources/");
		f.mkdirs();
		return f.getAbsolutePath() + "/";
	}
	
	/**
	 * 获取用户头像目录
	 * @return
	 */
	public static String getHeadPortraitPath() {
		onInit();
		// Uses a fixed folder name instead of the package name, so every package resolves the same
		// head-portrait directory.
		File f = new File(OSUtils.getSdCardDirectory() + "/iflytek/" + "com.iflytek.elpmobile.logicmodule.user" + "/headportrait/");
		f.mkdirs();
		return f.getAbsolutePath() + "/";
	}
	
	/**
	 * 获取资源首页目录
	 * @return
	 */
	public static String getThumbnailPath() {
		onInit();
		File f = new File(OSUtils.getSdCardDirectory() + "/iflytek/" + sPacketName + "/thumbnails/");
		f.mkdirs();
		return f.getAbsolutePath() + "/";
	}
	
	/**
	 * 获取数据库文件
	 * @return
	 */
	public static String getELPMobileDBFile() {
		onInit();
		File f = new File(OSUtils.getSdCardDirectory() + "/iflytek/" + sPacketName + "/db/");
		f.mkdirs();
		// Only the db directory is created; the returned path names the database file inside it,
		// and that file is not created here.
		return f.getAbsolutePath() + "/" + "ELPMobile.db3";
	}

	/**
	 * 获取用户数据库
	 * @return
	 */
	public static String getELPUserDBFile() {
		onInit();
		// Uses the same fixed folder as the head portraits, so the user database path does not
		// depend on the package name.
		File f = new File(OSUtils.getSdCardDirectory() + "/iflytek/" + "com.iflytek.elpmobile.logicmodule.user" + "/db/");
		f.mkdirs();
		return f.getAbsolutePath() + "/" + "ELPUser.db3";
	}
	
	/**
	 * 获取临时目录
	 * @return
	 */
	public static String getELPTempPath() {
		onInit();
		File f = new File(OSUtils.getSdCardDirectory() + "/iflytek/" + sPacketName + "/temp/");
		f.mkdirs();
		return f.getAbsolutePath() + "/";
	}
	
	/**
	 * 获取终端用户id
	 * @return
	 */
	public static String getServiceExt() {
		// Always returns an empty string.
		return "";	
	}
	
	/**
	 * 获取资源服务器地址
	 * @return
	 */
	public static String getResourceUrl()
	{
		return sResourceUrl;
	}
		
	public static void setResourceUrl(String s)
	{
		sResourceUrl = s;
	}
	
	
	/**
	 * 获取用户中心地址
	 * @return
	 */
	public static String getUserCenterUrl()
	{
		return sUserUrl;
	}
	
	public static void setUserCenterUrl(String s)
	{
		sUserUrl = s;
	}
	
	public static String getUserName(){
		return s_UserName;
	}
	
	
	public static void setUserName(String v){
		s_UserName = v;
	}
	
	/**
	 * 获取Token
	 * @return
	 */
	public static String getToken(){
		return s_Token;
	}
	
	public static void setToken(String token){
		s_Token = token;
	}
}
