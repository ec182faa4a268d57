/*
 * Reads and writes per-user study progress rows through StudyProgressSQLite. Every query is scoped
 * to the current user name from GlobalVariables, and a row is identified by book code, unit code,
 * function name and passage id. updateStudyProgressInfo looks the row up with getProgressData and
 * then inserts or updates it. getStudyProgressInfo maps each cursor row. Errors are logged and
 * swallowed, so callers see empty lists or null instead of exceptions.
 */
package com.iflytek.elpmobile.logicmodule.recite.dao;

import android.database.Cursor;
import android.util.Log;

import com.iflytek.elpmobile.logicmodule.book.model.BookInfo;
import com.iflytek.elpmobile.logicmodule.recite.model.GlobalVariables;
import com.iflytek.elpmobile.logicmodule.recite.model.StudyProgressInfo;

import java.util.ArrayList;
import java.util.List;

public class StudyProgressHelper {
    private static final String TAG = "StudyProgressHelper:";
    /**
     * Created once per helper; it wraps the shared SQLiteHelper instance, so all helpers use the
     * same database.
     */
    private StudyProgressSQLite mStudyProgressSQLite = null;

    public StudyProgressHelper() {
        mStudyProgressSQLite = new StudyProgressSQLite();
    }


    /**
     * Returns every row of the book for the current user, across units, functions and passages.
     * The list is empty when none match or the query fails. bookInfo must not be null, since it is
     * read outside the try.
     */
    public List<StudyProgressInfo> getProgresses(BookInfo bookInfo) {
        String whereClause = "BookCode=? and " +
                             "USERNAME=?";
        String[] selectionArgs = new String[]{bookInfo.getId(),
                                              GlobalVariables.getUserName()};
        List<StudyProgressInfo> retList = new ArrayList<StudyProgressInfo>();
        try{
            Cursor cursor = this.mStudyProgressSQLite.queryData(whereClause, selectionArgs);
            // Each exit path in this block closes the cursor before returning.
            if(cursor.getCount()!=0){
                cursor.moveToFirst();
                while(!cursor.isAfterLast()){
                    StudyProgressInfo stuProInfo = getStudyProgressInfo(cursor);
                    // A null mapping stops the scan and returns the rows gathered so far.
                    if(stuProInfo!=null){
                        retList.add(stuProInfo);
                    }else{
                        Log.i(TAG,"stuProInfo is null!");
                        cursor.close();
                        return retList;
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            }else{
                Log.i(TAG,"cursor is null!");
                cursor.close();
                return retList;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, e.toString());
        }
        return retList;
    }

    /**
     * Same as the book-level query narrowed to one unit. The ids are passed as bound arguments, so
     * they need no escaping.
     */
    public List<StudyProgressInfo> getProgresses(String bookId,String unitId){
        String whereClause = "BookCode=? and " +
                             "USERNAME=? and " +
                             "UnitCode=?";
        String[] selectionArgs = new String[]{bookId,
                                              GlobalVariables.getUserName(),
                                              unitId};
        List<StudyProgressInfo> retList = new ArrayList<StudyProgressInfo>();
        try{
            Cursor cursor = this.mStudyProgressSQLite.queryData(whereClause, selectionArgs);
            if(cursor.getCount()!=0){
                cursor.moveToFirst();
                while(!cursor.isAfterLast()){
                    StudyProgressInfo stuProInfo = getStudyProgressInfo(cursor);
                    if(stuProInfo!=null){
                        retList.add(stuProInfo);
                    }else{
                        Log.i(TAG,"stuProInfo is null!");
                        cursor.close();
                        return retList;
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            }else{
                Log.i(TAG,"cursor is null!");
                cursor.close();
                return retList;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, e.toString());
        }
        return retList;
    }
    /**
     * Returns null when no row matches; if several rows match, the loop leaves the last one read.
     * On an exception, whatever stuProInfo holds at that point is returned: null, the blank
     * object, or the last row read.
     */
    public StudyProgressInfo getProgressData(String bookId, String unitId,String functionName,String passageId) {
        String whereClause = "BookCode=? and " +
                             "UnitCode=? and " +
                             "FunctionName=? and " +
                             "PassageId=? and " +
                             "USERNAME=?";
        String[] selectionArgs = new String[]{bookId,
                                              unitId,
                                              functionName,
                                              passageId,
                                              GlobalVariables.getUserName()};
        StudyProgressInfo stuProInfo = null;
        try{
            Cursor cursor = this.mStudyProgressSQLite.queryData(whereClause, selectionArgs);
            if(cursor.getCount()!=0){
                stuProInfo = new StudyProgressInfo();
                cursor.moveToFirst();
                while(!cursor.isAfterLast()){
                     stuProInfo = getStudyProgressInfo(cursor);
                    cursor.moveToNext();
                }
                cursor.close();
            }else{
                cursor.close();
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, e.toString());
        }
        return stuProInfo;
    }

    /**
     * Upsert: a null lookup result means insert for the current user; otherwise only PassTimes and
     * LastModifiedTime of the existing row are rewritten. BookCode, UnitCode, FunctionName and
     * PassageId of the input must be set, since they form the lookup key.
     */
    public void updateStudyProgressInfo(StudyProgressInfo studyProgressInfo){

        StudyProgressInfo stuProInfo = getProgressData(studyProgressInfo.getBookCode(),
                studyProgressInfo.getUnitCode(),
                studyProgressInfo.getFunctionName(),
                studyProgressInfo.getPassageId());
        try {
            if(stuProInfo ==null){
                insertStudyProgressInfo(studyProgressInfo,GlobalVariables.getUserName());
                Log.i(TAG,"stuProInfo is null!");
            }else{
                updateDetailStudyProgressInfo(studyProgressInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, e.toString());
        }

    }
    public void deleteProgressData(){
    }

    /**
     * A failed insert is only logged; the caller gets no signal.
     */
    private void insertStudyProgressInfo(StudyProgressInfo studyProgressInfo,String username){
        try {
            this.mStudyProgressSQLite.insertData(studyProgressInfo,username);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, e.toString());
        }
    }

    private void updateDetailStudyProgressInfo(StudyProgressInfo studyProgressInfo){
        // Uses the same five-column key as getProgressData, so the update reaches the row found
        // there, or every row sharing that key.
        String whereClause = "BookCode=? and " +
                             "UnitCode=? and " +
                             "FunctionName=? and " +
                             "PassageId=? and " +
                             "USERNAME=?";
        String[] selectionArgs = new String[]{studyProgressInfo.getBookCode(),
                                             studyProgressInfo.getUnitCode(),
                                             studyProgressInfo.getFunctionName(),
                                             studyProgressInfo.getPassageId(),
                                             GlobalVariables.getUserName()};

        try {
            this.mStudyProgressSQLite.updateData(studyProgressInfo.getPassTimes(),whereClause,selectionArgs);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Maps the current cursor row without moving it, so the column names must match the table.
     * getColumnIndex gives -1 for a missing column, the read then throws, and callers catch that.
     */
    private StudyProgressInfo getStudyProgressInfo(Cursor cursor) {
        StudyProgressInfo studyProgressInfo = new StudyProgressInfo();
        studyProgressInfo.setBookCode(cursor.getString(cursor.getColumnIndex("BookCode")));
        studyProgressInfo.setUnitCode(cursor.getString(cursor.getColumnIndex("UnitCode")));
        studyProgressInfo.setFunctionName(cursor.getString(cursor.getColumnIndex("FunctionName")));
        studyProgressInfo.setPassageId(cursor.getString(cursor.getColumnIndex("PassageId")));
        studyProgressInfo.setPassTimes(cursor.getInt(cursor.getColumnIndex("PassTimes")));
        studyProgressInfo.setComment(cursor.getString(cursor.getColumnIndex("Comment")));
        studyProgressInfo.setLevel(cursor.getString(cursor.getColumnIndex("Level")));
        studyProgressInfo.setReserver1(cursor.getString(cursor.getColumnIndex("Reserve1")));
        studyProgressInfo.setBookType(cursor.getString(cursor.getColumnIndex("BookType")));
        studyProgressInfo.setLastModifedTime(cursor.getString(cursor.getColumnIndex("LastModifiedTime")));
        studyProgressInfo.setCreateTime(cursor.getString(cursor.getColumnIndex("CreateTime")));
        return studyProgressInfo;
    }

}
