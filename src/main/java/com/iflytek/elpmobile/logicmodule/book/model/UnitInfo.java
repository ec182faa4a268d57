package com.iflytek.elpmobile.logicmodule.book.model;

import com.iflytek.elpmobile.utils.StringUtils;

/**
 * 单元页面相关参数
 */
public class UnitInfo {
	
	/**
	 * Every String field but mBookId starts as "" (mBookId takes the constructor's value), so the
	 * other String getters return non-null until a setter is given null.
	 */
	private String mBookId;
	private String mUnitId = "";
	private String mName = "";
	/**
	 * mDescription and mDesc are separate fields with their own accessors; setting one leaves the
	 * other unchanged.
	 */
	private String mDescription = "";
	private int mDetailCount = 0; // 显示的单词总条数
	/**
	 * Stored apart from mDetailCount; nothing keeps it at or below the displayed count.
	 */
	private int mValidCount = 0;
	private String mResource = "";
	private String mLastModifiedTime = "";
	private String mDesc = "";
	private String mKey = "";
	
	public UnitInfo(String bookID){
		mBookId = bookID;
	}
	/**
	 * ID是否为空
	 * @return
	 */
	public boolean isEmpty(){
		// A unit counts as empty only when its unit ID is null or unset; the name and counts are
		// not checked.
		return StringUtils.isEmpty(mUnitId);
	}
	/**
	 * 设置BookId
	 * 
	 * @param v
	 */
	public void setBookId(String v) {
		mBookId = v;
	}
	/**
	 * 获取BookId
	 * 
	 * @return
	 */
	public String getBookId() {
		return mBookId;
	}

	
	/**
	 * 设置UintId
	 * 
	 * @param v
	 */
	public void setUnitId(String v) {
		mUnitId = v;
	}
	/**
	 * 获取UnitId
	 * 
	 * @return
	 */
	public String getUnitId() {
		return mUnitId;
	}

	
	/**
	 * 设置名称
	 * @param v
	 */
	public void setName(String v){
		mName = v;
	}
	
	/**
	 * 获取mName
	 * 
	 * @return
	 */
	public String getName() {
		return mName;
	}

	/**
	 * 设置DetailCount
	 * 
	 * @param v
	 */
	public void setDetailCount(int v) {
		mDetailCount = v;
	}
	/**
	 * 获取DetailCoount
	 * 
	 * @return
	 */
	public int getDetailCount() {
		return mDetailCount;
	}

	
	/**
	 * 设置ValidCount
	 * 
	 * @param v
	 */
	public void setValidCount(int v) {
		mValidCount = v;
	}
	/**
	 * 获取ValidCount
	 * 
	 * @return
	 */
	public int getValidCount() {
		return mValidCount;
	}
	
	
	
	/**
	 * 设置mResource
	 * 
	 * @param v
	 */
	public void setResource(String v) {
		mResource = v;
	}
	/**
	 * 获取Resource
	 * 
	 * @return
	 */
	public String getResource() {
		return mResource;
	}
	
	
	/**
	 * 设置mLastModifiedTime
	 * 
	 * @param v
	 */
	public void setLastModifiedTime(String v) {
		mLastModifiedTime = v;
	}
	/**
	 * 获取LastModifiedTime
	 * 
	 * @return
	 */
	public String getLastModifiedTime() {
		return mLastModifiedTime;
	}
	
	/**
	 * 设置mDesc
	 * 
	 * @param v
	 */
	public void setDesc(String v){
		mDesc = v;
	}
	/**
	 * 获取Desc
	 * 
	 * @return
	 */
	public String getDesc(){
		return mDesc;
	}
	
	/**
	 * 设置mKey
	 * 
	 * @param v
	 */
	public void setKey(String v) {
		mKey = v;
	}
	/**
	 * 获取mKey
	 * 
	 * @return
	 */
	public String getKey() {
		return mKey;
	}
	
	public boolean isValid(){
		return true;
	}
	public String getDescription() {
		return mDescription;
	}
	public void setDescription(String description) {
		this.mDescription = description;
	}
}
