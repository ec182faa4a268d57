/*
 * Fetches a book's detail record over HTTP and fills one BookDetailInfo, created in the
 * constructor, from the JSON reply. getBookDetail only issues the request through HTTPUtils with
 * the caller's listener. The caller must then pass the response text to parseJson. parseJson reads
 * the first element of a JSON array, decodes its nested ExtensionInfo and ResourceJSON strings,
 * and picks passage or word-list parsing by application id. getWordText and getWordTranslate then
 * read the parsed word list by position.
 */
package com.iflytek.elpmobile.logicmodule.book.dao;

import com.iflytek.elpmobile.logicmodule.book.model.BaseGlobalVariables;
import com.iflytek.elpmobile.logicmodule.book.model.BookDetailInfo;
import com.iflytek.elpmobile.utils.AppInfoUtils;
import com.iflytek.elpmobile.utils.network.HTTPUtils;
import com.iflytek.elpmobile.utils.network.model.NetworkStatusListener;
import com.iflytek.elpmobile.utils.network.model.TaskHandle;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookDetailHelper {
	private BookDetailInfo mBookDetailInfo;

	public BookDetailInfo getBookDetailInfo() {
		return mBookDetailInfo;
	}

	public void setBookDetailInfo(BookDetailInfo mBookDetailInfo) {
		this.mBookDetailInfo = mBookDetailInfo;
	}

	// 构造函数，初始化数据
	public BookDetailHelper() {
		setBookDetailInfo(new BookDetailInfo());
	}

	public TaskHandle getBookDetail(String bookId,
			NetworkStatusListener listener) {

		// For example, book id 42 yields
		// "<resourceUrl>/<appId>/resource/getbook?bookid=42&versioncode=<versionCode>". The book
		// id is inserted as given, without URL encoding.
		String Url = String
				.format("%s/%s/resource/getbook?bookid=%s&versioncode=%s",
						BaseGlobalVariables.getResourceUrl(),
						BaseGlobalVariables.getApplicationId(), bookId,
						AppInfoUtils.getVersionCode());
		return HTTPUtils.httpGet(Url, listener);
	}

	public void parseJson(String builder) {

		// A null response is ignored and leaves the current info unchanged.
		if (builder != null) {
			// 最后默认一个出错
			boolean result = false;
			// Any failure is caught and printed. This includes a reply that is not a JSON array
			// with at least one object, a malformed nested string, or a non-numeric application
			// id. Fields set before the failure stay in mBookDetailInfo, and later ones are left
			// as they were.
			try {
				JSONObject jsonBook = (JSONObject) new JSONArray(
						builder.toString()).get(0);
				// 解析出书本详细信息
				mBookDetailInfo.setCreateTime(jsonBook.optString(
						"CreateTime", ""));
				mBookDetailInfo.setCreator(jsonBook.optString(
						"Creator", ""));
				mBookDetailInfo.setDownloadCount(jsonBook.optString(
						"DownloadCount", ""));
				mBookDetailInfo.setmPrice(jsonBook.optString(
						"Price", ""));
				mBookDetailInfo.setId(jsonBook.optString("key",
						""));
				mBookDetailInfo.setModifyTime(jsonBook.optString(
						"ModifyTime", ""));

				// ExtensionInfo is a JSON object encoded as a string, so it is parsed a second
				// time. If the key is absent, optString yields "" and that parse throws, which
				// skips everything after it.
				parseExtensionInfo(jsonBook
						.optString("ExtensionInfo"),
						mBookDetailInfo);

				// 解析资源的List
				if (Integer.parseInt(BaseGlobalVariables.getApplicationId()) == 5000) {
					parsePassageListJSON(
							jsonBook.optString("ResourceJSON"),
							mBookDetailInfo);
				} else {
					parseWordListJSON(
							jsonBook.optString("ResourceJSON"),
							mBookDetailInfo);
				}
				// These fields are set only after the extension and resource parsing have both
				// succeeded.
				mBookDetailInfo.setResourceID(jsonBook.optString(
						"ResourceID", ""));
				mBookDetailInfo.setResourceName(jsonBook.optString(
						"ResourceName", ""));
				mBookDetailInfo.setResourceType(jsonBook.optString(
						"resourcetype", ""));
				mBookDetailInfo.setAppId(BaseGlobalVariables
						.getApplicationId());
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	private void parsePassageListJSON(String JSONResource,
			BookDetailInfo bookDetailInfo) throws Exception {
		JSONObject jsonObject = new JSONObject(JSONResource);

		bookDetailInfo.setSize(jsonObject.optString(
				"size", ""));
		String passage = jsonObject.optString(
				"words", "");
		bookDetailInfo.setPassage(passage);
	}
	// 解析JSON资源
	private void parseWordListJSON(String JSONResource,
			BookDetailInfo bookDetailInfo) throws Exception {
		JSONObject jsonObject = new JSONObject(JSONResource);

		bookDetailInfo.setSize(jsonObject.optString(
				"size", ""));
		// get throws if "words" is absent, and the cast fails if it is not an array.
		JSONArray jsonArray = (JSONArray) jsonObject
				.get("words");

		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonResourceData = (JSONObject) jsonArray.get(i);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("text",
					jsonResourceData
							.optString("text"));
			map.put("translate",
					jsonResourceData
							.optString("translate"));
			// Each entry is appended to the list getWordList returns; nothing already there is
			// cleared first.
			bookDetailInfo.getWordList().add(map);
		}
	}

	// 获得指定位置单词的文本
	public String getWordText(int offset) {
		// offset is a zero-based position in the list filled by parseWordListJSON. It is not
		// checked here, so it must fall within that list.
		HashMap<String, String> map = mBookDetailInfo.getWordList().get(offset);
		return map.get("text");
	}

	public String getWordTranslate(int offset) {
		HashMap<String, String> map = mBookDetailInfo.getWordList().get(offset);
		return map.get("translate");
	}

	private void parseExtensionInfo(String JSONExtensionInfo,
			BookDetailInfo bookDetailInfo) throws JSONException {
		JSONObject jsonObject = new JSONObject(JSONExtensionInfo);

		bookDetailInfo.setResource(jsonObject.optString(
				"resource", ""));
		bookDetailInfo.setChargeResource(jsonObject.optString(
				"charge_resouce", ""));
		bookDetailInfo.setCoverPicture(jsonObject.optString(
				"thumbnail", ""));
		// grade, publisher and volume are each JSON strings holding code, id and name. A missing
		// one becomes "", which makes the JSONObject constructor throw before any of the fields
		// below are set.
		JSONObject jsonGrade = new JSONObject(jsonObject.optString(
				"grade", ""));
		JSONObject jsonPublisher = new JSONObject(jsonObject.optString(
				"publisher", ""));
		JSONObject jsonVolume = new JSONObject(jsonObject.optString(
				"volume", ""));
		bookDetailInfo.setGradeCode(jsonGrade.optString(
				"code", ""));
		bookDetailInfo.setGradeId(jsonGrade.optString(
				"id", ""));
		bookDetailInfo.setGradeName(jsonGrade.optString(
				"name", ""));
		bookDetailInfo.setPublisherCode(jsonPublisher.optString(
				"code", ""));
		bookDetailInfo.setPublisherId(jsonPublisher.optString(
				"id", ""));
		bookDetailInfo.setPublisherName(jsonPublisher.optString(
				"name", ""));
		bookDetailInfo.setVolumeCode(jsonVolume.optString(
				"code", ""));
		bookDetailInfo.setVolumeId(jsonVolume.optString(
				"id", ""));
		bookDetailInfo.setVolumeName(jsonVolume.optString(
				"name", ""));
	}

}
