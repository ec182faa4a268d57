package com.iflytek.elpmobile.engines.spell.model;

/**
 * One error of a result, parsed from the engine's string "sent/word/error": the sentence, the word
 * within it, and the kind (1 word not reached, 2 long pause before the word). A malformed string
 * gives -1/-1/0.
 */
public class ErrorInfo {

	private int mSentIndex = -1;
	private int mWordIndex = -1;
	private int mError = 0;

	public static ErrorInfo create(String error) {
		ErrorInfo info = new ErrorInfo();
		String[] ss = (error == null) ? new String[0] : error.trim().split("/");
		if (ss.length >= 3) {
			try {
				int sent = Integer.parseInt(ss[0]);
				int word = Integer.parseInt(ss[1]);
				int err = Integer.parseInt(ss[2]);
				info.mSentIndex = sent;
				info.mWordIndex = word;
				info.mError = err;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return info;
	}

	public int getSentIndex() {
		return mSentIndex;
	}

	public int getWordIndex() {
		return mWordIndex;
	}

	public int getError() {
		return mError;
	}
}
