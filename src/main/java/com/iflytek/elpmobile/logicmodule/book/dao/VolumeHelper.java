/*
 * Handles volume records: requests the volume list from the resource server, parses a JSON list of
 * volumes, and stores rows in the volume table. getVolumeList passes the listener to
 * HTTPUtils.httpGet and returns its task handle. parseJson turns a top-level JSON array into
 * VolumeInfo objects stamped with the current application id. insertVolume, deleteVolumes and the
 * getters then write and read rows through the shared SQLiteHelper, looking rows up by AppID, Code
 * or Value.
 */
package com.iflytek.elpmobile.logicmodule.book.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.iflytek.elpmobile.logicmodule.book.model.BaseGlobalVariables;
import com.iflytek.elpmobile.logicmodule.book.model.VolumeInfo;
import com.iflytek.elpmobile.utils.network.HTTPUtils;
import com.iflytek.elpmobile.utils.network.model.NetworkStatusListener;
import com.iflytek.elpmobile.utils.network.model.TaskHandle;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 册处理帮助类
 *
 */

public class VolumeHelper {

    private final String TABLE_NAME = "volume";

    private SQLiteHelper mDB = null;

    public VolumeHelper() {
        mDB = SQLiteHelper.getInstance();
    }

    /**
     * 从服务器获取册列表资源信息
     *
     * @param handler
     * @return TaskHandle --任务句柄
     */
    public TaskHandle getVolumeList(NetworkStatusListener handler) {

        // The parts are joined as given with no escaping: resource URL "R", application id "A" and
        // service extension ".json" give "R/A/category/volume.json".
        String url = String.format("%s/%s/category/volume%s",
                BaseGlobalVariables.getResourceUrl(),
                BaseGlobalVariables.getApplicationId(),
                BaseGlobalVariables.getServiceExt());

        return HTTPUtils.httpGet(url, handler);
    }

    /**
     * 解析册列表Json信息，返回册列表List
     *
     * @param value
     * @return List<VolumeInfo>
     */

    public List<VolumeInfo> parseJson(StringBuilder value) {

        List<VolumeInfo> volumeInfoList = null;

        // Null or empty input returns null, the same result as a parse error.
        if (value == null || value.length() == 0) {
            return volumeInfoList;
        }
        volumeInfoList = new LinkedList<VolumeInfo>();

        boolean result = false;

        try {

            // The input must be a top-level array; an object or other text throws JSONException
            // and the method returns null.
            JSONArray jsonArray = new JSONArray(value.toString());

            VolumeInfo volumeInfo = null;

            // 循环获取服务器返回的json数据
            JSONObject jsonVolume = null;
            for (int i = 0; i < jsonArray.length(); i++) {
                volumeInfo = new VolumeInfo();
                jsonVolume = (JSONObject) jsonArray.get(i);

                volumeInfo.setCategory(jsonVolume.optString("Category"));
                volumeInfo.setCode(jsonVolume.optString("Code"));
                volumeInfo.setProductId(jsonVolume.optString("ProductId"));
                volumeInfo.setValue(jsonVolume.optString("Value"));
                volumeInfo.setModifyTime(jsonVolume.optString("ModifyTime"));
                volumeInfo.setCreateTime(jsonVolume.optString("CreateTime"));
                // AppId comes from the global settings, not from the input; missing fields become
                // empty strings through optString.
                volumeInfo.setAppId(BaseGlobalVariables.getApplicationId());

                volumeInfoList.add(volumeInfo);

            }

            result = true;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A failure discards entries already parsed, so callers get either every entry or null.
        if (result == false) {
            volumeInfoList = null;
        }

        return volumeInfoList;
    }

    /**
     * 删除册
     *
     * @param appId
     * @return boolean
     */

    public boolean deleteVolumes(String appId) {

        String where = "AppID=?";
        // Removes every volume of the application; false when none existed as well as on failure.
        int count = mDB.delete(TABLE_NAME, where, new String[]{String.valueOf(appId)});

        return count > 0;

    }

    /**
     * 获取册列表
     *
     * @param appId
     * @return List<VolumeInfo>
     */

    public List<VolumeInfo> getVolumes(String appId) {

        String where = "AppID=?";
        Cursor cur = getVolumeBywhere(where, new String[]{String.valueOf(appId)});

        List<VolumeInfo> volumeInfoList = new LinkedList<VolumeInfo>();

        VolumeInfo volumeInfo = null;

        // A null cursor yields an empty list, the same as an application with no volumes.
        if (cur != null) {

            cur.moveToFirst();

            while (cur.isAfterLast() == false) {

                volumeInfo = getVolumeInfo(cur);
                volumeInfoList.add(volumeInfo);
                cur.moveToNext();

            }

            cur.close();

        } else {

            return volumeInfoList;
        }
        return volumeInfoList;
    }

    /**
     * 根据编号获取册信息
     *
     * @param volumeCode
     * @return VolumeInfo
     */

    public VolumeInfo getVolumeByCode(String volumeCode) {

        String where = "Code=?";
        Cursor cur = getVolumeBywhere(where, new String[]{String.valueOf(volumeCode)});

        VolumeInfo volumeInfo = null;

        if (cur != null) {

            // Only the first matching row is read; with no match moveToFirst is false and the
            // result stays null.
            if (cur.moveToFirst()) {
                volumeInfo = getVolumeInfo(cur);
            }
            cur.close();
        }

        return volumeInfo;
    }

    /**
     * 根据value获取册
     *
     * @param value
     * @return VolumeInfo
     */

    public VolumeInfo getVolumeByValue(String value) {

        // Same lookup as getVolumeByCode, but on the Value column.
        String where = "Value=?";
        Cursor cur = getVolumeBywhere(where, new String[]{String.valueOf(value)});

        VolumeInfo volumeInfo = null;

        if (cur != null) {

            if (cur.moveToFirst()) {
                volumeInfo = getVolumeInfo(cur);
            }
            cur.close();
        }

        return volumeInfo;
    }

    /**
     * 将册数据插入册数据库表中
     *
     * @param volumeInfo
     * @return boolean
     */

    public boolean insertVolume(VolumeInfo volumeInfo) {

        ContentValues values = new ContentValues();

        values.put("AppID", volumeInfo.getAppId());
        values.put("CreateTime", volumeInfo.getCreateTime());
        values.put("ModifyTime", volumeInfo.getModifyTime());
        values.put("Category", volumeInfo.getCategory());
        values.put("Code", volumeInfo.getCode());
        values.put("ProductId", volumeInfo.getProductId());
        values.put("Value", volumeInfo.getValue());

        // Only a positive row id counts; -1 from a failed insert and 0 with no open database both
        // give false.
        return mDB.insert(TABLE_NAME, null, values) > 0;
    }

    /**
     * Reads every column by name, so the cursor must include all seven columns, as
     * getVolumeBywhere's does.
     */
    public VolumeInfo getVolumeInfo(Cursor cur) {

        VolumeInfo volumeInfo = new VolumeInfo();

        volumeInfo
                .setValue(cur.getString(cur.getColumnIndex("Value")));
        volumeInfo.setAppId(cur.getString(cur.getColumnIndex("AppID")));
        volumeInfo.setCreateTime(cur.getString(cur.getColumnIndex("CreateTime")));
        volumeInfo.setModifyTime(cur.getString(cur.getColumnIndex("ModifyTime")));
        volumeInfo.setCategory(cur.getString(cur.getColumnIndex("Category")));
        volumeInfo.setCode(cur.getString(cur.getColumnIndex("Code")));
        volumeInfo.setProductId(cur
                .getString(cur.getColumnIndex("ProductId")));

        return volumeInfo;
    }

    /**
     * 根据条件获取请求语句返回的Cursor
     *
     * @return Cursor
     */
    private Cursor getVolumeBywhere(String where, String[] whereArgs) {

        // A null column list selects every column; the cursor comes back on its first row and the
        // caller must close it.
        return mDB.query(TABLE_NAME, null, where, whereArgs, null, null, null);
    }

}
