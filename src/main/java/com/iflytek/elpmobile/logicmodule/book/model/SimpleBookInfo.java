package com.iflytek.elpmobile.logicmodule.book.model;

import android.graphics.Bitmap;

/**
 * 书本简要信息
 */
public class SimpleBookInfo{
	/**
	 * Every field starts as null or 0, so a book not yet filled in returns null for ID, name and
	 * cover and 0 for both counts.
	 */
	private String bookID = null;
	private String bookName = null;
	private Bitmap cover = null;
	/**
	 * No check ties graspWord to wordTotal, so wordTotal may be 0 when the two are divided.
	 */
	private int graspWord = 0;
	private int wordTotal = 0;

	/**
	 * 获取bookID
	 * 
	 * @return
	 */
	public String getBookID() {
		return bookID;
	}

	/**
	 * 获取bookName
	 * 
	 * @return
	 */
	public String getBookName() {
		return bookName;
	}

	/**
	 * 获取cover
	 * 
	 * @return
	 */
	public Bitmap getCover() {
		return cover;
	}

	/**
	 * 获取graspWord
	 * 
	 * @return
	 */
	public int getGraspWord() {
		return graspWord;
	}

	/**
	 * 获取wordTotal
	 * 
	 * @return
	 */
	public int getWordTotal() {
		return wordTotal;
	}

	/**
	 * 设置bookID
	 * 
	 * @param v
	 */
	public void setBookID(String v) {
		bookID = v;
	}

	/**
	 * 设置bookName
	 * 
	 * @param v
	 */
	public void setBookName(String v) {
		bookName = v;
	}

	/**
	 * 设置cover
	 * 
	 * @param v
	 */
	public void setCover(Bitmap v) {
		cover = v;
	}

	/**
	 * 设置graspWord
	 * 
	 * @param v
	 */
	public void setGraspWord(int v) {
		graspWord = v;
	}

	/**
	 * 设置wordTotal
	 * 
	 * @param v
	 */
	public void setWordTotal(int v) {
		wordTotal = v;
	}

}
