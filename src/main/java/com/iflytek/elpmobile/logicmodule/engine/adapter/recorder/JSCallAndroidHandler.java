/*
 * Receives requests posted as messages from the page side and carries them out on this Handler's
 * thread. Engine operations such as loading resources, stopping evaluation, stopping recording and
 * cancelling go to the weakly held AiETEngine. Learning-flow notifications such as starting
 * evaluation, completing, learning the next item and sentence tracking go to the weakly held
 * callback. A request whose target has been collected is dropped without notice.
 */
package com.iflytek.elpmobile.logicmodule.engine.adapter.recorder;

import android.os.Handler;
import android.os.Message;

import com.iflytek.elpmobile.logicmodule.engine.aiet.AiETEngine;

import java.lang.ref.WeakReference;

public class JSCallAndroidHandler extends Handler {

    //StartEval slot定义
    public static final int START_EVAL_MSG = 10;

    //StopEval slot定义
    public static final int STOP_EVAL_MSG = 11;

    //StopRecord slot定义
    public static final int STOP_RECORD_MSG = 12;

    //LoadResource slot定义
    public static final int LOAD_RESOURCE_MSG = 13;

    //CompleteLearn slot定义
    public static final int COMPLETE_LEARN_MSG = 14;

    //CancelEval slot定义
    public static final int CANCEL_EVAL_MSG = 15;

    //LearnNext slot定义
    public static final int LEARN_NEXT_MSG = 16;

    //TrackSentence slot定义
    public static final int TRACK_SENTENCE_MSG = 17;

    //引擎弱引用
    private WeakReference<AiETEngine> mEngineRef;

    //CallBack弱引用
    private WeakReference<AiETEngine.IAiETCallBack> mCallBackRef = null;

    /**
     * Holds the engine weakly, so this handler does not keep it alive; getEngine returns null once
     * the engine has been collected.
     */
    public JSCallAndroidHandler(AiETEngine view) {
        mEngineRef = new WeakReference<AiETEngine>(view);
    }

    public AiETEngine getEngine() {
        return mEngineRef.get();
    }

    public void setListen(AiETEngine.IAiETCallBack listener) {
        // mCallBackRef stays null until this is called, so callback-bound messages need setListen
        // first.
        mCallBackRef = new WeakReference<AiETEngine.IAiETCallBack>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        // The string-carrying messages cast msg.obj to String, so senders must put a String or
        // null there, or the cast throws.
        switch (msg.what) {
            case START_EVAL_MSG: {
                String params = (String) msg.obj;
                startEval(params);
                break;
            }
            case STOP_EVAL_MSG: {
                stopEval();
                break;
            }
            case STOP_RECORD_MSG: {
                stopRecord();
                break;
            }
            case LOAD_RESOURCE_MSG: {
                loadResources();
                break;
            }
            case COMPLETE_LEARN_MSG: {
                String facePlan = (String) msg.obj;
                onCompleteLearn(facePlan);
                break;
            }
            case CANCEL_EVAL_MSG: {
                cancelEval();
                break;
            }
            case LEARN_NEXT_MSG: {
                String facePlan = (String) msg.obj;
                onPendingLearnNext(facePlan);
                break;
            }
            case TRACK_SENTENCE_MSG: {
                String trackSentData = (String) msg.obj;
                onTrackSentence(trackSentData);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * 载入引擎资源
     */
    private void loadResources() {
        if (mEngineRef.get() != null) {
            // Always passes 0 to loadEngine.
            mEngineRef.get().loadEngine(0);
        }
    }

    /**
     * 通知java开始评测
     *
     * @param paramsJsonStr
     */
    private void startEval(String paramsJsonStr) {
        // The string is passed through unchanged; no parsing happens in this handler.
        if (mCallBackRef.get() != null) {
            mCallBackRef.get().onStartEval(paramsJsonStr);
        }
    }

    /**
     * 复习完成通知（状态驱动联动）
     *
     * @param facePlan
     */
    private void onCompleteLearn(String facePlan) {
        if (mCallBackRef.get() != null) {
            mCallBackRef.get().onCompleteLearn(facePlan);
        }
    }

    /**
     * 跟读下一句通知（状态驱动联动）
     *
     * @param facePlan
     */
    private void onPendingLearnNext(String facePlan) {
        if (mCallBackRef.get() != null) {
            mCallBackRef.get().onPendingLearnNext(facePlan);
        }
    }

    /**
     * 停止评测
     */
    private void stopEval() {
        // The four engine operations check the weak reference and return without acting if the
        // engine is gone.
        if (mEngineRef.get() != null) {
            mEngineRef.get().stopEval();
        }
    }

    /**
     * 停止语音录制请求
     */
    private void stopRecord() {
        if (mEngineRef.get() != null) {
            mEngineRef.get().stopAudioRecord();
        }
    }

    /**
     * 取消评测
     */
    private void cancelEval() {
        // CANCEL_EVAL_MSG maps to terminateEval, while STOP_EVAL_MSG maps to stopEval, so the two
        // messages are kept separate.
        if (mEngineRef.get() != null) {
            mEngineRef.get().terminateEval();
        }
    }

    /**
     * 通知Java轨迹音频评测进度
     *
     * @param trackSentData
     */
    private void onTrackSentence(String trackSentData) {
        // Like the other callback-bound messages, nothing happens if the callback has been
        // collected.
        if (mCallBackRef.get() != null) {
            mCallBackRef.get().onTrackSentence(trackSentData);
        }
    }
}
