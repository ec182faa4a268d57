/*
 * Holds the constants for third-party sign-in: the app ids and permission scope for two social
 * networks, the server URL templates that String.format fills, and the string codes that mark
 * bind, network and login types.
 */
package com.iflytek.elpmobile.logicmodule.user.model;

/**
 * Every URL template opens with two %s slots and needs one argument per slot, or String.format
 * throws MissingFormatArgumentException. USER_OPERATE_URL takes seven arguments, and the two login
 * heads end in get= so that the caller appends its payload.
 */
public class Auth3rdConst {
	// 新浪微博appId
	public static final String SINA_APP_ID = "YOUR_SINA_APP_ID";
	// 腾讯微博appId
	public static final String TENCENT_APP_ID = "YOUR_TENCENT_APP_ID";
	// 新浪微博回调页
	public static final String SINA_REDIRECT_URL = "http://www.sina.com";
	// 腾讯授权范围
	public static final String TENCENT_SCOPE = "get_user_info,get_user_profile,add_share,add_topic,list_album,upload_pic,add_album";
	// Auth服务调用URL前段
	public static final String LOGIN_OAUTH_URL_HEAD = "%s/%s/login?Type=2&get=";
	// AutoOAuth服务调用URL前段
	public static final String AUTOLOGIN_OAUTH_URL_HEAD = "%s/%s/login?Type=3&get=";
	// BindOAuth服务调用URL
	public static final String BIND_URL = "%s/%s/addoauth";
	// 绑定操作Action标识
	public static final String BIND_ACTION_KEY = "bindAction";
	// 绑定类型：新用户
	public static final String BIND_TYPE_NEW_USER = "1";
	// 绑定类型：已有用户
	public static final String BIND_TYPE_EXISTING_USER = "2";
	// 社交化网络类型：新浪
	public static final String SOCIAL_TYPE_SINA = "1";
	// 社交化网络类型：腾讯
	public static final String SOCIAL_TYPE_TENCENT = "2";
	// 登录类型：本地
	public static final String LOCAL_TYPE = "1";
	// 登录类型：OAuth
	public static final String OAUTY_TYPE = "2";
	// 用户操作服务调用URL
	public static final String USER_OPERATE_URL = "%s/%s/useroperation?username=%s&imei=%s&imsi=%s&operation=%s&src=%s";
}
