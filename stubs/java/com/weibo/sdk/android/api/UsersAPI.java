package com.weibo.sdk.android.api;

import android.os.Handler;
import android.os.Looper;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

/**
 * Stand-in for the Sina Weibo Android SDK's users API (v2 API). No Weibo service is reached:
 * show answers on the main thread with a stand-in profile for the uid (screen name, no avatar).
 */
public class UsersAPI {

	public UsersAPI(Oauth2AccessToken token) {
	}

	public void show(final long uid, final RequestListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				listener.onComplete("{\"id\":" + uid + ",\"screen_name\":\"weibo_" + uid + "\",\"avatar_large\":\"\"}");
			}
		});
	}

}
