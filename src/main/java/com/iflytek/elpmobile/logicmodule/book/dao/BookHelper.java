/*
 * Keeps textbook records in the local SQLite "book" table, turns server JSON book lists into
 * BookInfo objects, and builds the URLs for listing and download requests. Parsed data goes in
 * through insertBook, modifyBook or updateBook(List), and every read goes through getBooksBywhere
 * and then getBookInfo, which maps one cursor row. On insert, a checksum is computed from the
 * device IMEI and the book id, and getBooks leaves out any row whose stored checksum differs from
 * the value computed now. The upgrade methods add the CheckSum, BookType and Price columns,
 * rewrite ids from resource URLs and refill checksums, and the readers tolerate tables that lack
 * the later columns.
 */
package com.iflytek.elpmobile.logicmodule.book.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.iflytek.elpmobile.logicmodule.book.model.BaseGlobalVariables;
import com.iflytek.elpmobile.logicmodule.book.model.BookDetailInfo;
import com.iflytek.elpmobile.logicmodule.book.model.BookInfo;
import com.iflytek.elpmobile.utils.AppInfoUtils;
import com.iflytek.elpmobile.utils.OSUtils;
import com.iflytek.elpmobile.utils.PackageUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.network.HTTPUtils;
import com.iflytek.elpmobile.utils.network.model.NetworkStatusListener;
import com.iflytek.elpmobile.utils.network.model.TaskHandle;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookHelper {
    /**
     * Table name used by every query, insert, update and delete below.
     */
    private final String TABLE_NAME = "book";

    /**
     * Run by upgradeVersion2; existing rows get CheckSum 0 until upgradeVersion3 writes the real
     * value, so getBooks hides them until then.
     */
    private static final String Add_CheckSum = "ALTER TABLE book ADD COLUMN CheckSum INT DEFAULT 0 ";

    /**
     * Run by upgradeVersion5 together with Add_BookPrice; SQLite rejects ADD COLUMN for a column
     * that already exists, so running it twice throws from execSQL.
     */
    private static final String Add_BookType = "ALTER TABLE book ADD COLUMN BookType INT DEFAULT 0 ";

    private static final String Add_BookPrice = "ALTER TABLE book ADD COLUMN Price VARCHAR(20) DEFAULT '免费' ";

    /**
     * All reads and writes in this class go through this helper.
     */
    private SQLiteHelper mDB = null;

    public static final String COVER_BITMAP = "cover.jpg";

    public BookHelper() {
        mDB = SQLiteHelper.getInstance();
    }

    /**
     * Hands an already open database to the helper, matching the SQLiteDatabase that the upgrade
     * methods receive.
     */
    public BookHelper(SQLiteDatabase db){
        mDB = SQLiteHelper.getInstance(db);
    }

    /**
     * Returns null for a null response or for any JSONException, including one raised by
     * parseExtensionInfo for a single element, so one bad entry discards the whole list; the input
     * "[]" yields an empty list.
     */
    public List<BookInfo> parseBooks(StringBuilder response) {
        List<BookInfo> bookInfoList = null;
        if(response == null){
            return bookInfoList;
        }

        boolean result = false;
        bookInfoList = new LinkedList<BookInfo>();
        JSONArray jsonArray;

        try {
            jsonArray = new JSONArray(response.toString());
            for (int i = 0; i < jsonArray.length(); i++) {
                BookInfo bookInfo = new BookInfo();
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                bookInfo.setCreateTime(jsonObject.optString("CreateTime"));
                bookInfo.setResourceId(jsonObject.optString("ResourceID"));
                bookInfo.setResourceName(jsonObject.optString("ResourceName"));
                bookInfo.setModifyTime(jsonObject.optString("ModifyTime"));
                bookInfo.setPrice(jsonObject.optString("Price"));
                // optString gives "" when ExtensionInfo is absent, and new JSONObject("") throws,
                // so an element without ExtensionInfo aborts the parse.
                parseExtensionInfo(jsonObject.optString("ExtensionInfo"), bookInfo);
                bookInfo.setId(jsonObject.optString("key"));
                bookInfo.setTitle(jsonObject.optString("name"));
                // The app id comes from the global application id, not from the JSON, so every
                // parsed book is tied to the running app.
                bookInfo.setAppId(BaseGlobalVariables.getApplicationId());
                bookInfo.setSerialNumber(jsonObject.optInt("serialnumber"));
                bookInfo.setCode(jsonObject.optString("code"));
                bookInfo.setDescription(jsonObject.optString("description"));
                bookInfo.setResourceType(jsonObject.optString("resourcetype"));
                bookInfoList.add(bookInfo);
            }
            // Set only after every element has parsed, which is what separates full success from
            // the null result.
            result = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (result) {
            return bookInfoList;
        } else {
            bookInfoList = null;
            return bookInfoList;
        }
    }

    /**
     * ExtensionInfo holds JSON as a string, and its grade, publisher and volume values are strings
     * that are parsed again; if any of the three is missing, the "" it yields throws JSONException
     * to the caller.
     */
    private void parseExtensionInfo(String JSONExtensionInfo,
                                    BookInfo bookInfo) throws JSONException {
        JSONObject jsonObject = new JSONObject(JSONExtensionInfo
                .toString());
        bookInfo.setResource(jsonObject.optString("resource"));
        bookInfo.setCoverPicture(jsonObject.optString("thumbnail"));

        JSONObject jObjGrade = new JSONObject(jsonObject
                .optString("grade"));
        JSONObject jObjPublisher = new JSONObject(jsonObject
                .optString("publisher"));
        JSONObject jObjVolume = new JSONObject(jsonObject
                .optString("volume"));

        bookInfo.setGradeCode(jObjGrade.optString("code"));
        bookInfo.setGradeId(jObjGrade.optString("id"));
        bookInfo.setGradeName(jObjGrade.optString("name"));
        bookInfo.setPublisherCode(jObjPublisher.optString("code"));
        bookInfo.setPublisherId(jObjPublisher.optString("id"));
        bookInfo.setPublisherName(jObjPublisher.optString("name"));
        bookInfo.setVolumeCode(jObjVolume.optString("code"));
        bookInfo.setVolumeId(jObjVolume.optString("id"));
        bookInfo.setVolumeName(jObjVolume.optString("name"));
    }

    /**
     * True when at least one row was removed. String.valueOf turns a null argument into the text
     * "null", which then matches only rows holding that literal text.
     */
    public boolean deleteBooks(String appId, String publisherId) {
        String whereCalues = "AppID=? and PublisherId=?";
        String[] whereArgs = {String.valueOf(appId), String.valueOf(publisherId)};
        return (mDB.delete(TABLE_NAME, whereCalues, whereArgs) > 0);
    }

    public boolean deleteBook(String appId, String bookId) {
        String whereCalues = "AppID=? and Id=?";
        String[] whereArgs = {String.valueOf(appId), String.valueOf(bookId)};
        return (mDB.delete(TABLE_NAME, whereCalues, whereArgs) > 0);
    }

    /**
     * Each row is kept only when its stored CheckSum equals getCheckSum(id) computed on this
     * device now. Adding at index 0 returns the rows in reverse cursor order, and a null cursor
     * gives an empty list.
     */
    public List<BookInfo> getBooks(String appId) {
        BookInfo bookInfo;
        LinkedList<BookInfo> bookList = new LinkedList<BookInfo>();
        String where = "AppID=?";
        Cursor cur = getBooksBywhere(where, new String[] {String.valueOf(appId)});
        if (cur != null) {
            // On an empty cursor moveToFirst leaves it after the last row, so the loop body never
            // runs.
            cur.moveToFirst();

            while (!cur.isAfterLast()) {
                bookInfo = getBookInfo(cur);
                if ((getCheckSum(bookInfo.getId())) == bookInfo.getCheckSum()) {
                    bookList.add(0, bookInfo);
                }

                cur.moveToNext();
            }

            cur.close();
            return bookList;
        } else {
            return bookList;
        }
    }

    /**
     * Same walk as getBooks without the checksum filter, so rows still holding CheckSum 0 are
     * returned too; the upgrade routines rely on this to see every row.
     */
    public List<BookInfo> getUpdateBooks(String appId) {
        BookInfo bookInfo;
        LinkedList<BookInfo> bookList = new LinkedList<BookInfo>();
        String where = "AppID=?";
        Cursor cur = getBooksBywhere(where, new String[] {String.valueOf(appId)});
        if (cur != null) {
            cur.moveToFirst();

            while (!cur.isAfterLast()) {
                bookInfo = getBookInfo(cur);
                bookList.add(0, bookInfo);
                cur.moveToNext();
            }

            cur.close();
            return bookList;
        } else {
            return bookList;
        }
    }

    /**
     * Keeps cursor order. getBookInfo always returns a new object, so every row is added.
     */
    public List<BookInfo> getBooksWithPublisher(String appId, String publisherId) {
        LinkedList<BookInfo> bookList = new LinkedList<BookInfo>();
        String where = "AppID=? and PublisherId=?";
        Cursor cur = getBooksBywhere(where,
                new String[] {String.valueOf(appId), String.valueOf(publisherId)});
        if (cur != null) {
            cur.moveToFirst();

            while (!cur.isAfterLast()) {
                BookInfo bookInfo = getBookInfo(cur);

                if (null != bookInfo)
                    bookList.add(bookInfo);

                cur.moveToNext();
            }

            cur.close();
            return bookList;
        } else {
            return bookList;
        }
    }

    /**
     * Keeps cursor order and returns an empty list when nothing matches.
     */
    public List<BookInfo> getBooks(String appId, String publisherId,
                                   String gradeId) {
        LinkedList<BookInfo> bookList = new LinkedList<BookInfo>();
        String where = "AppID=? and PublisherId=? and GradeId=?";
        Cursor cur = getBooksBywhere(where, new String[] {String.valueOf(appId),
                String.valueOf(publisherId), String.valueOf(gradeId)});
        if (cur != null) {
            cur.moveToFirst();

            while (!cur.isAfterLast()) {
                BookInfo bookInfo = getBookInfo(cur);

                if (null != bookInfo)
                    bookList.add(bookInfo);

                cur.moveToNext();
            }

            cur.close();
            return bookList;
        }
        return bookList;
    }

    /**
     * If several rows match, the last row read wins; null when none match. No checksum filter is
     * applied.
     */
    public BookInfo getBook(String appId, String bookId) {
        BookInfo bookInfo = null;
        String where = "AppID=? and Id=?";
        Cursor cur = getBooksBywhere(where,
                new String[] {String.valueOf(appId), String.valueOf(bookId)});
        if (cur != null) {
            cur.moveToFirst();

            while (!cur.isAfterLast()) {
                bookInfo = getBookInfo(cur);
                cur.moveToNext();
            }
            cur.close();
            return bookInfo;
        } else {
            return bookInfo;
        }
    }

    /**
     * Matches on Id alone, so rows with that Id under any AppID are overwritten. CheckSum is
     * written as the object holds it, not recomputed, and BookType and Price are left unchanged.
     */
    public boolean updateBook(BookInfo bookInfo) {
        String whereCalues = "Id=?";
        String[] whereArgs = {String.valueOf(bookInfo.getId())};
        ContentValues values = new ContentValues();
        values.put("Title", bookInfo.getTitle());
        values.put("AppID", bookInfo.getAppId());
        values.put("PublisherCode", bookInfo.getPublisherCode());
        values.put("PublisherId", bookInfo.getPublisherId());
        values.put("PublisherName", bookInfo.getPublisherName());
        values.put("GradeCode", bookInfo.getGradeCode());
        values.put("GradeId", bookInfo.getGradeId());
        values.put("GradeName", bookInfo.getGradeName());
        values.put("VolumeCode", bookInfo.getVolumeCode());
        values.put("VolumeId", bookInfo.getVolumeId());
        values.put("VolumeName", bookInfo.getVolumeName());
        values.put("SerialNumber", bookInfo.getSerialNumber());
        values.put("Code", bookInfo.getCode());
        values.put("Description", bookInfo.getDescription());
        values.put("Resource", bookInfo.getResource());
        values.put("CoverPicture", bookInfo.getCoverPicture());
        values.put("ResourceType", bookInfo.getResourceType());
        values.put("ResourceId", bookInfo.getResourceId());
        values.put("ResourceName", bookInfo.getResourceName());
        values.put("CreateTime", bookInfo.getCreateTime());
        values.put("ModifyTime", bookInfo.getModifyTime());
        values.put("CheckSum", bookInfo.getCheckSum());

        return (mDB.update(TABLE_NAME, values, whereCalues, whereArgs) > 0);
    }

    /**
     * Finds rows by ResourceId and rewrites only their Id; upgradeBookInfo uses it to replace ids
     * with ones derived from resource URLs.
     */
    public boolean updateBookInfo(BookInfo booInfo) {
        String whereCalues = "ResourceId=?";
        String[] whereArgs = {String.valueOf(booInfo.getResourceId())};
        ContentValues values = new ContentValues();
        values.put("Id", booInfo.getId());

        return (mDB.update(TABLE_NAME, values, whereCalues, whereArgs) > 0);
    }

    /**
     * Writes only CheckSum for rows with the given Id; upgradeVersion3 calls it after setting the
     * value on the object.
     */
    public boolean updateCheckSum(BookInfo booInfo) {
        String whereCalues = "Id=?";
        String[] whereArgs = {String.valueOf(booInfo.getId())};
        ContentValues values = new ContentValues();
        values.put("CheckSum", booInfo.getCheckSum());

        return (mDB.update(TABLE_NAME, values, whereCalues, whereArgs) > 0);
    }

    /**
     * Does not check for an existing row; modifyBook does that first. CheckSum is recomputed from
     * the id, ignoring the object's value, and Price is not written, so it takes the column
     * default. A positive result from insert counts as success.
     */
    public boolean insertBook(BookInfo bookInfo) {
        ContentValues values = new ContentValues();
        values.put("Id", bookInfo.getId());
        values.put("Title", bookInfo.getTitle());
        values.put("AppID", bookInfo.getAppId());
        values.put("PublisherCode", bookInfo.getPublisherCode());
        values.put("PublisherId", bookInfo.getPublisherId());
        values.put("PublisherName", bookInfo.getPublisherName());
        values.put("GradeCode", bookInfo.getGradeCode());
        values.put("GradeId", bookInfo.getGradeId());
        values.put("GradeName", bookInfo.getGradeName());
        values.put("VolumeCode", bookInfo.getVolumeCode());
        values.put("VolumeId", bookInfo.getVolumeId());
        values.put("VolumeName", bookInfo.getVolumeName());
        values.put("SerialNumber", bookInfo.getSerialNumber());
        values.put("Code", bookInfo.getCode());
        values.put("Description", bookInfo.getDescription());
        values.put("Resource", bookInfo.getResource());
        values.put("CoverPicture", bookInfo.getCoverPicture());
        values.put("ResourceType", bookInfo.getResourceType());
        values.put("ResourceId", bookInfo.getResourceId());
        values.put("ResourceName", bookInfo.getResourceName());
        values.put("CreateTime", bookInfo.getCreateTime());
        values.put("ModifyTime", bookInfo.getModifyTime());
        values.put("CheckSum", getCheckSum(bookInfo.getId()));
        values.put("BookType", bookInfo.getBookType());

        return (mDB.insert(TABLE_NAME, null, values) > 0);
    }

    /**
     * Title, Code and Description are stored as empty strings and SerialNumber as 0, since this
     * variant does not carry them; unlike the BookInfo variant, it writes Price.
     */
    public boolean insertBook(BookDetailInfo bookInfo) {
        boolean ret = false;
        ContentValues values = new ContentValues();
        values.put("Id", bookInfo.getId());
        values.put("Title", "");
        values.put("AppID", bookInfo.getAppId());
        values.put("PublisherCode", bookInfo.getPublisherCode());
        values.put("PublisherId", bookInfo.getPublisherId());
        values.put("PublisherName", bookInfo.getPublisherName());
        values.put("GradeCode", bookInfo.getGradeCode());
        values.put("GradeId", bookInfo.getGradeId());
        values.put("GradeName", bookInfo.getGradeName());
        values.put("VolumeCode", bookInfo.getVolumeCode());
        values.put("VolumeId", bookInfo.getVolumeId());
        values.put("VolumeName", bookInfo.getVolumeName());
        values.put("SerialNumber", 0);
        values.put("Code", "");
        values.put("Description", "");
        values.put("Resource", bookInfo.getResource());
        values.put("CoverPicture", bookInfo.getCoverPicture());
        values.put("ResourceType", bookInfo.getResourceType());
        values.put("ResourceId", bookInfo.getResourceID());
        values.put("ResourceName", bookInfo.getResourceName());
        values.put("CreateTime", bookInfo.getCreateTime());
        values.put("ModifyTime", bookInfo.getModifyTime());
        values.put("CheckSum", getCheckSum(bookInfo.getId()));
        values.put("BookType", bookInfo.getBookType());
        values.put("Price", bookInfo.getmPrice());

        ret = mDB.insert(TABLE_NAME, null, values) > 0;
        return ret;
    }

    /**
     * Plain concatenation of device id and book id, with no separator: device "12" with book "345"
     * and device "123" with book "45" both give "12345".
     */
    private String getCheckSumStr(String bookId) {
        StringBuilder sb = new StringBuilder();
        sb.append(OSUtils.getIMEIId());
        sb.append(bookId);

        return sb.toString();

    }

    /**
     * The result depends on the device IMEI, so the same book id gives different checksums on
     * different devices, and rows stored elsewhere fail the getBooks comparison.
     */
    public int getCheckSum(String bookId) {
        String checkStr = getCheckSumStr(bookId);
        int checkSum = PackageUtils.checkSum(checkStr);
        return checkSum;
    }

    /**
     * Inserts when no row has this AppID and Id. For an existing row it updates only when bUpdate
     * is true, and returns false when bUpdate is false.
     */
    public boolean modifyBook(BookInfo bookInfo, boolean bUpdate) {
        BookInfo temp = getBook(bookInfo.getAppId(), bookInfo.getId());

        if (null == temp) {
            return insertBook(bookInfo);
        } else {
            if (bUpdate)
                return updateBook(bookInfo);
            else
                return false;
        }
    }

    /**
     * 将数据库升级到第二版（书本校验码验证）
     */
    public void upgradeVersion2(SQLiteDatabase db, String strAppID) {

        // 创建本地书籍校验码字段
        db.execSQL(Add_CheckSum);

        // 更新本地书籍信息
        upgradeBookInfo(strAppID);
    }

    /**
     * 重新版本升级
     */
    public void riciteUpgradeVersion2(SQLiteDatabase db) {
        // Runs only the version 5 column additions; no CheckSum column is added and no ids are
        // rewritten here.
        upgradeVersion5(db);
    }

    /**
     * 将数据库升级到第5版（增加bookType，price）
     */
    public void upgradeVersion5(SQLiteDatabase db) {
        // 创建书籍类型字段
        db.execSQL(Add_BookType);

        // 创建书籍价格字段
        db.execSQL(Add_BookPrice);
    }

    /**
     * 升级本地保存的书籍信息
     */
    private boolean upgradeBookInfo(String strAppID) {
        // 从本地数据库获取当前appId中对应的书籍信息
        List<BookInfo> list = getUpdateBooks(strAppID);

        //　如果无本地数据则直接退出
        if (list.size() == 0)
            return false;

        // Stops at the first failed update and returns false; rows changed before it keep their
        // new ids. An empty table also returns false.
        for (BookInfo info : list) {
            String id;
            String url = info.getResource();

            // The id is the file name of the resource URL with everything from the first dot
            // removed: ".../abc123.zip" gives "abc123".
            id = StringUtils.getUrlName(url);
            int index = id.indexOf('.');
            // A name with no dot, or one starting with a dot (index 0), is kept whole.
            if (index > 0) {
                id = id.substring(0, index);
            }

            info.setId(id);
            // Matches by ResourceId, so every row sharing that ResourceId receives this id.
            boolean flag = updateBookInfo(info);
            if (!flag)
                return flag;
        }

        return true;
    }

    /**
     * 更新本地数据库中书籍的校验码
     */
    public boolean upgradeVersion3(String strAppID) {
        // 从本地数据库获取当前appId中对应的书籍信息
        List<BookInfo> list = getUpdateBooks(strAppID);

        //　如果无本地数据则直接退出
        if (list.size() == 0)
            return false;

        // Recomputes each checksum the same way getCheckSum does, after which the rows pass the
        // getBooks filter. Stops and returns false at the first failed write, and returns false on
        // an empty table.
        for (BookInfo info : list) {
            String id = info.getId(); // 书籍ID
            // Must build the same string as getCheckSumStr; if the two differ, getBooks would hide
            // every upgraded book.
            String str = new StringBuilder().append(OSUtils.getIMEIId())
                    .append(id).toString(); // 生成校验码字符
            int nCheckSum = PackageUtils.checkSum(str); // 生成校验码
            info.setCheckSum(nCheckSum);
            boolean flag = updateCheckSum(info);
            if (!flag)
                return flag;
        }
        return true;

    }

    // 更新书籍最后一次修改时间
    public boolean updateBookModifyTime(BookInfo bookInfo) {
        // Only ModifyTime changes. SQLite column names are case-insensitive, so "ID" in the clause
        // matches the Id column.
        ContentValues values = new ContentValues();
        values.put("ModifyTime", bookInfo.getModifyTime());
        String selelcteClause = "ID=? and AppID=?";
        String[] selectItem = {bookInfo.getId(), bookInfo.getAppId()};
        return mDB.update(TABLE_NAME, values, selelcteClause,
                selectItem) > 0;
    }

    /**
     * Inserts each book rather than updating it, so books already stored get a second row. Returns
     * false for a null or empty list and stops at the first failed insert.
     */
    public boolean updateBook(List<BookInfo> bookInfoList) {
        boolean ret = false;
        if (bookInfoList != null) {
            for (int i = 0; i < bookInfoList.size(); i++) {
                BookInfo bookInfo = bookInfoList.get(i);
                ret = insertBook(bookInfo);
                if (!ret)
                    return ret;

            }
            return ret;
        }
        return ret;
    }

    /**
     * A null column list selects every column, and with no ORDER BY the row order is whatever
     * SQLite returns.
     */
    private Cursor getBooksBywhere(String where, String[] whereArgs) {
        return mDB.query(TABLE_NAME, null, where, whereArgs, null, null, null);
    }

    /**
     * Maps the cursor's current row and does not move it. CheckSum is read without a check, while
     * BookType and Price are read only when getColumnIndex finds them (it returns -1 otherwise),
     * so tables from before version 5 leave those fields at their defaults.
     */
    private BookInfo getBookInfo(Cursor cur) {
        BookInfo bookInfo = new BookInfo();
        bookInfo.setId(cur.getString(cur.getColumnIndex("Id")));
        bookInfo.setTitle(cur.getString(cur.getColumnIndex("Title")));
        bookInfo.setAppId(cur.getString(cur.getColumnIndex("AppID")));
        bookInfo.setPublisherCode(cur.getString(cur
                .getColumnIndex("PublisherCode")));
        bookInfo.setPublisherId(cur.getString(cur.getColumnIndex("PublisherId")));
        bookInfo.setPublisherName(cur.getString(cur
                .getColumnIndex("PublisherName")));
        bookInfo.setGradeCode(cur.getString(cur.getColumnIndex("GradeCode")));
        bookInfo.setGradeId(cur.getString(cur.getColumnIndex("GradeId")));
        bookInfo.setGradeName(cur.getString(cur.getColumnIndex("GradeName")));
        bookInfo.setVolumeCode(cur.getString(cur.getColumnIndex("VolumeCode")));
        bookInfo.setVolumeId(cur.getString(cur.getColumnIndex("VolumeId")));
        bookInfo.setVolumeName(cur.getString(cur.getColumnIndex("VolumeName")));
        bookInfo.setSerialNumber(cur.getInt(cur.getColumnIndex("SerialNumber")));
        bookInfo.setCode(cur.getString(cur.getColumnIndex("Code")));
        bookInfo.setDescription(cur.getString(cur.getColumnIndex("Description")));
        bookInfo.setResource(cur.getString(cur.getColumnIndex("Resource")));
        bookInfo.setCoverPicture(cur.getString(cur
                .getColumnIndex("CoverPicture")));
        bookInfo.setResourceType(cur
                .getString(cur.getColumnIndex("ResourceType")));
        bookInfo.setResourceId(cur.getString(cur.getColumnIndex("ResourceId")));
        bookInfo.setCreateTime(cur.getString(cur.getColumnIndex("CreateTime")));
        bookInfo.setModifyTime(cur.getString(cur.getColumnIndex("ModifyTime")));
        bookInfo.setResourceName(cur.getString(cur
                .getColumnIndex("ResourceName")));
        bookInfo.setCheckSum(cur.getInt(cur.getColumnIndex("CheckSum")));
        if (cur.getColumnIndex("BookType") > 0)
            bookInfo.setBookType(cur.getInt(cur.getColumnIndex("BookType")));

        if (cur.getColumnIndex("Price") > 0)
            bookInfo.setPrice(cur.getString(cur.getColumnIndex("Price")));
        return bookInfo;
    }

    // 网络请求教材列表
    public TaskHandle getBookList(String PublisherId, String GradeId,
                                  String VolumeId, NetworkStatusListener l) {
        // Parameters are inserted without URL encoding, and a null becomes the text "null". For
        // publisher "p1", grade "g2" and volume "v3", the query is
        // "?publisher=p1&grade=g2&volume=v3&versioncode=" followed by the app version code.
        String Url = String.format("%s/%s/resource%s?publisher=%s&grade=%s&volume=%s&versioncode=%s",
                BaseGlobalVariables.getResourceUrl(), BaseGlobalVariables.getApplicationId(), BaseGlobalVariables.getServiceExt(), PublisherId,
                GradeId, VolumeId, AppInfoUtils.getVersionCode());
        return HTTPUtils.httpGet(Url, l);
    }

    // 网络请求教材列表
    public TaskHandle getBookList(String PublisherId, NetworkStatusListener l) {
        // Same URL shape, filtered only by publisher.
        String Url = String.format("%s/%s/resource%s?publisher=%s&versioncode=%s", BaseGlobalVariables.getResourceUrl(),
                BaseGlobalVariables.getApplicationId(), BaseGlobalVariables.getServiceExt(), PublisherId, AppInfoUtils.getVersionCode());
        return HTTPUtils.httpGet(Url, l);
    }

    // 网络请求教材列表
    public TaskHandle getBookList(String PublisherId, String GradeId,
                                  NetworkStatusListener l) {
        // Same URL shape, filtered by publisher and grade without volume.
        String Url = String.format("%s/%s/resource%s?publisher=%s&grade=%s&versioncode=%s",
                BaseGlobalVariables.getResourceUrl(), BaseGlobalVariables.getApplicationId(), BaseGlobalVariables.getServiceExt(), PublisherId,
                GradeId, AppInfoUtils.getVersionCode());
        return HTTPUtils.httpGet(Url, l);
    }

    // 下载图片
    public TaskHandle downloadThumbnail(String urlStr, NetworkStatusListener l) {
        // The local file is named by the MD5 of the whole URL, so two URLs ending in the same file
        // name still get separate files.
        String localStr = getThumbnailPath(urlStr);
        return HTTPUtils.download(urlStr, localStr, l);
    }

    // 下载教材资源包
    public TaskHandle downloadResource(String urlStr, NetworkStatusListener l) {
        // The local file takes the URL's file name, so two URLs ending in the same name are
        // written to the same local file.
        String localStr = getResourcePath(urlStr);
        return HTTPUtils.download(urlStr, localStr, l);
    }

    /**
     * Writes to the path the caller gives instead of one derived from the URL.
     */
    public TaskHandle downloadResource(String urlStr, String filePath, NetworkStatusListener l) {
        return HTTPUtils.download(urlStr, filePath, l);
    }


    // 获取资源包本地路径
    public String getResourcePath(String Url) {
        // Joins the resource directory and the URL's file name directly, with no separator added.
        return BaseGlobalVariables.getResourcePath()
                + StringUtils.getUrlName(Url);
    }

    // 获取缩略图本地路径
    public String getThumbnailPath(String Url) {
        // Joins the thumbnail directory and the MD5 of the URL, matching the file that
        // downloadThumbnail writes.
        return BaseGlobalVariables.getThumbnailPath()
                + PackageUtils.getMd5(Url);
    }


}
