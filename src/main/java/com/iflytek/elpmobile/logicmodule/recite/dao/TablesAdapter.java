/*
 * Defines the SQLite schema at version 3 and opens the database, whose file name comes from
 * GlobalVariables. The static strings hold the CREATE TABLE and CREATE INDEX statements. The
 * nested DatabaseHelper runs them all when the file is first created; when the version changes, it
 * either migrates in place through BookHelper and SpeexHelper or drops the tables and rebuilds
 * them. Callers build a TablesAdapter with a Context, call open() to obtain a writable database,
 * and later call close(). close() needs a prior open(), because dbHelper is only assigned there.
 */
package com.iflytek.elpmobile.logicmodule.recite.dao;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.iflytek.elpmobile.logicmodule.book.dao.BookHelper;
import com.iflytek.elpmobile.logicmodule.book.model.BaseGlobalVariables;
import com.iflytek.elpmobile.logicmodule.recite.model.GlobalVariables;
import com.iflytek.elpmobile.logicmodule.task.speex.SpeexHelper;

public class TablesAdapter {

	/**
	 * Passed to SQLiteOpenHelper. Raising it makes onUpgrade run on existing files, and onUpgrade
	 * has in-place paths only for the pairs 1→2, 1→3 and 2→3.
	 */
	private static final int DATABASE_VERSION = 3;

	private static final String DATABASE_TABLE_Publisher = "publisher";

	private static final String DATABASE_TABLE_Grade = "grade";

	private static final String DATABASE_TABLE_Volume = "volume";

	private static final String DATABASE_TABLE_Book = "book";
	private static final String DATABASE_TABLE_ResourcePacket = "ResourcePacket";
	private static final String DATABASE_TABLE_ResourceRecord = "ResourceRecord";
	private static final String DATABASE_TABLE_Setting = "Setting";
	private static final String DATABASE_TABLE_User = "User";

	/**
	 * The primary key is Code, not Id, so two rows may share an Id but not a Code. AppID is the
	 * only other required column.
	 */
	private static final String DATABASE_CREATE_TABLE_Publisher =
			"create table publisher("+
					"Id CHAR(4),"+
					"Name VARCHAR(50),"+
					"AppID VARCHAR(50) NOT NULL,"+
					"CreateTime VARCHAR(40), "+
					"ModifyTime VARCHAR(40), "+
					"Category VARCHAR(20), "+
					"Code VARCHAR(20)  PRIMARY KEY, "+
					"ProductId VARCHAR(20), "+
					"Value VARCHAR(255), "+
					"Reserve1 VARCHAR"+
					");";

	/**
	 * Same shape as publisher, except the time columns are declared VARCHAR(20) instead of
	 * VARCHAR(40).
	 */
	private static final String DATABASE_CREATE_TABLE_Grade =
			"create table grade("+
					"Id CHAR(4),"+
					"Name VARCHAR(50),"+
					"AppID VARCHAR(50) NOT NULL,"+
					"CreateTime VARCHAR(20), "+
					"ModifyTime VARCHAR(20), "+
					"Category VARCHAR(20), "+
					"Code VARCHAR(20)  PRIMARY KEY, "+
					"ProductId VARCHAR(20), "+
					"Value VARCHAR(255), "+
					"Reserve1 VARCHAR"+
					");";

	/**
	 * Unlike publisher and grade, this table has no Id or Name column and is keyed only by Code.
	 */
	private static final String DATABASE_CREATE_Volume =
			"create table volume("+
					"AppID VARCHAR(50) NOT NULL,"+
					"CreateTime VARCHAR(20), "+
					"ModifyTime VARCHAR(20), "+
					"Category VARCHAR(20), "+
					"Code VARCHAR(20)  PRIMARY KEY, "+
					"ProductId VARCHAR(20), "+
					"Value VARCHAR(255), "+
					"Reserve1 VARCHAR"+
					");";


	/**
	 * Publisher, grade and volume codes, ids and names are copied into each book row, so a book
	 * can be shown without joins. CheckSum and BookType default to 0, and Price defaults to a
	 * fixed text literal.
	 */
	private static final String DATABASE_CREATE_TABLE_Book =
			"create table book("+
					"Id VARCHAR(50) NOT NULL PRIMARY KEY,"+
					"Title VARCHAR(50) NOT NULL,"+
					"AppID VARCHAR(50) NOT NULL,"+
					"PublisherCode CHAR(10) NOT NULL,"+
					"PublisherId CHAR(20) NOT NULL,"+
					"PublisherName VARCHAR(50) NOT NULL,"+
					"GradeCode CHAR(10) NOT NULL,"+
					"GradeId CHAR(20) NOT NULL,"+
					"GradeName VARCHAR(50) NOT NULL,"+
					"VolumeCode CHAR(10) NOT NULL,"+
					"VolumeId CHAR(20) NOT NULL,"+
					"VolumeName VARCHAR(50) NOT NULL,"+
					"SerialNumber INTEGER,"+
					"Code VARCHAR(40),"+
					"Resource VARCHAR(255) NOT NULL,"+
					"Description VARCHAR(50),"+
					"CoverPicture VARCHAR(255),"+
					"ResourceType VARCHAR(20),"+
					"ResourceId VARCHAR(20),"+
					"CreateTime VARCHAR(40),"+
					"ModifyTime VARCHAR(40),"+
					"ResourceName VARCHAR(255)," +
					"CheckSum INT DEFAULT 0," +
					"BookType INT DEFAULT 0," +
					"Price VARCHAR(20) DEFAULT '免费',"+
					"Reserve1 VARCHAR"+
					");";

	/**
	 * Keyed by ResourceFile, so each resource file has at most one row, while one BookId can own
	 * many rows. The name is lowercase here but matches "ResourcePacket" in the DROP statements,
	 * because SQLite table names are case-insensitive.
	 */
	private static final String DATABASE_CREATE_TABLE_ResourcePacket =
			"create table resourcepacket("+
					"BookId VARCHAR(20) NOT NULL,"+
					"Units TEXT NULL," +
					"ResourceFile VARCHAR(30) NOT NULL PRIMARY KEY,"+
					"ResourceType VARCHAR(10) NOT NULL,"+
					"LastModifiedTime VARCHAR(20)"+
				  ");";

	/**
	 * Square brackets quote identifiers, which lets key, a SQLite keyword, serve as a column name.
	 */
	private static final String DATABASE_CREATE_TABLE_ResourceRecord =
			"CREATE TABLE [ResourceRecord] ([key] VARCHAR(40)  NOT NULL PRIMARY KEY, "+
			"[LASTMODIFIEDTIME] VARCHAR(50) NOT NULL, "+
			"[AppID] VARCHAR(50) NOT NULL,"+
			"[Reserve1] VARCHAR"+
		   ");";

	/**
	 * There is no primary key or unique index, so the same key can be stored more than once.
	 * Readers in UserSettingHelper must cope with duplicate rows.
	 */
	private static final String DATABASE_CREATE_TABLE_Setting =
			"CREATE TABLE [Setting] ([key] VARCHAR(20) NOT NULL,"+
				"[Name] VARCHAR(50) NOT NULL,"+
				"[APPID] INTEGER NOT NULL,"+
				"[Memo] VARCHAR(200)"+
				");";
	/**
	 * Keyed by UserName. Email and Password are required and AppID is an integer.
	 */
	private static final String DATABASE_CREATE_TABLE_User =
			"CREATE TABLE [User] ([Name] VARCHAR(255) ,"+
					"[Birthday] VARCHAR(20),"+
					"[UserName] VARCHAR(255) NOT NULL PRIMARY KEY,"+
					"[Email] VARCHAR(255) NOT NULL,"+
					"[Password] VARCHAR(255) NOT NULL,"+
					"[Gender] VARCHAR(4) ,"+
					"[GradeCode] VARCHAR(10) ,"+
					"[LocalPath]  VARCHAR(255),"+
					"[NetPath] VARCHAR(255),"+
					"[AppID] INTEGER NOT NULL,"+
					"[Memo] VARCHAR(200)"+
			"); ";


	private static final String DATABASE_CREATE_TABLE_StudyScore =
			"CREATE TABLE [StudyScore] ([BookCode] VARCHAR(20) NOT NULL," +
					"[UnitCode] VARCHAR(20) NOT NULL," +
					"[FunctionName] VARCHAR(30) NOT NULL," +
					"[PassageId] VARCHAR(20)," +
					"[Score] INT," +
					"[AllSentCount] INT," +
					"[FinishSentCount] INT," +
					"[AllScore] VARCHAR(200)," +
					"[USERNAME] VARCHAR(20)," +
					"[Level] VARCHAR, " +
					"[BookType] VARCHAR," +
					"[Reserve1] VARCHAR," +
					"[Example] TEXT," +
					"[LastModifiedTime] VARCHAR(40)," +
					"[CreateTime] VARCHAR(20)" +
					");";

	/**
	 * Paired with a unique index below. Because SQLite treats NULLs as distinct in unique indexes,
	 * rows with a null Comment or PassageId never collide with each other.
	 */
	private static final String DATABASE_CREATE_TABLE_StudyProgress =
			"CREATE TABLE [StudyProgress] ([BookCode] VARCHAR(20) NOT NULL, "+
					"[UnitCode] VARCHAR(20) NOT NULL, "+
					"[FunctionName] VARCHAR(30) NOT NULL, "+
					"[PassageId] VARCHAR(20),"+
					"[PassTimes] INTEGER DEFAULT 0, "+
					"[Comment] VARCHAR, "+
					"[Level] VARCHAR, "+
					"[USERNAME] VARCHAR(20),"+
					"[Reserve1] VARCHAR, "+
					"[BookType] VARCHAR,"+
					"[LastModifiedTime] VARCHAR(40),"+
					"[CreateTime] VARCHAR(20)" +
					");";

	private static final String DATABASE_CREATE_Index_Publisher =
			"CREATE INDEX publisher_index_name ON publisher (Name);";

	private static final String DATABASE_CREATE_Index_Grade =
			"CREATE INDEX grade_index_name ON grade (Value);";

	private static final String DATABASE_CREATE_Volume_Index =
			"CREATE INDEX volume_index_name ON volume (Value);";

	/**
	 * Column order serves lookups filtered first by PublisherId, then by GradeId.
	 */
	private static final String DATABASE_CREATE_Index_Book =
			"CREATE INDEX book_index_pubidgradeid ON book (PublisherId,GradeId,Id);";

	private static final String DATABASE_CREATE_Index_User =
			"CREATE INDEX [User_Index] ON [User] ([UserName], [Email], [Password]);";

	/**
	 * This index is not unique, so StudyScore accepts repeated rows for the same book, unit,
	 * function and passage.
	 */
	private static final String DATABASE_CREATE_Index_StudyScore =
			"CREATE INDEX  [study_score_unit_func_idx] ON [StudyScore] ([BookCode], [UnitCode], [FunctionName], [PassageId])";

	private static final String DATABASE_CREATE_Index_StudyProgress =
			"CREATE UNIQUE INDEX [study_progress_unit_idx] ON [StudyProgress] ([BookCode], [UnitCode], [FunctionName], [Comment], [PassageId]);";

	/**
	 * Kept only so that open() can build the helper.
	 */
	private Context mCtx = null;
	private DatabaseHelper dbHelper;
	/**
	 * Set by open(). It stays null if open() fails.
	 */
	private SQLiteDatabase db;
	
	private static class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			// A null cursor factory makes queries return the default cursor type.
			super(context, GlobalVariables.getELPMobileDBFile(), null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			// Tables are created before the indexes, because each CREATE INDEX needs its table to
			// exist already.
			db.execSQL(DATABASE_CREATE_TABLE_Publisher);
			db.execSQL(DATABASE_CREATE_TABLE_Grade);
			db.execSQL(DATABASE_CREATE_Volume);
			db.execSQL(DATABASE_CREATE_TABLE_Book);
			db.execSQL(DATABASE_CREATE_TABLE_ResourcePacket);
			db.execSQL(DATABASE_CREATE_TABLE_Setting);
			db.execSQL(DATABASE_CREATE_TABLE_ResourceRecord);
			db.execSQL(DATABASE_CREATE_TABLE_User);
			db.execSQL(DATABASE_CREATE_TABLE_StudyScore);
			db.execSQL(DATABASE_CREATE_TABLE_StudyProgress);

			db.execSQL(DATABASE_CREATE_Index_Publisher);
			db.execSQL(DATABASE_CREATE_Index_Grade);
			db.execSQL(DATABASE_CREATE_Volume_Index);
			db.execSQL(DATABASE_CREATE_Index_Book);
			db.execSQL(DATABASE_CREATE_Index_User);
			db.execSQL(DATABASE_CREATE_Index_StudyScore);
			db.execSQL(DATABASE_CREATE_Index_StudyProgress);

			// A freshly created file also gets SpeexHelper's version-3 step, the same call the 1→2
			// path makes.
			SpeexHelper sHelper=new SpeexHelper();
			sHelper.upgradeVersion3(db);

		}

		/**
		 * Runs for upgrades from version 1.
		 */
		private void upgradeVersion2(SQLiteDatabase db)
		{
			// BookHelper receives the database in its constructor and the application id from
			// BaseGlobalVariables.
			BookHelper helper=new BookHelper(db);
			helper.upgradeVersion3(BaseGlobalVariables.getApplicationId());

			SpeexHelper sHelper=new SpeexHelper();
			sHelper.upgradeVersion3(db);
		}

		/**
		 * Runs for upgrades to version 3 from version 1 or 2.
		 */
		private void upgradeVersion3(SQLiteDatabase db)
		{
			// The database is passed both to the constructor and to the call itself.
			BookHelper helper=new BookHelper(db);
			helper.riciteUpgradeVersion2(db);

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		     // The steps 1→2 and 2→3 are migrated in place, and 1→3 runs both in order. Any other
		     // version pair goes to the else branch, which drops the listed tables, loses their
		     // rows and rebuilds the schema through onCreate.
		     if(oldVersion==1 && newVersion==2){
		    	upgradeVersion2(db);
		     }else if(oldVersion==1 && newVersion==3){
		    	// The order matters: the 1→2 changes must be in place before the 2→3 changes run
		    	// on top of them.
		    	upgradeVersion2(db);
		    	upgradeVersion3(db);
		     }else if(oldVersion==2 && newVersion==3){
		    	 upgradeVersion3(db);
		     }
		     else{
		    	// Dropping a table also drops its indexes, so onCreate can recreate both without
		    	// name clashes.
		    	db.execSQL("DROP TABLE IF EXISTS publisher");
		    	db.execSQL("DROP TABLE IF EXISTS grade");
		    	db.execSQL("DROP TABLE IF EXISTS volume");
		    	db.execSQL("DROP TABLE IF EXISTS book");
		    	db.execSQL("DROP TABLE IF EXISTS ResourcePacket");
		    	db.execSQL("DROP TABLE IF EXISTS Setting");
		    	db.execSQL("DROP TABLE IF EXISTS ResourceRecord");
		    	db.execSQL("DROP TABLE IF EXISTS User");
		    	onCreate(db);			 
		     }

		}
	}

	/**
	 * Only stores the Context; the database is not opened until open().
	 */
	public TablesAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * getWritableDatabase creates the file through onCreate, or upgrades it through onUpgrade, on
	 * the first call. Any exception is caught and discarded, so this always returns this, and on
	 * failure db is left null with no signal to the caller.
	 */
	public TablesAdapter open() throws SQLException {
		try{
			dbHelper = new DatabaseHelper(mCtx);
			db = dbHelper.getWritableDatabase();
		}catch (Exception ex) {
			ex.toString();
		}
		return this;
	}

	/**
	 * Closing the helper closes the database it opened.
	 */
	public void close() {
		dbHelper.close();
		
	}
}
