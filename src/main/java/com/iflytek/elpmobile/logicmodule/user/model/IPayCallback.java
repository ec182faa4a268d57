/*
 * Callback through which a payment reports a single int status.
 */
package com.iflytek.elpmobile.logicmodule.user.model;

public interface IPayCallback {
	public void callback(int status);
}
