/*
 * Holds the book id, units, resource file, last-modified time and resource type of one resource
 * packet entry as strings. Each field starts empty rather than null, and the setters store
 * whatever they get, null included.
 */
package com.iflytek.elpmobile.logicmodule.book.model;

/**
 * 资源包json串解析内部实体类
 *
 */
public class ResourcePacketInfo {

	private String mBookId = "";
	private String mUnits = "";
	private String mResourceFile = "";
	private String mLastModifiedTime = "";
	private String mResourceType = "";

	public void setBookId(String mBookId) {
		this.mBookId = mBookId;
	}

	public String getBookId() {
		return mBookId;
	}

	/**
	 * Stores the value into mUnits, which getUnits returns.
	 */
	public void setUnits(String mUnitId) {
		this.mUnits = mUnitId;
	}

	public String getUnits() {
		return mUnits;
	}

	public void setResourceFile(String mResourceFile) {
		this.mResourceFile = mResourceFile;
	}

	public String getResourceFile() {
		return mResourceFile;
	}

	public void setLastModifiedTime(String mLastModifiedTiem) {
		this.mLastModifiedTime = mLastModifiedTiem;
	}

	public String getLastModifiedTime() {
		return mLastModifiedTime;
	}

	public void setResourceType(String mResourceType) {
		this.mResourceType = mResourceType;
	}

	public String getResourceType() {
		return mResourceType;
	}
}
