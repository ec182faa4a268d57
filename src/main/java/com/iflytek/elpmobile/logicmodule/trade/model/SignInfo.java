package com.iflytek.elpmobile.logicmodule.trade.model;

/**
 * What a payment is for: the book, its price and the buyer, handed to AlipayProxy.
 */
public class SignInfo {
	private String mAppId;
	private String mBody;
	private String mBookId;
	private String mSubject;
	private String mTotalFee;
	private String mUserName;

	public void setAppId(String appId) {
		mAppId = appId;
	}

	public void setBody(String body) {
		mBody = body;
	}

	public void setBookId(String bookId) {
		mBookId = bookId;
	}

	public String getSubject() {
		return mSubject;
	}

	public void setSubject(String subject) {
		mSubject = subject;
	}

	public String getTotalFee() {
		return mTotalFee;
	}

	public void setTotalFee(String totalFee) {
		mTotalFee = totalFee;
	}

	public void setUserName(String userName) {
		mUserName = userName;
	}
}
