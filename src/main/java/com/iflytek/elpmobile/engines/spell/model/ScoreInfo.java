package com.iflytek.elpmobile.engines.spell.model;

/**
 * Scores 0-100 of one result, parsed from the engine's string "sent/oral/correct/fluency/rate".
 * Sentence index -1 stands for the whole text; an empty or malformed string gives all zeros.
 */
public class ScoreInfo {

	private int mSentIndex = -1;
	private int mOralScore = 0;
	private int mCorrectScore = 0;
	private int mFluencyScore = 0;
	private int mRateScore = 0;

	public static ScoreInfo create(String score) {
		ScoreInfo info = new ScoreInfo();
		String[] ss = (score == null) ? new String[0] : score.trim().split("/");
		if (ss.length >= 5) {
			try {
				int sent = Integer.parseInt(ss[0]);
				int oral = Integer.parseInt(ss[1]);
				int correct = Integer.parseInt(ss[2]);
				int fluency = Integer.parseInt(ss[3]);
				int rate = Integer.parseInt(ss[4]);
				info.mSentIndex = sent;
				info.mOralScore = oral;
				info.mCorrectScore = correct;
				info.mFluencyScore = fluency;
				info.mRateScore = rate;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return info;
	}

	public int getSentIndex() {
		return mSentIndex;
	}

	public void setSentIndex(int sentIndex) {
		mSentIndex = sentIndex;
	}

	public int getOralScore() {
		return mOralScore;
	}

	public int getCorrectScore() {
		return mCorrectScore;
	}

	public int getFluencyScore() {
		return mFluencyScore;
	}

	public int getRateScore() {
		return mRateScore;
	}

	/**
	 * The mean of the four scores, truncated.
	 */
	public int avgScore() {
		return (mOralScore + mCorrectScore + mFluencyScore + mRateScore) / 4;
	}
}
