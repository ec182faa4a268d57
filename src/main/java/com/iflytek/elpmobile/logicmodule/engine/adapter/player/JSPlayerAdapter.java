/*
 * Connects a page's audio player to native playback. The constructor builds a MediaPlayerHandler
 * over the given file descriptor and position, a JSCallAndroidHandler that relays page requests to
 * it, and an AndroidCallJSHandler that pushes events back as JavaScript, then registers a
 * JSPlayerDelegate as AndroidPlayerInterface. Native callers drive playback through the player_
 * methods, which post numbered messages to the MediaPlayerHandler; status, progress and range-end
 * events come back through the listener methods, are forwarded to an optional outside listener and
 * turned into page notifications.
 */
package com.iflytek.elpmobile.logicmodule.engine.adapter.player;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import com.iflytek.elpmobile.utils.MediaPlayerHelper;
import com.iflytek.elpmobile.utils.PackageUtils;

import java.io.FileDescriptor;

public class JSPlayerAdapter implements MediaPlayerHandler.OnMediaPlayerStatusListener, MediaPlayerHelper.OnProgressListener {
	private static final String INTERFACE_NAME = "AndroidPlayerInterface";
	private static final String PLAYER_ID = "android_player";
	private JSCallAndroidHandler mJSCallHandler;
	private AndroidCallJSHandler mJavaCallHandler;
	private JSPlayerDelegate mDelegate;
	private MediaPlayerHandler mPlayerHandler;
	
	/**
	 * The adapter holds both handlers strongly while the delegate and the JS handler reference
	 * theirs only weakly, so the adapter must stay reachable for as long as the page uses the
	 * player.
	 */
	public JSPlayerAdapter(Context context, WebView webView, FileDescriptor fd, PackageUtils.FilePosition filePos) {
		mPlayerHandler = new MediaPlayerHandler(context);
		mPlayerHandler.setDataSource(fd, filePos);
		mPlayerHandler.setOnProgressListener(this);
		mPlayerHandler.setOnMediaPlayerStatusListener(this);
		
		mJSCallHandler = new JSCallAndroidHandler(mPlayerHandler);
		mJavaCallHandler = new AndroidCallJSHandler(PLAYER_ID,webView);
		
		mDelegate = new JSPlayerDelegate(mJSCallHandler);
		init(webView);
	}
	
	private void init(WebView webView) {
		webView.addJavascriptInterface(mDelegate, INTERFACE_NAME);
	}
	
	/**
	 * 清除亮显
	 */
	public void clearHighLight(){
		mJavaCallHandler.sendEmptyMessage(AndroidCallJSHandler.MSG_JAVA_CALL_ON_CLEAR_HIGHLIGHT);
	}
	
	/**
	 * 播放
	 */
	public void player_play(MediaPlayerHandler.PlayerStatusChangedDelegate callback) {
		// The page is told it is ready and playing before the play request is queued, so onReady
		// and onPlayBegin are posted ahead of any progress the player reports.
		mJavaCallHandler.sendEmptyMessage(AndroidCallJSHandler.MSG_JAVA_CALL_LOAD_READY);
		mJavaCallHandler.sendEmptyMessage(AndroidCallJSHandler.MSG_JAVA_CALL_PLAY_BEGIN);
		
		Message msg = mPlayerHandler.obtainMessage(0);
		msg.obj = callback;
		mPlayerHandler.sendMessage(msg);
	}
	
	/**
	 * 快进
	 * @param pos
	 */
	public void player_seek(int pos, MediaPlayerHandler.PlayerStatusChangedDelegate callback){
		// The seek position goes in arg1 and arg2 is 0, while a range play from the page uses the
		// same code with the end position in arg2.
		Message msg = mPlayerHandler.obtainMessage(1);
		msg.obj = callback;
		msg.arg1 = pos;
		msg.arg2=0;
		mPlayerHandler.sendMessage(msg);
	}
	
	/**
	 * 停止
	 */
	public void player_stop(MediaPlayerHandler.PlayerStatusChangedDelegate callback){
		// The page notification is posted before the stop request is queued, so it does not wait
		// on the player.
		_player_onStop();
		
		Message msg = mPlayerHandler.obtainMessage(3);
		msg.obj = callback;
		mPlayerHandler.sendMessage(msg);
	}
	
	/**
	 * 暂停
	 */
	public void player_pause(MediaPlayerHandler.PlayerStatusChangedDelegate callback){
		_player_onPause();
		
		Message msg = mPlayerHandler.obtainMessage(2);
		msg.obj = callback;
		mPlayerHandler.sendMessage(msg);
	}
	
	/**
	 * 释放资源
	 */
	public void player_release(MediaPlayerHandler.PlayerStatusChangedDelegate callback){
		Message msg = mPlayerHandler.obtainMessage(5);
		msg.obj = callback;
		mPlayerHandler.sendMessage(msg);
	}
	
	/**
	 * 设置页面的提示类型
	 * @param prompt 提示类型
	 */
	public void set_sentenct_prompt(boolean prompt){
		mJavaCallHandler.set_sentenct_prompt(prompt);
	}
	
	/**
	 * 通知页面触摸抬起
	 */
	public void touch_up(){
		mJavaCallHandler.touch_up();
	}
	
	private void _player_onPause() {
		mJavaCallHandler.sendEmptyMessage(AndroidCallJSHandler.MSG_JAVA_CALL_ON_PAUSE);
	}
	
	private void _player_onStop() {
		mJavaCallHandler.sendEmptyMessage(AndroidCallJSHandler.MSG_JAVA_CALL_ON_STOP);
	}
	
	private void _player_onCompletion() {
		mJavaCallHandler.sendEmptyMessage(AndroidCallJSHandler.MSG_JAVA_CALL_ON_COMPLETION);
	}
	
	private void _player_warning_onCompletion() {
		mJavaCallHandler.sendEmptyMessage(AndroidCallJSHandler.MSG_JAVA_CALL_ON_WARNING_COMPLETION);
	}
	
	/**
	 * Message.obtain returns a recycled Message already targeted at receiver; the three-argument
	 * form also attaches obj.
	 */
	private Message obtainMsg(Handler receiver, int what, Object obj) {
		Message msg = obtainMsg(receiver, what);
		msg.obj = obj;
		return msg;
	}
	
	private Message obtainMsg(Handler receiver, int what) {
		return Message.obtain(receiver, what);
	}
	
	private MediaPlayerHandler.OnMediaPlayerStatusListener mMediaPlayerStatusListener;
	
	public void setOnMediaPlayerStatusListener(MediaPlayerHandler.OnMediaPlayerStatusListener listener) {
		mMediaPlayerStatusListener = listener;
	}
	
	@Override
	public void onStatus(MediaPlayerHandler.MediaPlayerStatus status, Object obj) {
		switch (status) {
		case Pause: _player_onPause(); break;
		case Stop: _player_onStop(); break;
		case Completion: _player_onCompletion(); break;
		case WarningCompletion: _player_warning_onCompletion(); break;
		default: break;
		}
		
		if (mMediaPlayerStatusListener != null) {
			mMediaPlayerStatusListener.onStatus(status, obj);
		}
	}

	@Override
	public void onRangePlayEnd() {
		if (mMediaPlayerStatusListener != null) {
			mMediaPlayerStatusListener.onRangePlayEnd();
		}
		
		mJavaCallHandler.sendEmptyMessage(AndroidCallJSHandler.MSG_JAVA_CALL_ON_RANGE_PALY_END);
	}

	@Override
	public void OnProgress(int progress) {
		if (mMediaPlayerStatusListener != null) {
			mMediaPlayerStatusListener.OnProgress(progress);
		}
		
		// Autoboxes progress to an Integer in obj, which AndroidCallJSHandler casts back when
		// building the onPlaying call.
		mJavaCallHandler.sendMessage(obtainMsg(mJavaCallHandler, AndroidCallJSHandler.MSG_JAVA_CALL_ON_PLAYING, progress));
	}

}
