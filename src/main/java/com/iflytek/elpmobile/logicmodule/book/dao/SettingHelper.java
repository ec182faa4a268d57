/*
 * Reads and writes Name values under string keys in the Setting table, tagging inserted rows with
 * the application id read at construction; queries and updates match on key alone, not on APPID.
 */
package com.iflytek.elpmobile.logicmodule.book.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.iflytek.elpmobile.logicmodule.book.model.BaseGlobalVariables;

/**
 * 设置表帮助类
 * 设置项目表
 *
 */

public class SettingHelper {

    private final String TABLE_NAME = "Setting";

    private SQLiteHelper mDB = null;

    private String mAppId = "";

    public SettingHelper() {
        mDB = SQLiteHelper.getInstance();
        mAppId = BaseGlobalVariables.getApplicationId();
    }

    /**
     * 向设置表中插入Name
     * *
     */
    public void insertData(String Key, String Value) {
        ContentValues values = new ContentValues();
        values.put("key", Key);
        values.put("Name", Value);
        values.put("APPID", mAppId);
        // The insert result is discarded, so a failure goes unnoticed.
        mDB.insert(TABLE_NAME, null, values);
    }

    /**
     * 查询设置表中的内容
     * *
     */
    public Cursor queryData(String Key) {
        String[] columns = new String[]{"Name"
        };

        String[] selectionArgs = new String[]{Key};
        // Returns a cursor over just the Name column, already on its first row, or null without a
        // database; the caller closes it.
        return mDB.query(TABLE_NAME, columns, "key = ?",
                selectionArgs, null, null, null);
    }

    /**
     * 更新设置表中的内容
     * *
     */
    public int updateData(String Key, String Value) {

        ContentValues values = new ContentValues();

        values.put("Name", Value);

        String[] parms = new String[]{
                Key
        };

        // Returns the number of rows changed; 0 means no row has this key or the update failed,
        // and a new key needs insertData.
        return mDB.update(TABLE_NAME, values, "key = ?", parms);
    }

}
