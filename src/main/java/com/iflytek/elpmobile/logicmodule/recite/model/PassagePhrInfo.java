/*
 * Holds a passage's sentence array along with its title and media-file fields. It is keyed by a
 * book id, stored in the inherited mId, and a unit id. The constructor fixes the number of
 * sentence slots. getEndTime reads the last slot, and PassageBrowserHtml reads every slot through
 * getSentences.
 */
package com.iflytek.elpmobile.logicmodule.recite.model;

import android.text.TextUtils;

import com.iflytek.elpmobile.logicmodule.book.model.DetailInfo;

public class PassagePhrInfo extends DetailInfo implements Comparable{
	final String sStrBsp="&nbsp;&nbsp;&nbsp;&nbsp;";
	
	private String mUnitId = "";
	
	private String Title = "";
	
	private String TitleTranslate = "";
	
	private String AudioFile = "";
	
	private String PhoneticFile = "";
	
	private String SyncopateFile = "";
	
	private int WordCount = 0;
	
	private String Classify = "";
	
	private String Level = "";
	
	private StringBuilder mContent = null;
	
	private SentenceInfo[] mSents = null;
	
	public PassagePhrInfo(int size) {
		// Slots start null; each one must be filled before getEndTime or PassageBrowserHtml runs,
		// because both call methods on entries without checking them.
		mSents = new SentenceInfo[size];
	}
	
	public String getTitle() {
		return Title;
	}

	public String getTitleTranslate() {
		return TitleTranslate;
	}

	public String getAudioFile() {
		return AudioFile;
	}

	public String getPhoneticFile() {
		return PhoneticFile;
	}

	public String getSyncopateFile() {
		return SyncopateFile;
	}

	public int getWordCount() {
		return WordCount;
	}

	public String getClassify() {
		return Classify;
	}

	public String getLevel() {
		return Level;
	}

	public boolean isEqual(String bookId, String unitId){
		// TextUtils.equals treats two nulls as equal, so null stored ids match a null book id and
		// a null unit id.
		return TextUtils.equals(mId, bookId) && TextUtils.equals(mUnitId, unitId);
	}
	
	public void setBookCode(String bookId, String unitId){
		// The book id goes into the inherited mId, which compareTo also uses for ordering.
		this.mId = bookId;
		this.mUnitId = unitId;
	}
	
	public SentenceInfo[] getSentences(){
		return mSents;
	}
	
	public double getEndTime(){
		SentenceInfo[] ts = getSentences();
		// The passage ends at its last sentence's end time; an empty array gives 0.
		return ts.length == 0 || ts == null ? 0 : ts[ts.length-1].getET();
	}

	@Override
	public int compareTo(Object other) {
		if (!(other instanceof PassagePhrInfo)) {
			// Any other type sorts as smaller (-1). mId must be non-null here because
			// String.compareTo is called on it.
			return -1;
		}
		PassagePhrInfo otherObj = (PassagePhrInfo) other;
		
		return mId.compareTo(otherObj.mId);
	}

	public StringBuilder getContent() {
		return mContent;
	}

	public void setContent(StringBuilder mContent) {
		this.mContent = mContent;
	}
	
}
