package com.iflytek.elpmobile.socialoauth.model;

/**
 * Credentials of one platform login: app id, token, scope, open id, redirect URL and expiry.
 */
public interface IOAuthLoginInfo {

	public String getAppID();

	public String getAccessToken();

	public String getScope();

	public String getOpenID();

	public String getRedirectURL();

	public EnumSocialType getEnumSocialType();

	public String getExpiresIn();

}
