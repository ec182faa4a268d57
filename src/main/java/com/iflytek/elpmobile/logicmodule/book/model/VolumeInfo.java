/*
 * Holds ten string attributes of a volume record, each set and read independently with no
 * validation or defaults, so every getter returns null until its setter runs. Only mValue has a
 * role beyond storage: toString returns it, which makes the object show as its value wherever it
 * is turned into text.
 */
package com.iflytek.elpmobile.logicmodule.book.model;

public class VolumeInfo {
	private String mAppId;
	private String mCategory;
	private String mCode;
	private String mCreateTime;
	private String mModifyTime;
	private String mProductId;
	private String mPublisherId;
	private String mPublisherName;
	private String mReservel;
	private String mValue;
	
	public String getAppId() {
		return mAppId;
	}
	public String getCreateTime() {
		return mCreateTime;
	}
	public String getModifyTime() {
		return mModifyTime;
	}
	public String getPublisherId() {
		return mPublisherId;
	}
	public String getPublisherName() {
		return mPublisherName;
	}
	public String getReservel() {
		return mReservel;
	}
	public void setAppId(String pappId) {
		this.mAppId = pappId;
	}
	public void setCreateTime(String pcreateTime) {
		this.mCreateTime = pcreateTime;
	}
	public void setModifyTime(String gmodifyTime) {
		this.mModifyTime = gmodifyTime;
	}
	public void setPublisherId(String pid) {
		this.mPublisherId = pid;
	}
	public void setPublisherName(String pname) {
		this.mPublisherName = pname;
	}
	public void setReservel(String preservel) {
		this.mReservel = preservel;
	}
	/**
	 * Returns mValue unchanged, so toString gives null rather than text when setValue has not been
	 * called; string concatenation would then print "null".
	 */
	@Override
	public String toString(){
		return mValue;
	}
	public String getCategory() {
		return mCategory;
	}
	public void setCategory(String mCategory) {
		this.mCategory = mCategory;
	}
	public String getCode() {
		return mCode;
	}
	public void setCode(String mCode) {
		this.mCode = mCode;
	}
	public String getProductId() {
		return mProductId;
	}
	public void setProductId(String mProductId) {
		this.mProductId = mProductId;
	}
	public String getValue() {
		return mValue;
	}
	public void setValue(String mValue) {
		this.mValue = mValue;
	}
}
