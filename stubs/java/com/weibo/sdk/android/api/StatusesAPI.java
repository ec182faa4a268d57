package com.weibo.sdk.android.api;

import android.os.Handler;
import android.os.Looper;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

/**
 * Stand-in for the Sina Weibo Android SDK's statuses API (v2 API). No Weibo service is reached,
 * so nothing can be posted: uploadUrlText reports an error on the main thread.
 */
public class StatusesAPI {

	public StatusesAPI(Oauth2AccessToken token) {
	}

	public void uploadUrlText(String text, String url, String lat, String lon, final RequestListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				listener.onError(new WeiboException());
			}
		});
	}

}
