/*
 * Stores resource packets (book id, units, resource file, resource type and last-modified time) in
 * the resourcepacket table, identified by resource file name. getResourcePacket reads every row
 * through getResourcePacketByDB and getResourcePacketInfo. updatePublisher replaces rows one at a
 * time by deleting any row with the same file name before inserting the new one. All access goes
 * through the shared SQLiteHelper.
 */
package com.iflytek.elpmobile.logicmodule.book.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.iflytek.elpmobile.logicmodule.book.model.ResourcePacketInfo;

import java.util.LinkedList;
import java.util.List;

/**
 * 资源包帮助类
 *
 */

public class ResourcePacketHelper {

    private final String TABLE_NAME = "resourcepacket";

    private SQLiteHelper mDB = null;

    public ResourcePacketHelper() {
        mDB = SQLiteHelper.getInstance();
    }

    /**
     * 获取本地资源包
     * */

    public List<ResourcePacketInfo> getResourcePacket() {

        // A null condition reads every row of the table, whatever the book or application.
        Cursor cur = getResourcePacketByDB(null);

        List<ResourcePacketInfo> resourcePacketList = new LinkedList<>();

        ResourcePacketInfo resourcePacketInfo = null;

        // A null cursor gives an empty list, the same as an empty table.
        if (cur != null) {

            cur.moveToFirst();

            while (cur.isAfterLast() == false) {

                resourcePacketInfo = getResourcePacketInfo(cur);
                resourcePacketList.add(resourcePacketInfo);
                cur.moveToNext();

            }

            cur.close();

        } else {

            return resourcePacketList;
        }

        return resourcePacketList;
    }

    /**
     *
     * 更新资源包列表，按资源文件名先删除旧记录再插入
     * */

    public boolean updatePublisher(List<ResourcePacketInfo> resourcePacketInfoList) {

        int count = 0;

        ContentValues values = null;

        for (ResourcePacketInfo resourcePacketInfo : resourcePacketInfoList) {

            values = new ContentValues();

            values.put("BookId", resourcePacketInfo.getBookId());
            values.put("Units", resourcePacketInfo.getUnits());
            values.put("ResourceFile", resourcePacketInfo.getResourceFile());
            values.put("ResourceType", resourcePacketInfo.getResourceType());
            values.put("LastModifiedTime", resourcePacketInfo.getLastModifiedTime());

            // Deleting first means a packet whose file name is already stored replaces the old row
            // instead of adding a second one.
            deleteResourcePacketInfo(resourcePacketInfo.getResourceFile());

            // Counts inserts whose result is not -1; an empty list or all inserts failing returns
            // false, and one success is enough for true.
            if (mDB.insert(TABLE_NAME, null, values) != -1) {
                count++;
            }
        }

        return count > 0;
    }

    /**
     * 删除资源文件，按照资源文件名字删除
     * */

    public boolean deleteResourcePacketInfo(String resourceFile) {

        String where = "ResourceFile=?";

        // Removes all rows with this file name; a null name is matched as the text "null".
        int count = mDB.delete(TABLE_NAME, where, new String[]{String.valueOf(resourceFile)});

        return count > 0;

    }

    /**
     * 从Cursor封装资源包信息
     * */

    public ResourcePacketInfo getResourcePacketInfo(Cursor cur) {

        // Columns are read by name, so any cursor passed in must include all five columns.
        ResourcePacketInfo resourcePacketInfo = new ResourcePacketInfo();

        resourcePacketInfo
                .setBookId((cur.getString(cur
                        .getColumnIndex("BookId"))));
        resourcePacketInfo.setUnits(cur.getString(cur.getColumnIndex("Units")));
        resourcePacketInfo.setResourceFile(cur.getString(
                cur
                        .getColumnIndex("ResourceFile")));
        resourcePacketInfo.setResourceType(cur.getString(cur.getColumnIndex("ResourceType")));
        resourcePacketInfo.setLastModifiedTime(cur.getString(cur.getColumnIndex("LastModifiedTime")));

        return resourcePacketInfo;
    }



    /**
     * 根据条件获取请求语句返回的Cursor
     *
     * @return Cursor
     */
    private Cursor getResourcePacketByDB(String where) {
        // An empty string is treated like null, so the query has no WHERE clause and returns every
        // row.
        if (where == null || where.length() == 0) {
            where = null;
        }

        return mDB.query(TABLE_NAME, null, where, null, null, null, null);
    }


}
