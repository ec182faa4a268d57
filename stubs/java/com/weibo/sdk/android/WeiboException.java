package com.weibo.sdk.android;

/**
 * Stand-in for the Sina Weibo Android SDK's request exception (v2 API).
 */
public class WeiboException extends Exception {

	private static final long serialVersionUID = 1L;

}
