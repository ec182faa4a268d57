/*
 * Holds one process-wide SQLiteDatabase behind a singleton that the DAO helpers share. getInstance
 * opens the database file named by the global settings on first use, getInstance(SQLiteDatabase)
 * swaps in a caller-supplied database, closing a different one held before, and close releases it
 * so a later getInstance reopens the file. The data methods are synchronized on the instance,
 * forward to SQLiteDatabase and swallow exceptions, returning 0 or null when no database is open
 * or a call fails. Query methods return a cursor already on its first row, which the caller must
 * close.
 */
package com.iflytek.elpmobile.logicmodule.book.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.iflytek.elpmobile.logicmodule.book.model.BaseGlobalVariables;
import com.iflytek.elpmobile.utils.Logging;

/**
 * 数据库帮助类
 * 
 */

public class SQLiteHelper {

	protected static final String TAG = "SQLiteHelper";

	/**
	 * The one shared instance; close() clears only its database, so the instance itself lives for
	 * the whole process.
	 */
	protected static SQLiteHelper sSQLiteHelper = null;

	/**
	 * Null until opened, after close(), or when opening failed.
	 */
	protected SQLiteDatabase mDB = null;

	protected SQLiteHelper() {

	}

	/**
	 * 获取数据库文件地址
	 * 
	 * @return
	 */

	protected String getDBFileName() {

		return BaseGlobalVariables.getELPMobileDBFile();

	}

	/**
	 * 获取数据库操作类的实例
	 * 
	 * @return
	 */
	public static SQLiteHelper getInstance() {
		if (sSQLiteHelper == null) {
			sSQLiteHelper = new SQLiteHelper();
		}
		// Opening happens under the instance lock; if it fails mDB stays null, and the next
		// getInstance call tries again.
		synchronized (sSQLiteHelper) {
			if (sSQLiteHelper.mDB == null) {
				// 取得数据文件地址
				String dbFilePath = sSQLiteHelper.getDBFileName();
				try {
					sSQLiteHelper.mDB = SQLiteDatabase.openOrCreateDatabase(
							dbFilePath, null);
				} catch (Exception ex) {
					ex.printStackTrace();
					sSQLiteHelper.mDB = null;
				}
				Logging.d(TAG, "SQLiteHelper " + dbFilePath);
			}
		}

		return sSQLiteHelper;
	}

	public static SQLiteHelper getInstance(SQLiteDatabase db) {
		if (sSQLiteHelper == null) {
			sSQLiteHelper = new SQLiteHelper();
		}
		synchronized (sSQLiteHelper) {
			// A different database already held is closed before the new one replaces it; passing
			// the database already held keeps it open and unchanged.
			if (null != sSQLiteHelper.mDB && sSQLiteHelper.mDB != db) {
				sSQLiteHelper.mDB.close();
				sSQLiteHelper.mDB = null;
			}

			if (sSQLiteHelper.mDB == null) {
				try {
					sSQLiteHelper.mDB = db;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				Logging.d(TAG, "SQLiteHelper +Failed");
			}
		}

		return sSQLiteHelper;
	}

	public static void close() {
		// Closes and clears the database but keeps the instance, so a later getInstance() reopens
		// the file.
		if (sSQLiteHelper != null) {
			synchronized (sSQLiteHelper) {
				if (sSQLiteHelper.mDB != null) {
					sSQLiteHelper.mDB.close();
					sSQLiteHelper.mDB = null;
				}
			}
		}
	}

	public SQLiteDatabase getELPMobileDB() {
		// Reads the static instance's field, so it returns the shared database, or null while none
		// is open.
		return sSQLiteHelper.mDB;
	}

	/**
	 * 启动事务
	 */
	public synchronized void beginTransaction() {
		// Transaction calls do nothing while no database is open. With SQLiteDatabase,
		// endTransaction commits only if setTransactionSuccessful was called after
		// beginTransaction; otherwise it rolls back.
		if (mDB != null) {
			mDB.beginTransaction();
		}
	}

	/**
	 * 结束事务
	 */
	public synchronized void endTransaction() {
		if (mDB != null) {
			mDB.endTransaction();
		}
	}

	/**
	 * 设置是否提交事务
	 */
	public synchronized void setTransactionSuccessful() {
		if (mDB != null) {
			mDB.setTransactionSuccessful();
		}
	}

	/**
	 * 向数据库中添加记录
	 * 
	 * @param table
	 * @param nullColumnHack
	 * @param values
	 * @return 新增记录在数据库中的行ID，>0 成功，-1 失败
	 */
	public synchronized long insert(String table, String nullColumnHack,
			ContentValues values) {

		// Starts at 0, so "no database" and "insert threw" both return 0, unlike the -1 that
		// SQLiteDatabase.insert reports itself.
		long rowId = 0;

		if (mDB != null) {

			try {
				rowId = mDB.insert(table, nullColumnHack, values);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
		return rowId;
	}

	/**
	 * 从数据库中查询数据
	 * 
	 * @param table
	 * @param columns
	 * @param selection
	 * @param selectionArgs
	 * @param groupBy
	 * @param having
	 * @param orderBy
	 * @return 记录对应的Cursor
	 */
	public synchronized Cursor query(String table, String[] columns,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy) {

		Cursor cursor = null;

		try {
			if (mDB == null) {
				return null;
			}
			cursor = mDB.query(table, columns, selection, selectionArgs,
					groupBy, having, orderBy);
			if (cursor != null) {
				// Positions the cursor on its first row; on an empty result isAfterLast() is
				// already true, so callers' read loops end at once.
				cursor.moveToFirst();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			cursor = null;
		}

		return cursor;
	}

	/**
	 * 从数据库中查询数据
	 * 
	 * @param table
	 * @param columns
	 * @param selection
	 * @param selectionArgs
	 * @param groupBy
	 * @param having
	 * @param orderBy
	 * @return 记录对应的Cursor
	 */
	public synchronized Cursor query(String table, String[] columns,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit) {

		Cursor cursor = null;

		try {
			if (mDB == null) {
				return null;
			}
			cursor = mDB.query(table, columns, selection, selectionArgs,
					groupBy, having, orderBy, limit);
			if (cursor != null) {
				// Same as the other query, with the row count capped by limit.
				cursor.moveToFirst();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			cursor = null;
		}

		return cursor;
	}

	/**
	 * 删除数据库中的数据
	 * 
	 * @param table
	 * @param whereClause
	 * @param whereArgs
	 * @return 删除成功的条数
	 */
	public synchronized int delete(String table, String whereClause,
			String[] whereArgs) {

		// 0 means no matching rows, no database, or a failed delete.
		int count = 0;

		try {
			if (mDB != null) {
				count = mDB.delete(table, whereClause, whereArgs);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return count;
	}

	/**
	 * 更新数据库中的数据
	 * 
	 * @param table
	 * @param values
	 * @param whereClause
	 * @param whereArgs
	 * @return 更新成功的条数
	 */
	public synchronized int update(String table, ContentValues values,
			String whereClause, String[] whereArgs) {

		int count = 0;
		try {
			if (mDB != null) {
				count = mDB.update(table, values, whereClause, whereArgs);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return count;

	}

	/**
	 * 使用rawQuery执行sql语句
	 * 
	 * @param sql
	 * @param selectionArgs
	 * @return 返回符合条件的游标
	 */
	public synchronized Cursor rawQuery(String sql, String[] selectionArgs) {

		Cursor cursor = null;

		try {
			if (mDB == null) {
				return null;
			}

			// The ? placeholders in sql are bound from selectionArgs; the cursor is positioned on
			// its first row as in query.
			cursor = mDB.rawQuery(sql, selectionArgs);
			if (cursor != null) {
				cursor.moveToFirst();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			cursor = null;
		}

		return cursor;

	}

	/**
	 * 执行SQL语句
	 * 
	 * @param sql
	 */
	public synchronized void execSQL(String sql) {

		try {
			if (mDB != null) {
				// Errors are printed and swallowed, so the caller gets no sign that the statement
				// failed.
				mDB.execSQL(sql);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}


}
