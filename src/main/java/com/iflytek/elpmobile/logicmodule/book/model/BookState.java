package com.iflytek.elpmobile.logicmodule.book.model;

/**
 * Reordering the constants changes their ordinal() and compareTo results.
 */
public enum BookState {
	
	/**
	 * 付费和下载
	 */
	pay_and_down,
	/**
	 * 付费和打开
	 */
	pay_and_open,
	/**
	 * 免费和打开
	 */
	open,
	/**
	 * 免费和下载
	 */
	down,
	
	downloading
}
