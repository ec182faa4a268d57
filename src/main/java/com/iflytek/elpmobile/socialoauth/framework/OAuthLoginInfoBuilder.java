/*
 * Fills in an OAuthLoginInfo for one social type, which is fixed at construction, through setters
 * that forward to it, and then hands it out as IOAuthLoginInfo. toOAuthLoginInfo returns the same
 * instance every time, so a setter called afterwards still changes the object that was already
 * returned.
 */
package com.iflytek.elpmobile.socialoauth.framework;

import com.iflytek.elpmobile.socialoauth.model.EnumSocialType;
import com.iflytek.elpmobile.socialoauth.model.IOAuthLoginInfo;
import com.iflytek.elpmobile.socialoauth.model.OAuthLoginInfo;

public class OAuthLoginInfoBuilder {

	private OAuthLoginInfo mLoginInfo;

	public OAuthLoginInfoBuilder(EnumSocialType type) {
		mLoginInfo = new OAuthLoginInfo(type);
	}

	public void setAppID(String appID) {
		mLoginInfo.setAppID(appID);
	}

	public void setAccessToken(String access_token) {
		mLoginInfo.setAccessToken(access_token);
	}

	public void setScope(String scope) {
		mLoginInfo.setScope(scope);
	}

	public void setRedirectURL(String url) {
		mLoginInfo.setRedirectURL(url);
	}

	public void setOpenID(String OpenID) {
		mLoginInfo.setOpenID(OpenID);
	}

	public void setExpiresIn(String expiresIn) {
		mLoginInfo.setExpiresIn(expiresIn);
	}

	public IOAuthLoginInfo toOAuthLoginInfo() {
		return mLoginInfo;
	}

}
