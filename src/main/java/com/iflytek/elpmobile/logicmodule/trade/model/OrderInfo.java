package com.iflytek.elpmobile.logicmodule.trade.model;

import java.io.Serializable;

/**
 * One trade of the order list: book, price, times and state (0 unpaid, else paid). Handed to the
 * trade detail screen as an Intent extra.
 */
public class OrderInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String mAppId;
	private String mBody;
	private String mBookId;
	private String mCreatTime;
	private String mPayTime;
	private String mSubject;
	private String mTotalFee;
	private String mTradeNo;
	private String mUserName;
	private String mImgurl;
	private int mTradeState;

	public String getAppId() {
		return mAppId;
	}

	public void setAppId(String appId) {
		mAppId = appId;
	}

	public String getBody() {
		return mBody;
	}

	public void setBody(String body) {
		mBody = body;
	}

	public String getBookId() {
		return mBookId;
	}

	public void setBookId(String bookId) {
		mBookId = bookId;
	}

	public String getCreatTime() {
		return mCreatTime;
	}

	public void setCreatTime(String creatTime) {
		mCreatTime = creatTime;
	}

	public String getPayTime() {
		return mPayTime;
	}

	public void setPayTime(String payTime) {
		mPayTime = payTime;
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

	public String getTradeNo() {
		return mTradeNo;
	}

	public void setTradeNo(String tradeNo) {
		mTradeNo = tradeNo;
	}

	public String getUserName() {
		return mUserName;
	}

	public void setUserName(String userName) {
		mUserName = userName;
	}

	public String getImgurl() {
		return mImgurl;
	}

	public void setImgurl(String imgurl) {
		mImgurl = imgurl;
	}

	public int getTradeState() {
		return mTradeState;
	}

	public void setTradeState(int tradeState) {
		mTradeState = tradeState;
	}
}
