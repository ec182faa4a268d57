/*
 * Turns recorder commands and engine events into Handler messages, reaching both handlers only
 * through weak references. Commands (record, stop, cancel, completeLearn, learnNext,
 * onTrackSentence, loadResources, stopEval) go to the JS-call handler with codes 10 to 17. Engine
 * events go to the Java-side handler with codes 20 to 27. Each call returns as soon as its message
 * is queued. Once a handler has been collected, the call is dropped without error.
 */
package com.iflytek.elpmobile.logicmodule.engine.adapter.recorder;

import android.os.Handler;
import android.os.Message;

import com.iflytek.elpmobile.engines.spell.impl.AiET;
import com.iflytek.elpmobile.engines.spell.model.ErrorInfo;
import com.iflytek.elpmobile.engines.spell.model.ScoreInfo;
import com.iflytek.elpmobile.logicmodule.engine.aiet.IRecordDelegate;

import java.lang.ref.WeakReference;

public class JSRecorderDelegate implements IRecordDelegate {
    
    /**
     * In the adapter these refer to its AndroidCallJSHandler and JSCallAndroidHandler, which the
     * adapter also keeps in strong fields.
     */
    private WeakReference<Handler> mJavaHandlerRef;
    private WeakReference<Handler> mJSHandlerRef;
    
    /** 构造函数 */
    public JSRecorderDelegate(Handler javaHandler, Handler jsHandler) {
        mJavaHandlerRef = new WeakReference<Handler>(javaHandler);
        mJSHandlerRef = new WeakReference<Handler>(jsHandler);
    }
    
    /** 开始录音 */
    @Override
    public void record(String evalText) {
        Handler jsHandler = mJSHandlerRef.get();
        if(jsHandler != null) {
            // The text travels as obj with what 10, so the receiver must cast obj back to String.
            Message msg = jsHandler.obtainMessage(10, evalText);
            jsHandler.sendMessage(msg);
        }
    }
    
    /** 停止录音 */
    @Override
    public void stop() {
        Handler jsHandler = mJSHandlerRef.get();
        if(jsHandler != null) {
            jsHandler.sendEmptyMessage(12);
        }
    }
    
    /**
     * Queues code 15. This method is not part of IRecordDelegate, so only callers that hold this
     * concrete type, such as the adapter's cancelEval, can reach it.
     */
    public void cancel() {
        Handler jsHandler = mJSHandlerRef.get();
        if (jsHandler != null) {
            jsHandler.sendEmptyMessage(15);
        }
    }
    
    /** 完成学习 */
    public void completeLearn(String learnInfo) {
        Handler jsHandler = mJSHandlerRef.get();
        if(jsHandler != null) {
            Message msg = jsHandler.obtainMessage(14, learnInfo);
            jsHandler.sendMessage(msg);
        }
    }
    
    /** 学习下一个单元 */
    public void learnNext(String unitIndex) {
        Handler jsHandler = mJSHandlerRef.get();
        if(jsHandler != null) {
            Message msg = jsHandler.obtainMessage(16, unitIndex);
            jsHandler.sendMessage(msg);
        }
    }
    
    /** 跟踪句子 */
    public void onTrackSentence(String sentIndex) {
        Handler jsHandler = mJSHandlerRef.get();
        if(jsHandler != null) {
            Message msg = jsHandler.obtainMessage(17, sentIndex);
            jsHandler.sendMessage(msg);
        }
    }
    
    /** 加载资源 */
    @Override
    public void loadResources() {
        Handler jsHandler = mJSHandlerRef.get();
        if(jsHandler != null) {
            jsHandler.sendEmptyMessage(13);
        }
    }
    
    /** 停止语音评测 */
    @Override
    public void stopEval() {
        Handler jsHandler = mJSHandlerRef.get();
        if(jsHandler != null) { 
            jsHandler.sendEmptyMessage(11);
        }
    }
    
    /** 录音音量变更 */
    public void onSoundEnergy(int energy) {
        Handler javaHandler = mJavaHandlerRef.get();
        if(javaHandler != null) {
            Message msg = javaHandler.obtainMessage();
            msg.what = 23;
            // The level travels in arg1 rather than obj, so the receiver of code 23 reads
            // msg.arg1.
            msg.arg1=energy;
            javaHandler.sendMessage(msg);
        }
    }
    
    /** 取消语音 */
    public void onCancelSpeech(){
        Handler javaHandler = mJavaHandlerRef.get();
        if(javaHandler != null) {
            javaHandler.sendEmptyMessage(24);
        }
    }
    
    /** 语音无效 */
    public void onInvalidSpeech(){
        Handler javaHandler = mJavaHandlerRef.get();
        if(javaHandler != null) {
            javaHandler.sendEmptyMessage(25);
        }
    }

    /** 跟踪信息 */
    public void onTrackInfo(AiET.AiETTrackInfo[] trackInfos){
        Handler javaHandler = mJavaHandlerRef.get();
        if(javaHandler != null) {
            Message msg = javaHandler.obtainMessage();
            msg.what = 20;
            // The array itself is the obj, so the receiver gets the same array reference the
            // engine passed in.
            msg.obj = trackInfos;
            javaHandler.sendMessage(msg);
        }
    }
    
    /** 错误 */
    public void onError(ErrorInfo[] errors){
        Handler javaHandler = mJavaHandlerRef.get();
        if(javaHandler != null) {
            Message msg = javaHandler.obtainMessage();
            msg.what = 21;
            msg.obj = errors;
            javaHandler.sendMessage(msg);
        }
    }
    
    /** 评测结果 */
    public void onEvalResult(ScoreInfo score){
        Handler javaHandler = mJavaHandlerRef.get();
        if(javaHandler != null) {
            Message msg = javaHandler.obtainMessage();
            msg.what = 22;
            msg.obj = score;
            javaHandler.sendMessage(msg);
        }
    }
    
    /** 开始录音 */
    public void onRecordBegin(Object data){
        Handler javaHandler = mJavaHandlerRef.get(); 
        if(javaHandler != null) {
            Message msg = javaHandler.obtainMessage();
            msg.what = 26;
            // On the path from AiETEngine.onStartRecord, data is the start time boxed as a Long,
            // and the receiver of code 26 must cast it that way.
            msg.obj = data;
            javaHandler.sendMessage(msg);
        }
    }
    
    /** 录音结束 */
    public void onRecordEnd(Object data){
        Handler javaHandler = mJavaHandlerRef.get();
        if(javaHandler != null) {
            Message msg = javaHandler.obtainMessage();
            msg.what = 27;
            // AiETEngine.onStopRecord passes null, so on that path code 26's partner, code 27,
            // arrives with a null obj.
            msg.obj = data;
            javaHandler.sendMessage(msg);
        }
    }
}
