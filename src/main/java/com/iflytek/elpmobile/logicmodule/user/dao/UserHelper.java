/*
 * Keeps local user accounts in the "User" table of the shared user database, with passwords passed
 * through CryptoUtils.encrypt on write and decrypt on read. The static UserVersion is shared by
 * every instance: the first constructor call probes the table and sets it to 1 when the
 * LastModifyTime column exists or was added, or to 0 when adding it failed. Every later read and
 * write includes that column only when UserVersion is 1. modifyUser is the entry point for saving
 * and picks insert or update by looking the user name up first.
 */
package com.iflytek.elpmobile.logicmodule.user.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.iflytek.elpmobile.logicmodule.book.dao.SQLiteHelper;
import com.iflytek.elpmobile.logicmodule.user.model.UserInfo;
import com.iflytek.elpmobile.utils.CryptoUtils;

import java.util.LinkedList;
import java.util.List;

public class UserHelper {

    private final String TABLE_NAME = "User";
    private SQLiteHelper mDB = null;
    /**
     * -1 means not yet probed, 1 means LastModifyTime is usable, 0 means the upgrade failed;
     * because the constructor only probes while the value is negative, a failure is not retried in
     * this process.
     */
    public static int UserVersion = -1;

    public UserHelper() {
        mDB = UserSQLiteHelper.getInstance();
        if (UserVersion < 0) {
            upgradeTable();
        }
    }

    /**
     * Matches on UserName and overwrites every listed column, so null fields in userInfo are
     * written as NULL; AppID and UserName are not changed here.
     */
    private boolean updateUser(UserInfo userInfo) {
        String whereClause = "UserName=" + DatabaseUtils.sqlEscapeString(String.valueOf(userInfo.getUserName()));
        ContentValues values = new ContentValues();
        values.put("Name", userInfo.getName());
        values.put("Birthday", userInfo.getBirthday());
        values.put("Email", userInfo.getEmail());
        values.put("Gender", userInfo.getGender());
        // The row holds the encrypted form of the plain-text password kept in UserInfo.
        values.put("Password", CryptoUtils.encrypt(userInfo.getPassword()));
        values.put("GradeCode", userInfo.getGradeCode());
        values.put("LocalPath", userInfo.getLocalPath());
        values.put("NetPath", userInfo.getNetPath());
        values.put("TimeStamp", userInfo.getTimeStamp());
        
        if ( UserVersion == 1){
        	values.put("LastModifyTime", userInfo.getLastModifyTime());
        }

        values.put("Memo", userInfo.getMemo());

        int count = mDB.update(TABLE_NAME, values, whereClause, null);

        return count > 0;
    }

    /**
     * Removes every row with this user name and reports whether any existed.
     */
    public boolean deleteUser(String userName) {

        String whereClause = "UserName=" + DatabaseUtils.sqlEscapeString(String.valueOf(userName));

        int rst = mDB.delete(TABLE_NAME, whereClause, null);
        return rst > 0;
    }

    /**
     * Lookup and write are separate queries; the result reports whether the chosen insert or
     * update succeeded.
     */
    public boolean modifyUser(UserInfo userInfo) {
        UserInfo tmp = getUser(userInfo.getUserName());
        if (tmp == null) {
            return insertUser(userInfo);
        } else {
            return updateUser(userInfo);
        }
    }

    private boolean insertUser(UserInfo userInfo) {

        ContentValues values = new ContentValues();

        values.put("Name", userInfo.getName());
        values.put("Birthday", userInfo.getBirthday());
        values.put("UserName", userInfo.getUserName());
        values.put("Email", userInfo.getEmail());
        values.put("Password", CryptoUtils.encrypt(userInfo.getPassword()));
        values.put("Gender", userInfo.getGender());
        values.put("GradeCode", userInfo.getGradeCode());
        values.put("LocalPath", userInfo.getLocalPath());
        values.put("NetPath", userInfo.getNetPath());
        values.put("TimeStamp", userInfo.getTimeStamp());
        // AppID is written only on insert, so a user keeps the application id recorded when first
        // saved.
        values.put("AppID", userInfo.getAppId());
        
        if ( UserVersion == 1){
        	values.put("LastModifyTime", userInfo.getLastModifyTime());
        }
        
        values.put("Memo", userInfo.getMemo());

        long id = mDB.insert(TABLE_NAME, null, values);

        return id > 0;
    }

    public List<UserInfo> getUserList() {
        List<UserInfo> userInfoList = new LinkedList<UserInfo>();

        String querySql = "";
        // Most recently modified users come first when the LastModifyTime column is present.
        String orderStr = (UserVersion == 1) ? "LastModifyTime desc" : null;
        Cursor cur = getUserByOrder(querySql, orderStr);

        if (cur != null) {
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                UserInfo userInfo = getUserInfo(cur);
                if (userInfo != null) {
                    userInfoList.add(userInfo);
                }

                cur.moveToNext();
            }
            cur.close();
        }
        return userInfoList;
    }

    /**
     * Same walk as getUserList, but no order is ever requested, even when LastModifyTime exists.
     */
    public List<UserInfo> getUser() {
        List<UserInfo> userInfoList = new LinkedList<UserInfo>();

        String querySql = "";

        Cursor cur = getUserBywhere(querySql);

        if (cur != null) {
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                UserInfo userInfo = getUserInfo(cur);
                if (userInfo != null) {
                    userInfoList.add(userInfo);
                }

                cur.moveToNext();
            }
            cur.close();
        }
        return userInfoList;
    }

    /**
     * Returns the first row with this email, or null when none matches.
     */
    public UserInfo getUserByEmail(String userEmail) {
        UserInfo userInfo = null;
        String querySql = "Email=" + DatabaseUtils.sqlEscapeString(String.valueOf(userEmail));
        Cursor cur = getUserBywhere(querySql);

        if (cur != null) {
            if (cur.moveToFirst()) {
                userInfo = getUserInfo(cur);
            }
            cur.close();
        }
        return userInfo;
    }

    public UserInfo getUser(String userName) {
        UserInfo userInfo = null;
        String querySql = "UserName=" + DatabaseUtils.sqlEscapeString(String.valueOf(userName));
        Cursor cur = getUserBywhere(querySql);

        if (cur != null) {
            if (cur.moveToFirst()) {
                userInfo = getUserInfo(cur);
            }
            cur.close();
        }
        return userInfo;
    }

    private UserInfo getUserInfo(Cursor cur) {
        UserInfo userInfo = new UserInfo();
        userInfo.setName(cur.getString(cur.getColumnIndex("Name")));
        userInfo.setBirthday(cur.getString(cur.getColumnIndex("Birthday")));
        userInfo.setUserName(cur.getString(cur.getColumnIndex("UserName")));
        userInfo.setEmail(cur.getString(cur.getColumnIndex("Email")));
        userInfo.setPassword(CryptoUtils.decrypt(cur.getString(cur.getColumnIndex("Password"))));
        userInfo.setGender(cur.getString(cur.getColumnIndex("Gender")));
        userInfo.setGradeCode(cur.getString(cur.getColumnIndex("GradeCode")));
        userInfo.setLocalPath(cur.getString(cur.getColumnIndex("LocalPath")));
        userInfo.setNetPath(cur.getString(cur.getColumnIndex("NetPath")));
        userInfo.setTimeStamp(cur.getString(cur.getColumnIndex("TimeStamp")));
        userInfo.setAppId(cur.getString(cur.getColumnIndex("AppID")));

        // Reading LastModifyTime only when UserVersion is 1 avoids looking up a column the table
        // may lack.
        if ( UserVersion == 1){
        	userInfo.setLastModifyTime(cur.getString(cur.getColumnIndex("LastModifyTime")));
        }
        
        userInfo.setMemo(cur.getString(cur.getColumnIndex("Memo")));
        return userInfo;
    }

    private Cursor getUserBywhere(String whereClause) {
        Cursor cur = mDB.query(TABLE_NAME, null, whereClause, null, null, null, null);

        return cur;
    }

    private Cursor getUserByOrder(String whereClause, String orderBy) {
        Cursor cur = mDB.query(TABLE_NAME, null, whereClause, null, null, null, orderBy);

        return cur;
    }

    // Adds the LastModifyTime column when the existing table lacks it
    private void upgradeTable() {
        Cursor cur = null;
        String querySql = "LastModifyTime=''";
        // The probe filters on the new column; a null cursor is taken to mean the column is
        // absent, and any non-null cursor to mean it exists.
        cur = getUserBywhere(querySql);

        if (cur != null) {
            UserVersion = 1;
            cur.close();
        } else {
            try {
                // Adds the column with an empty default, then blanks it on every existing row,
                // after which UserVersion becomes 1; if either statement throws, UserVersion
                // becomes 0 and later calls leave the column out.
                mDB.execSQL("ALTER TABLE User ADD COLUMN LastModifyTime VARCHAR(30) default ''");
                mDB.execSQL("UPDATE User SET LastModifyTime=''");
                UserVersion = 1;
            } catch (Exception ex) {
            	ex.printStackTrace();
                UserVersion = 0;
            }
        }
    }
    
    /**
     * A user counts as local when memo is null, empty or "0"; any other memo, such as "1", means
     * not local, and a null user is never local.
     */
    public static Boolean isLocalUser(UserInfo user){
    	if ( user == null){
    		return false;
    	}
    	
    	if ( user.getMemo() ==null || "".equals(user.getMemo()) || "0".equals(user.getMemo())){
    		return true;
    	}
    	
    	return false;
    }
}
