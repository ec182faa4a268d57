package com.iflytek.elpmobile.logicmodule.book.model;

/**
 * 资源详情信息
 * 
 *
 */
public class DetailInfo {
	
	/**  是否初始化 */
	protected boolean mInit = false;
	
	/**  资源ID */
	protected String mId = "";
	
	/**  资源名称 */
	protected String mName = "";

	/**  MP3文件Key */
	protected String mMp3Key = "";
	
	/**  单词库文件Key */
	protected String mTxtKey = "";
	
	/**
	 * The resource file. It is the one field that assign() does not copy.
	 */
	protected String mResource = "";
	
	/**
	 * 获取是否初始化
	 * @return
	 */
	public boolean isInit() {
		// All fields start as false or empty strings, so the getters return "" rather than null
		// until a setter receives null.
		return mInit;
	}

	/**
	 * 从另一对象复制字段（不含资源文件）
	 * @param v
	 */
	public void assign(DetailInfo v) {
		// Throws NullPointerException if v is null. The copied strings are shared by reference,
		// and mResource keeps this object's own value.
		mInit = v.mInit;
		mId = v.mId;
		mName = v.mName;
		mMp3Key = v.mMp3Key;
		mTxtKey = v.mTxtKey;
	}

	/**
	 * 设置是否初始化
	 * @param v
	 */
	public void setInit(boolean v) {
		mInit = v;
	}
	
	/**
	 * 获资源ID
	 * @return
	 */
	public String getId() {
		return mId;
	}

	/**
	 * 设置资源ID
	 * @param mId
	 */
	public void setId(String mId) {
		this.mId = mId;
	}
	
	/**
	 * 获取资源名
	 * @return
	 */
	public String getName() {
		return mName;
	}
	
	/**
	 * 设置资源名
	 * @param mName
	 */
	public void setName(String mName) {
		this.mName = mName;
	}
	
	/**
	 * 设置MP3文件Key
	 * @param mWkey
	 */
	public void setMp3Key(String mWkey) {
		this.mMp3Key = mWkey;
	}
	
	/**
	 * 获取MP3文件Key
	 * @return
	 */
	public String getMp3Key() {
		return mMp3Key;
	}
	
	/**
	 * 设置txt文件Key
	 * @param mWkey
	 */
	public void setTxtKey(String mWkey) {
		this.mTxtKey = mWkey;
	}
	
	/**
	 * 获取txt文件Key
	 * @return
	 */
	public String getTxtKey() {
		return mTxtKey;
	}
	
	/**
	 * 获取资源文件
	 * @return
	 */
	public String getResource() {
		return mResource;
	}
	
	/**
	 * 设置资源文件
	 * @param mResource
	 */
	public void setResource(String mResource) {
		this.mResource = mResource;
	}
	
}
