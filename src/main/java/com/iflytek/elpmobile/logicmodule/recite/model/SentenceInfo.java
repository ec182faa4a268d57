/*
 * Parses one sentence from a JSON object into timing values, text, a leading role name and the
 * remaining phrases, then groups those phrases into SmallSentenceInfo pieces. setPhrases drives
 * the work. It reads the times, lets parsePerson count the leading role phrases, builds the phrase
 * array from the entries after them, and then builds the small sentences. getPerson and isTalk
 * read the role buffer that only setPhrases creates, so setPhrases must run before either of them.
 */
package com.iflytek.elpmobile.logicmodule.recite.model;

import android.text.TextUtils;

import com.iflytek.elpmobile.logicmodule.recite.utils.PhraseUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SentenceInfo {
	
	/**
	 * The number of leading Phrases entries that parsePerson took as the role; setPhrases skips
	 * that many entries when it fills mPhrases.
	 */
	private int mReduce_size = 0;
	
	/** 语句开始时间点 */
	private double ST = 0;
	/** 语句结束时间点 */
	private double ET = 0;
	/** 语句时长 */
	private double Dur = 0;
	/** 语句文本内容 */
	private String mText = "";
	/** 人物角色 */
	private StringBuilder mPerson = null;
	/** 分词文本内容 */
	private PhrasesInfo[] mPhrases = new PhrasesInfo[]{};
	/** 小句子 */
	private List<SmallSentenceInfo> mSmallSents = null;
	
	public SentenceInfo() {
		mSmallSents = new ArrayList<SmallSentenceInfo>();
	}

	public SentenceInfo(double s, double e) {
		ST = s;
		ET = e;
		mSmallSents = new ArrayList<SmallSentenceInfo>();
	}
	
	public double getST(){
		return ST;
	}
	
	public double getET(){
		return ET;
	}
	
	public double getDur(){
		return Dur;
	}
	
	public String getText(){
		return mText;
	}
	
	public String getPerson(){
		return mPerson.toString();
	}
	
	public boolean isTalk(){
		// A role buffer that holds only spaces counts as having no role.
		if(TextUtils.isEmpty(mPerson.toString().trim())) {
			return false;
		}else {
			return true;
		}
	}
	
	public PhrasesInfo[] getPhrases() {
		return mPhrases;
	}

	final public List<SmallSentenceInfo> getSmallSentenceInfos() {
		return mSmallSents;
	}
	
	public void setDurning(double d){
		Dur = d;
	}
	
	public boolean isSentence(){
		// A text equal to this fixed marker is not a sentence. parsePerson stops at once, no small
		// sentences are built, and PassageBrowserHtml leaves it out.
		return !mText.equals("||。");
	}
	
	public String getNoRoleText() {
		if (mPhrases != null) {
			StringBuilder buffer = new StringBuilder();
			// Each kept phrase is followed by one space, so "a" and "b" give "a b "; null slots
			// are skipped, and role phrases are absent because setPhrases cut them off.
			for (PhrasesInfo phr : mPhrases) {
				if (phr != null) {
					buffer.append(phr.getText() + " ");
				}
			}
			return buffer.toString();
		}
		return "";
	}
	
	private void parsePerson(String txt, JSONArray phrJsArr){
		mText = txt;
		
		if(!isSentence()){
			return;
		}
		
		Object obj;
		try {
			JSONObject jsObj;
			// The scan stops at the first entry that is not a JSONObject, has a non-empty PY, or
			// has a PT that is a talk symbol. Each entry before that is counted, and its PT plus a
			// space is added to mPerson.
			for(int i=0;i<phrJsArr.length();i++) {
				obj = phrJsArr.get(i);
				if (!(obj instanceof JSONObject)) {
					return;
				} else {
					jsObj = (JSONObject) obj;
					String PY = jsObj.get("PY").toString();
					if(PY.length() != 0 )
						return;
					// 对话模式
					String name = jsObj.get("PT").toString();
					if(PhraseUtils.isTalkSymbol(name))
						return;

					mReduce_size++;
					mPerson.append(jsObj.get("PT").toString() + " ");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void setPhrases(JSONObject js){
        // The list is cleared first, so calling setPhrases again does not add to the small
        // sentences from an earlier call.
        mSmallSents.clear();

        try {
			ST = js.getDouble("ST");
			ET = js.getDouble("ET");
			setDurning(js.getDouble("Dur"));
			JSONArray phrJsArr = js.getJSONArray("Phrases");
            if (phrJsArr != null) {
                mReduce_size = 0;
                mPerson = new StringBuilder("");

                // 语句信息
                parsePerson(js.get("Text").toString(), phrJsArr);

                //分词信息
                Object obj;
                // Example: with 5 entries of which the first 2 are role entries, mReduce_size is 2
                // and the array of 3 holds entries 2 to 4; an entry that is not an object becomes
                // a null slot.
                mPhrases = new PhrasesInfo[phrJsArr.length()-mReduce_size];
                for(int i=mReduce_size; i < phrJsArr.length(); i++) {
                    obj = phrJsArr.get(i);
                    if (!(obj instanceof JSONObject)) {
                        mPhrases[i-mReduce_size] = null;
                    } else {
                        mPhrases[i-mReduce_size] = new PhrasesInfo(
                                ((JSONObject) obj).get("PT").toString());

                    }
                }

                //小句子信息
                if (isSentence()) {
                    buildSmallSentence();
                }
            }
		} catch (JSONException e) {
			// On a JSON error, the stack trace is printed and any field set before the failure
			// keeps its new value.
			e.printStackTrace();
		}
	}
	
	private void buildSmallSentence(){
		if(mPhrases == null || mPhrases.length==0) return;
		
		// Each piece returns the index where the next piece starts. Example: with 5 phrases where
		// only the 2nd and 4th end in a small-sentence symbol, the calls return 2, 4 and then 5,
		// giving three pieces; the loop bound caps the number of pieces at mPhrases.length.
		int index = 0;
		for (int i = 0; i < mPhrases.length; i++) {
			SmallSentenceInfo ss = new SmallSentenceInfo();
			index = ss.buildSmallSentence(index, mPhrases);
			mSmallSents.add(ss);
			if (index == mPhrases.length)
				break;
		}
		
	}
}
