/*
 * Stores third-party login tokens in the "Token" table of the shared user database, one row per
 * user name and token type. modifyToken looks the pair up through getToken and then either inserts
 * a full row or updates the existing one. Reads build TokenInfo objects from cursor rows through
 * getTokenInfo. Every where clause is built by formatting escaped values into the fixed templates
 * below, so each value arrives already quoted.
 */
package com.iflytek.elpmobile.logicmodule.user.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.iflytek.elpmobile.logicmodule.book.dao.SQLiteHelper;
import com.iflytek.elpmobile.logicmodule.user.model.TokenInfo;

import java.util.LinkedList;
import java.util.List;

public class TokenHelper {

    private final String TABLE_NAME = "Token";
    private SQLiteHelper mDB = null;
    /**
     * Each %s receives the output of DatabaseUtils.sqlEscapeString, which adds the surrounding
     * single quotes; a null name becomes the text 'null' through String.valueOf.
     */
    private final String QUERY_BY_NAME_AND_TYPE = "UserName=%s AND TokenType=%s";
    private final String QUERY_BY_NAME = "UserName=%s";
    private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

    public TokenHelper() {
        mDB = UserSQLiteHelper.getInstance();
    }

    /**
     * Upsert keyed on user name plus token type; the existence check and the write are separate
     * statements.
     */
    public boolean modifyToken(TokenInfo tokenInfo) {
        String userName = tokenInfo.getmUserName();
        String tokenType = tokenInfo.getmTokenType();
        TokenInfo tmp = getToken(userName, tokenType);
        if (tmp == null) {
            return insertUser(tokenInfo);
        } else {
            return updateUserToken(tokenInfo);
        }
    }

    /**
     * Only TokenValue is rewritten, so expiry and OpenId keep the values stored when the pair was
     * first inserted.
     */
    private boolean updateUserToken(TokenInfo tokenInfo) {
        String userName = tokenInfo.getmUserName();
        String tokenType = tokenInfo.getmTokenType();
        String whereClause = String.format(QUERY_BY_NAME_AND_TYPE,
                DatabaseUtils.sqlEscapeString(String.valueOf(userName)),
                DatabaseUtils.sqlEscapeString(String.valueOf(tokenType)));
        ContentValues values = new ContentValues();
        values.put("TokenValue", tokenInfo.getmTokenValue());

        int count = mDB.update(TABLE_NAME, values, whereClause, null);

        return count > 0;
    }

    private boolean insertUser(TokenInfo tokenInfo) {

        ContentValues values = new ContentValues();

        values.put("UserName", tokenInfo.getmUserName());
        values.put("TokenType", tokenInfo.getmTokenType());
        values.put("TokenValue", tokenInfo.getmTokenValue());
        values.put("TokenExpiresIn", tokenInfo.getmTokenExpiresIn());
        values.put("OpenId", tokenInfo.getmOpenId());

        long id = mDB.insert(TABLE_NAME, null, values);

        // A positive row id counts as success.
        return id > 0;
    }

    /**
     * The int type is turned into text before quoting, so type 2 matches rows whose TokenType is
     * the string '2'; returns true if at least one row was removed.
     */
    public boolean deleteUser(String userName, int tokenType) {
        String whereClause = String.format(QUERY_BY_NAME_AND_TYPE,
                DatabaseUtils.sqlEscapeString(String.valueOf(userName)),
                DatabaseUtils.sqlEscapeString(String.valueOf(tokenType)));
        int rst = mDB.delete(TABLE_NAME, whereClause, null);
        return rst > 0;
    }

    public List<TokenInfo> getTokenList(String userName) {
        List<TokenInfo> tokenInfoList = new LinkedList<TokenInfo>();

        String querySql = String.format(QUERY_BY_NAME, DatabaseUtils.sqlEscapeString(String.valueOf(userName)));
        Cursor cur = getTokenByWhere(querySql);

        if (cur != null) {
            // On an empty result the cursor ends up after the last row, so the loop does not run
            // and an empty list is returned.
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                TokenInfo tokenInfo = getTokenInfo(cur);
                if (tokenInfo != null) {
                    tokenInfoList.add(tokenInfo);
                }

                cur.moveToNext();
            }
            cur.close();
        }
        return tokenInfoList;
    }

    public TokenInfo getToken(String userName, String tokenType) {

        String querySql = String.format(QUERY_BY_NAME_AND_TYPE,
                DatabaseUtils.sqlEscapeString(String.valueOf(userName)),
                DatabaseUtils.sqlEscapeString(String.valueOf(tokenType)));
        Cursor cur = getTokenByWhere(querySql);
        TokenInfo tokenInfo = null;

        if (cur != null) {
            // Only the first matching row is read; any further rows for the same pair are ignored.
            if (cur.moveToFirst()) {
                tokenInfo = getTokenInfo(cur);
            }
            cur.close();
        }
        return tokenInfo;
    }

    /**
     * Reads columns by name from the current row, so the cursor must already be positioned on a
     * row.
     */
    private TokenInfo getTokenInfo(Cursor cur) {
        TokenInfo tokenInfo = new TokenInfo();
        tokenInfo.setmUserName(cur.getString(cur.getColumnIndex("UserName")));
        tokenInfo.setmTokenValue(cur.getString(cur.getColumnIndex("TokenValue")));
        tokenInfo.setmTokenType(cur.getString(cur.getColumnIndex("TokenType")));
        tokenInfo.setmTokenExpiresIn(cur.getString(cur.getColumnIndex("TokenExpiresIn")));
        tokenInfo.setmOpenId(cur.getString(cur.getColumnIndex("OpenId")));
        return tokenInfo;
    }

    private Cursor getTokenByWhere(String whereClause) {
        Cursor cur = mDB.query(TABLE_NAME, null, whereClause, null, null, null, null);

        return cur;
    }
}
