package com.weibo.sdk.android;

import android.os.Bundle;

/**
 * Stand-in for the Sina Weibo Android SDK's authorization listener (v2 API).
 */
public interface WeiboAuthListener {

	public void onComplete(Bundle values);

	public void onCancel();

	public void onError(WeiboDialogError error);

	public void onWeiboException(WeiboException exception);

}
