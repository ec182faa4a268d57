/*
 * Is the object the page calls as AndroidPlayerInterface; each public method turns a JavaScript
 * call into a JSCallAndroidHandler message, moving the work off the JavaScript bridge's thread
 * onto the handler's Looper thread. The handler is held weakly, and calls made after it has been
 * collected are dropped.
 */
package com.iflytek.elpmobile.logicmodule.engine.adapter.player;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class JSPlayerDelegate {
	private WeakReference<Handler> mHandlerRef;
	
	JSPlayerDelegate(Handler handler) {
		this.mHandlerRef = new WeakReference<Handler>(handler);
	}
	
	public void loadAudio(String url) {
		Handler handler = mHandlerRef.get();
		if (handler != null) {
			// The url travels as obj; JSCallAndroidHandler treats a null url as "".
			handler.sendMessage(obtainMsg(handler, JSCallAndroidHandler.MSG_JS_CALL_LOAD_AUDIO, url));
		}
	}
	
	public void play() {
		Handler handler = mHandlerRef.get();
		if (handler != null) {
			handler.sendMessage(obtainMsg(handler, JSCallAndroidHandler.MSG_JS_CALL_PLAY_AUDIO));
		}	
	}
	
	public void playRange(int begPos, int endPos) {
		Handler handler = mHandlerRef.get();
		if (handler != null) {
			Message msg = obtainMsg(handler, JSCallAndroidHandler.MSG_JS_CALL_PLAY_RANGE_AUDIO);
			// Begin and end positions ride in arg1 and arg2 unchanged.
			msg.arg1 = begPos;
			msg.arg2 = endPos;
			handler.sendMessage(msg);
		}
		
	}
	
	public void pause() {
		Handler handler = mHandlerRef.get();
		if (handler != null) {
			handler.sendEmptyMessage(JSCallAndroidHandler.MSG_JS_CALL_PAUSE_AUDIO);
		}
	}
	
	public void stop() {
		Handler handler = mHandlerRef.get();
		if (handler != null) {
			handler.sendEmptyMessage(JSCallAndroidHandler.MSG_JS_CALL_STOP_AUDIO);
		}
	}
	
	public void playWarningTone() {
		Handler handler = mHandlerRef.get();
		if (handler != null) {
			handler.sendEmptyMessage(JSCallAndroidHandler.MSG_JS_CALL_PLAY_WARNING_TONE);
		}
	}
	
	private Message obtainMsg(Handler receiver, int what, Object obj) {
		Message msg = obtainMsg(receiver, what);
		msg.obj = obj;
		return msg;
	}
	
	private Message obtainMsg(Handler receiver, int what) {
		return Message.obtain(receiver, what);
	}
}
