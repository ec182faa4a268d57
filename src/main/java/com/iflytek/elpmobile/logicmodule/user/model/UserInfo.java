/*
 * Holds one user's profile and account data as plain strings, with a getter and a setter per
 * field, so that screens and request code can fill it piece by piece. Nothing is validated or
 * converted, and any field that was never set reads as null.
 */
package com.iflytek.elpmobile.logicmodule.user.model;

public class UserInfo {
	private String mName;// 用户姓名
	/**
	 * Birthday, gender and grade code are strings, so whoever fills them sets their format, not
	 * this class.
	 */
	private String mBirthday;
	private String mUserName;
	private String mEmail;
	private String mPassword;
	private String mGender;
	private String mLocalPath; // 本地头像地址
	private String mNetPath;
	private String mAppId;
	private String mGradeCode;
	/**
	 * The timestamps are strings too, and comparing them as text orders them correctly only if
	 * every writer uses the same fixed-width format.
	 */
	private String mTimeStamp;
	private String mLastModifyTime;
	private String mMemo;
	private String mToken;

	public String getName() {
		return mName;
	}

	/**
	 * Each setter stores the reference as given, so an empty string stays distinct from null.
	 */
	public void setName(String mName) {
		this.mName = mName;
	}

	public String getBirthday() {
		return mBirthday;
	}

	public void setBirthday(String mBirthday) {
		this.mBirthday = mBirthday;
	}

	public String getUserName() {
		return mUserName;
	}

	public void setUserName(String mUserName) {
		this.mUserName = mUserName;
	}

	public String getEmail() {
		return mEmail;
	}

	public void setEmail(String mEmail) {
		this.mEmail = mEmail;
	}

	public String getPassword() {
		return mPassword;
	}

	public void setPassword(String mPassword) {
		this.mPassword = mPassword;
	}

	public String getGender() {
		return mGender;
	}

	public void setGender(String mGender) {
		this.mGender = mGender;
	}

	public String getLocalPath() {
		return mLocalPath;
	}

	public void setLocalPath(String mLocalPath) {
		this.mLocalPath = mLocalPath;
	}

	public String getNetPath() {
		return mNetPath;
	}

	public void setNetPath(String mNetPath) {
		this.mNetPath = mNetPath;
	}

	public String getAppId() {
		return mAppId;
	}

	public void setAppId(String mAppId) {
		this.mAppId = mAppId;
	}
	
	public String getGradeCode()
	{
		return mGradeCode;
	}
	
	public void setGradeCode(String gradeCode)
	{
		this.mGradeCode = gradeCode;
	}
	
	public String getTimeStamp()
	{
		return mTimeStamp;
	}
	
	public void setTimeStamp(String timeStamp)
	{
		this.mTimeStamp = timeStamp;
	}
	
	public String getLastModifyTime()
	{
		return mLastModifyTime;
	}
	
	public void setLastModifyTime(String mLastModifyTime)
	{
		this.mLastModifyTime = mLastModifyTime;
	}
	
	public String getMemo()
	{
		return mMemo;
	}
	
	public void setMemo(String memo)
	{
		this.mMemo = memo;
	}
	
	public String getToken()
	{
		return mToken;
	}
	
	public void setToken(String token)
	{
		this.mToken = token;
	}
}
