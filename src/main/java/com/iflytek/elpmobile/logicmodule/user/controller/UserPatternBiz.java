/*
 * Validates text typed into EditText fields and sends user-centre requests for login,
 * registration, password change and user-operation logging. The validators return either a boolean
 * or an error string. An empty string means the input passed; otherwise the result is the
 * caller-supplied message for the first check that failed. check and checkName combine
 * isWellFormed, which matches the regex from getPattern, with checkLength. The login, register and
 * modify methods build a JSON body from a HashMap through a private builder, pass it through
 * CryptoUtils.CryptoRc4, append it to a URL built from BaseGlobalVariables, and hand it to
 * HTTPUtils.httpGet. All members are static and no state is shared between calls.
 */
package com.iflytek.elpmobile.logicmodule.user.controller;

import android.util.Log;
import android.widget.EditText;

import com.iflytek.elpmobile.framework.mvc.interfaces.IBaseController;
import com.iflytek.elpmobile.logicmodule.book.controllor.NetworkStatusControllor;
import com.iflytek.elpmobile.logicmodule.book.model.BaseGlobalVariables;
import com.iflytek.elpmobile.logicmodule.user.model.EnumLoginType;
import com.iflytek.elpmobile.logicmodule.user.model.PatternItem;
import com.iflytek.elpmobile.utils.CryptoUtils;
import com.iflytek.elpmobile.utils.OSUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.network.HTTPUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPatternBiz {

    // 获取相应内容的正则表达式
    public static String getPattern(PatternItem pi) {
        // Stays empty for any PatternItem without a case, so callers get an empty pattern rather
        // than null.
        String pattern = "";
        switch (pi) {
            case Name:
                // Allows CJK ideographs (range 4e00–9fa5), letters, digits, underscore and hyphen,
                // one or more, over the whole string.
                pattern = "^[\u4e00-\u9fa5_a-zA-Z0-9-]+$";
                break;
            case Username:
                pattern = "^[_a-zA-Z0-9]+$";
                break;
            case Email:
                pattern = "^[\\w\\-\\.]+@[\\w\\-\\.]+(\\.\\w+)+$";
                break;
            case Password:
                // Lookaheads demand at least 8 characters, a digit, an uppercase and a lowercase
                // letter, and no newline anywhere.
                pattern = "(?=^.{8,}$)(?=.*\\d)(?=.*\\w+)(?=.*[A-Z])(?=.*[a-z])(?!.*\\n).*$";
                break;
            default:
                break;
        }
        return pattern;
    }

    // 判断字符是否在ascll码表内
    public static boolean isASCII(String s) {
        // Starts true, so a string that StringUtils.isEmpty reports as empty counts as ASCII.
        boolean flag = true;
        if (!StringUtils.isEmpty(s)) {
            for (int i = 0; i < s.length(); i++) {
                // The first character with a code of 128 or more ends the scan with false, e.g.
                // "ab中" fails at index 2.
                if (s.charAt(i) >= 128 || s.charAt(i) < '\0') {
                    flag = false;
                    break;
                }
            }
        }
        return flag;
    }

    // 判断字符串是否包含空格
    public static boolean checkSpace(String s) {
        // Only the plain space character is detected, not tabs or other whitespace; a null
        // argument throws NullPointerException at s.length().
        boolean flag = false;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == ' ') {
                flag = true;
                break;
            }
        }
        return flag;
    }

    // 判断是否为空白字符串
    public static boolean isSpaceString(String s) {
        // Stays true when StringUtils.isEmpty reports the string empty, and turns false at the
        // first character that is not a space.
        boolean flag = true;
        if (!StringUtils.isEmpty(s)) {
            for (int i = 0; i < s.length(); i++) {
                if (s.charAt(i) != ' ') {
                    flag = false;
                    break;
                }
            }
        }
        return flag;
    }

    // 判断是否有效的输入（密码只检查非空）
    public static boolean isWellFormed(EditText et, PatternItem pi) {
        // Reads the text again on each call instead of taking a String, so it always sees the
        // field's current content.
        String strInput = et.getText().toString();
        String strPattern = getPattern(pi);
        strInput = StringUtils.trimEnd(strInput);
        // Input made only of trailing whitespace trims to empty here and is rejected before any
        // pattern is used.
        if (strInput.equals("")) {
            return false;
        }
        // Passwords skip regex matching entirely, so the Password pattern from getPattern is never
        // applied here.
        if (pi == PatternItem.Password) {
            return true;
        }
        // matches() requires the whole trimmed input to fit, e.g. Username "ab_1" passes but "ab
        // c" fails on the space.
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strInput);
        return m.matches();
    }

    // 判断长度是否符合要求
    public static boolean checkLength(EditText et, PatternItem pi) {
        String strInput = StringUtils.trimEnd(et.getText().toString()); // 末尾空格忽略
        // The length is taken from StringUtils.convert's output, not the raw text, so this count
        // can differ from checkPassword's plain length check.
        int strLength = StringUtils.convert(strInput).length();
        switch (pi) {
            case Name:
                // Name must be 4–30, Username 3–15, Email at least 7 with no upper bound, Password
                // 6–20; any other item passes.
                if (strLength < 4 || strLength > 30)
                    return false;
                break;
            case Username:
                if (strLength < 3 || strLength > 15)
                    return false;
                break;
            case Email:
                if (strLength < 7)
                    return false;
                break;
            case Password:
                if (strLength < 6 || strLength > 20)
                    return false;
                break;
            default:
                break;
        }
        return true;
    }

    // 检查password内容
    public static String checkPassword(EditText mPassword, String sPasswordErrorEmpty, String sPasswordError, String sPasswordErrorLength) {
        // Checks run in order and only the first failure sets the message: empty, then non-ASCII,
        // then a space, then a raw length outside 6–20.
        String error_Msg = "";
        String password = mPassword.getText().toString();
        if (StringUtils.isEmpty(password)) {
            error_Msg = sPasswordErrorEmpty;
        } else if (!isASCII(password)) {
            error_Msg = sPasswordError;
        } else if (checkSpace(password)) {
            error_Msg = sPasswordError;
        } else if (password.length() < 6 || password.length() > 20) {
            error_Msg = sPasswordErrorLength;
        }
        return error_Msg;
    }

    // 判断两次输入的密码是否匹配
    public static String checkPasswordMatch(EditText mPassword, EditText mEnsure_password, String sPasswordNotEqualEmptyError,
                                            String sPasswordNotEqualError) {
        // Only the confirmation field is tested for emptiness; an empty first field is left to
        // checkPassword.
        String strPassword = mPassword.getText().toString();
        String strEnsurePassword = mEnsure_password.getText().toString();
        String error_Msg = "";
        // An empty confirmation reports its own message even when the first field is empty too.
        if (StringUtils.isEmpty(strEnsurePassword)) {
            error_Msg = sPasswordNotEqualEmptyError;
        } else if (!StringUtils.isEqual(strPassword, strEnsurePassword)) {
            error_Msg = sPasswordNotEqualError;
        }
        return error_Msg;
    }

    // 封装上述两个方法，可以检查验证email和用户名等
    public static String check(EditText mEditText, PatternItem pi, String sEmptyError, String sFormatError,
                               String sLengthError) {
        // Empty, format and length are checked in that order, e.g. Username "a b" returns
        // sFormatError before its length is ever considered.
        String error_msg = "";
        String strInput = mEditText.getText().toString();
        // This empty test uses the untrimmed text, while isWellFormed trims trailing whitespace,
        // so "   " passes here and fails as a format error.
        if (StringUtils.isEmpty(strInput)) {
            error_msg = sEmptyError;
        } else if (!isWellFormed(mEditText, pi)) {
            error_msg = sFormatError;
        } else if (!checkLength(mEditText, pi)) {
            error_msg = sLengthError;
        }
        return error_msg;
    }

    // 判断名字是否有效（为空时不报错）
    public static String checkName(EditText et, String sNameError) {
        String strInput = et.getText().toString();
        String error_msg = "";
        // An empty name is accepted and yields no message; a format or length failure both map to
        // the single sNameError.
        if (StringUtils.isEmpty(strInput)) {
        } else if (!isWellFormed(et, PatternItem.Name) || !checkLength(et, PatternItem.Name)) {
            error_msg = sNameError;
        }
        return error_msg;
    }

    // 网络连接本地，登陆OAuth帐号，或自动登陆的逻辑
    public static void httpLogin(EnumLoginType type, IBaseController parent, HashMap<String, String> hashMap) {
        // url is only set inside a matched case; for any other type it stays empty when passed to
        // httpGet below.
        String url = "";
        try {
            String head = "";
            String content = "";
            switch (type) {
                case Local:
                    head = String.format("%s/%s/login?Type=1&get=", BaseGlobalVariables.getUserCenterUrl(),
                            BaseGlobalVariables.getApplicationId());
                    content = getLocalLoginJson(hashMap);
                    // The three cases differ only in the Type query value (1, 2, 3) and the JSON
                    // builder used; the encrypted body follows "get=".
                    url = new StringBuffer().append(head).append(CryptoUtils.CryptoRc4(content)).toString();
                    break;
                case OAuth:
                    head = String.format("%s/%s/login?Type=2&get=", BaseGlobalVariables.getUserCenterUrl(),
                            BaseGlobalVariables.getApplicationId());
                    content = getOAuthJson(hashMap);
                    url = new StringBuffer().append(head).append(CryptoUtils.CryptoRc4(content)).toString();
                    break;
                case OAuth_auto:
                    head = String.format("%s/%s/login?Type=3&get=", BaseGlobalVariables.getUserCenterUrl(),
                            BaseGlobalVariables.getApplicationId());
                    content = getOAuthAutoJson(hashMap);
                    url = new StringBuffer().append(head).append(CryptoUtils.CryptoRc4(content)).toString();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each call creates a new NetworkStatusControllor with 2104 and the caller's controller,
        // so the response goes back to parent.
        NetworkStatusControllor networkStatusControllor = new NetworkStatusControllor(2104, parent);
        HTTPUtils.httpGet(url, networkStatusControllor);

    }

    // 网络连接，注册本地帐户的逻辑
    public static void httpRegister(NetworkStatusControllor networkStatusControllor,HashMap<String, String> hashMap) {

        // Unlike httpLogin, the caller supplies the NetworkStatusControllor, so it decides how the
        // response is handled.
        String head = String.format("%s/%s/register?get=", BaseGlobalVariables.getUserCenterUrl(),
                BaseGlobalVariables.getApplicationId());
        String content = getLocalRegisterJson(hashMap);
        String url = new StringBuffer().append(head).append(CryptoUtils.CryptoRc4(content)).toString();
        HTTPUtils.httpGet(url, networkStatusControllor);


    }

    // 网络连接，修改密码的逻辑
    public static void httpModifyPassword(NetworkStatusControllor networkStatusControllor,HashMap<String, String> hashMap) {

        // Follows the same build-encrypt-append sequence as httpRegister, with the modify path and
        // the password-change JSON.
        String head = String.format("%s/%s/modify?get=", BaseGlobalVariables.getUserCenterUrl(),
                BaseGlobalVariables.getApplicationId());
        String content = getModifyPasswordJson(hashMap);
        String url = new StringBuffer().append(head).append(CryptoUtils.CryptoRc4(content)).toString();
        HTTPUtils.httpGet(url, networkStatusControllor);

    }

    // 用户行为接口
    public static void httpUserActor(String username, String operation) {
        // A null username becomes an empty string so the format call below never receives null for
        // it.
        String userName = username == null ? "" : username;
        String operate = operation;
        // A null operation sends no request at all, whatever the username.
        if (operate != null) {
            operate = URLEncoder.encode(operate);
            userName = URLEncoder.encode(userName);
            String url = String.format(
                    "%s/%s/useroperation?username=%s&imei=%s&imsi=%s&operation=%s&src=%s",
                    BaseGlobalVariables.getUserCenterUrl(),
                    BaseGlobalVariables.getApplicationId(), userName, OSUtils.getIMEIId(),
                    OSUtils.getIMSIId(), operate,
                    BaseGlobalVariables.getSourceId());
            NetworkStatusControllor networkStatusControllor = new NetworkStatusControllor(
                    2116, null);
            HTTPUtils.httpGet(url, networkStatusControllor);
        }
    }

    /**
     * A key absent from the map yields null, and JSONObject.put with null removes that field, so
     * the body may omit OpenID or OAuthFrom. The map key is read as "OpenId" but written as
     * "OpenID".
     */
    private static String getOAuthJson(HashMap<String, String> hashMap) {
        JSONObject josnObject = new JSONObject();
        String content = "";
        try {
            josnObject.put("OpenID", hashMap.get("OpenId"));
            josnObject.put("OAuthFrom", hashMap.get("OAuthFrom"));

            content = josnObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Builds the same two fields as getOAuthJson; only the Type value in httpLogin's URL separates
     * the two logins.
     */
    private static String getOAuthAutoJson(HashMap<String, String> hashMap) {
        JSONObject josnObject = new JSONObject();
        String content = "";
        try {
            josnObject.put("OpenID", hashMap.get("OpenId"));
            josnObject.put("OAuthFrom", hashMap.get("OAuthFrom"));

            content = josnObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * The password is read from the map under "password" but written as "pwd"; on JSONException
     * the method returns an empty string.
     */
    private static String getLocalLoginJson(HashMap<String, String> hashMap) {
        JSONObject josnObject = new JSONObject();
        String content = "";
        try {
            josnObject.put("username", hashMap.get("username"));
            josnObject.put("pwd", hashMap.get("password"));
            josnObject.put("ValidKey", "test");
            josnObject.put("imei", OSUtils.getIMEIId());
            josnObject.put("imsi", OSUtils.getIMSIId());
            content = josnObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Copies eight map entries under the same key names and adds the device's IMEI and IMSI from
     * OSUtils.
     */
    private static String getLocalRegisterJson(HashMap<String, String> hashMap) {
        JSONObject josnObject = new JSONObject();
        String content = "";
        try {
            josnObject.put("username", hashMap.get("username"));
            josnObject.put("pwd", hashMap.get("pwd"));
            josnObject.put("ensurepwd", hashMap.get("ensurepwd"));
            josnObject.put("name", hashMap.get("name"));
            josnObject.put("birthday", hashMap.get("birthday"));
            josnObject.put("email", hashMap.get("email"));
            josnObject.put("sex", hashMap.get("sex"));
            josnObject.put("grade", hashMap.get("grade"));
            josnObject.put("imei", OSUtils.getIMEIId());
            josnObject.put("imsi", OSUtils.getIMSIId());
            content = josnObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return content;
    }


    /**
     * Sends both the current password ("pwd") and the replacement ("new_pwd") with the username
     * and device identifiers.
     */
    private static String getModifyPasswordJson(HashMap<String, String> hashMap) {
        JSONObject josnObject = new JSONObject();
        String content = "";
        try {
            josnObject.put("username", hashMap.get("username"));
            josnObject.put("pwd", hashMap.get("pwd"));
            josnObject.put("new_pwd", hashMap.get("new_pwd"));
            josnObject.put("imei", OSUtils.getIMEIId());
            josnObject.put("imsi", OSUtils.getIMSIId());
            content = josnObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return content;
    }

}
