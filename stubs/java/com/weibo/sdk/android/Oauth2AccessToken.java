package com.weibo.sdk.android;

/**
 * Stand-in for the Sina Weibo Android SDK's access token (v2 API): holds the token and expiry.
 */
public class Oauth2AccessToken {

	private String mToken;
	private String mExpiresIn;

	public Oauth2AccessToken(String token, String expiresIn) {
		mToken = token;
		mExpiresIn = expiresIn;
	}

}
