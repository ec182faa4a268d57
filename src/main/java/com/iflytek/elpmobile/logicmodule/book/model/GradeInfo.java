/*
 * Holds one grade entry: ids, name, times, category, code, product id and a display value, all
 * strings kept by plain accessors. Every field stays null until its setter runs.
 */
package com.iflytek.elpmobile.logicmodule.book.model;

/**
 * 年级信息类
 *
 */
public class GradeInfo {
	
	private String mAppId;
	private String mCreateTime;
	private String mGradeId;
	private String mGradeName;
	private String mModifyTime;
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
	public String getGradeId() {
		return mGradeId;
	}
	public String getGradeName() {
		return mGradeName;
	}
	public String getModifyTime() {
		return mModifyTime;
	}
	public String getReservel() {
		return mReservel;
	}
	public void setAppId(String gappId) {
		mAppId = gappId;
	}
	public void setCreateTime(String gcreateTime) {
		mCreateTime = gcreateTime;
	}
	public void setGradeId(String gid) {
		mGradeId = gid;
	}
	public void setGradeName(String gname) {
		mGradeName = gname;
	}
	public void setModifyTime(String gmodifyTime) {
		mModifyTime = gmodifyTime;
	}
	public void setReservel(String greservel) {
		mReservel = greservel;
	}
	
	/**
	 * Returns mValue rather than mGradeName; the two are set separately and need not match, and
	 * this returns null until setValue is called.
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
