package com.iflytek.elpmobile.app.lbs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stands in for the wrapper over the device location SDK. Locating starts on construction and
 * the listener gets one answer on the main thread: a fix whose place is unknown (LocationInfo
 * with empty fields).
 */
public class LocationImpl {

	public interface LocateListener {
		void onLocateSuccess(LocationInfo location);

		void onLocateFailed();
	}

	public LocationImpl(Context context, String lbsAppId, final LocateListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onLocateSuccess(new LocationInfo());
			}
		});
	}
}
