/*
 * Keeps download bookkeeping for resources: each row of the ResourceRecord table pairs an
 * application id and a resource key with its last-modified time. The two getRequestJSON methods
 * build request bodies by string concatenation. parseResponeJson turns a reply's download_list
 * array into ResourceDataInfo objects stamped with the current application id. Those objects are
 * inserted, updated or deleted through the shared SQLiteHelper, matched by AppID and key, and
 * getResourceDatas reads them back as a map keyed by resource key so stored and received modified
 * times can be compared.
 */
package com.iflytek.elpmobile.logicmodule.book.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.iflytek.elpmobile.logicmodule.book.model.BaseGlobalVariables;
import com.iflytek.elpmobile.logicmodule.book.model.ResourceDataInfo;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资源数据帮助类
 *
 * */

public class ResourceDataHelper {

    private final String TABLE_NAME = "ResourceRecord";

    private SQLiteHelper mDB = null;

    public ResourceDataHelper() {
        // The helper is the process-wide singleton, so every DAO in this package works on the same
        // database; if it failed to open, the calls below yield an empty result, 0 or false
        // instead of throwing.
        mDB = SQLiteHelper.getInstance();
    }

    /**
     * 解析从服务器获取的json，封装到资源数据模型 ResourceData
     *
     * 返回资源数据列表，即资源记录表的行信息
     * */

    public List<ResourceDataInfo> parseResponeJson(String strJsonInfo) {

        List<ResourceDataInfo> listReResourceData = new LinkedList<>();
        ResourceDataInfo resourceData = null;

        JSONArray jsonArray = null;

        // A null or empty reply returns null, the same result as a parse error, not an empty list.
        if (strJsonInfo == null || strJsonInfo.length() == 0) {
            return listReResourceData = null;
        }

        boolean result = false;

        try {

            JSONObject jsonJsonPacket = new JSONObject(strJsonInfo.toString());

            // get throws JSONException when download_list is absent, which lands in the catch
            // below and makes the method return null.
            jsonArray = (JSONArray) jsonJsonPacket.get("download_list");

            // 循环获取服务器响应数据 json
            JSONObject jsonResourceData = null;
            for (int i = 0; i < jsonArray.length(); i++) {

                resourceData = new ResourceDataInfo();
                jsonResourceData = (JSONObject) jsonArray.get(i);

                // The application id comes from the global settings, not from the reply; a missing
                // key or lastmodifiedtime field becomes an empty string through optString.
                resourceData.setAppId(BaseGlobalVariables.getApplicationId());
                resourceData.setKey(jsonResourceData.optString("key"));
                resourceData.setModifyTime(jsonResourceData.optString("lastmodifiedtime"));

                listReResourceData.add(resourceData);

            }

            result = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // On a JSONException the partly filled list is dropped, so callers get either every entry
        // or null.
        if (result == false) {
            listReResourceData = null;
        }

        return listReResourceData;
    }

    /**
     *
     * 获取单个资源数据
     * */

    public String getRequestJSON(String class_id, String key) {

        String jsonData = "";

        String authType = "study";

        // userinfo data
        String userName = JSONObject.quote(String.valueOf(class_id));

        // resinfo
        String id = JSONObject.quote(String.valueOf(key));

        // additionalmation
        String proID = JSONObject.quote(String.valueOf(BaseGlobalVariables.getApplicationId()))
                + ",";

        // Each value was already escaped and quoted by JSONObject.quote, and proID carries the
        // comma that precedes authType. For class_id "c1", key "k1" and application id "a" the
        // result is
        // {"auth_req":{"userInfo":{"username":"c1"},"resInfo":{"id":"k1"},"additionalInfo":{"prouctId":"a","authType":"study"}}}.
        // A null argument becomes the quoted text "null" through String.valueOf.
        jsonData = "{\"auth_req\":{"
                + "\"userInfo\":" + "{" + "\"username\":"
                + userName + "}," + "\"resInfo\":" + "{"
                + "\"id\":" + id + "}," + "\"additionalInfo\":" + "{"
                + "\"prouctId\":" + proID + "\"authType\":" + "\""
                + authType + "\"" + "}" + "}" + "}";

        return jsonData;
    }

    /**
     * 获取多个key更新数据列表
     * */

    public String getRequestJSON( List<String> listKey) {

        StringBuilder strUpdateKey = new StringBuilder();

        strUpdateKey.append("{");
        strUpdateKey.append("\"download_list\":");
        strUpdateKey.append("[");

        // isStart is false only for the first key, so a comma goes before every key but the first.
        // For ["a","b"] the result is {"download_list":[{"key": "a"},{"key": "b"}]}, the same
        // array name parseResponeJson reads; an empty list gives {"download_list":[]}.
        boolean isStart = false;

        // 循环添加所有需要更新的key值， 如果存在加入头部加入","
        for (String key : listKey) {

            if (isStart == false) {
                strUpdateKey.append(String.format("{\"key\": %s}", JSONObject.quote(String.valueOf(key))));
            } else {
                strUpdateKey.append(String.format(",{\"key\": %s}", JSONObject.quote(String.valueOf(key))));
            }

            isStart = true;
        }

        strUpdateKey.append("]");
        strUpdateKey.append("}");

        return strUpdateKey.toString();

    }

    /**
     *
     * 将资源记录插入到数据库表
     * */
    public boolean insertResourceData(ResourceDataInfo resourceData) {
        ContentValues values = new ContentValues();

        values.put("AppID", resourceData.getAppId());
        values.put("key", resourceData.getKey());
        values.put("LASTMODIFIEDTIME",
                resourceData.getModifyTime());

        // SQLiteHelper.insert returns the new row id, -1 on failure, or 0 when no database is open
        // or the insert threw, so only a positive id counts as success.
        return mDB.insert(TABLE_NAME, null, values) > 0;
    }

    /**
     * 更新资源记录表，目前只支持updatetime
     * */

    public boolean updateResourceData(ResourceDataInfo resourceData) {

        ContentValues values = new ContentValues();

        // Only LASTMODIFIEDTIME changes; the row is found by AppID and key, and a null id or key
        // is matched as the text "null" because of String.valueOf.
        String where = "AppID=? and key=?";
        String[] whereArgs = new String[]{
                String.valueOf(resourceData.getAppId()),
                String.valueOf(resourceData.getKey())
        };

        values.put("LASTMODIFIEDTIME",
                resourceData.getModifyTime());

        // 返回值为更新成功
        int count = mDB.update(TABLE_NAME, values, where, whereArgs);

        // False both when no row matched and when the update failed; the result does not tell
        // these apart.
        return count > 0;
    }

    /**
     * 获取资源记录表记录
     * */

    public Map<String, ResourceDataInfo> getResourceDatas(String appId) {

        String where = "AppID=?";

        Cursor cur = getResourceDataBywhere(where, new String[]{String.valueOf(appId)});

        Map<String, ResourceDataInfo> mapResourceData = new HashMap<String, ResourceDataInfo>();

        ResourceDataInfo resourceData = null;

        // A null cursor, from no database or a failed query, yields an empty map, the same as an
        // application with no records.
        if (cur != null) {

            cur.moveToFirst();

            while (cur.isAfterLast() == false) {

                resourceData = getResourceDataInfo(cur);

                // Rows sharing a key overwrite one another in the map, so the last row read for a
                // key wins.
                mapResourceData.put(resourceData.getKey(), resourceData);

                cur.moveToNext();
            }

            cur.close();

        } else {

            return mapResourceData;

        }

        return mapResourceData;

    }

    /**
     * Reads the three columns by name, which relies on getResourceDataBywhere selecting all
     * columns.
     */
    private ResourceDataInfo getResourceDataInfo(Cursor cur) {

        ResourceDataInfo resourceData = new ResourceDataInfo();

        resourceData.setAppId(cur.getString(cur
                .getColumnIndex("AppID")));
        resourceData.setKey(cur.getString(cur
                .getColumnIndex("key")));
        resourceData.setModifyTime(cur.getString(cur
                .getColumnIndex("LASTMODIFIEDTIME")));

        return resourceData;
    }

    /**
     *
     * 删除资源记录表中记录
     * */

    public boolean deleteResourceData(ResourceDataInfo resourceData) {

        String where = "AppID=? and key=?";
        String[] whereArgs = new String[]{
                String.valueOf(resourceData.getAppId()),
                String.valueOf(resourceData.getKey())
        };

        // Removes every row with this AppID and key; true when at least one row was deleted.
        int count = mDB.delete(TABLE_NAME, where, whereArgs);

        return count > 0;
    }

    /**
     * 根据条件获取请求语句返回的Cursor
     * */
    private Cursor getResourceDataBywhere(String where, String[] whereArgs) {
        // A null column list selects every column; SQLiteHelper.query has already moved the cursor
        // to its first row, and the caller must close it.
        return mDB.query(TABLE_NAME, null, where, whereArgs, null, null, null);
    }

}
