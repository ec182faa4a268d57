/*
 * Holds distinct integer status codes and the URL template for the third-party app list, whose %s
 * placeholder is filled by the caller.
 */
package com.iflytek.elpmobile.app.apk_3rd;

public class Apk3rdConst {


    public static final int NETWORK_ERROR = 1;

    public static final int DOWNLAOD_FAILED = 2;

    public static final int DOWNLAODINT = 3;

    public static final int DOWNLAODED = 4;

    public static final int DOWNLAOD_CANCAL = 5;

    // 获取apk3rd的目标URL
    public static final String APK3RD_URL = "%s/message/apprecom.php?appid=5000";

}
