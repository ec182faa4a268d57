/*
 * Turns a book's unit-list JSON into UnitInfo objects tied to the given book id. parseJson picks
 * the format by key name: a lowercase "units" array holds word-card units read by parseWordJson,
 * otherwise a capitalised "Units" array holds passage units read by parsePassageJson. Both append
 * to the same list, and no database is touched.
 */
package com.iflytek.elpmobile.logicmodule.book.dao;

import com.iflytek.elpmobile.logicmodule.book.model.UnitInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 单元处理帮助类
 *
 */

public class UnitHelper {

    public static final String FILE_NAME = "units.txt";

    public List<UnitInfo> parseJson(String bookId, StringBuilder value)
            throws Exception {

        List<UnitInfo> unitList = new ArrayList<UnitInfo>();

        // Malformed JSON throws JSONException out of this method.
        JSONObject demoJson = new JSONObject(value.toString());

        // 词卡模式
        JSONArray numberList = demoJson.optJSONArray("units");

        if (numberList != null) {
            // 解析词卡
            parseWordJson(bookId, unitList, numberList);

        } else {

            // 短文模式
            numberList = demoJson.optJSONArray("Units");

            // With neither array present the returned list is empty.
            if (numberList != null) {

                // 解析短文
                parsePassageJson(bookId, unitList, numberList);

            }
        }

        return unitList;

    }

    private void parseWordJson(String bookId, List<UnitInfo> unitList,
                               JSONArray numberList) {

        for (int i = 0; i < numberList.length(); i++) {

            // Elements that are not JSON objects are skipped.
            JSONObject obj = numberList.optJSONObject(i);

            if (obj != null) {

                String mDesc = obj.optString("desc");
                String mUnitId = obj.optString("id");
                String mName = obj.optString("name");
                String mKey = obj.optString("key");
                String wCount = obj.optString("wordcount");
                String vCount = obj.optString("validcount");
                String mResource = obj.optString("resource");
                String mLastModifiedTime = obj.optString("lastmodifiedtime");

                // Counts come in as strings through optString, so "wordcount": 25 and "wordcount":
                // "25" both give 25. A missing field becomes "" and parseInt throws
                // NumberFormatException, which ends parsing and leaves parseJson through its
                // throws clause.
                int mWordCount = Integer.parseInt(wCount);
                int mValidCount = Integer.parseInt(vCount);

                UnitInfo unit = new UnitInfo(bookId);

                unit.setDesc(mDesc);
                unit.setUnitId(mUnitId);
                unit.setName(mName);
                unit.setKey(mKey);
                unit.setDetailCount(mWordCount);
                unit.setValidCount(mValidCount);
                unit.setResource(mResource);
                unit.setLastModifiedTime(mLastModifiedTime);

                unitList.add(unit);
            }
        }

    }

    /**
     * 解析短文json
     *
     * @param bookId
     * @param unitList
     * @param numberList
     */

    private void parsePassageJson(String bookId, List<UnitInfo> unitList,
                                  JSONArray numberList) {
        // Same steps as parseWordJson but with capitalised field names and a single PassageCount
        // stored as the detail count; no valid count is set.
        for (int i = 0; i < numberList.length(); i++) {
            JSONObject obj = numberList.optJSONObject(i);
            if (obj != null) {
                String mUnitId = obj.optString("Id");
                String mName = obj.optString("Name");
                String mDesc = obj.optString("Desc");
                String mKey = obj.optString("Key");
                String mCount = obj.optString("PassageCount");
                String mResource = obj.optString("Resource");
                String mLastModifiedTime = obj.optString("Lastmodifiedtime");

                // A missing or non-numeric PassageCount throws NumberFormatException out of
                // parseJson.
                int mPassageCount = Integer.parseInt(mCount);

                UnitInfo unit = new UnitInfo(bookId);

                unit.setUnitId(mUnitId);
                unit.setName(mName);
                unit.setDesc(mDesc);
                unit.setKey(mKey);
                unit.setDetailCount(mPassageCount);
                unit.setResource(mResource);
                unit.setLastModifiedTime(mLastModifiedTime);

                unitList.add(unit);
            }
        }
    }

}
