/*
 * Plain holder for a key, its last-modified time, an application id and a reserve value. All four
 * are strings that stay null until set; the accessors neither check nor convert them.
 */
package com.iflytek.elpmobile.logicmodule.book.model;

public class HttpRecordInfo {
	
	private String mHkey;
	private String mHlastModifiedTime;
	private String mHappId;
	private String mHreserve1;
	public void setHkey(String hkey) {
		mHkey = hkey;
	}
	public String getHkey() {
		return mHkey;
	}
	public void setHlastModifiedTime(String hlastModifiedTime) {
		mHlastModifiedTime = hlastModifiedTime;
	}
	public String getHlastModifiedTime() {
		return mHlastModifiedTime;
	}
	public void setHappId(String happId) {
		mHappId = happId;
	}
	public String getHappId() {
		return mHappId;
	}
	public void setHreserve1(String hreserve1) {
		mHreserve1 = hreserve1;
	}
	public String getHreserve1() {
		return mHreserve1;
	}
	
}
