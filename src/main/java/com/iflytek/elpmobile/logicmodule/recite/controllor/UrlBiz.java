/*
 * Builds request URLs for the resource and user-center services, and local file paths for
 * downloaded resources, chosen in getUrl by an int code. Every remote URL starts with a base
 * address from GlobalVariables followed by the application id. Query values pass through encode
 * before formatting. One shared instance is created lazily by getInstance.
 */
package com.iflytek.elpmobile.logicmodule.recite.controllor;

import com.iflytek.elpmobile.logicmodule.recite.model.GlobalVariables;
import com.iflytek.elpmobile.utils.PackageUtils;
import com.iflytek.elpmobile.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlBiz {

	/**
	 * Lazily created by getInstance; the class keeps no other state, so every call reads
	 * GlobalVariables afresh.
	 */
	private static UrlBiz sUrl = null;

	public static UrlBiz getInstance() {
		if (sUrl == null) {
			sUrl = new UrlBiz();
		}
		return sUrl;
	}

	public String getUrl(int urlName, String[] params) {
		String sUrl = "";

		// Codes 4 and 5 give local file paths rather than URLs, and any code without a case, such
		// as 6, leaves the empty string. params must hold as many entries as the chosen builder
		// reads, for example three for code 0 and eight for code 9.
		switch (urlName) {
		case 0:
			sUrl = getBookList(params);
			break;
		case 1:
			sUrl = getGradeList();
			break;
		case 2:
			sUrl = getPublisherList();
			break;
		case 3:
			sUrl = getBookInfo(params[0]);
			break;
		case 4:
			sUrl = getResource(params[0]);
			break;
		case 5:
			sUrl = getThumbnail(params[0]);
			break;
		case 7:
			sUrl = getSyncinfo();
			break;
		case 8:
			sUrl = getLogin(params);
			break;
		case 9:
			sUrl = getRegister(params);
			break;
		case 10:
			sUrl = getModify(params);
			break;

		}
		return sUrl;
	}

	/* 获取课本列表Url */
	private String getBookList(String[] params) {
		// params order is publisher, grade, volume, each URL-encoded into the query string.
		String sUrl = String.format("%s/%s/resource%s?publisher=%s&grade=%s&volume=%s", GlobalVariables
				.getResourceUrl(), GlobalVariables.getApplicationId(),
				GlobalVariables.getServiceExt(), encode(params[0]), encode(params[1]),
				encode(params[2]));
		return sUrl;
	}

	/* 对查询参数值进行URL编码 */
	private static String encode(String value) {
		// A null value returns null, which String.format then writes as the text "null".
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Falls back to the raw value; Java always supports UTF-8, so this branch is not
			// expected to run.
			return value;
		}
	}

	/* 获取年级列表Url */
	private String getGradeList() {
		String sUrl = String.format("%s/%s/category/grade%s", GlobalVariables
				.getResourceUrl(), GlobalVariables.getApplicationId(),
				GlobalVariables.getServiceExt());
		return sUrl;
	}

	/* 获取出版社列表Url */
	private String getPublisherList() {
		String sUrl = String.format("%s/%s/category/publisher%s",
				GlobalVariables.getResourceUrl(), GlobalVariables
						.getApplicationId(), GlobalVariables.getServiceExt());
		return sUrl;
	}

	/* 获取课本详细信息Url */
	private String getBookInfo(String bookID) {
		String sUrl = String.format("%s/%s/resource%s/%s", GlobalVariables
				.getResourceUrl(), GlobalVariables.getApplicationId(),
				GlobalVariables.getServiceExt(), bookID);
		return sUrl;
	}

	/*
	 * 根据url获取课文资源保存在本地的路径
	 */
	private String getResource(String sUrl) {
		// Directory and name are concatenated directly, with no separator added between them.
		String sResource = GlobalVariables.getResourcePath()
				+ StringUtils.getUrlName(sUrl);
		return sResource;
	}

	/* 根据url获取缩略图保存在本地的路径 */
	private String getThumbnail(String sUrl) {
		// Thumbnails are named by the MD5 of the full URL, so the file name consists only of the
		// hash, whatever characters the URL contains.
		String sThumbnail = GlobalVariables.getThumbnailPath()
				+ PackageUtils.getMd5(sUrl);
		return sThumbnail;
	}

	/*
	 * @描述获取syncinfo的Url
	 * 
	 * @return url
	 */
	public String getSyncinfo() {
		String sUrl = String.format("%s/%s/syncinfo%s", GlobalVariables
				.getResourceUrl(), GlobalVariables.getApplicationId(),
				GlobalVariables.getServiceExt());
		return sUrl;
	}

	/* 获取登录信息的Url */
	/*
	 * http://ip:port/applicationId/login? username=xxx&pwd=xxxx
	 */
	private String getLogin(String[] pram) {
		// pram order is username, password; both values, password included, go into the query
		// string.
		String sUrl = String.format(
				"%s/%s/login?username=%s&pwd=%s",
				GlobalVariables.getUserCenterUrl(), GlobalVariables
						.getApplicationId(),
				encode(pram[0]), encode(pram[1]));
		return sUrl;
	}

	/* 获取注册信息的Url */
	private String getRegister(String[] pram) {
		// pram must hold eight values in the order username, password, confirm password, name,
		// birthday, email, sex, grade, matching the placeholders.
		String sUrl = String
				.format(
						"%s/%s/register?username=%s&pwd=%s&ensurepwd=%s&name=%s&birthday=%s&email=%s&sex=%s&grade=%s",
						GlobalVariables.getUserCenterUrl(), GlobalVariables
								.getApplicationId(),
						encode(pram[0]), encode(pram[1]), encode(pram[2]),
						encode(pram[3]), encode(pram[4]), encode(pram[5]),
						encode(pram[6]), encode(pram[7]));

		return sUrl;
	}

	/* 获取修改信息的Url */
	private String getModify(String[] pram) {
		// pram must hold six values: username, name, birthday, email, sex, grade; this URL carries
		// no password field.
		String sUrl = String.format(
				"%s/%s/modify?username=%s&name=%s&birthday=%s&email=%s&sex=%s&grade=%s",
				GlobalVariables.getUserCenterUrl(), GlobalVariables
						.getApplicationId(),
				encode(pram[0]), encode(pram[1]), encode(pram[2]),
				encode(pram[3]), encode(pram[4]), encode(pram[5]));
		return sUrl;
	}
}
