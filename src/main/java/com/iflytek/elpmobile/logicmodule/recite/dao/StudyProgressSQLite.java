/*
 * Wraps the shared SQLiteHelper for the StudyProgress table and adds time stamps on insert and
 * update. StudyProgressHelper builds the where clauses and reads the cursors.
 */
package com.iflytek.elpmobile.logicmodule.recite.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.iflytek.elpmobile.logicmodule.book.dao.SQLiteHelper;
import com.iflytek.elpmobile.logicmodule.recite.model.StudyProgressInfo;
import com.iflytek.elpmobile.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

class StudyProgressSQLite {
	private static final String TABLE_NAME = "StudyProgress";
    private SQLiteHelper mDB = null;


	public StudyProgressSQLite() {
        mDB = SQLiteHelper.getInstance();
	}

	/**
	 * where is raw SQL with no bound arguments; returns true only when the helper reports at least
	 * one deleted row.
	 */
	public boolean deleteData(String where) {
		return mDB.delete(TABLE_NAME, where, null) > 0;

	}

	public boolean insertData(StudyProgressInfo studyProgressInfo,String username) {
		ContentValues newValues = new ContentValues();
		// Assign values for each column.
		newValues.put("BookCode", studyProgressInfo.getBookCode());
		newValues.put("UnitCode", studyProgressInfo.getUnitCode());
		newValues.put("FunctionName", studyProgressInfo.getFunctionName());
		newValues.put("PassageId", studyProgressInfo.getPassageId());
		newValues.put("PassTimes", studyProgressInfo.getPassTimes());
		newValues.put("USERNAME", username);
		newValues.put("BookType",studyProgressInfo.getBookType());
		
		// A missing LastModifiedTime is filled with the current time as "yyyy-MM-dd HH:mm:ss" in
		// the default time zone. CreateTime falls back to that same value, so a new row without
		// times gets two equal stamps.
		String lastModifiedTime = studyProgressInfo.getLastModifedTime();
		if (StringUtils.isEmpty(lastModifiedTime)) {
			Date currentTime = new Date();
			String pattern="yyyy-MM-dd HH:mm:ss"; 
			SimpleDateFormat formatter = new SimpleDateFormat(pattern); 
			lastModifiedTime = String.valueOf(formatter.format(currentTime)) ;
		}
		newValues.put("LastModifiedTime", lastModifiedTime);
		if (StringUtils.isEmpty(studyProgressInfo.getCreateTime())) {
			newValues.put("CreateTime", lastModifiedTime);
		}else{
			newValues.put("CreateTime",studyProgressInfo.getCreateTime());
		}
		// Comment, Level and Reserve1 are not written here; true when the helper returns a
		// positive value.
		return mDB.insert(TABLE_NAME, null, newValues) > 0;
	}

	/**
	 * Only PassTimes and LastModifiedTime change, and the stamp is always the current time,
	 * whatever the caller's object held. Returns true when at least one row was updated.
	 */
	public boolean updateData(int passTime, String where, String[] whereValue) {
		ContentValues upValues = new ContentValues();
		upValues.put("PassTimes", passTime);
		Date currentTime = new Date();
		String pattern="yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat formatter = new SimpleDateFormat(pattern);
		String dateString = formatter.format(currentTime);
		upValues.put("LastModifiedTime", dateString);
		return mDB.update(TABLE_NAME, upValues, where, whereValue) > 0;
	}

	/**
	 * Selects all columns with no grouping or ordering; the caller owns the returned cursor and
	 * must close it.
	 */
	public Cursor  queryData(String selectionClause ,String[] selectionArgs){
		return mDB.query(TABLE_NAME, null, selectionClause,
                selectionArgs, null, null, null);
    }

}
