/*
 * Holds the app id, key and modify time of a downloadable resource package. Each field starts as
 * an empty string, not null, so the getters return "" until set.
 */
package com.iflytek.elpmobile.logicmodule.book.model;

/**
 * 下载资源包json串对应实体类
 *
 */
public class ResourceDataInfo {
	
	private String mAppId = "";
	private String mKey = "";
	private String mModifyTime = "";
	
	public String getAppId() {
		return mAppId;
	}
	public void setAppId(String mAppId) {
		this.mAppId = mAppId;
	}
	public String getKey() {
		return mKey;
	}
	public void setKey(String mKey) {
		this.mKey = mKey;
	}
	public String getModifyTime() {
		return mModifyTime;
	}
	public void setModifyTime(String mModifyTime) {
		this.mModifyTime = mModifyTime;
	}

}
