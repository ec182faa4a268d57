/*
 * Keeps one row per speex key in the SpeexLoader SQLite table through the shared SQLiteHelper
 * instance. updateSpeexInfo looks up the key with getSpeex, then either inserts a row with count
 * one or overwrites time and file and increments the stored count. upgradeVersion3 drops and
 * rebuilds the table, discarding all rows.
 */
package com.iflytek.elpmobile.logicmodule.task.speex;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.iflytek.elpmobile.logicmodule.book.dao.SQLiteHelper;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SpeexHelper {
	private SQLiteHelper mDB = null;

	private static final String CREATE_TBL = " create table SpeexLoader(Key VARCHAR(50) primary key,PcmTime VARCHAR(40),File VARCHAR(255),Count Int(10),CreateTime VARCHAR(20),ModifyTime VARCHAR(20));";
	

	private static final String TBL_NAME = "SpeexLoader";
	
	public SpeexHelper() {
		mDB = SQLiteHelper.getInstance();
	}
	
	public void upgradeVersion3(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS "+TBL_NAME);
		db.execSQL(CREATE_TBL);
	}
	
	
	public SpeexInfo getSpeex(String key){
		String sql = "SELECT * FROM " + TBL_NAME + " where Key=?";
		
		// An empty result is detected with isAfterLast and gives null, so callers treat null as a
		// missing key.
		Cursor c = mDB.rawQuery(sql, new String[] { String.valueOf(key) });
		SpeexInfo speex = null;
		if(c != null){
			if(c.isAfterLast()){
				c.close();
			}
			else{
				speex = new SpeexInfo();
				speex.setKey(key);
				speex.setLastTime(c.getString(c.getColumnIndex("PcmTime")));
				speex.setCount(c.getInt(c.getColumnIndex("Count")));
				speex.setFile(c.getString(c.getColumnIndex("File")));
				c.close();
			}
		}
		return speex;
	}
	
	public String getMaxPcmTime() {
		String MaxTime = null;
		// max over PcmTime compares the stored strings as text, so it orders times correctly only
		// when they share a fixed-width format; on an empty table SQLite still returns one row
		// whose value is NULL, giving null here.
		String sql = "select max(PcmTime) as Time from SpeexLoader";
		String[] selectionArgs = null;
		Cursor c = mDB.rawQuery(sql, selectionArgs);
		
		if (c == null) {
			MaxTime = null;
			
		} else if(c.isAfterLast()) {
			c.close();			
			
		} else {
			MaxTime = c.getString(c.getColumnIndex("Time"));
			c.close();			
		}
		
		return MaxTime;
	}
	
	public boolean updateSpeexInfo(SpeexInfo speexinfo){
		SpeexInfo speex = getSpeex(speexinfo.getKey());
		boolean flag;
		if(speex == null)
		{
			flag = insertSpeexInfo(speexinfo);
		}
		else
		{
			ContentValues args = new ContentValues();
			args.put("PcmTime", speexinfo.getLastTime());
			// ModifyTime takes the PCM time from the record, not the current clock.
			args.put("ModifyTime", speexinfo.getLastTime());
			// The new count comes from the stored row, not the passed object: a stored count of 2
			// becomes 3.
			args.put("Count", speex.getCount()+1);
			args.put("File", speexinfo.getFile());
			// Success means at least one row matched the key and was changed.
			if(mDB.update(TBL_NAME, args, "Key=?", new String[]{ speexinfo.getKey()}) > 0){
				flag = true;
			}
			else
			{
				flag = false;
			}

		}
		return flag;
	
	}
	
	public boolean insertSpeexInfo(SpeexInfo speexinfo){
		ContentValues args = new ContentValues();

		// CreateTime is the local clock at insert time, formatted by getTime.
		String createtime = getTime();
		args.put("Key", speexinfo.getKey());
		args.put("PcmTime", speexinfo.getLastTime());
		args.put("File", speexinfo.getFile());
		args.put("Count", 1);
		args.put("CreateTime", createtime.toString());
		args.put("ModifyTime", speexinfo.getLastTime());
		
		// A positive return from insert counts as success.
		if(mDB.insert(TBL_NAME, null, args) > 0)
		{
			return true;
		}
		else
			return false;
	}
	
	public void del(SpeexInfo speexinfo){
		mDB.delete(TBL_NAME, "Key=?", new String[] { speexinfo.getKey() });
	}
	
	public String getTime(){
		Date date=new Date();
		// Year-month-day then 24-hour time with fixed widths, so these strings sort in time order.
		Format formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = formatter.format(date);
		return time;
	}
}
