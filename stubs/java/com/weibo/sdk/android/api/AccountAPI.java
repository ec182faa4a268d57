package com.weibo.sdk.android.api;

import android.os.Handler;
import android.os.Looper;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

/**
 * Stand-in for the Sina Weibo Android SDK's account API (v2 API). No Weibo service is reached:
 * endSession has no session to end and reports completion on the main thread.
 */
public class AccountAPI {

	public AccountAPI(Oauth2AccessToken token) {
	}

	public void endSession(final RequestListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				listener.onComplete("{\"result\":true}");
			}
		});
	}

}
