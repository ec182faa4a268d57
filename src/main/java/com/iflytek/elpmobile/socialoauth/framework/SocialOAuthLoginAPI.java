/*
 * Single entry point for social login. login checks the login info, picks the platform by its
 * social type and hands the work to a Tencent receiver or a Sina proxy. Each platform call gets a
 * decorator around the caller's listener, and on success that decorator records the returned
 * session in a static map keyed by social type before passing the result on. getCurrentLogin reads
 * that map, so it returns a session only after a successful login of that type. getInstance must
 * be called first, because it creates both the instance and the map.
 */
package com.iflytek.elpmobile.socialoauth.framework;

import android.content.Context;

import com.iflytek.elpmobile.socialoauth.exception.NoAppIdException;
import com.iflytek.elpmobile.socialoauth.exception.NoContextException;
import com.iflytek.elpmobile.socialoauth.exception.NoLoginInfoException;
import com.iflytek.elpmobile.socialoauth.model.CallBackListener;
import com.iflytek.elpmobile.socialoauth.model.EnumSocialType;
import com.iflytek.elpmobile.socialoauth.model.IOAuthImpl;
import com.iflytek.elpmobile.socialoauth.model.IOAuthLoginInfo;
import com.iflytek.elpmobile.socialoauth.sina.SinaWeiboAuthLoginProxy;
import com.iflytek.elpmobile.socialoauth.tencent.TencentAuthLoginReceiver;

import java.util.HashMap;

public class SocialOAuthLoginAPI {

	// 所有登录成功的授权框架对象都添加到这个表中,按平台类型管理
	private static HashMap<EnumSocialType, IOAuthImpl> sOAuthMap;

	private static SocialOAuthLoginAPI sLoginAPI;

	private static final String TAG = "SocialOAuthAPI";

	/**
	 * Creates the singleton and the session map together, on the first call only; synchronized so
	 * two threads cannot each create their own.
	 */
	public static synchronized SocialOAuthLoginAPI getInstance() throws NoContextException {
		if (sLoginAPI == null) {
			sLoginAPI = new SocialOAuthLoginAPI();
			sOAuthMap = new HashMap<EnumSocialType, IOAuthImpl>();
		}
		return sLoginAPI;
	}

	/**
	 * 授权登录接口,由登录对象传入参数
	 * 
	 * @param loginObj
	 *            IOAuthLoginInfo子类
	 * @param listener
	 *            登录结果反馈
	 * @throws NoLoginInfoException
	 * @throws NoContextException 
	 * @throws NoAppIdException 
	 */
	public synchronized void login(Context context, IOAuthLoginInfo loginObj, CallBackListener listener) throws NoContextException,
			NoLoginInfoException, NoAppIdException {
		// The checks run in this order: null login info fails before the app ID is read, and an
		// app ID of null or "" raises NoAppIdException.
		if (loginObj == null) {
			throw new NoLoginInfoException("SocialOAuthLoginAPI:: NoLoginInfo Error!");
		}
		if (loginObj.getAppID() == null || loginObj.getAppID().equals("")) {
			throw new NoAppIdException("NoAppId Error!");
		}

		EnumSocialType type = loginObj.getEnumSocialType();
		// A null type, or a type with no case below, returns without calling the listener at all.
		if (type != null) {
			switch (type) {
			case Tencent:
				loginTencent(context, loginObj, listener);
				break;

			case Sina:
				loginSina(context, loginObj, listener);
				break;

			default:
				break;
			}
		}
	}

	public IOAuthImpl getCurrentLogin(EnumSocialType type) {
		// Returns null when no successful login of this type has been recorded.
		return sOAuthMap.containsKey(type) ? sOAuthMap.get(type) : null;
	}

	// 用于处理创建相应的对象和监听器
	private void loginTencent(Context context, IOAuthLoginInfo loginObj, CallBackListener listener) throws NoContextException {
		TencentAuthLoginReceiver receiver = new TencentAuthLoginReceiver(context);
		// The decorated listener is registered before login is started, so the receiver already
		// has it when a result comes back.
		receiver.register(getCallBackDecorator(listener));
		receiver.login(loginObj);
	}

	private void loginSina(Context context, IOAuthLoginInfo loginObj, CallBackListener listener) throws NoContextException {
		SinaWeiboAuthLoginProxy proxy = new SinaWeiboAuthLoginProxy(context, getCallBackDecorator(listener));
		proxy.login(loginObj);
	}

	private AuthLoginCallBackListenerDecorator getCallBackDecorator(CallBackListener listener) {
		return new AuthLoginCallBackListenerDecorator(listener, sOAuthMap);
	}

	/**
	 * Wraps the caller's listener and writes to the shared static session map, so the sessions
	 * from all logins land in one table.
	 */
	private class AuthLoginCallBackListenerDecorator implements CallBackListener {

		private CallBackListener mListener;
		private HashMap<EnumSocialType, IOAuthImpl> mMap;

		AuthLoginCallBackListenerDecorator(CallBackListener l, HashMap<EnumSocialType, IOAuthImpl> OAuthMap) {
			mListener = l;
			mMap = OAuthMap;
		}

		@Override
		public void onSuccess(Object obj) {

			// The session is stored before the caller hears of success, so getCurrentLogin already
			// returns it inside the caller's onSuccess. obj must be an IOAuthImpl, and the map
			// holds one entry per type, so a second Sina login replaces the first.
			addAuthImplInMap((IOAuthImpl) obj);
			if (mListener != null) {
				mListener.onSuccess(obj);
			}
		}

		@Override
		public void onFail(int ret, String msg) {

			// Failure and cancel leave the map untouched and only forward to the caller's
			// listener, if there is one.
			if (mListener != null) {
				mListener.onFail(ret, msg);
			}
		}

		@Override
		public void onCancel() {

			if (mListener != null) {
				mListener.onCancel();
			}
		}

		private void addAuthImplInMap(IOAuthImpl impl) {
			if (mMap != null) {
				mMap.put(impl.getSocialType(), impl);
			}

		}
	}

}
