package com.iflytek.elpmobile.logicmodule.book.dao;

import com.iflytek.elpmobile.logicmodule.book.model.HttpRecordInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no records: deletion always reports success and lookup always returns a new empty list.
 */
public class HttpRecordHelper 
{
	/**
	 * 删除http行为记录（未保存记录，始终返回成功）
	 * @param appId 应用id
	 * @return 成功
	 */
	public boolean deleteHttpRecords(int appId)
	{
		return true;
	}
	
	
	/**
	 * 获取http行为记录（未保存记录，始终返回空列表）
	 * @param appId 应用id
	 * @return http行为记录
	 */
	public List<HttpRecordInfo> getHttpRecords(int appId)
	{
		List<HttpRecordInfo> records = new ArrayList<HttpRecordInfo>();
		
		return records;
	}
}
