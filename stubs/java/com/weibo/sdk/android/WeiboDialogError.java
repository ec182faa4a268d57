package com.weibo.sdk.android;

/**
 * Stand-in for the Sina Weibo Android SDK's authorization dialog error (v2 API).
 */
public class WeiboDialogError extends Throwable {

	private static final long serialVersionUID = 1L;

}
