/*
 * Wraps an AiETInputImpl and tracks whether an evaluation is running. Callers first set the path
 * and resource descriptors; loadEngine then creates the input and pushes that setup into it, and
 * startEval and stopEval drive each evaluation. The input calls back through ISpellCallback.
 * Scores, errors, audio level and record start and end go on to the IAiETCallBack listener, while
 * done and speaking events make the IRecordDelegate stop. The inner EngineFactory holds no state
 * of its own and works directly on the outer fields.
 */
package com.iflytek.elpmobile.logicmodule.engine.aiet;

import android.content.res.AssetFileDescriptor;

import com.iflytek.elpmobile.engines.spell.impl.AiET;
import com.iflytek.elpmobile.engines.spell.impl.AiETInputImpl;
import com.iflytek.elpmobile.engines.spell.interfaces.ISpellCallback;
import com.iflytek.elpmobile.engines.spell.interfaces.ISpellInput;
import com.iflytek.elpmobile.engines.spell.model.ErrorInfo;
import com.iflytek.elpmobile.engines.spell.model.EvalType;
import com.iflytek.elpmobile.engines.spell.model.ScoreInfo;
import com.iflytek.elpmobile.utils.Logging;

public class AiETEngine implements ISpellCallback {

	public static final int AIET_ENGINE = 0;
	public static final int SPELLING_AIET_ENGINE = 1;
	
	/**
	 * These are parameter values that loadParam writes for chapter and for sentence evaluation.
	 * The VAD times work out to 10000 and 4000.
	 */
	private final int CHAPTER_RESPONSE_TIME = 60;
	private final int CHAPTER_VAD_TIME = 10*1000;
	private final int CHAPTER_SPEECH_TIME = 120;
	
	private final int SENTENCE_RESPONSE_TIME = 15;
	private final int SENTENCE_VAD_TIME = 4*1000;
	private final int SENTENCE_SPEECH_TIME = 60;
	
	/**
	 * Passed as the wait argument to the input's stopEval.
	 */
	private final int EVAL_WAIT_TIME = 6000;
	
	private AssetFileDescriptor mModelFD = null;
	private AssetFileDescriptor mTxtFD = null;
	private String mModelPath = "";
	private String mTxtFEPath = "";
	private String mPath = "";
	private int mEngineType = AIET_ENGINE;
	private ISpellInput mSpellInput = null;
	private IAiETCallBack mSpellingListen = null;
	private IRecordDelegate mRecordDelegate = null;
	/**
	 * Set only when startEval reaches a live input, and cleared by stopEval, terminateEval and
	 * release. While set, a second startEval returns false. When clear, a repeated stopEval does
	 * nothing, which matters because the end-of-evaluation callbacks all call stopEval.
	 */
	private boolean mIsStartEval = false;
	private boolean mHasResult = false;
	private StringBuilder mEvalText = null;

	/*
	 * 获取是否开始评测
	 */
	public boolean IsStartEval() {
		return mIsStartEval;
	}
	
	/*
	 * 引擎是否已经释放
	 */
	public boolean isRelease(){
		if(mSpellInput == null){
			return true;
		}
		return false;
	}

	/*
	 * 设置录音文件路径
	 */
	public void setRecorderPath(String path) {
		// instanceof is false for null, so this does nothing before an engine is loaded.
		if (mSpellInput instanceof AiETInputImpl) {
			((AiETInputImpl) mSpellInput).setPcmPath(path);
		}
	}

	/**
	 * resize pcm size
	 * 
	 * @param pcmSize
	 */
	public void resizePcmSize(long pcmSize) {
		if (mSpellInput instanceof AiETInputImpl) {
			((AiETInputImpl) mSpellInput).resizePcmSize(pcmSize);
		}
	}

	/*
	 * 获取录音文件路径
	 */
	public String getRecorderPath() {
		String path = "";
		if (mSpellInput instanceof AiETInputImpl) {
			path = ((AiETInputImpl) mSpellInput).getPcmPath();
		}
		return path;
	}

	/*
	 * 设置回调
	 */
	public void setListen(IAiETCallBack listen) {
		mSpellingListen = listen;
	}
	
	/*
	 * 设置录音代理
	 */
	public void setDelegate(IRecordDelegate delegate) {
		mRecordDelegate = delegate;
	}

	/*
	 * 创建引擎并加载资源
	 */
	public boolean loadEngine(int engineType) {
		mEngineType = engineType;
		EngineFactory engineFactory = new EngineFactory();
		// Any earlier input is uninitialised and cleared first, so a repeated loadEngine replaces
		// it. The call returns false only for a type other than the two constants, leaving
		// mSpellInput null.
		engineFactory.releaseEngine();
		mSpellInput = engineFactory.createEngine(mEngineType);
		if (mSpellInput != null) {
			engineFactory.loadResource();
			return true;
		}
		return false;
	}

	/*
	 * 配置资源
	 */
	public void setDataSourceFD(AssetFileDescriptor modelFD,
			AssetFileDescriptor txtFD) {
		mTxtFD = txtFD;
		mModelFD = modelFD;
	}

	/*
	 * 设置Path
	 */
	public void setPath(String path) {
		mPath = path;
	}

	/*
	 * 设置资源Path
	 */
	public void setModel(String modelPath, String txtFePath) {
		mModelPath = modelPath;
		mTxtFEPath = txtFePath;
	}

	/*
	 * 开始评测
	 */
	public boolean startEval(EvalType type, StringBuilder text) {
		if (mIsStartEval) {
			return false;
		}
		mHasResult = false;
		EngineFactory engineFactory = new EngineFactory();
		// Parameters are written before the null check, and loadParam does nothing without an
		// AiETInputImpl. For example, Sentence writes ids 8=15, 12=4000, 10=60 and 1=1, then
		// starts with EvalType.Chapter. Sentences therefore run on the chapter template with
		// sentence values.
		engineFactory.loadParam(type);
		if (mSpellInput != null) {
			mIsStartEval = true;
			mEvalText = text;
			// 句子用篇章模板评测
			if (type == EvalType.Sentence) {
				return mSpellInput.startEval(EvalType.Chapter, text.toString());
			} else {
				return mSpellInput.startEval(type, text.toString());
			}
		}
		return false;
	}

	/*
	 * 结束评测
	 */
	public boolean stopEval() {
		if (!mIsStartEval) {
			return false;
		}
		if (mSpellInput != null) {
			// The flag is cleared before the call, so even if the input's stopEval fails, a new
			// startEval is allowed.
			mIsStartEval = false;
			return mSpellInput.stopEval(this.EVAL_WAIT_TIME);
		}
		return false;
	}

	/*
	 * 立即结束评测
	 */
	public boolean terminateEval() {
		if (!mIsStartEval) {
			return false;
		}
		if (mSpellInput != null) {
			mIsStartEval = false;
			mHasResult = true;
			return mSpellInput.terminateEval();
		}
		return false;
	}

	/*
	 * 结束录音
	 */
	public boolean stopAudioRecord() {
		if (mSpellInput != null) {
			return mSpellInput.stopAudioRecord();
		}
		return false;
	}

	/*
	 * 结束分数
	 */
	public ScoreInfo getEndScore() {
		if (mSpellInput != null) {
			return mSpellInput.getEndScore();
		}
		// With no input this returns an empty ScoreInfo rather than null.
		ScoreInfo info = new ScoreInfo();
		return info;
	}

	/*
	 * 释放引擎
	 */
	public void releaseEngine() {
		EngineFactory engineFactory = new EngineFactory();
		engineFactory.releaseEngine();
	}

	/**
	 * Non-static inner class, so every new instance shares all its state through the enclosing
	 * AiETEngine.
	 */
	public class EngineFactory {

		/*
		 * 创建语音评测引擎
		 */
		public ISpellInput createEngine(int egnineType) {
			ISpellInput tempInput = null;
			// Both known types build the same AiETInputImpl with this engine as its listener.
			switch (egnineType) {
			case AIET_ENGINE:
				AiETInputImpl aietInput = new AiETInputImpl();
				aietInput.setListener(AiETEngine.this);
				tempInput = aietInput;
				break;
			case SPELLING_AIET_ENGINE:
				AiETInputImpl spellingInput = new AiETInputImpl();
				spellingInput.setListener(AiETEngine.this);
				tempInput = spellingInput;
				break;
			default:
				tempInput = null;
				break;
			}
			return tempInput;
		}

		/*
		 * 加载资源
		 */
		public void loadResource() {
			if (mSpellInput instanceof AiETInputImpl) {
				AiETInputImpl spellInput = (AiETInputImpl) mSpellInput;
				spellInput.setPath(mPath);
				// Descriptors are applied only when both are set. The path pair is applied in
				// every case before createAiET.
				if (mModelFD != null && mTxtFD != null) {
					spellInput.setDataSourceFD(mModelFD, mTxtFD);
				}
				spellInput.setDataSource(mModelPath, mTxtFEPath);
				spellInput.createAiET();
			}
		}

		/*
		 * 加载参数
		 */
		private void loadParam(EvalType type) {
			if (mSpellInput instanceof AiETInputImpl) {
				switch (type) {
				case Chapter:
					mSpellInput.setParam(8, CHAPTER_RESPONSE_TIME);
					mSpellInput.setParam(11, 0);
					mSpellInput.setParam(6, 0);
					mSpellInput.setParam(12, CHAPTER_VAD_TIME);
					mSpellInput.setParam(10, CHAPTER_SPEECH_TIME);
					mSpellInput.setParam(1, 0);
					mSpellInput.setParam(13, 0);
					break;

				case Sentence:
					mSpellInput.setParam(8, SENTENCE_RESPONSE_TIME);
					mSpellInput.setParam(11, 0);
					mSpellInput.setParam(6, 0);
					mSpellInput.setParam(12, SENTENCE_VAD_TIME);
					mSpellInput.setParam(10, SENTENCE_SPEECH_TIME);
					mSpellInput.setParam(1, 1);
					mSpellInput.setParam(13, 0);
					break;
				default:
					break;
				}
			}
		}

		/*
		 * 释放语音评测引擎
		 */
		public void releaseEngine() {
			if (mSpellInput instanceof AiETInputImpl) {
				AiETInputImpl aiETInputImpl = (AiETInputImpl) mSpellInput;
				aiETInputImpl.UninitService();
				mSpellInput = null;
				mIsStartEval = false;
			}
		}
	}

	@Override
	public void onTrackInfo(AiET spell, AiET.AiETTrackInfo[] trackInfo) {
		if (mSpellingListen != null) {
			mSpellingListen.onTrackInfo(trackInfo);
		}
	}

	@Override
	public void onBoundInfo(AiET spell, AiET.AiETBoundInfo boundInfo) {
	}

	@Override
	public void onRecResult(AiET spell, AiET.AiETRecResult userText) {
	}
	
	@Override
	public void onEvent(AiET spell, int eventType, int result, int userText) {
		// 34: ivAiETP_DONE
		if(result == 34){
			mRecordDelegate.stop();
			mRecordDelegate.stopEval();
			Logging.d("AiETEngine::onEvent","------->ivAiETP_DONE end");
		}
		// 262: 说话状态, 263: 模板加载, 264: 录音能量
		if(eventType == 262){
			// For event 262, results 1, 2 and 3 stop recording only, and result 0 just logs.
			switch(result){
			case 0:
				Logging.d("AiETEngine::onEvent","ivSpeakingStart");
				break;
			case 1:
				mRecordDelegate.stop();
				Logging.d("AiETEngine::onEvent","ivSpeakingStop");
				break;
			case 2:
				mRecordDelegate.stop();
				Logging.d("AiETEngine::onEvent","ivSpeakingOverTime");
				break;
			case 3:
				mRecordDelegate.stop();
				Logging.d("AiETEngine::onEvent","ivResponseTimeOut");
				break;
			}
		}else if(eventType == 263){
			switch(result){
			case 0:
				Logging.d("AiETEngine::onEvent","ivTemplateDone");
				break;
			case 1:
				Logging.d("AiETEngine::onEvent","ivTemplateWarning");
				break;
			case 2:
				Logging.d("AiETEngine::onEvent","ivTemplateError");
				break;
			}
		}else if(eventType == 264){
			switch(result){
			case 0:
				Logging.d("AiETEngine::onEvent","ivLowVoice");
				break;
			case 1:
				Logging.d("AiETEngine::onEvent","ivHighVoice");
				break;
			}
		}
	}

	@Override
	public void onAudioLevel(int level) {
		if (mSpellingListen != null) {
			mSpellingListen.onSoundEnergy(level);
		}
	}

	@Override
	public void onEndAudio() {
	}

	/*
	 * 评测完成
	 */
	@Override
	public void evalOK(AiET spell) {
		// The listener receives the errors before the end score, then the flag is cleared.
		ErrorInfo[] errors = getErrorInfos();
		if (mSpellingListen != null) {
			mSpellingListen.onError(errors);
		}
		onEvalScore();
        stopEval();
	}

	/*
	 * 评测取消
	 */
	@Override
	public void evalCancel(AiET spell) {
		if (mSpellingListen != null) {
			mSpellingListen.onCancelSpeech();
		}
		stopEval();
	}

	/*
	 * 评测关闭，-1 表示语音无效
	 */
	@Override
	public void evalClose(AiET spell, int event) {
		// An event of -1 sends onInvalidSpeech and then an empty ScoreInfo in place of the
		// engine's score. Any other event is handled the same way as evalOK.
		if (event == -1) {
			if (mSpellingListen != null) {
                mSpellingListen.onInvalidSpeech();
			}
			ScoreInfo errInfo = new ScoreInfo();
			if (mSpellingListen != null) {
                mSpellingListen.onEvalResult(errInfo);
			}
		} else {
			ErrorInfo[] errors = getErrorInfos();
			if (mSpellingListen != null) {
				mSpellingListen.onError(errors);
			}
			onEvalScore();
		}
		stopEval();
	}

	/*
	 * 获取错误数组
	 */
	private ErrorInfo[] getErrorInfos() {
		return mSpellInput.getErrorInfos();
	}

	/*
	 * 开始录音
	 */
	@Override
	public void onStartRecord(long startTime) {
		if (mSpellingListen != null) {
			// The long start time is boxed to a Long to fit onRecordBegin(Object).
			mSpellingListen.onRecordBegin(startTime);
		}
	}

	/*
	 * 录音结束
	 */
	@Override
	public void onStopRecord() {
		if (mSpellingListen != null) {
			mSpellingListen.onRecordEnd(null);
		}
	}

	/**
	 * 获取句子的分数
	 * 
	 * @param sentCount
	 */
	public void visitSentScore(int sentCount) {
		if (mSpellInput instanceof AiETInputImpl) {
			AiETInputImpl aiETInputImpl = (AiETInputImpl) mSpellInput;
			// Queries indices 0 to sentCount-1. For example, sentCount 3 asks for 0, 1 and 2 and
			// reports up to three scores, each tagged with its index, skipping nulls. A count of
			// zero or less reports nothing.
			for (int i = 0; i < sentCount; i++) {
				ScoreInfo info = aiETInputImpl.getScore(i, -1, -1, -1);
				if (mSpellingListen != null && info != null) {
                    info.setSentIndex(i);
					mSpellingListen.onEvalResult(info);
				}
			}
		}
	}

	/*
	 * 结束评测返回分数
	 */
	private void onEvalScore() {
		// mSpellingListen has no null check here, so a listener must be set before an evaluation
		// ends.
		ScoreInfo info = getEndScore();
		if (info != null) {
			mSpellingListen.onEvalResult(info);
		}else{
			info = new ScoreInfo();
			mSpellingListen.onEvalResult(info);
		}
	}

	/*
	 * 回调接口
	 */
	public interface IAiETCallBack {

		public void onCompleteLearn(String learnInfo);

		public void onStartEval(String evalText);

		public void onPendingLearnNext(String unitIndex);

		public void onTrackSentence(String sentence);

		public void onTrackInfo(AiET.AiETTrackInfo[] trackInfos);

		public void onSoundEnergy(int energy);

		public void onCancelSpeech();

		public void onInvalidSpeech();

		/**
		 * Receives per-sentence scores, the end score, or an empty ScoreInfo for invalid speech or
		 * a missing score.
		 */
		public void onEvalResult(ScoreInfo scoreInfo);

		public void onError(ErrorInfo[] error);

		public void onRecordBegin(Object data);

		public void onRecordEnd(Object data);
	}
}
