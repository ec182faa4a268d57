/*
 * Carries one scoring result for a study module. The module name is fixed at construction,
 * parseJson can fill the integer score from a JSON reply, and parseScoreLevel turns a score into a
 * letter grade stored as the level. The two steps are independent, so a caller that wants the
 * level of a parsed score passes getScore() to parseScoreLevel itself. Other fields are plain
 * values with getters and setters.
 */
package com.iflytek.elpmobile.logicmodule.recite.model;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Text;

public class StudyScoreInfo {
    private String mAllScore;
    private String mBookCode;//课本标识
    private String mFunctionName;//    模块标识
    private String mLastModifiedTime;
    private String mCreateTime;
    private String mLevel;//成绩等级
    private String mPassageId;//学习进度id
    private String mBookType;//课本类型
    private Text mExample;//预留
    private String mReservel;//预留
    private String mUnitCode;//单元编号
    /**
     * Filled by parseJson or setScore; stays 0 when neither runs.
     */
    private int mScore;
    private int mAllSentenceCount;
    private int mFinishSentenceCount;

    /**
     * There is no setter for the function name, so it can only be given here.
     */
    public StudyScoreInfo(String functionName) {
        this.mFunctionName = functionName;
    }

    public String getBookCode() {
        return mBookCode;
    }

    public void setBookCode(String code) {
        mBookCode = code;
    }

    public String getUnitCode() {
        return mUnitCode;
    }

    public void setUnitCode(String unitCode) {
        this.mUnitCode = unitCode;
    }

    public String getFunctionName() {
        return mFunctionName;
    }

    public String getPassageId() {
        return mPassageId;
    }

    public void setPassageId(String passageId) {
        this.mPassageId = passageId;
    }

    public int getScore() {
        return mScore;
    }

    public void setScore(int score) {
        mScore = score;
    }

    public String getAllScore() {
        return mAllScore;
    }

    public void setAllScore(String allScore) {
        mAllScore = allScore;
    }

    public String getLevel() {
        return mLevel;
    }

    public void setLevel(String level) {
        this.mLevel = level;
    }

    public String getBookType() {
        return mBookType;
    }

    public void setBookType(String type) {
        this.mBookType = type;
    }

    public String getReservel() {
        return mReservel;
    }

    public void setReservel(String reservel) {
        mReservel = reservel;
    }

    public Text getExample() {
        return mExample;
    }

    public void setExample(Text mExample) {
        this.mExample = mExample;
    }

    public String getLastModifiedTime() {
        return mLastModifiedTime;
    }

    public void setLastModifiedTime(String time) {
        this.mLastModifiedTime = time;
    }

    public String getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(String time) {
        this.mCreateTime = time;
    }

    public void parseJson(String json) {
        try {
            JSONObject j = new JSONObject(json);
            if (j.has("score")) {
                // optDouble followed by the cast truncates toward zero, so 87.9 becomes 87, and a
                // value that cannot be read as a number falls back to 0. Because of the has check,
                // a reply without score leaves mScore unchanged rather than zeroing it.
                mScore = (int) j.optDouble("score", 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //分数分等级：A：>=80分 B：>=70分 C：>=60分 D：<60分
    public void parseScoreLevel(int score) {
        String level;

        // Bounds are inclusive and checked from the top: 80 gives A, 79 and 70 give B, 69 and 60
        // give C, and 59 or any negative gives D.
        if (score >= 80) {
            level = "A";
        } else if (score >= 70) {
            level = "B";
        } else if (score >= 60) {
            level = "C";
        } else {
            level = "D";
        }

        setLevel(level);
    }

    public int getAllSentenceCount() {
        return mAllSentenceCount;
    }

    public void setAllSentenceCount(int count) {
        this.mAllSentenceCount = count;
    }

    public int getFinishSentenceCount() {
        return mFinishSentenceCount;
    }

    public void setFinishSentenceCount(int count) {
        this.mFinishSentenceCount = count;
    }
}
