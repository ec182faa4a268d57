/*
 * Mutable holder for one platform's OAuth login data: app ID, access token, scope, open ID,
 * redirect URL and expiry, each set and read on its own. The social type is fixed by the
 * constructor and has no setter. Every other field starts null and is not checked here; login is
 * what rejects a missing app ID. The fields are protected, so subclasses can set them directly.
 */
package com.iflytek.elpmobile.socialoauth.model;

public class OAuthLoginInfo implements IOAuthLoginInfo {

	protected EnumSocialType mSocialType;
	protected String mAppID;
	protected String mAccessToken;
	// permission
	protected String mScope;
	protected String mOpenID;
	protected String mRedirectURL;
	protected String mExpiresIn;

	public OAuthLoginInfo(EnumSocialType type) {
		mSocialType = type;
	}

	public void setAppID(String appID) {
		mAppID = appID;
	}

	@Override
	public String getAppID() {
		return mAppID;
	}

	public void setAccessToken(String accessToken) {
		mAccessToken = accessToken;
	}

	@Override
	public String getAccessToken() {
		return mAccessToken;
	}

	public void setScope(String scope) {
		mScope = scope;
	}

	@Override
	public String getScope() {
		return mScope;
	}

	public void setOpenID(String OpenID) {
		mOpenID = OpenID;
	}

	@Override
	public String getOpenID() {
		return mOpenID;
	}

	public void setRedirectURL(String url) {
		mRedirectURL = url;
	}

	@Override
	public String getRedirectURL() {
		return mRedirectURL;
	}

	@Override
	public EnumSocialType getEnumSocialType() {
		return mSocialType;
	}

	@Override
	public String getExpiresIn() {
		return mExpiresIn;
	}

	public void setExpiresIn(String expiresIn) {
		mExpiresIn = expiresIn;
	}

}
