package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.zip.CRC32;

/**
 * Stand-in for the Sina Weibo Android SDK entry point (com.weibo.sdk.android.Weibo, v2 API).
 * No Weibo service is reached: authorize completes on the main thread with a stand-in identity,
 * a decimal uid derived from the app key (the same every time), and a stand-in token.
 */
public class Weibo {

	private static Weibo sInstance;

	private String mAppKey;

	public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
		if (sInstance == null) {
			sInstance = new Weibo();
		}
		sInstance.mAppKey = appKey;
		return sInstance;
	}

	public void authorize(Context context, final WeiboAuthListener listener) {
		CRC32 crc = new CRC32();
		crc.update(mAppKey.getBytes());
		String uid = String.valueOf(crc.getValue());
		final Bundle values = new Bundle();
		values.putString("access_token", "standin-" + uid);
		values.putString("uid", uid);
		values.putString("expires_in", "86400");
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				listener.onComplete(values);
			}
		});
	}

}
