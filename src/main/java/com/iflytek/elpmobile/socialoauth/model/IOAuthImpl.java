/*
 * Contract for one logged-in platform session: it names its social type, exposes its login and
 * user info, and performs a profile fetch, sharing and logout.
 */
package com.iflytek.elpmobile.socialoauth.model;

import android.content.Context;

public interface IOAuthImpl {

	public EnumSocialType getSocialType();

	public IUserInfo getUserInfo();

	public IOAuthLoginInfo getLoginInfo();

	/**
	 * 获取其用户信息
	 */
	public void pushUserInfo(CallBackListener l);

	/**
	 * 分享
	 * 
	 * @param url 图片url链接
	 */
	public void upload(Context context, String msg, String url, CallBackListener l);

	/**
	 * 退出登录
	 */
	public void logOut();

}
