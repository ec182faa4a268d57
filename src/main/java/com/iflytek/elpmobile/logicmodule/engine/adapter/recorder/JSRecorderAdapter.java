/*
 * Connects a WebView page to the speech evaluation engine. The constructor builds two handlers and
 * a delegate that holds them, then wires up the engine and exposes the delegate to page script as
 * AndroidRecorderInterface. Init registers this adapter as the engine's listener, so each engine
 * callback arrives here and goes on to the delegate, which posts it to the Java-side handler.
 * Stop, cancel and loadResources go through the delegate to the JS-call handler, while startEval
 * calls the engine directly.
 */
package com.iflytek.elpmobile.logicmodule.engine.adapter.recorder;

import android.content.res.AssetFileDescriptor;
import android.webkit.WebView;

import com.iflytek.elpmobile.app.recitebook.R;
import com.iflytek.elpmobile.engines.spell.impl.AiET;
import com.iflytek.elpmobile.engines.spell.model.ErrorInfo;
import com.iflytek.elpmobile.engines.spell.model.EvalType;
import com.iflytek.elpmobile.engines.spell.model.ScoreInfo;
import com.iflytek.elpmobile.logicmodule.engine.aiet.AiETEngine;
import com.iflytek.elpmobile.logicmodule.engine.aiet.IRecordDelegate;
import com.iflytek.elpmobile.logicmodule.recite.model.GlobalVariables;

public class JSRecorderAdapter implements AiETEngine.IAiETCallBack{

	private static final String INTERFACE_NAME = "AndroidRecorderInterface";
	
	private JSCallAndroidHandler mJSCallHandler = null;
	private AndroidCallJSHandler mJavaCallHandler = null;
	private JSRecorderDelegate mDelegate = null;

	public JSRecorderAdapter(WebView webView, AiETEngine spellingEngine)
	{
		mJSCallHandler = new JSCallAndroidHandler(spellingEngine);
		mJavaCallHandler = new AndroidCallJSHandler(webView);
		// Both handlers must exist before the delegate is built and before Init runs, because Init
		// reads the engine from the JS-call handler and the context from the other handler.
		mDelegate = new JSRecorderDelegate(mJavaCallHandler, mJSCallHandler);
		Init(webView);
	}

	/**
	 * Both handlers get the same listener, but the engine's own listener stays this adapter, as
	 * set in Init, so engine events still pass through here first.
	 */
	public void setListen(AiETEngine.IAiETCallBack listen)
	{
		mJavaCallHandler.setListen(listen);
		mJSCallHandler.setListen(listen);
	}

	public IRecordDelegate getDelegate()
	{
		return mDelegate;
	}

	/**
	 * 初始化语音评测引擎
	 */
	private void Init(WebView webView)
	{
		// 设置回调
		(mJSCallHandler.getEngine()).setListen(this);
		// 设置引擎工作路径
		mJSCallHandler.getEngine().setPath(GlobalVariables.getELPTempPath());
		// 设置引擎资源
		try {
			// The path set above and these descriptors must reach the engine before loadEngine,
			// because loading is the only point where they are copied into the new engine input.
			AssetFileDescriptor modelFileDescriptor = mJavaCallHandler
					.getContext().getResources()
					.openRawResourceFd(R.raw.aiet_model);
			AssetFileDescriptor txtFileDescriptor = mJavaCallHandler
					.getContext().getResources()
					.openRawResourceFd(R.raw.aiet_txtee);
			mJSCallHandler.getEngine().setDataSourceFD(
					modelFileDescriptor, txtFileDescriptor);
		} catch (Exception e) {
			// A failure here is only printed. The engine still loads below, without descriptors,
			// because setDataSourceFD was skipped.
			e.printStackTrace();
		}
		// 加载引擎
		mJSCallHandler.getEngine().loadEngine(AiETEngine.AIET_ENGINE);
		// 添加JavaScript接口
		webView.addJavascriptInterface(mDelegate, INTERFACE_NAME);
	}

	@Override
	public void onCompleteLearn(String learnInfo) {
	}

	public void onReadyLearn() {
		if(mJavaCallHandler != null)
		{
			mJavaCallHandler.onReadyLearn();
		}
	}

	@Override
	public void onStartEval(String evalText) {
		if(mDelegate != null)
		{
			mDelegate.record(evalText);
		}
	}

	public void onStopLearn() {
		if(mJavaCallHandler != null)
		{
			mJavaCallHandler.sendEmptyMessage(29);
		}
	}

	@Override
	public void onPendingLearnNext(String unitIndex) {
	}

	public void onLearnNext(String unitIndex) {
		if(mJavaCallHandler != null)
		{
			mJavaCallHandler.sendMessage(mJavaCallHandler.obtainMessage(28, unitIndex));
		}
	}

	@Override
	public void onTrackSentence(String sentence) {
	}
	
	public void loadResources()
	{
		mDelegate.loadResources();
	}
	
	/**
	 * 开始语音评测
	 * @param evalType
	 * @param text
	 */
	public void startEval(EvalType evalType,StringBuilder text)
	{
		// The engine is called directly on the caller's thread and its boolean result is dropped.
		// The engine refuses the call while an evaluation is already started.
		mJSCallHandler.getEngine().startEval(evalType, text);
	}
	
	/**
	 * 结束语音评测
	 */
	public void stopEval()
	{
		// This only queues a message on the JS-call handler and returns before that message is
		// handled.
		mDelegate.stopEval();
	}
	
	/**
	 * 结束录音
	 */
	public void stopRecord()
	{
		mDelegate.stop();
	}
	
	/**
	 * 取消语音评测
	 */
	public void cancelEval()
	{
		mDelegate.cancel();
	}
	
	@Override
	public void onTrackInfo(AiET.AiETTrackInfo[] trackInfos) {
		if(mDelegate != null){
			mDelegate.onTrackInfo(trackInfos);
		}
	}
	
	@Override
	public void onRecordBegin(Object data) {
		if(mDelegate != null){
			mDelegate.onRecordBegin(data);
		}
	}

	@Override
	public void onRecordEnd(Object data) {
		if(mDelegate != null){
			mDelegate.onRecordEnd(data);
		}
	}

	@Override
	public void onSoundEnergy(int energy) {
		if(mDelegate != null){
			mDelegate.onSoundEnergy(energy);
		}
	}

	@Override
	public void onEvalResult(ScoreInfo scoreInfo) {
		if(mDelegate != null){
			mDelegate.onEvalResult(scoreInfo);
		}
	}

	@Override
	public void onError(ErrorInfo[] errors) {
		if(mDelegate != null){
			mDelegate.onError(errors);
		}		
	}
	
	@Override
	public void onCancelSpeech() {
		if(mDelegate != null){
			mDelegate.onCancelSpeech();
		}
	}

	@Override
	public void onInvalidSpeech() {
		if(mDelegate != null){
			mDelegate.onInvalidSpeech();
		}
	}
}
