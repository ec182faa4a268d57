/*
 * Carries one access token's value, type, owning user name, expiry and open id, all as strings set
 * one by one; each field stays null until its setter runs.
 */
package com.iflytek.elpmobile.logicmodule.user.model;

public class TokenInfo {
	private String mTokenValue;
	private String mTokenType;
	private String mUserName;
	/**
	 * The expiry is kept as a String, so any time arithmetic needs parsing first.
	 */
	private String mTokenExpiresIn;
	private String mOpenId;

	public String getmTokenValue() {
		return mTokenValue;
	}

	public void setmTokenValue(String mTokenValue) {
		this.mTokenValue = mTokenValue;
	}

	public String getmTokenType() {
		return mTokenType;
	}

	public void setmTokenType(String mTokenType) {
		this.mTokenType = mTokenType;
	}

	public String getmUserName() {
		return mUserName;
	}

	public void setmUserName(String mUserName) {
		this.mUserName = mUserName;
	}

	public String getmTokenExpiresIn() {
		return mTokenExpiresIn;
	}

	public void setmTokenExpiresIn(String mTokenExpiresIn) {
		this.mTokenExpiresIn = mTokenExpiresIn;
	}

	public String getmOpenId() {
		return mOpenId;
	}

	public void setmOpenId(String mOpenId) {
		this.mOpenId = mOpenId;
	}

}
