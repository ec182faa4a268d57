/*
 * Wraps the StudyScore table behind a SQLiteHelper obtained through getInstance, turning
 * StudyScoreInfo objects into ContentValues for insert and update and exposing plain delete and
 * query calls. The Column_ constants name the table columns and are also used by StudyScoreHelper
 * to read cursor rows back. Each write method reports success as a positive result from the
 * helper. Callers such as StudyScoreHelper build the where clause and its arguments themselves.
 */
package com.iflytek.elpmobile.logicmodule.recite.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.iflytek.elpmobile.logicmodule.book.dao.SQLiteHelper;
import com.iflytek.elpmobile.logicmodule.recite.model.StudyScoreInfo;
import com.iflytek.elpmobile.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

class StudyScoreSQLite
{
	
	private static final String TABLE_NAME = "StudyScore";// 表名
	
	public static final String Column_BookCode = "BookCode";// 当前课本的编码
	
	public static final String Column_UnitCode = "UnitCode";// 当前课本的单元的编码
	
	public static final String Column_FunctionName = "FunctionName";// 当前模块
	
	public static final String Column_Score = "Score";// 当前的成绩
	
	public static final String Column_PassageId = "PassageId";// 当前段落/大题的ID
	
	public static final String Column_AllScore = "AllScore";// 该大题的总分
	
	/**
	 * Not a field of StudyScoreInfo; insertData takes it as a separate argument, and otherwise it
	 * appears only in callers' where clauses.
	 */
	public static final String Column_UserName = "USERNAME";// 用户名
	
	public static final String Column_AllSentCount = "AllSentCount";// 句子总数
	
	public static final String Column_FinishSentCount = "FinishSentCount";// 已完成句子数
	
	public static final String Column_Level = "Level";
	
	public static final String Column_BookType = "BookType";// 课本类型
	
	/**
	 * Read back into StudyScoreInfo by StudyScoreHelper but written by neither insertData nor
	 * updateData.
	 */
	public static final String Column_Reserve = "Reserve1";
	
	public static final String Column_LastModifiedTime = "LastModifiedTime";// 行记录的最后修改时间
	
	public static final String Column_CreateTime = "CreateTime";// 行记录生成时间
	
	private SQLiteHelper mDB;
	
	public StudyScoreSQLite()
	{
		mDB = null;
		
		mDB = SQLiteHelper.getInstance();
	}
	
	/**
	 * 根据条件删除数据
	 * 
	 * @param where 查询条件
	 * @return 删除数据成功与否
	 */
	public boolean deleteData(String where)
	{
		// The where string is passed with null arguments, so any values must be written into the
		// string itself.
		return (mDB.delete(TABLE_NAME, where, null) > 0);
	}
	
	/**
	 * 插入数据
	 * 
	 * @param tStudyScoreInfo
	 * @param strUserName
	 * @return 插入数据成功与否
	 */
	public boolean insertData(StudyScoreInfo tStudyScoreInfo, String strUserName)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(Column_BookCode, tStudyScoreInfo.getBookCode());
		initialValues.put(Column_UnitCode, tStudyScoreInfo.getUnitCode());
		initialValues.put(Column_FunctionName,
				tStudyScoreInfo.getFunctionName());
		initialValues.put(Column_PassageId, tStudyScoreInfo.getPassageId());
		initialValues.put(Column_Score, tStudyScoreInfo.getScore());
		initialValues
				.put(Column_AllSentCount, tStudyScoreInfo.getAllSentenceCount());
		initialValues.put(Column_FinishSentCount,
				tStudyScoreInfo.getFinishSentenceCount());
		initialValues.put(Column_AllScore, tStudyScoreInfo.getAllScore());
		
		initialValues.put(Column_UserName, strUserName);
		initialValues.put(Column_Level, tStudyScoreInfo.getLevel());
		initialValues.put(Column_BookType, tStudyScoreInfo.getBookType());
		
		String strLastModifiedTime = tStudyScoreInfo.getLastModifiedTime();
		// A missing modified time is filled with the current local time in year-month-day, 24-hour
		// hour:minute:second form.
		if (StringUtils.isEmpty(strLastModifiedTime))
		{
			Date curDate = new Date();
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			strLastModifiedTime = String.valueOf(formatter.format(curDate));
		}
		initialValues.put(Column_LastModifiedTime, strLastModifiedTime);
		// Without its own create time, a new row takes the same timestamp as its modified time, so
		// the two columns start out equal.
		if (StringUtils.isEmpty(tStudyScoreInfo.getCreateTime()))
		{
			initialValues.put(Column_CreateTime, strLastModifiedTime);
		}
		else
		{
			initialValues
					.put(Column_CreateTime, tStudyScoreInfo.getCreateTime());
		}
		
		// A positive return from the helper counts as success; zero or a negative value returns
		// false.
		return (mDB.insert(TABLE_NAME, null, initialValues) > 0);
	}
	
	/**
	 * 更新数据
	 * 
	 * @param tStudyScoreInfo
	 * @param where
	 * @param whereArgs
	 * @return 更新数据成功与否
	 */
	public boolean updateData(StudyScoreInfo tStudyScoreInfo, String where,
			String[] whereArgs)
	{
		// Only score, total score, level, sentence counts and modified time change; the key
		// columns, BookType and CreateTime keep their inserted values.
		ContentValues args = new ContentValues();
		args.put(Column_Score, tStudyScoreInfo.getScore());
		args.put(Column_AllScore, tStudyScoreInfo.getAllScore());
		args.put(Column_Level, tStudyScoreInfo.getLevel());
		args.put(Column_AllSentCount, tStudyScoreInfo.getAllSentenceCount());
		args.put(Column_FinishSentCount,
				tStudyScoreInfo.getFinishSentenceCount());
		String strLastModifiedTime = tStudyScoreInfo.getLastModifiedTime();
		// As in insertData, an empty modified time becomes the current time in the same format.
		if (StringUtils.isEmpty(strLastModifiedTime))
		{
			Date curDate = new Date();
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			strLastModifiedTime = String.valueOf(formatter.format(curDate));
		}
		args.put(Column_LastModifiedTime, strLastModifiedTime);
		return (mDB.update(TABLE_NAME, args, where, whereArgs) > 0);
	}
	
	/**
	 * 查询成绩数据
	 * 
	 * @param where 查询条件
	 * @return 光标
	 */
	public Cursor queryData(String where, String[] whereArgs)
	{
		// Passes a null column list and no grouping, having or ordering; the caller owns the
		// returned cursor and must close it.
		return mDB.query(TABLE_NAME, null, where, whereArgs, null, null, null);
	}
}
