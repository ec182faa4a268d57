/*
 * Keeps the grade categories of the current application. getGradeList requests them from the
 * resource service asynchronously, and parseJson turns the response text into GradeInfo objects.
 * insertGrade, deleteGrades, getGrades and the two single-row lookups write and read the grade
 * table through the shared SQLiteHelper instance. No method here chains these steps; the caller
 * fetches, parses what the listener delivers, and stores the rows. getGradeInfo reads the same
 * column names that insertGrade writes, so a stored grade comes back with the same nine fields.
 */
package com.iflytek.elpmobile.logicmodule.book.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.iflytek.elpmobile.logicmodule.book.model.BaseGlobalVariables;
import com.iflytek.elpmobile.logicmodule.book.model.GradeInfo;
import com.iflytek.elpmobile.utils.network.HTTPUtils;
import com.iflytek.elpmobile.utils.network.model.NetworkStatusListener;
import com.iflytek.elpmobile.utils.network.model.TaskHandle;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GradeHelper 
{
	/**
	 * Table queried and modified by every database method in this class.
	 */
	private final String TABLE_NAME = "grade";
	private SQLiteHelper mDB = null;

	/**
	 * constructor
	 */
	public GradeHelper() {
		// Obtained from SQLiteHelper.getInstance() when the helper is built; every insert, delete
		// and query goes through it.
		mDB = SQLiteHelper.getInstance();
	}
	
	/**
	 * 获取课本年级信息
	 * @param listener 异步方式结果回调
	 * @return 取消操作接口
	 */
	public TaskHandle getGradeList(NetworkStatusListener listener)
	{
		// The URL is built as resourceUrl/appId/category/grade followed by the service extension;
		// for example, base B, app 1000 and extension E give B/1000/category/gradeE.
		String Url = String.format("%s/%s/category/grade%s", BaseGlobalVariables.getResourceUrl(), BaseGlobalVariables.getApplicationId(), BaseGlobalVariables.getServiceExt());
		return HTTPUtils.httpGet(Url, listener);
	}
	
	/**
	 * 解析获取到的年级信息内容
	 * @param gradeInfo 年级信息内容
	 * @return 年级信息
	 */
	public List<GradeInfo> parseJson(StringBuilder gradeInfo)
	{
		// Null or empty input returns null rather than an empty list, while the text "[]" parses
		// to an empty list.
		if(gradeInfo == null || gradeInfo.length() == 0)
			return null;
		
		List<GradeInfo> gradeInfoList = new LinkedList<GradeInfo>();
		
		boolean res = false;
		
		try
		{
			// A JSONException from the text or from any element discards the whole list, even
			// after some items were parsed, so callers get null instead of a partial result.
			JSONArray jsonArray = new JSONArray(gradeInfo.toString());
			for (int i=0; i<jsonArray.length(); i++)
			{
				GradeInfo graInfo = new GradeInfo();
				
				JSONObject object = (JSONObject)jsonArray.get(i);
				
				graInfo.setCategory(object.optString("Category"));
				graInfo.setCode(object.optString("Code"));
				graInfo.setProductId(object.optString("ProductId"));
				graInfo.setValue(object.optString("Value"));
				// Both key casings are read: "Code" and "Value" fill code and value, while
				// lower-case "code" and "value" fill the grade id and name. optString yields an
				// empty string for an absent key.
				graInfo.setGradeId(object.optString("code"));
				graInfo.setGradeName(object.optString("value"));
				// The app id comes from the global setting rather than the JSON, so every parsed
				// grade is tagged with the current application.
				graInfo.setAppId(BaseGlobalVariables.getApplicationId());
				graInfo.setCreateTime(object.optString("CreateTime"));
				graInfo.setModifyTime(object.optString("ModifyTime"));

				gradeInfoList.add(graInfo);
			}
			
			res = true;
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		
		if(!res)
			gradeInfoList = null;
		
		return gradeInfoList;
	}
	
	
	/**
	 * 删除数据库中的年级信息
	 * @param appId 应用id
	 * @return 成功或失败连接操作
	 */
	public boolean deleteGrades(String appId)
	{
		String where = "AppID=?";
		
		int count = mDB.delete(TABLE_NAME, where, new String[] { String.valueOf(appId) });
		
		// False means no row matched; it does not distinguish an empty table from a failure.
		return (count > 0);
	}
	
	
	/**
	 * 获取年级列表
	 * @param appId 应用id
	 * @return 年级列表
	 */
	public List<GradeInfo> getGrades(String appId)
	{
		String where = "AppID=?";
		
		Cursor cur = getGradeBywhere(where, new String[] { String.valueOf(appId) });
		
		List<GradeInfo> gradeInfoList = new LinkedList<GradeInfo>();
		
		// A null cursor yields an empty list, so callers never receive null from this method.
		if(cur == null)
			return gradeInfoList;
		
		// On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop body
		// never runs and the list stays empty.
		for(cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext())
		{
			GradeInfo graInfo = getGradeInfo(cur);
			gradeInfoList.add(graInfo);
		}
		
		cur.close();
		
		return gradeInfoList;
	}
	
	
	/**
	 * 获取Code对应的年级信息
	 * @param gradeCode 年级code
	 * @return 年级信息
	 */
	public GradeInfo getGradeByCode(String gradeCode)
	{
		String where = "Code=?";
		
		GradeInfo graInfo = null;
		// Matches the Code column, which parseJson fills from the upper-case "Code" key.
		Cursor cur = this.getGradeBywhere(where, new String[] { String.valueOf(gradeCode) });
		if(cur == null)
			return graInfo;
		
		// Only the first matching row is returned when several rows share the code; with no match
		// the result stays null.
		if(cur.moveToFirst())
			graInfo = getGradeInfo(cur);
		
		cur.close();
		
		return graInfo;
	}
	
	/**
	 * 获取Value对应的年级信息
	 * @param gradeValue 年级value
	 * @return 年级信息
	 */
	public GradeInfo getGradeByValue(String gradeValue){
		String where = "Value=?";
		
		GradeInfo grande = null;
		Cursor cur = this.getGradeBywhere(where, new String[] { String.valueOf(gradeValue) });
		if(cur == null)
			return grande;
		
		// As with the code lookup, only the first row whose Value column matches is converted, and
		// null means no match.
		if(cur.moveToFirst())
			grande = getGradeInfo(cur);
		
		cur.close();
		
		return grande;
	}
	
	/**
	 * 新增一条年级信息
	 * @param graInfo 年级信息
	 * @return 插入数据库是否成功
	 */
	public boolean insertGrade(GradeInfo graInfo)
	{
		ContentValues cv = new ContentValues();
		cv.put("Id", graInfo.getGradeId());
		cv.put("Name", graInfo.getGradeName());
		cv.put("AppID", graInfo.getAppId());
		cv.put("CreateTime", graInfo.getCreateTime());
		cv.put("ModifyTime", graInfo.getModifyTime());
		cv.put("Category", graInfo.getCategory());
		cv.put("Code", graInfo.getCode());
		cv.put("ProductId", graInfo.getProductId());
		cv.put("Value", graInfo.getValue());
		
		// Any row id above zero counts as success.
		return mDB.insert(TABLE_NAME, null, cv) > 0;
	}
	
	/**
	 * 从cursor中获取年级信息
	 * @param cur 游标
	 * @return 年级信息
	 */
	public GradeInfo getGradeInfo(Cursor cur)
	{
		GradeInfo graInfo = new GradeInfo();
		int index = cur.getColumnIndex("Id");
		graInfo.setGradeId(cur.getString(index));
		index = cur.getColumnIndex("Name");
		graInfo.setGradeName(cur.getString(index));
		index = cur.getColumnIndex("AppID");
		graInfo.setAppId(cur.getString(index));
		index = cur.getColumnIndex("CreateTime");
		graInfo.setCreateTime(cur.getString(index));
		index = cur.getColumnIndex("ModifyTime");
		graInfo.setModifyTime(cur.getString(index));		
		
		index = cur.getColumnIndex("Category");
		graInfo.setCategory(cur.getString(index));
		index = cur.getColumnIndex("Code");
		graInfo.setCode(cur.getString(index));
		index = cur.getColumnIndex("ProductId");
		graInfo.setProductId(cur.getString(index));
		index = cur.getColumnIndex("Value");
		graInfo.setValue(cur.getString(index));

		return graInfo;
	}
	
	private Cursor getGradeBywhere(String where, String[] whereArgs)
	{
		// A null projection returns all columns, and no ordering is given, so row order is
		// whatever the database returns.
		return mDB.query(TABLE_NAME, null, where, whereArgs, null, null, null);
	}
    
}
