/*
 * Describes one passage of a book: its unit id, book and unit codes, title and translation,
 * passage id and phonetic file name, added to the shared DetailInfo fields. Its sentence data is
 * loaded on first request through PassageHelper and kept in this object afterwards.
 */
package com.iflytek.elpmobile.logicmodule.recite.model;

import com.iflytek.elpmobile.logicmodule.book.model.DetailInfo;
import com.iflytek.elpmobile.logicmodule.recite.dao.PassageHelper;

public class PassageInfo extends DetailInfo {

	/**
	 * 课文单元Id
	 */
	private String mUnitId = "";
	/**
	 * 图书编号
	 */
	private String mBookCode = "";
	/**
	 * 单元编号
	 */
	private String mUnitCode = "";
	/**
	 * 课文标题
	 */
	private String mTitle = "";
	/**
	 * 课文标题翻译
	 */
	private String mTitleTranslate = "";
	/**
	 * 课文Id
	 */
	private String mPassageId = "";

	/**
	 * The phonetic file name is empty until set, and it is kept apart from PassagePhrInfo's own
	 * phonetic file field.
	 */
	private String mPhoneticFile = "";

	/**
	 * 课文详细信息
	 */
	private PassagePhrInfo mPassagePhrInfo = null;

	@Override
	public void assign(DetailInfo v) {
		// Base fields are copied first; the title then comes from the source's name and the text
		// key is copied, so a title is set from any DetailInfo, not only from a PassageInfo.
		super.assign(v);

		setTitle(v.getName());
		setTxtKey(v.getTxtKey());
	}

	public void setPassagePhrInfo(PassagePhrInfo ppi) {
		mPassagePhrInfo = ppi;
	}

	public PassagePhrInfo getPassagePhrInfo() {
		// 获取分句信息
		if(mPassagePhrInfo == null) {
			// Loaded lazily and cached. If the helper returns null, the field stays null and the
			// next call queries again; setPassagePhrInfo can set or replace the cached value.
			PassageHelper helper = new PassageHelper();
			mPassagePhrInfo = helper.getPassagePhrInfo(this);
		}

		return mPassagePhrInfo;
	}

	/**
	 * 课文单元Id
	 * @return
	 */
	public String getUnitId() {
		return mUnitId;
	}
	/**
	 * 课文单元Id
	 */
	public void setUnitId(String mUnitId) {
		this.mUnitId = mUnitId;
	}

	/**
	 * 图书编号
	 * @return
	 */
	public String getBookCode() {
		return mBookCode;
	}
	/**
	 * 图书编号
	 */
	public void setBookCode(String mBookCode) {
		this.mBookCode = mBookCode;
	}
	/**
	 * 单元编号
	 * @return
	 */
	public String getUnitCode() {
		return mUnitCode;
	}
	/**
	 * 单元编号
	 */
	public void setUnitCode(String mUnitCode) {
		this.mUnitCode = mUnitCode;
	}
	/**
	 * 课文标题
	 * @return
	 */
	public String getTitle() {
		return mTitle;
	}
	/**
	 * 课文标题
	 */
	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}
	/**
	 * 课文标题翻译
	 * @return
	 */
	public String getTitleTranslate() {
		return mTitleTranslate;
	}
	/**
	 * 课文标题翻译
	 */
	public void setTitleTranslate(String mTitleTranslate) {
		this.mTitleTranslate = mTitleTranslate;
	}

	/**
	 * 课文Id
	 * @return
	 */
	public String getPassageId() {
		return mPassageId;
	}
	/**
	 * 课文Id
	 */
	public void setPassageId(String mPassageId) {
		this.mPassageId = mPassageId;
	}

	public String getPhoneticFile() {
		return mPhoneticFile;
	}

	public void setPhoneticFile(String mPhoneticFile) {
		this.mPhoneticFile = mPhoneticFile;
	}
}
