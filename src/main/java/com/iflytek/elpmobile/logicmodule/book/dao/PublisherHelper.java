/*
 * Keeps the publishers of the current application in the same way that grades are handled.
 * getPublisherList issues an asynchronous GET for the publisher category, and parseJson converts
 * the response array into PublisherInfo objects. insertPublisher, deletePublishers and
 * getPublishers store, clear and list rows of the publisher table through the SQLiteHelper
 * instance. The caller decides the order of fetching, parsing and storing. getPublisherInfo reads
 * back the column names that insertPublisher writes.
 */
package com.iflytek.elpmobile.logicmodule.book.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.iflytek.elpmobile.logicmodule.book.model.BaseGlobalVariables;
import com.iflytek.elpmobile.logicmodule.book.model.PublisherInfo;
import com.iflytek.elpmobile.utils.network.HTTPUtils;
import com.iflytek.elpmobile.utils.network.model.NetworkStatusListener;
import com.iflytek.elpmobile.utils.network.model.TaskHandle;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublisherHelper 
{
	/**
	 * Table name shared by the insert, delete and query calls below.
	 */
	private final String TABLE_NAME = "publisher";
	private SQLiteHelper mDB = null;
	
	/**
	 * constructor
	 */
	public PublisherHelper() {
		// Taken from SQLiteHelper.getInstance() in the constructor; all database access in this
		// class uses it.
		mDB = SQLiteHelper.getInstance();
	}
	
	/**
	 * 获取出版社列表
	 * @param listener 异步方式结果回调
	 * @return 取消操作接口
	 */
	public TaskHandle getPublisherList(NetworkStatusListener listener)
	{
		// The URL is built as resourceUrl/appId/category/publisher plus the service extension; for
		// example, base B, app 5000 and extension E give B/5000/category/publisherE.
		String Url = String.format("%s/%s/category/publisher%s", BaseGlobalVariables.getResourceUrl(), BaseGlobalVariables.getApplicationId(), BaseGlobalVariables.getServiceExt());
		return HTTPUtils.httpGet(Url, listener);
	}
	
	
	/**
	 * 解析获取到的出版社信息内容
	 * @param publisherInfo 出版社信息内容
	 * @return 出版社信息
	 */
	public List<PublisherInfo> parseJson(StringBuilder publisherInfo)
	{
		// Null or zero-length text returns null, while a valid empty array returns an empty list.
		if(publisherInfo == null || publisherInfo.length() == 0)
			return null;
		
		List<PublisherInfo> publisherInfoList = new LinkedList<PublisherInfo>();
		
		boolean res = false;
		
		try
		{
			// Any JSONException, whether from malformed text or from get(i), makes the method
			// return null and drops the items already built.
			JSONArray jsonArray = new JSONArray(publisherInfo.toString());
			for (int i=0; i<jsonArray.length(); i++)
			{
				PublisherInfo pInfo = new PublisherInfo();
				
				JSONObject object = (JSONObject)jsonArray.get(i);
				
				pInfo.setCategory(object.optString("Category"));
				pInfo.setCode(object.optString("Code"));
				pInfo.setProductId(object.optString("ProductId"));
				pInfo.setValue(object.optString("Value"));
				// The lower-case "code" and "value" keys become the publisher id and name,
				// separate from the upper-case "Code" and "Value" fields; missing keys give empty
				// strings through optString.
				pInfo.setPublisherId(object.optString("code"));
				pInfo.setPublisherName(object.optString("value"));
				// Every parsed publisher is tagged with the global application id, not an id taken
				// from the response.
				pInfo.setAppId(BaseGlobalVariables.getApplicationId());
				pInfo.setCreateTime(object.optString("CreateTime"));
				pInfo.setModifyTime(object.optString("ModifyTime"));
				
				publisherInfoList.add(pInfo);
			}
			
			res = true;
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		
		if(!res)
			publisherInfoList = null;
		
		return publisherInfoList;
	}
	
	/**
	 * 删除数据库中的出版社信息
	 * @param appId 应用id
	 * @return 成功或失败连接操作
	 */
	public boolean deletePublishers(String appId)
	{
		String where = "AppID=?";
		
		int count = mDB.delete(TABLE_NAME, where, new String[] { String.valueOf(appId) });
		
		// Returns true only if at least one row for appId was removed.
		return (count > 0);
	}
	
	
	/**
	 * 新增一条出版社信息
	 * @param pInfo 出版社信息
	 * @return 插入数据库是否成功
	 */
	public boolean insertPublisher(PublisherInfo pInfo)
	{
		ContentValues cv = new ContentValues();
		cv.put("Id", pInfo.getPublisherId());
		cv.put("Name", pInfo.getPublisherName());
		cv.put("AppID", pInfo.getAppId());
		cv.put("CreateTime", pInfo.getCreateTime());
		cv.put("ModifyTime", pInfo.getModifyTime());
		cv.put("Category", pInfo.getCategory());
		cv.put("Code", pInfo.getCode());
		cv.put("ProductId", pInfo.getProductId());
		cv.put("Value", pInfo.getValue());
		
		// Success means the insert returned a row id greater than zero.
		return mDB.insert(TABLE_NAME, null, cv) > 0;
	}
	
	
	/**
	 * 获取出版社列表
	 * @param appId 应用id
	 * @return 出版社列表
	 */
	public List<PublisherInfo> getPublishers(String appId)
	{
		String where = "AppID=?";
		
		Cursor cur = getPublisherBywhere(where, new String[] { String.valueOf(appId) });
		
		List<PublisherInfo> publisherInfoList = new LinkedList<PublisherInfo>();
		
		// A null cursor still produces an empty list rather than null.
		if(cur == null)
			return publisherInfoList;
		
		// For an empty result, moveToFirst fails and isAfterLast is true, so no rows are added.
		for(cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext())
		{
			PublisherInfo pInfo = getPublisherInfo(cur);
			publisherInfoList.add(pInfo);
		}
		
		cur.close();
		
		return publisherInfoList;
	}
	
	
	/**
	 * 从cursor中获取出版社信息
	 * @param cur 游标
	 * @return 出版社信息
	 */
	public PublisherInfo getPublisherInfo(Cursor cur)
	{
		// Each field is located by column name, so the order of columns in the table does not
		// matter.
		PublisherInfo pInfo = new PublisherInfo();
		int index = cur.getColumnIndex("Id");
		pInfo.setPublisherId(cur.getString(index));
		index = cur.getColumnIndex("Name");
		pInfo.setPublisherName(cur.getString(index));
		index = cur.getColumnIndex("AppID");
		pInfo.setAppId(cur.getString(index));
		index = cur.getColumnIndex("CreateTime");
		pInfo.setCreateTime(cur.getString(index));
		index = cur.getColumnIndex("ModifyTime");
		pInfo.setModifyTime(cur.getString(index));
		
		index = cur.getColumnIndex("Category");
		pInfo.setCategory(cur.getString(index));
		index = cur.getColumnIndex("Code");
		pInfo.setCode(cur.getString(index));
		index = cur.getColumnIndex("ProductId");
		pInfo.setProductId(cur.getString(index));
		index = cur.getColumnIndex("Value");
		pInfo.setValue(cur.getString(index));
		
		return pInfo;
	}
	
	private Cursor getPublisherBywhere(String where, String[] whereArgs)
	{
		// Selects all columns with no ORDER BY, so list order follows the database.
		return mDB.query(TABLE_NAME, null, where, whereArgs, null, null, null);
	}
    
}
