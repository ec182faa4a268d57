/*
 * Turns recognition-engine events posted as messages into JavaScript calls on a WebView, and also
 * passes each event to an optional Java callback. For each slot message, handleMessage selects a
 * method that builds a JSON-like argument where needed, calls
 * AndroidRecorder('android_recorder').jsInterface through loadUrl, and then notifies the callback.
 * The WebView and the callback are both held weakly; the slot methods skip all work, including the
 * callback, once the WebView has been collected. onReadyLearn, onStopLearn and onLearnNext call
 * global page functions directly and do not check the reference.
 */
package com.iflytek.elpmobile.logicmodule.engine.adapter.recorder;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import com.iflytek.elpmobile.engines.spell.impl.AiET;
import com.iflytek.elpmobile.engines.spell.model.ErrorInfo;
import com.iflytek.elpmobile.engines.spell.model.ScoreInfo;
import com.iflytek.elpmobile.logicmodule.engine.aiet.AiETEngine;

import java.lang.ref.WeakReference;

public class AndroidCallJSHandler extends Handler {

    //Track slot定义
    public static final int ON_TRACE_MSG = 20;

    //Error slot定义
    public static final int ON_ERROR_MSG = 21;

    //EvalResult slot定义
    public static final int ON_EVAL_RESULT_MSG = 22;

    //SoundEnergy slot定义
    public static final int ON_Sound_Energy = 23;

    //CancelSpeech slot定义
    public static final int ON_Cancel_Speech = 24;

    //InvalidSpeech slot定义
    public static final int ON_Invalid_Speech = 25;

    //RecordBegin slot定义
    public static final int ON_RECORDER_BEGIN = 26;

    //RecordEnd slot定义
    public static final int ON_RECORDER_END = 27;

    //定义软件调用H5LearnNext
    public static final int ON_LEARN_NEXT = 28;

    //定义软件调用H5StopLearn
    public static final int ON_STOP_LEARN = 29;

    //H5 recorder用的mJSInterfaceId
    private static final String RECORDER_ID = "android_recorder";

    //WebView弱引用
    private WeakReference<WebView> mWebViewRef = null;

    //CallBack弱引用
    private WeakReference<AiETEngine.IAiETCallBack> mCallBackRef = null;

    /**
     * Only a weak reference is kept, so this handler does not keep the WebView alive.
     */
    public AndroidCallJSHandler(WebView webView) {
        mWebViewRef = new WeakReference<WebView>(webView);
    }

    public Context getContext() {
        // Returns null once the WebView has been collected.
        return (mWebViewRef.get() == null) ? null : mWebViewRef.get().getContext();
    }

    public void setListen(AiETEngine.IAiETCallBack listener) {
        // The callback is held weakly, so the caller must keep its own strong reference or
        // notifications stop.
        mCallBackRef = new WeakReference<AiETEngine.IAiETCallBack>(listener);
    }

    /**
     * 通知回调开始评测
     *
     * @param paramsJsonStr
     */
    public void onStartEval(String paramsJsonStr) {
        // setListen must have been called first, because mCallBackRef starts as null.
        if (mCallBackRef.get() != null) {
            mCallBackRef.get().onStartEval(paramsJsonStr);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case ON_TRACE_MSG: {
                onTrackInfo((AiET.AiETTrackInfo[]) msg.obj);
                break;
            }
            case ON_ERROR_MSG: {
                onError((ErrorInfo[]) msg.obj);
                break;
            }
            case ON_EVAL_RESULT_MSG: {
                onEvalResult((ScoreInfo) msg.obj);
                break;
            }
            case ON_Sound_Energy: {
                onSoundEnergy(msg.arg1);
                break;
            }
            case ON_Cancel_Speech: {
                onCancelSpeech();
                break;
            }
            case ON_Invalid_Speech: {
                onInvalidSpeech();
                break;
            }
            case ON_RECORDER_BEGIN: {
                onRecordBegin(msg.obj);
                break;
            }
            case ON_RECORDER_END: {
                onRecordEnd(msg.obj);
                break;
            }
            case ON_LEARN_NEXT: {
                // msg.obj must be non-null here, because toString() is called on it.
                onLearnNext(msg.obj.toString());
                break;
            }
            case ON_STOP_LEARN: {
                onStopLearn();
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * 通知H5准备学习
     */
    public void onReadyLearn(){
        // Expects the WebView to still be referenced, since there is no null check here.
        String javaScript = String.format("javascript:onReadyLearn();");
        mWebViewRef.get().loadUrl(javaScript);
    }
    public void onStopLearn(){
        String javaScript = String.format("javascript:onStopLearn();");
        mWebViewRef.get().loadUrl(javaScript);
    }
    /**
     * 通知H5学习下一句
     * @param speciData
     */
    public void onLearnNext(String speciData){
        // speciData is inserted verbatim as the JavaScript argument, so it must already be a valid
        // JS expression such as a JSON object.
        String javaScript = String.format("javascript:onLearnNext(%s);", speciData);
        mWebViewRef.get().loadUrl(javaScript);
    }
    /**
     * 轨迹信息反馈
     *
     * @param trackInfos
     */
    private void onTrackInfo(AiET.AiETTrackInfo[] trackInfos) {
        if (mWebViewRef.get() != null) {
            // Makes one JavaScript call per element; a null array makes no calls, but the callback
            // still receives the null.
            for (int i = 0; (trackInfos != null && i < trackInfos.length); i++) {
                String speciData = "";
                // For example, TrackType 1, ReadStatus 2 and index 3 give
                // {"TrackType":1,"ReadStatus":2,"Index":3}.
                speciData += "{\"TrackType\":" + trackInfos[i].getTrackType() + ",";
                speciData += "\"ReadStatus\":" + trackInfos[i].getReadStatus() + ",";
                speciData += "\"Index\":" + trackInfos[i].getWordIndex() + "}";

                String javaScript = String.format("javascript:AndroidRecorder('%s').jsInterface.onTrackInfo(" + speciData + ");", RECORDER_ID);
                mWebViewRef.get().loadUrl(javaScript);
            }

            // The callback receives the whole array once, after all the per-element JavaScript
            // calls.
            if (mCallBackRef.get() != null) {
                mCallBackRef.get().onTrackInfo(trackInfos);
            }
        }
    }

    /**
     * 评测结果反馈
     *
     * @param score
     */
    private void onEvalResult(ScoreInfo score) {
        if (mWebViewRef.get() != null) {
            String speciData = "";
            // Builds one object, for example
            // {"SentIndex":0,"Oral":80,"Correct":75,"Fluency":70,"Rate":85}, from the score's
            // getters, whose values are written with their default string forms.
            speciData += "{\"SentIndex\":" + score.getSentIndex() + ",";
            speciData += "\"Oral\":" + score.getOralScore() + ",";
            speciData += "\"Correct\":" + score.getCorrectScore() + ",";
            speciData += "\"Fluency\":" + score.getFluencyScore() + ",";
            speciData += "\"Rate\":" + score.getRateScore() + "}";

            String javaScript = String.format("javascript:AndroidRecorder('%s').jsInterface.onEvalResult(" + speciData + ");", RECORDER_ID);
            mWebViewRef.get().loadUrl(javaScript);

            if (mCallBackRef.get() != null) {
                mCallBackRef.get().onEvalResult(score);
            }
        }
    }

    /**
     * 报错反馈
     *
     * @param errs
     */
    private void onError(ErrorInfo[] errs) {
        // Collects all errors into one JSON array and makes a single JavaScript call.
        if (mWebViewRef.get() != null) {
            StringBuilder normalParams = new StringBuilder();
            normalParams.append("[");
            for (int i = 0; (errs != null && i < errs.length); i++) {
                String param = "{\"SentIndex\":" + errs[i].getSentIndex() + ",";
                param += "\"WordIndex\":" + errs[i].getWordIndex() + ",";
                // Each entry ends with a comma, and the trailing one is removed below.
                param += "\"Error\":" + errs[i].getError() + "},";
                normalParams.append(param);
            }
            // A length above 1 means at least one entry was added, so the last comma is dropped;
            // with no errors the buffer is just "[".
            if (normalParams.length() > 1) {
                normalParams.deleteCharAt(normalParams.length() - 1);
            }
            // This is always true, so an empty or null error list still sends onError([]).
            if (normalParams.length() > 0) {
                normalParams.append("]");
                String javaScript = String.format("javascript:AndroidRecorder('%s').jsInterface.onError(" + normalParams.toString() + ");", RECORDER_ID);
                mWebViewRef.get().loadUrl(javaScript);
            }
            if (mCallBackRef.get() != null) {
                mCallBackRef.get().onError(errs);
            }
        }
    }

    /**
     * 声音能量反馈
     *
     * @param level
     */
    private void onSoundEnergy(int level) {
        if (mWebViewRef.get() != null) {
            // The JavaScript call carries no argument; the level is passed only to the Java
            // callback.
            String javaScript = String.format("javascript:AndroidRecorder('%s').jsInterface.onSoundEnergy();", RECORDER_ID);
            mWebViewRef.get().loadUrl(javaScript);

            if (mCallBackRef.get() != null) {
                mCallBackRef.get().onSoundEnergy(level);
            }
        }
    }

    /**
     * 取消语音通知
     */
    public void onCancelSpeech() {
        // Public, so it can be called directly as well as through ON_Cancel_Speech; both paths
        // must run on the WebView's thread.
        if (mWebViewRef.get() != null) {
            String javaScript = String.format("javascript:AndroidRecorder('%s').jsInterface.onCancelSpeech();", RECORDER_ID);
            mWebViewRef.get().loadUrl(javaScript);

            if (mCallBackRef.get() != null) {
                mCallBackRef.get().onCancelSpeech();
            }
        }
    }

    /**
     * 无效语音通知
     */
    public void onInvalidSpeech() {
        if (mWebViewRef.get() != null) {
            String javaScript = String.format("javascript:AndroidRecorder('%s').jsInterface.onInvalidSpeech();", RECORDER_ID);
            mWebViewRef.get().loadUrl(javaScript);

            if (mCallBackRef.get() != null) {
                mCallBackRef.get().onInvalidSpeech();
            }
        }
    }

    /**
     * 开始语音通知
     */
    public void onRecordBegin(Object data) {
        // The data object goes only to the Java callback; the JavaScript side gets a call with no
        // argument.
        if (mWebViewRef.get() != null) {
            String javaScript = String.format("javascript:AndroidRecorder('%s').jsInterface.onRecordBegin();", RECORDER_ID);
            mWebViewRef.get().loadUrl(javaScript);

            if (mCallBackRef.get() != null) {
                mCallBackRef.get().onRecordBegin(data);
            }
        }
    }

    /**
     * 结束语音通知
     */
    public void onRecordEnd(Object data) {
        // Mirrors onRecordBegin: JavaScript gets a call with no argument, and the callback gets
        // the data object.
        if (mWebViewRef.get() != null) {
            String javaScript = String.format("javascript:AndroidRecorder('%s').jsInterface.onRecordEnd();", RECORDER_ID);
            mWebViewRef.get().loadUrl(javaScript);

            if (mCallBackRef.get() != null) {
                mCallBackRef.get().onRecordEnd(data);
            }
        }
    }

}
