/*
 * Base session that keeps the login info given at construction; mUserInfo stays null until a
 * subclass fills it.
 */
package com.iflytek.elpmobile.socialoauth.model;

public abstract class OAuthImpl implements IOAuthImpl {

	protected IOAuthLoginInfo mLoginInfo;
	protected IUserInfo mUserInfo;

	public OAuthImpl(IOAuthLoginInfo loginInfo) {
		mLoginInfo = loginInfo;
	}

	@Override
	public IUserInfo getUserInfo() {
		return mUserInfo;
	}

	@Override
	public IOAuthLoginInfo getLoginInfo() {
		return mLoginInfo;
	}

}
