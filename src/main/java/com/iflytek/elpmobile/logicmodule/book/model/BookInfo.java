/*
 * Serializable record for one book resource as shown in a list. It holds ids, codes and names for
 * grade, publisher and volume, plus title, description, cover picture, times, price, a serial
 * number, a checksum and a numeric book type. Fields are set one by one through plain setters and
 * read back unchanged. toString yields the resource name, so printing the object shows that name.
 */
package com.iflytek.elpmobile.logicmodule.book.model;

import java.io.Serializable;

/**
 * 资源信息类
 *
 */
public class BookInfo implements Serializable {
	
	/**
	 * Starts at 0; nothing here computes it, it is only stored and returned.
	 */
	private int mCheckSum = 0;
	private String mAppId;
	private String mCode;
	private String mCoverPicture;
	private String mCreateTime;
	private String mDescription;
	private String mGradeCode;
	private String mGradeId;
	private String mGradeName;
	private String mId;
	private String mModifyTime;
	private String mPublisherCode;
	private String mPublisherId;
	private String mPublisherName;

	/**
	 * Carried through unchanged by its getter and setter; nothing in this class reads it.
	 */
	private String mReservel;
	private String mResource;//书本key
	private String mResourceId;
	private String mResourceName;
	private String mResourceType;
	/**
	 * An int, so it reads 0 when never set.
	 */
	private int mSerialNumber;
	private String mTitle;
	
	private String mVolumeCode;
	private String mVolumeId;
	private String mVolumeName;
	// 免费还是收费
	private String mPrice;
	public int getCheckSum() {
		return mCheckSum;
	}
	public void setCheckSum(int mCheckSum) {
		this.mCheckSum = mCheckSum;
	}
	public String getAppId() {
		return mAppId;
	}
	public String getCode() {
		return mCode;
	}
	public String getCoverPicture() {
		return mCoverPicture;
	}
	public String getCreateTime() {
		return mCreateTime;
	}
	public String getDescription() {
		return mDescription;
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
	public String getPublisherCode() {
		return mPublisherCode;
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
	public String getResource() {
		return mResource;
	}
	public String getResourceId() {
		return mResourceId;
	}
	public String getResourceName() {
		return mResourceName;
	}
	public String getResourceType() {
		return mResourceType;
	}
	public int getSerialNumber() {
		return mSerialNumber;
	}
	public String getTitle() {
		return mTitle;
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
	public void setAppId(String bappId) {
		mAppId = bappId;
	}
	public void setCode(String bcode) {
		mCode = bcode;
	}
	public void setCoverPicture(String bcoverPicture) {
		mCoverPicture = bcoverPicture;
	}
	public void setCreateTime(String bcreateTime) {
		mCreateTime = bcreateTime;
	}
	public void setDescription(String bdescription) {
		mDescription = bdescription;
	}
	public void setGradeCode(String mGradeCode) {
		this.mGradeCode = mGradeCode;
	}
	public void setGradeId(String bgradeId) {
		mGradeId = bgradeId;
	}
	public void setGradeName(String bgradeName) {
		mGradeName = bgradeName;
	}
	public void setId(String bid) {
		mId = bid;
	}
	public void setModifyTime(String mModifyTime) {
		this.mModifyTime = mModifyTime;
	}
	public void setPublisherCode(String mPublisherCode) {
		this.mPublisherCode = mPublisherCode;
	}
	public void setPublisherId(String bpublisherId) {
		mPublisherId = bpublisherId;
	}
	public void setPublisherName(String bpublisherName) {
		mPublisherName = bpublisherName;
	}
	public void setReservel(String breservel) {
		mReservel = breservel;
	}
	public void setResource(String bresource) {
		mResource = bresource;
	}
	
	public void setResourceId(String mResourceId) {
		this.mResourceId = mResourceId;
	}
	public void setResourceName(String mResourceName) {
		this.mResourceName = mResourceName;
	}
	public void setResourceType(String mResourceType) {
		this.mResourceType = mResourceType;
	}
	public void setSerialNumber(int bserialNumber) {
		mSerialNumber = bserialNumber;
	}
	public void setTitle(String btitle) {
		mTitle = btitle;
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
	 * Kept fixed so serialized copies stay readable after compatible field changes; changes such
	 * as a field's type need a new value.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Returns null when the resource name was never set, and string concatenation then prints
	 * "null".
	 */
	public String toString()
	{
		return getResourceName();
	}
	public String getPrice() {
		return mPrice;
	}
	public void setPrice(String mPrice) {
		this.mPrice = mPrice;
	}
	public int getBookType() {
		return mBookType;
	}
	public void setBookType(int mBookType) {
		this.mBookType = mBookType;
	}
	/**
	 * Declared after the accessors; it reads 0 until set, and because it is not transient it is
	 * part of the serialized form.
	 */
	private int mBookType;
	
}
