package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

/**
 * Stands in for the mobile analytics SDK's StatService: events and page pauses/resumes are only
 * written to the log, nothing is sent.
 */
public class StatService {

	private static final String TAG = "StatService";

	public static void onEventStart(Context context, String eventId, String label) {
		Log.d(TAG, "onEventStart " + eventId + " " + label);
	}

	public static void onEventEnd(Context context, String eventId, String label) {
		Log.d(TAG, "onEventEnd " + eventId + " " + label);
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause " + context.getClass().getName());
	}

	public static void onResume(Context context) {
		Log.d(TAG, "onResume " + context.getClass().getName());
	}
}
