/*
 * Tracks sentence progress during a passage exercise. When the engine reports the passage done, it
 * builds a StudyScoreInfo and opens the score report dialog. setPassedCount and setSentenceDetail
 * update the passed-sentence counter, and showScoreReport records it as the finished count and
 * then resets it to 0. The counter is static, so every instance shares it.
 */
package com.iflytek.elpmobile.app.recitebook.report;

import com.iflytek.elpmobile.app.recitebook.learning.ActorBasePassage;
import com.iflytek.elpmobile.engines.spell.model.ScoreInfo;
import com.iflytek.elpmobile.logicmodule.engine.aiet.AiETEngine;
import com.iflytek.elpmobile.logicmodule.recite.cache.Director;
import com.iflytek.elpmobile.logicmodule.recite.model.StudyScoreInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoreReport {

	private ActorBasePassage mBasePassActor;
	private String mLearnType = "";
	private int mSentenceIndex = 0;
	private static int mPassedCount = 0;
	
	public ScoreReport(ActorBasePassage actor, String functionName) {
		mBasePassActor = actor;
		mLearnType = functionName;
	}
	
	public void showScoreReport(String json, int sentenceCount, int jniAvgScore) {
		StudyScoreInfo scoreInfo = new StudyScoreInfo(mLearnType);
		scoreInfo.setBookCode(mBasePassActor.getBookId());
		scoreInfo.setUnitCode(mBasePassActor.getUnitId());
		scoreInfo.setPassageId(mBasePassActor.getPassageId());
		
		scoreInfo.setLastModifiedTime(String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
		scoreInfo.setAllSentenceCount(sentenceCount);
		scoreInfo.setFinishSentenceCount(mPassedCount);
		// Only the two whole-passage modes take the averaged score. json, when given, is parsed
		// afterwards, and the level is derived last from the resulting score.
		if (mLearnType.equals("passage_read") || mLearnType.equals("passage_recite")) {// 全文朗读和背诵使用传入的平均分数
			scoreInfo.setScore(jniAvgScore);
		}
		if (json != null) {
			scoreInfo.parseJson(json);
		}
		scoreInfo.parseScoreLevel(scoreInfo.getScore());
		
		mBasePassActor.showScoreLayout(scoreInfo.getLevel());
		String scoreStr = String.format("%d", scoreInfo.getScore());
		// The score is cached together with its decimal text, e.g. 78 with "78".
		Director.getInstance().getPcmFileCache().savePcmCache(scoreInfo.getScore(), scoreStr);
		ScoreReportDialog mScoreDialog = new ScoreReportDialog(mBasePassActor.getScene(), scoreInfo, true);
		// The listener is set only for the whole-passage modes, so only they get onCompleteLearn
		// when the dialog shows.
		if(mLearnType.equals("passage_recite") || mLearnType.equals("passage_read")) {
			mScoreDialog.setListener((AiETEngine.IAiETCallBack) mBasePassActor);
		}
		mScoreDialog.isShow();
		mScoreDialog.showDialog();
		mPassedCount = 0;
	}
	
	public void setPassedCount(ScoreInfo scoreInfo) {
		// A sentence counts as passed when its average score is above zero.
		if (scoreInfo.avgScore() > 0) {
			mPassedCount++;
		}
	}
	
	public int setSentenceDetail(String json, int sentenceCount, int jniAvgScore) {
		parseSentJson(json);
		if (mSentenceIndex == -1) {//句子索引为-1表示已完成
			if (!mLearnType.equals("sentence_exercise")) {
				showScoreReport(null, sentenceCount, jniAvgScore);//显示成绩报告
			}
		}
		else {
			// Otherwise the counter becomes the current sentence index, e.g. index 4 sets it to 4,
			// replacing any count built by setPassedCount.
			mPassedCount = mSentenceIndex;
		}
		
		return mSentenceIndex;
	}

	private void parseSentJson(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.has("SentenceIndex")) {
				// If the key is missing or parsing fails, mSentenceIndex keeps its previous value.
				// The number is read as a double and truncated, so 3.0 gives 3.
				mSentenceIndex = (int) jsonObject.optDouble("SentenceIndex", 0);
			}
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
}
