/*
 * Lets a WebView page write to the Android log through an object registered under the name
 * LogCatInterface.
 */
package com.iflytek.elpmobile.logicmodule.engine.adapter;

import android.util.Log;
import android.webkit.WebView;

public class JSAdapterLog {
	private static final String JS_OBJ_NAME = "LogCatInterface";
	
	public static void attachLog(WebView webView) {
		webView.addJavascriptInterface(new JSAdapterLog(), JS_OBJ_NAME);
	}
	
	/**
	 * Level takes the android.util.Log constants; any other value, such as 0, logs as verbose. The
	 * text argument comes before the tag.
	 */
	public void log(int level, String logText, String logTag) {
		switch (level) {
		case Log.VERBOSE:
			Log.v(logTag, logText);
			break;
		case Log.DEBUG:
			Log.d(logTag, logText);
			break;
		case Log.INFO:
			Log.i(logTag, logText);
			break;
		case Log.WARN:
			Log.w(logTag, logText);
			break;
		case Log.ERROR:
			Log.e(logTag, logText);
			break;
		default:
			Log.v(logTag, logText);
			
		}
	}
}
