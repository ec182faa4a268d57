/*
 * Reads and writes a fixed set of app settings, stored as key/value rows through SettingHelper.
 * Each getter queries its key, reads column 0 and, when no value is found, inserts and returns a
 * default: passScore "60", sentenceprompt "true", downloadbook "15", autoremindtype "true",
 * eyeprotecttype "true", eyeprotectduration "10", pushinformation "true". A first read therefore
 * also seeds the store. The update methods call only updateData, never insertData, and return its
 * result unchanged.
 */
package com.iflytek.elpmobile.logicmodule.recite.dao;

import android.database.Cursor;
import android.util.Log;

import com.iflytek.elpmobile.logicmodule.book.dao.SettingHelper;

public class UserSettingHelper {
	
	/**
	 * Created once in the constructor and shared by every getter and update method.
	 */
	private SettingHelper mSettingHelper=null;
	
	public UserSettingHelper()
	{
		mSettingHelper=new SettingHelper();
	}

	/**
	 * Reads only the first row. Returns "60" without inserting if reading throws, and the finally
	 * block still closes the cursor on that early return.
	 */
	public String getPassScore()
	{
		String passScore=null;

		String key="passScore";
		String default_value="60";
		Cursor cur=mSettingHelper.queryData(key);
		if(cur!=null){
			try{
				cur.moveToFirst();
				// isAfterLast is true right after moveToFirst only when the result is empty.
				if(!cur.isAfterLast()){
					passScore=cur.getString(0);
					cur.close();
				}
			}catch(Exception ex){
				return default_value;
			}finally{
				cur.close();
			}
		}
		// A stored empty string is returned as is. If getString yields null for a SQL NULL, the
		// default is inserted again, and with no unique key on Setting this adds a second row.
		if(null==passScore){
			mSettingHelper.insertData(key, default_value);
			passScore=default_value;
		}
		
		return passScore;
	}
	
	/**
	 * Walks every row and keeps the last value, so with duplicate keys the last row wins, unlike
	 * getPassScore, which takes the first. Returns false if anything throws.
	 */
	public boolean getSentencePrompt()
	{
		boolean sentenceprompt=false;
		
		String key="sentenceprompt";
		String default_value="true";
		String query_value="";
		try{
			Cursor cur=mSettingHelper.queryData(key);
			if(cur!=null){
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					query_value=cur.getString(0);
					cur.moveToNext();
				}
				cur.close();
			}
			// Compares by reference, so this branch is taken only when query_value still holds its
			// initial literal, meaning no row was read.
			if(query_value==""){
				mSettingHelper.insertData(key, default_value);
				Boolean value=new Boolean(default_value);
				sentenceprompt=value.booleanValue();
			}
			else{
				// Boolean(String) is true only for "true", ignoring case: "TRUE" gives true, while
				// "yes" or null give false.
				Boolean value=new Boolean(query_value);
				sentenceprompt=value.booleanValue();
			}
			
		}catch(Exception ex){
			Log.d("Setting DataBase:", ex.getMessage());
			ex.printStackTrace();
		}
		
		return sentenceprompt;
	}
	
	/**
	 * Returns "" if the query throws before a value is read. The default "15" is built with
	 * String.valueOf.
	 */
	public String getDownloadBook()
	{
		String downloadbook="";
		
		String key="downloadbook";
		String default_value=String.valueOf(15);
		try{
			Cursor cur=mSettingHelper.queryData(key);
			if(cur!=null){
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					downloadbook=cur.getString(0);
					cur.moveToNext();
				}
				cur.close();
			}
			// Reference comparison, as in getSentencePrompt, so it detects only that no row was
			// read.
			if(downloadbook==""){
				mSettingHelper.insertData(key, default_value);
				downloadbook=default_value;
			}
			
		}catch(Exception ex){
			Log.d("Setting DataBase:", ex.getMessage());
			ex.printStackTrace();
		}
		
		return downloadbook;
	}
	
	/**
	 * Same read, default and parse steps as getSentencePrompt, including last-row-wins and false
	 * on exception.
	 */
	public boolean getAutoRemindType()
	{
		boolean autoremindtype=false;
		
		String key="autoremindtype";
		String default_value="true";
		String query_value="";
		try{
			Cursor cur=mSettingHelper.queryData(key);
			if(cur!=null){
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					query_value=cur.getString(0);
					cur.moveToNext();
				}
				cur.close();
			}
			if(query_value==""){
				mSettingHelper.insertData(key, default_value);
				Boolean value=new Boolean(default_value);
				autoremindtype=value.booleanValue();
			}
			else{
				Boolean value=new Boolean(query_value);
				autoremindtype=value.booleanValue();
			}
			
		}catch(Exception ex){
			Log.d("Setting DataBase:", ex.getMessage());
			ex.printStackTrace();
		}
		
		return autoremindtype;
	}
	
	/**
	 * Starts at true, so an exception returns true here, whereas getSentencePrompt and
	 * getAutoRemindType return false.
	 */
	public boolean getEyeProtectType()
	{
		boolean eyeprotecttype=true;
		
		String key="eyeprotecttype";
		String default_value="true";
		String query_value="";
		try{
			Cursor cur=mSettingHelper.queryData(key);
			if(cur!=null){
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					query_value=cur.getString(0);
					cur.moveToNext();
				}
				cur.close();
			}
			if(query_value==""){
				mSettingHelper.insertData(key, default_value);
				Boolean value=new Boolean(default_value);
				eyeprotecttype=value.booleanValue();
			}
			else{
				Boolean value=new Boolean(query_value);
				eyeprotecttype=value.booleanValue();
			}
			
		}catch(Exception ex){
			Log.d("Setting DataBase:", ex.getMessage());
			ex.printStackTrace();
		}
		
		return eyeprotecttype;
	}
	
	/**
	 * Follows getPassScore's first-row read, but uses equals(""), so a stored empty string also
	 * triggers inserting "10".
	 */
	public String getEyeProtectDuration()
	{
		String eyeProtectDuration="";
		
		String key="eyeprotectduration";
		String default_value="10";
		Cursor cur=mSettingHelper.queryData(key);
		if(cur!=null){
			try{
				cur.moveToFirst();
				if(!cur.isAfterLast()){
					eyeProtectDuration=cur.getString(0);
					cur.close();
				}
			}catch(Exception ex){
				return default_value;
			}finally{
				cur.close();
			}
		}
		if(eyeProtectDuration.equals("")){
			
			mSettingHelper.insertData(key, default_value);
			eyeProtectDuration=default_value;
		}
		
		return eyeProtectDuration;
	}
	
	/**
	 * Returns true on exception. The default comes from the initial flag: String.valueOf(true)
	 * gives "true".
	 */
	public boolean getPushInformation()
	{
		String key="pushinformation";
		boolean pushinfor=true;
		String query_value="";
		try{
			Cursor cur=mSettingHelper.queryData(key);
			if(cur!=null){
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					query_value=cur.getString(0);
					cur.moveToNext();
				}
				cur.close();
			}
			if(query_value==""){
				mSettingHelper.insertData(key, String.valueOf(pushinfor));
				Boolean value=new Boolean(String.valueOf(pushinfor));
				pushinfor=value.booleanValue();
			}
			else{
				Boolean value=new Boolean(query_value);
				pushinfor=value.booleanValue();
			}
		}catch(Exception ex){
			Log.d("Setting DataBase:", ex.getMessage());
			ex.printStackTrace();
		}
		
		return pushinfor;
	}
	
	/**
	 * Each update method passes the getter's exact key, for example "downloadbook" or the
	 * mixed-case "passScore", to updateData. A key spelled differently would address a separate
	 * row.
	 */
	public int updateDownloadBook(String value)
	{
		String key="downloadbook";
		int result=0;
		
		result= mSettingHelper.updateData(key,value);
		return result;
	}
	
	public int updatePassScore(String value)
	{
		String key="passScore";
		int result=0;
		
		result=mSettingHelper.updateData(key, value);
		return result;
	}
	
	public int updateSentencePrompt(String value)
	{
		String key="sentenceprompt";
		int result=0;
		
		result=mSettingHelper.updateData(key, value);
		return result;
	}
	
	public int updateAutoRemindType(String value)
	{	
		String key="autoremindtype";
		int result=0;
		
		result=mSettingHelper.updateData(key, value);
		return result;
		
	}
	
	public int updateEyeProtectType(String value)
	{
		String key="eyeprotecttype";
		int result=0;
		
		result=mSettingHelper.updateData(key, value);
		return result;
	}
	
	public int updateEyeProtectDuration(String value)
	{
		String key="eyeprotectduration";
		int result=0;
		
		result=mSettingHelper.updateData(key, value);
		return result;
	}
	
	public int updatePushInformation(String value)
	{
		String key="pushinformation";
		int result=0;
		
		result=mSettingHelper.updateData(key, value);
		return result;
	}
	
	
}
