package com.iflytek.elpmobile.socialoauth.tencent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.elpmobile.socialoauth.exception.NoContextException;
import com.iflytek.elpmobile.socialoauth.model.CallBackListener;
import com.iflytek.elpmobile.socialoauth.model.EnumSocialType;
import com.iflytek.elpmobile.socialoauth.model.IOAuthLoginInfo;
import com.iflytek.elpmobile.socialoauth.model.OAuthImpl;
import com.iflytek.elpmobile.socialoauth.model.OAuthLoginInfo;
import com.iflytek.elpmobile.socialoauth.model.OAuthUserInfo;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the QQ sign-in wrapper around the Tencent Open SDK. No Tencent service is reached:
 * login succeeds on the main thread with a stand-in identity, an open id derived from the app id
 * (the same every time), and the session's user info is a stand-in profile without an avatar.
 */
public class TencentAuthLoginReceiver {

	public static TencentAuthLoginReceiver authReceiver;

	private CallBackListener mListener;

	public TencentAuthLoginReceiver(Context context) throws NoContextException {
		if (context == null) { throw new NoContextException("TencentAuthLoginReceiver:: NoContext Error!"); }
		authReceiver = this;
	}

	public void register(CallBackListener listener) {
		mListener = listener;
	}

	public void login(IOAuthLoginInfo loginInfo) {
		String openId = standInOpenId(loginInfo.getAppID());
		final OAuthLoginInfo info = new OAuthLoginInfo(EnumSocialType.Tencent);
		info.setAppID(loginInfo.getAppID());
		info.setScope(loginInfo.getScope());
		info.setOpenID(openId);
		info.setAccessToken("standin-" + openId);
		info.setExpiresIn("7776000");
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				if (mListener != null) {
					mListener.onSuccess(new TencentOAuthImpl(info));
				}
			}
		});
	}

	private static String standInOpenId(String appId) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(appId.getBytes());
			return String.format("%032X", new BigInteger(1, md5));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Session of the stand-in QQ login.
	 */
	private static class TencentOAuthImpl extends OAuthImpl {

		TencentOAuthImpl(IOAuthLoginInfo loginInfo) {
			super(loginInfo);
		}

		@Override
		public EnumSocialType getSocialType() {
			return EnumSocialType.Tencent;
		}

		@Override
		public void pushUserInfo(final CallBackListener l) {
			String nickname = "qq_" + mLoginInfo.getOpenID().substring(0, 8).toLowerCase();
			mUserInfo = new OAuthUserInfo();
			mUserInfo.setUserName(nickname);
			mUserInfo.setNickname(nickname);
			mUserInfo.setProfileImg("");
			new Handler(Looper.getMainLooper()).post(new Runnable() {

				@Override
				public void run() {
					l.onSuccess(null);
				}
			});
		}

		@Override
		public void upload(Context context, String msg, String url, CallBackListener l) {
			l.onFail(-1, "QQ share unavailable");
		}

		@Override
		public void logOut() {
		}
	}

}
