package com.iflytek.elpmobile.logicmodule.book.dao;

import com.iflytek.elpmobile.logicmodule.book.model.DetailInfo;

import java.util.List;

/**
 * Parses book detail text; parseDetail fills the given dInfo and reports success.
 */
public interface DetailHelper {

	/**
	 * 解析获取到的课本详细信息内容
	 * @param detail 课本详细信息内容
	 * @param dInfo 用来保存解析结果
	 * @return 成功或失败
	 */
	boolean parseDetail(StringBuilder detail, DetailInfo dInfo);
	
	/*
	 * 解析多个DetailInfo
	 */
	List<DetailInfo> parseDetails(StringBuilder detail);
}
