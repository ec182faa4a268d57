package com.iflytek.elpmobile.logicmodule.trade.model;

/**
 * Receives the body of a trade POST that succeeded; never null.
 */
public interface IPostCallback {
	void postFinish(String result);
}
