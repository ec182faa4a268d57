/*
 * Receives the page's player requests, queued by JSPlayerDelegate as MSG_JS_CALL codes, and relays
 * the ones it acts on to a MediaPlayerHandler using that handler's own message codes. The
 * MediaPlayerHandler is held weakly; if it has been collected, the request is dropped.
 */
package com.iflytek.elpmobile.logicmodule.engine.adapter.player;

import android.os.Handler;
import android.os.Message;

import com.iflytek.elpmobile.utils.Logging;

import java.lang.ref.WeakReference;

public class JSCallAndroidHandler extends Handler {
	
	public static final int MSG_JS_CALL_LOAD_AUDIO = 1;
	public static final int MSG_JS_CALL_PLAY_AUDIO =2;
	public static final int MSG_JS_CALL_PLAY_RANGE_AUDIO =3;
	public static final int MSG_JS_CALL_PAUSE_AUDIO =4;
	public static final int MSG_JS_CALL_STOP_AUDIO =5;
	public static final int MSG_JS_CALL_PLAY_WARNING_TONE =6;

	private WeakReference<MediaPlayerHandler> mPlayerHandlerRef;
	
	JSCallAndroidHandler(MediaPlayerHandler handler) {
		mPlayerHandlerRef = new WeakReference<MediaPlayerHandler>(handler);
	}
	
	@Override
	public synchronized void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_JS_CALL_LOAD_AUDIO:
			jsCall_loadAudio(msg.obj);
			break;
		case MSG_JS_CALL_PLAY_AUDIO:
			jsCall_playAudio();
			break;
		case MSG_JS_CALL_PLAY_RANGE_AUDIO:
			// arg1 and arg2 carry the range's begin and end positions straight from the page.
			jsCall_playRangeAudio(msg.arg1, msg.arg2);
			break;
		case MSG_JS_CALL_PAUSE_AUDIO:
			jsCall_pauseAudio();
			break;
		case MSG_JS_CALL_STOP_AUDIO:
			jsCall_stopAudio();
			break;
		case MSG_JS_CALL_PLAY_WARNING_TONE:
			jsCall_playWarningTone();
			break;
		}
	}
	
	private void jsCall_loadAudio(Object obj) {
		String url = null;
		// A null or non-String payload becomes "", so the log line always shows a url; the url is
		// only logged here.
		if (obj == null) {
			url = "";
		} else if (obj instanceof String) {
			 url = (String) obj;
		} else {
			url = "";
		}
		if (url != null) {
			Logging.i("PlayerAdapter", "loadAudio, url:" + url);
		}
	}
	
	private void jsCall_playAudio(){
		MediaPlayerHandler handler = mPlayerHandlerRef.get();
		if (handler != null) {
			handler.sendEmptyMessage(0);
		}
	}
	
	private void jsCall_playRangeAudio(int begPos, int endPos){
		MediaPlayerHandler handler = mPlayerHandlerRef.get();
		if (handler != null) {
			// Code 1 is the same code player_seek uses, with arg2 here carrying the end position
			// instead of 0.
			Message msg = handler.obtainMessage(1);
			msg.arg1 = begPos;
			msg.arg2 = endPos;
			handler.sendMessage(msg);
		}
	}
	
	private void jsCall_pauseAudio(){
	}
	
	private void jsCall_stopAudio(){
		
	}
	
	private void jsCall_playWarningTone() {
		MediaPlayerHandler handler = mPlayerHandlerRef.get();
		if (handler != null) {
			handler.sendEmptyMessage(6);
		}
	}
}
