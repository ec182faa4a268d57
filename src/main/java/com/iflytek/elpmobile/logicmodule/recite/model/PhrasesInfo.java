/*
 * Holds one phrase's text, trimmed on construction; txt must be non-null because trim is called on
 * it.
 */
package com.iflytek.elpmobile.logicmodule.recite.model;

public class PhrasesInfo {
	private String mPhrases = "";
	
	/**
	 * 词语信息,主要为了打分信息的记录
	 * @param txt
	 */
	public PhrasesInfo(String txt) {
		mPhrases = txt.trim();
	}
	
	public String getText(){
		return mPhrases;
	}
	
	@Override
	public String toString() {
		return mPhrases;
	}
}
