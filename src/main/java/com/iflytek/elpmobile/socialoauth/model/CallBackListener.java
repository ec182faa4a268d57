package com.iflytek.elpmobile.socialoauth.model;

/**
 * Result of a login or a platform request. Exactly one method is called per request.
 */
public interface CallBackListener {

	public void onSuccess(Object obj);

	public void onFail(int ret, String msg);

	public void onCancel();

}
