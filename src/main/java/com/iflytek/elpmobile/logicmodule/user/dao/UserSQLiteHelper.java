/*
 * Supplies the process-wide SQLiteHelper for the user database, created lazily and opened from the
 * file path given by BaseGlobalVariables.
 */
package com.iflytek.elpmobile.logicmodule.user.dao;

import android.database.sqlite.SQLiteDatabase;

import com.iflytek.elpmobile.logicmodule.book.dao.SQLiteHelper;
import com.iflytek.elpmobile.logicmodule.book.model.BaseGlobalVariables;
import com.iflytek.elpmobile.utils.Logging;

public class UserSQLiteHelper extends SQLiteHelper {


    protected UserSQLiteHelper(){
    }

 
    protected String getDBFileName() {
        return BaseGlobalVariables.getELPUserDBFile();
    }

    protected static UserSQLiteHelper sSQLiteHelper = null;
    public static SQLiteHelper getInstance() {
        if (sSQLiteHelper == null) {
            sSQLiteHelper = new UserSQLiteHelper();
        }

        // The open is attempted on each call while mDB is still null, so a failed open is printed,
        // leaves mDB null and is retried on the next call; the file name is logged after every
        // attempt.
        if (sSQLiteHelper.mDB == null) {
            String dbName = sSQLiteHelper.getDBFileName();
            try {
            	sSQLiteHelper.mDB = SQLiteDatabase.openOrCreateDatabase(dbName, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
            Logging.d("SQLiteHelper", "SQLiteHelper "+dbName);
        }

        return sSQLiteHelper;
    }
}
