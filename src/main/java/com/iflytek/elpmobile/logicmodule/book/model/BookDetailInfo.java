/*
 * Mutable holder for the full details of one book resource. It carries ids, codes and names for
 * grade, publisher and volume, plus creation data, size, price and charge text, a passage, a
 * numeric book type and a word list. Every field has a plain getter and setter with no checks or
 * conversion. All fields may be null until set, except the word list, which starts as an empty
 * LinkedList, and the book type, which starts at 0.
 */
package com.iflytek.elpmobile.logicmodule.book.model;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 引入词汇详细信息类
 *
 */
public class BookDetailInfo {

	/**
	 * The string fields are stored exactly as given; counts, sizes, times and prices stay text,
	 * and callers parse them if they need numbers.
	 */
	private String mAppId;
	private String mCoverPicture;
	private String mCreateTime;
	private String mCreator;
	/**
	 * Kept as text, so "12" and "012" are different values here; compare after parsing if order or
	 * equality matters.
	 */
	private String mDownloadCount;
	private String mGradeCode;
	private String mGradeId;
	private String mGradeName;
	private String mId;
	private String mModifyTime;
	private String mPublisherCode;
	private String mPublisherId;
	private String mPublisherName;
	private String mResource;
	private String mResourceID;
	private String mResourceName;
	private String mResourceType;
	private String mSize;
	private String mVolumeCode;
	private String mVolumeId;
	private String mVolumeName;
	private String mPrice;
	/**
	 * Each entry is one word held as string key/value pairs; the list starts empty rather than
	 * null.
	 */
	private List<HashMap<String,String>> mWordList = new LinkedList<HashMap<String,String>>();
	/**
	 * The only field without the m prefix; its accessors are getPassage and setPassage.
	 */
	private String passage;
	/**
	 * An int, so it reads 0 until setBookType is called.
	 */
	private int mBookType;
	private String mChargeResource;
	
	public String getAppId() {
		return mAppId;
	}
	public String getCoverPicture() {
		return mCoverPicture;
	}
	public String getCreateTime() {
		return mCreateTime;
	}
	public String getCreator() {
		return mCreator;
	}
	public String getDownloadCount() {
		return mDownloadCount;
	}
	public String getGradeCode() {
		return mGradeCode;
	}
	public String getGradeId() {
		return mGradeId;
	}
	public String getGradeName() {
		return mGradeName;
	}
	public String getId() {
		return mId;
	}
	public String getModifyTime() {
		return mModifyTime;
	}
	/**
	 * The price accessors are named getmPrice and setmPrice, unlike getPrice and setPrice in
	 * BookInfo, so callers must use these names.
	 */
	public String getmPrice() {
		return mPrice;
	}
	public String getPassage() {
		return passage;
	}
	public String getPublisherCode() {
		return mPublisherCode;
	}
	public String getPublisherId() {
		return mPublisherId;
	}
	public String getPublisherName() {
		return mPublisherName;
	}
	public String getResource() {
		return mResource;
	}
	public String getResourceID() {
		return mResourceID;
	}
	public String getResourceName() {
		return mResourceName;
	}
	public String getResourceType() {
		return mResourceType;
	}
	public String getSize() {
		return mSize;
	}
	public String getVolumeCode() {
		return mVolumeCode;
	}
	public String getVolumeId() {
		return mVolumeId;
	}
	public String getVolumeName() {
		return mVolumeName;
	}
	/**
	 * Returns the stored list itself, so a caller that adds or removes entries changes this
	 * object's word list.
	 */
	public List<HashMap<String,String>> getWordList() {
		return mWordList;
	}
	public void setAppId(String mAppId) {
		this.mAppId = mAppId;
	}
	public void setCoverPicture(String mCoverPicture) {
		this.mCoverPicture = mCoverPicture;
	}
	public void setCreateTime(String mCreateTime) {
		this.mCreateTime = mCreateTime;
	}
	public void setCreator(String mCreator) {
		this.mCreator = mCreator;
	}
	public void setDownloadCount(String mDownloadCount) {
		this.mDownloadCount = mDownloadCount;
	}
	public void setGradeCode(String mGradeCode) {
		this.mGradeCode = mGradeCode;
	}
	public void setGradeId(String mGradeId) {
		this.mGradeId = mGradeId;
	}
	public void setGradeName(String mGradeName) {
		this.mGradeName = mGradeName;
	}
	public void setId(String mId) {
		this.mId = mId;
	}
	public void setModifyTime(String mModifyTime) {
		this.mModifyTime = mModifyTime;
	}
	public void setmPrice(String mPrice) {
		this.mPrice = mPrice;
	}
	public void setPassage(String passage) {
		this.passage = passage;
	}
	public void setPublisherCode(String mPublisherCode) {
		this.mPublisherCode = mPublisherCode;
	}
	public void setPublisherId(String mPublisherId) {
		this.mPublisherId = mPublisherId;
	}
	public void setPublisherName(String mPublisherName) {
		this.mPublisherName = mPublisherName;
	}
	public void setResource(String mResource) {
		this.mResource = mResource;
	}
	public void setResourceID(String mResourceID) {
		this.mResourceID = mResourceID;
	}
	public void setResourceName(String mResourceName) {
		this.mResourceName = mResourceName;
	}
	public void setResourceType(String mResourceType) {
		this.mResourceType = mResourceType;
	}
	public void setSize(String mSize) {
		this.mSize = mSize;
	}
	public void setVolumeCode(String mVolumeCode) {
		this.mVolumeCode = mVolumeCode;
	}
	public void setVolumeId(String mVolumeId) {
		this.mVolumeId = mVolumeId;
	}
	public void setVolumeName(String mVolumeName) {
		this.mVolumeName = mVolumeName;
	}
	/**
	 * Stores the given reference as it is, null included; later getWordList calls return that same
	 * list.
	 */
	public void setWordList(List<HashMap<String,String>> mWordList) {
		this.mWordList = mWordList;
	}
	public int getBookType() {
		return mBookType;
	}
	public void setBookType(int mBookType) {
		this.mBookType = mBookType;
	}
	public String getChargeResource() {
		return mChargeResource;
	}
	public void setChargeResource(String mChargeResource) {
		this.mChargeResource = mChargeResource;
	}
	
	
	
}
