/*
 * Reads and writes per-user score rows keyed by book, unit, function name and passage ID, handing
 * the SQL work to StudyScoreSQLite and taking the user name from GlobalVariables on each call.
 * updateScoreData first calls getScoreData to look the key up, then inserts when nothing comes
 * back and updates otherwise. getScoreData turns cursor rows into StudyScoreInfo objects through
 * getStudyScoreInfo. getRightWordCount reads StudyProgressHelper records instead and counts the
 * recitation entries among them.
 */
package com.iflytek.elpmobile.logicmodule.recite.dao;

import android.database.Cursor;
import android.util.Log;

import com.iflytek.elpmobile.logicmodule.book.model.BookInfo;
import com.iflytek.elpmobile.logicmodule.recite.model.GlobalVariables;
import com.iflytek.elpmobile.logicmodule.recite.model.StudyProgressInfo;
import com.iflytek.elpmobile.logicmodule.recite.model.StudyScoreInfo;

import java.util.Iterator;
import java.util.List;

public class StudyScoreHelper
{
	
	private static final String TAG = "StudyScoreHelper:";
	
	private StudyScoreSQLite mStudyScoreSQLite;
	
	public StudyScoreHelper()
	{
		mStudyScoreSQLite = null;
		mStudyScoreSQLite = new StudyScoreSQLite();
	}
	
	/**
	 * Counts the book's progress records whose function name is "passage_recite"; for example,
	 * three recite records plus two records of other functions yield 3, and an empty list yields
	 * 0.
	 */
	public int getRightWordCount(BookInfo book)
	{
		int answerRightSentCount = 0;
		// 从studyProgress表重获取数据
		StudyProgressHelper studyProgressHelper = new StudyProgressHelper();
		List<StudyProgressInfo> LstStudyProgressInfo = studyProgressHelper
				.getProgresses(book);
		if (LstStudyProgressInfo.size() > 0)
		{
			Iterator<StudyProgressInfo> tIterator = LstStudyProgressInfo
					.iterator();
			while (tIterator.hasNext())
			{
				StudyProgressInfo item = tIterator.next();
				// 统计背诵进度记录的条数
				if (item.getFunctionName().equals("passage_recite"))
				{
					answerRightSentCount += 1;
				}
			}
		}
		return answerRightSentCount;
	}
	
	public StudyScoreInfo getScoreData(String strBookCode, String strUnitCode,
			String strFunctionName, String strJKID)
	{
		StudyScoreInfo ret = null;
		Cursor CUR = null;
		// The user name is part of the key, so the same passage scored by two users maps to
		// separate rows.
		String strWhereClause = "BookCode=? and UnitCode=? and FunctionName=? and PassageId=? and USERNAME=?";
		String[] strWhereArgs = { strBookCode, strUnitCode, strFunctionName,
				strJKID, GlobalVariables.getUserName() };
		try
		{
			CUR = mStudyScoreSQLite
					.queryData(strWhereClause, strWhereArgs);
			// With zero rows ret stays null, which updateScoreData reads as "no row yet".
			if (CUR.getCount() != 0)
			{
				ret = new StudyScoreInfo(strFunctionName);
				// Each iteration replaces ret, so if one key has duplicate rows, the last row read
				// is returned; whenever a row exists, it overwrites the placeholder built just
				// above.
				for (CUR.moveToFirst(); !CUR.isAfterLast(); CUR.moveToNext())
				{
					ret = getStudyScoreInfo(CUR);
				}
				if (null != CUR)
				{
					CUR.close();
					// Setting the reference to null keeps the finally block from closing the
					// cursor a second time.
					CUR = null;
				}
			}
		}
		catch (Exception e)
		{
			// Any failure, including a failed query, is only logged, and the method returns
			// whatever ret held at that point, usually null, just as for a missing row.
			e.printStackTrace();
			Log.d(TAG, e.toString());
		}
		finally
		{
			if (null != CUR)
			{
				CUR.close();
			}
		}
		
		return ret;
	}
	
	public void updateScoreData(StudyScoreInfo tStudyScoreInfo)
	{
		StudyScoreInfo stuScoInf = getScoreData(tStudyScoreInfo.getBookCode(),
				tStudyScoreInfo.getUnitCode(),
				tStudyScoreInfo.getFunctionName(),
				tStudyScoreInfo.getPassageId());
		try
		{
			// A null lookup leads to an insert, whether the key is absent or the query failed.
			if (stuScoInf == null)
			{
				insertScoreData(tStudyScoreInfo, GlobalVariables.getUserName());
				Log.i(TAG, "StudyScoreInfo is null!");
			}
			else
			{
				updateDetailStudyScoreInfo(tStudyScoreInfo,
						GlobalVariables.getUserName());
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			Log.d(TAG, ex.toString());
		}
	}
	
	private void insertScoreData(StudyScoreInfo tStudyScoreInfo, String strUserName)
	{
		try
		{
			mStudyScoreSQLite.insertData(tStudyScoreInfo, strUserName);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			Log.d(TAG, ex.toString());
		}
	}
	
	/**
	 * 更新StudyScore数据库表
	 * @param tStudyScoreInfo
	 * @param strUserName
	 */
	private void updateDetailStudyScoreInfo(StudyScoreInfo tStudyScoreInfo,
			String strUserName)
	{
		String strWhereClause = "BookCode=? and UnitCode=? and FunctionName=? and PassageId=? and USERNAME=?";
		String[] strWhereArgs = { tStudyScoreInfo.getBookCode(),
				tStudyScoreInfo.getUnitCode(),
				tStudyScoreInfo.getFunctionName(),
				tStudyScoreInfo.getPassageId(), strUserName };
		try
		{
			mStudyScoreSQLite.updateData(tStudyScoreInfo, strWhereClause,
					strWhereArgs);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			Log.d(TAG, ex.toString());
		}
	}
	
	/**
	 * Copies each mapped column of the cursor's current row into a new object; the cursor must
	 * already sit on a row, which the loop in getScoreData guarantees before calling this.
	 */
	private StudyScoreInfo getStudyScoreInfo(Cursor cur)
	{
		StudyScoreInfo tStudyScoreInfo = new StudyScoreInfo(
				cur.getString(cur
						.getColumnIndex(StudyScoreSQLite.Column_FunctionName)));
		tStudyScoreInfo.setBookCode(cur.getString(cur
				.getColumnIndex(StudyScoreSQLite.Column_BookCode)));
		tStudyScoreInfo.setUnitCode(cur.getString(cur
				.getColumnIndex(StudyScoreSQLite.Column_UnitCode)));
		tStudyScoreInfo.setPassageId(cur.getString(cur
				.getColumnIndex(StudyScoreSQLite.Column_PassageId)));
		tStudyScoreInfo.setScore(cur.getInt(cur
				.getColumnIndex(StudyScoreSQLite.Column_Score)));
		tStudyScoreInfo.setAllSentenceCount(cur.getInt(cur
				.getColumnIndex(StudyScoreSQLite.Column_AllSentCount)));
		tStudyScoreInfo.setFinishSentenceCount(cur.getInt(cur
				.getColumnIndex(StudyScoreSQLite.Column_FinishSentCount)));
		tStudyScoreInfo.setAllScore(cur.getString(cur
				.getColumnIndex(StudyScoreSQLite.Column_AllScore)));
		tStudyScoreInfo.setLevel(cur.getString(cur
				.getColumnIndex(StudyScoreSQLite.Column_Level)));
		tStudyScoreInfo.setBookType(cur.getString(cur
				.getColumnIndex(StudyScoreSQLite.Column_BookType)));
		tStudyScoreInfo.setReservel(cur.getString(cur
				.getColumnIndex(StudyScoreSQLite.Column_Reserve)));
		tStudyScoreInfo.setLastModifiedTime(cur.getString(cur
				.getColumnIndex(StudyScoreSQLite.Column_LastModifiedTime)));
		tStudyScoreInfo.setCreateTime(cur.getString(cur
				.getColumnIndex(StudyScoreSQLite.Column_CreateTime)));
		return tStudyScoreInfo;
	}
	
	public void deleteScoreData()
	{
	}
	
}
