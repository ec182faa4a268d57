/*
 * Runs Sina Weibo login for one listener. If the given login info already has an access token,
 * that token is reused without any dialog. Otherwise the Weibo SDK's authorize flow runs, and its
 * result bundle is turned into fresh login info. Either way, success delivers a
 * SinaWeiboOAuthImpl, while cancel and errors go to the matching listener methods, and every
 * listener call is skipped when the listener is null.
 */
package com.iflytek.elpmobile.socialoauth.sina;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.elpmobile.socialoauth.exception.NoContextException;
import com.iflytek.elpmobile.socialoauth.framework.OAuthLoginInfoBuilder;
import com.iflytek.elpmobile.socialoauth.model.CallBackListener;
import com.iflytek.elpmobile.socialoauth.model.EnumSocialType;
import com.iflytek.elpmobile.socialoauth.model.IOAuthLoginInfo;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;

public class SinaWeiboAuthLoginProxy {

	private Context mContext;
	private CallBackListener mListener;

	public SinaWeiboAuthLoginProxy(Context context, CallBackListener listener) throws NoContextException {
		// A null context fails here, before any login can start.
		if (context == null) { throw new NoContextException("SinaWeiboAuthLoginProxy:: NoContext Error!"); }
		mContext = context;
		mListener = listener;
	}

	public void login(final IOAuthLoginInfo loginInfo) {
		String access_token = loginInfo.getAccessToken();
		// Any non-empty token is taken as usable and the SDK is not contacted; a token that is
		// null or "" starts authorization.
		if (access_token != null && !access_token.equals("")) {
			loginFromCache(loginInfo);
		} else {
			Weibo weibo = Weibo.getInstance(loginInfo.getAppID(), loginInfo.getRedirectURL());
			weibo.authorize(mContext, new WeiboAuthListener() {

				@Override
				public void onCancel() {
					if (mListener != null) {
						mListener.onCancel();
					}
				}

				@Override
				public void onComplete(Bundle values) {
					// The new login info keeps only the app ID from the input, plus the token, the
					// uid (as open ID) and the expiry from the bundle; redirect URL and scope stay
					// null.
					String access_token = values.getString("access_token");
					String uid = values.getString("uid");
					String expires_in = values.getString("expires_in");
					OAuthLoginInfoBuilder builder = new OAuthLoginInfoBuilder(EnumSocialType.Sina);
					builder.setAppID(loginInfo.getAppID());
					builder.setAccessToken(access_token);
					builder.setOpenID(uid);
					builder.setExpiresIn(expires_in);
					SinaWeiboOAuthImpl impl = new SinaWeiboOAuthImpl(builder.toOAuthLoginInfo());
					if (mListener != null) {
						mListener.onSuccess(impl);
					}
				}

				@Override
				public void onError(WeiboDialogError error) {
					if (mListener != null) {
						// The error object's hash code is passed as the failure code, together
						// with its message.
						mListener.onFail(error.hashCode(), error.getMessage());
					}
				}

				@Override
				public void onWeiboException(WeiboException exception) {
					if (mListener != null) {
						mListener.onFail(exception.hashCode(), exception.getMessage());
					}
				}
			});
		}
	}

	private void loginFromCache(IOAuthLoginInfo loginInfo) {
		// Wraps the caller's login info unchanged, so its token, open ID and expiry must already
		// be set for later calls to work.
		if (mListener != null) {
			mListener.onSuccess(new SinaWeiboOAuthImpl(loginInfo));
		}
	}
}
