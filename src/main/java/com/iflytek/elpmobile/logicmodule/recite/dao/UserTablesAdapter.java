/*
 * Creates and opens the SQLite database that holds a User table and a Token table, each with one
 * index. The nested helper builds this schema when the file is first created and rebuilds it when
 * the version rises. The outer adapter keeps one helper and one writable database handle. Callers
 * construct it with a Context, call open before using it and call close when they are done.
 */
package com.iflytek.elpmobile.logicmodule.recite.dao;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.iflytek.elpmobile.logicmodule.book.model.BaseGlobalVariables;

public class UserTablesAdapter {
	
	private static final int DATABASE_VERSION = 1;
	
	// Database table
    private static final String DATABASE_TABLE_User = "User";
    private static final String DATABASE_TABLE_Token = "Token";
    
    //Token
    private static final String DATABASE_CREATE_Token = 
    		"CREATE TABLE [Token] ([Id] INTEGER PRIMARY KEY AUTOINCREMENT,"
    		+ "[TokenType] INTEGER NOT NULL,"
    		+ "[TokenValue] INTEGER NOT NULL,"
    		+ "[UserName] VARCHAR(255) NOT NULL);";
    private static final String DATABASE_CREATE_Token_Index =
    		"CREATE INDEX [Token_Index] ON [Token] ([TokenType],[UserName]);";
    
    //User Infos
    private static final String DATABASE_CREATE_User =
    		"CREATE TABLE [User] ([Name] VARCHAR(255) ,"
    		+ "[Birthday] VARCHAR(20),"
    		+ "[UserName] VARCHAR(255) NOT NULL PRIMARY KEY,"
    		+ "[Email] VARCHAR(255) NOT NULL,"
    		+ "[Password] VARCHAR(255) NOT NULL,"
    		+ "[Gender] VARCHAR(4) ,"
    		+ "[GradeCode] VARCHAR(10) ,"
    		+ "[LocalPath]  VARCHAR(255),"
    		+ "[NetPath] VARCHAR(255),"
    		+ "[TimeStamp]  VARCHAR(255),"
    		+ "[AppID] INTEGER NOT NULL,"
    		+ "[Memo] VARCHAR(200)); ";
    private static final String DATABASE_CREATE_User_Index =
    		"CREATE INDEX [User_Index] ON [User] ([UserName], [Email], [Password]);";
    
    
    /**
     * Opens the file named by BaseGlobalVariables.getELPUserDBFile() at DATABASE_VERSION;
     * SQLiteOpenHelper calls onCreate or onUpgrade the first time a database is requested.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
    	
    	public DatabaseHelper(Context context) {
            super(context, BaseGlobalVariables.getELPUserDBFile(), null, DATABASE_VERSION);
        }

    	@Override
        public void onCreate(SQLiteDatabase db) {
    		// Both tables are created before the indexes because each CREATE INDEX names an
    		// existing table.
    		db.execSQL(DATABASE_CREATE_User);
    		db.execSQL(DATABASE_CREATE_Token);
    		db.execSQL(DATABASE_CREATE_User_Index);
    		db.execSQL(DATABASE_CREATE_Token_Index);
        }
    	
    	@Override
		public void onUpgrade(SQLiteDatabase db, 
    			int oldVersion, int newVersion) {
    		if(newVersion > oldVersion) {
    			// In SQLite, dropping a table also drops its index, so onCreate can recreate all
    			// four objects; every stored user and token is lost.
    			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_User);
                db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_Token);
    			onCreate(db);
    		}
        }
    	
    }
	
    /**
     * _DBHelper数据库辅助类对象
     */
    private DatabaseHelper mDBHelper = null;
    /**
     * _DB数据库操作类对象
     */
	private SQLiteDatabase mDB = null;
	
	private Context mCtx = null;
	
	public UserTablesAdapter(Context ctx) {
		mCtx = ctx;
	}
	
	public UserTablesAdapter open() throws SQLException {
		try {
			// Each call makes a new helper; getWritableDatabase creates or upgrades the file as
			// needed. Any exception is caught, so mDB keeps its earlier value and the call still
			// returns this for chaining.
			mDBHelper = new DatabaseHelper(mCtx);
			mDB = mDBHelper.getWritableDatabase();
		} catch(Exception ex) {
			ex.toString();
		}
		return this;
	}
	
	public void close() {
		// mDBHelper starts null, so open must have run before close.
		mDBHelper.close();
	}

}
