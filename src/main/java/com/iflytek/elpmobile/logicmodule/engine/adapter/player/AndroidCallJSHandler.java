/*
 * Turns player events into JavaScript run in a WebView. Callers post one of the MSG_JAVA_CALL
 * codes to this Handler; handleMessage runs on the handler's Looper thread and dispatches to a
 * method that builds a javascript: URL and loads it, most of them addressed to
 * AndroidPlayer(playerID).jsInterface. The WebView is held weakly, so once it has been collected
 * each event is dropped without error. set_sentenct_prompt and touch_up are called directly rather
 * than queued, so they run on the caller's thread and are not ordered with queued events.
 */
package com.iflytek.elpmobile.logicmodule.engine.adapter.player;

import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

public class AndroidCallJSHandler extends Handler {
	
	public static final int MSG_JAVA_CALL_LOAD_READY = 1;
	public static final int MSG_JAVA_CALL_PLAY_BEGIN = 2;
	public static final int MSG_JAVA_CALL_ON_PLAYING = 3;
	public static final int MSG_JAVA_CALL_ON_PAUSE = 4;
	public static final int MSG_JAVA_CALL_ON_STOP = 5;
	public static final int MSG_JAVA_CALL_ON_COMPLETION = 6;
	public static final int MSG_JAVA_CALL_ON_RANGE_PALY_END = 7;
	public static final int MSG_JAVA_CALL_ON_CLEAR_HIGHLIGHT = 8;
	public static final int MSG_JAVA_CALL_ON_WARNING_COMPLETION = 9;
	
	private WeakReference<WebView> mWebViewRef;
	private String mPlayerID;
	
	/**
	 * Uses the implicit no-argument Handler constructor, so messages run on the Looper of the
	 * thread that creates this object; JSPlayerAdapter creates it with the id "android_player".
	 */
	AndroidCallJSHandler(String playerID, WebView webView) {
		mPlayerID = playerID;
		mWebViewRef = new WeakReference<WebView>(webView);
	}
	
	@Override
	public synchronized void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_JAVA_CALL_LOAD_READY:
			javaCall_onReady();
			break;
		case MSG_JAVA_CALL_PLAY_BEGIN:
			javaCall_onPlayBegin();
			break;
		case MSG_JAVA_CALL_ON_PLAYING:
			// msg.obj must be an Integer position in milliseconds; a null obj or another type
			// throws on this cast or its unboxing.
			javaCall_onPlaying((Integer) msg.obj);
			break;
		case MSG_JAVA_CALL_ON_PAUSE:
			javaCall_onPause();
			break;
		case MSG_JAVA_CALL_ON_STOP:
			javaCall_onStop();
			break;
		case MSG_JAVA_CALL_ON_COMPLETION:
			javaCall_onCompletion();
			break;
		case MSG_JAVA_CALL_ON_RANGE_PALY_END:
			javaCall_onRangePlayEnd();
			break;
		case MSG_JAVA_CALL_ON_CLEAR_HIGHLIGHT:
			javaCall_onClearHighlight();
			break;
		case MSG_JAVA_CALL_ON_WARNING_COMPLETION:
			javaCall_warning_onCompletion();
			break;
		}
	}
	
	private void javaCall_onReady() {
		WebView webView = mWebViewRef.get();
		if (webView != null) {
			String js = String.format(
					"javascript:AndroidPlayer('%s').jsInterface.onReady();",
					mPlayerID);
			webView.loadUrl(js);
		}
	}
	
	private void javaCall_onPlayBegin() {
		WebView webView = mWebViewRef.get();
		if (webView != null) {
			String js = String
					.format("javascript:AndroidPlayer('%s').jsInterface.onPlayBegin();",
							mPlayerID);
			webView.loadUrl(js);
		}
	}
	
	private void javaCall_onPlaying(int pos) {
		WebView webView = mWebViewRef.get();
		if (webView != null) {
			// Converts milliseconds to seconds with three decimals and wraps it in a JSON object
			// whose value is a string: pos 1234 gives { "position" : "1.234" }.
			String position = String.format("{ \"position\" : \"%.3f\" }", pos/Double.valueOf(1000));
			String js = String.format(
					"javascript:AndroidPlayer('%s').jsInterface.onPlaying(%s);", mPlayerID,
					position);
			webView.loadUrl(js);
		}
	}

	private void javaCall_onPause() {
		WebView webView = mWebViewRef.get();
	}
	
	private void javaCall_onStop() {
		WebView webView = mWebViewRef.get();
		if (webView != null) {
			String js = String
					.format("javascript:AndroidPlayer('%s').jsInterface.onStop();",
							mPlayerID);
			webView.loadUrl(js);
		}
	}

	private void javaCall_onCompletion() {
		WebView webView = mWebViewRef.get();
		if (webView != null) {
			String js = String
					.format("javascript:AndroidPlayer('%s').jsInterface.onCompletion();",
							mPlayerID);
			webView.loadUrl(js);
		}
	}
	
	private void javaCall_onRangePlayEnd() {
		WebView webView = mWebViewRef.get();
		if (webView != null) {
			String js = String
					.format("javascript:AndroidPlayer('%s').jsInterface.onRangePlayEnd();",
							mPlayerID);
			webView.loadUrl(js);
		}
	}
	
	private void javaCall_onClearHighlight() {
		WebView webView = mWebViewRef.get();
		if (webView != null) {
			// Calls a page-level function rather than the player object, so the page has to define
			// onClearHighlight globally.
			String js = String.format("javascript:onClearHighlight();");
			webView.loadUrl(js);
		}
	}
	
	private void javaCall_warning_onCompletion() {
		WebView webView = mWebViewRef.get();
		if (webView != null) {
			String js = String.format("javascript:warningOnCompletion();");
			webView.loadUrl(js);
		}
	}
	
	public void set_sentenct_prompt(boolean prompt) {
		WebView webView = mWebViewRef.get();
		if (webView != null) {
			// A boolean formats as true or false, giving for example setPromptType(true).
			String js = String.format("javascript:setPromptType(%s);", prompt);
			webView.loadUrl(js);
		}
	}
	
	public void touch_up() {
		WebView webView = mWebViewRef.get();
		if (webView != null) {
			String js = String.format("javascript:touchUp();");
			webView.loadUrl(js);
		}
	}
}
