/*
 * Holds one publisher entry: ids, name, times, category, code, product id and a display value, all
 * strings kept by plain accessors. Every field stays null until its setter runs.
 */
package com.iflytek.elpmobile.logicmodule.book.model;

/**
 * 出版社信息类
 *
 */
public class PublisherInfo {
	
	private String mAppId;
	private String mCreateTime;
	private String mModifyTime;
	private String mPublisherId;
	private String mPublisherName;
	private String mReservel;
	private String mCategory;//分类   
	private String mCode;//code  
	private String mProductId;//产品ID
	private String mValue;//值   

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
		mAppId = pappId;
	}
	public void setCreateTime(String pcreateTime) {
		mCreateTime = pcreateTime;
	}
	public void setModifyTime(String gmodifyTime) {
		mModifyTime = gmodifyTime;
	}
	public void setPublisherId(String pid) {
		mPublisherId = pid;
	}
	public void setPublisherName(String pname) {
		mPublisherName = pname;
	}
	public void setReservel(String preservel) {
		mReservel = preservel;
	}
	
	/**
	 * Returns mValue rather than mPublisherName; the two are set separately and need not match,
	 * and this returns null until setValue is called.
	 */
	public String toString()
	{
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
