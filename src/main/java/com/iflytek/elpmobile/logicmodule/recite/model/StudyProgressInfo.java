/*
 * Holds one learning-progress record as plain mutable fields, each with a getter and setter, with
 * no checks or conversion, so every String field stays null and the pass count stays 0 until set.
 */
package com.iflytek.elpmobile.logicmodule.recite.model;

/**
 * 用户学习软件需要提交的学习情况信息
 *
 */
public class StudyProgressInfo {
    private String mBookCode;//    string    课本标识
    private String mBookType;//    string    课本类型
    private String mComment;//    string    进度描述
    /**
     * Times are held as Strings, so no format or time zone is checked or converted here.
     */
    private String mCreateTime;//    string    创建时间
    private String mFunctionName;//    string    模块标识
    private String mLastModifedTime;//    string    上一次修改时间

    public String getBookCode() {
        return mBookCode;
    }

    public void setBookCode(String code) {
        mBookCode = code;
    }

    public String getBookType() {
        return mBookType;
    }

    public void setBookType(String type) {
        mBookType = type;
    }

    public String getComment() {
        return mComment;
    }

    public void setComment(String comment) {
        mComment = comment;
    }

    public String getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(String time) {
        mCreateTime = time;
    }

    public String getFunctionName() {
        return mFunctionName;
    }

    public void setFunctionName(String func) {
        this.mFunctionName = func;
    }

    public String getLastModifedTime() {
        return mLastModifedTime;
    }

    public void setLastModifedTime(String time) {
        this.mLastModifedTime = time;
    }

    public String getLevel() {
        return mLevel;
    }

    public void setLevel(String level) {
        this.mLevel = level;
    }

    /**
     * These fields are declared after some accessors but belong to the same record; where a field
     * is declared has no effect on behaviour.
     */
    private String mLevel;//    string    成绩等级
    private String mPassageId;//    string    学习进度id
    /**
     * The only numeric field; as a primitive int it reads 0 when unset, while the String fields
     * read null.
     */
    private int mPassTimes;//    int
    private String mReserver1;//    string    不定，待定
    private String mUnitCode;//    string    单元编号

    public String getPassageId() {
        return mPassageId;
    }

    public void setPassageId(String passageId) {
        this.mPassageId = passageId;
    }

    /**
     * Returns the stored count as given; the setter accepts any int, negatives included.
     */
    public int getPassTimes() {
        return mPassTimes;
    }

    public void setPassTimes(int passTimes) {
        this.mPassTimes = passTimes;
    }

    public String getReserver1() {
        return mReserver1;
    }

    public void setReserver1(String reserver1) {
        this.mReserver1 = reserver1;
    }

    public String getUnitCode() {
        return mUnitCode;
    }

    public void setUnitCode(String unitCode) {
        this.mUnitCode = unitCode;
    }
}
