/*
 * Static helpers for comparing and cleaning words: a phrase match that also accepts
 * digit-versus-number-word pairs, trimming of ASCII and full-width punctuation from both ends, and
 * single-character punctuation tests.
 */
package com.iflytek.elpmobile.logicmodule.recite.utils;

import com.iflytek.elpmobile.utils.StringUtils;

/**
 * 公共方法类
 *
 */
public class PhraseUtils {
    /**
     * 是否相同词义
     *
     */
    public static boolean isSamePhrase(String src, String dest) {
        // A substring match counts as the same phrase, e.g. src "apples" with dest "apple".
        if (src.indexOf(dest) >= 0) {
            return true;
        }

        if (src.length() == 0) {
            return false;
        }

        // Only the first character of src is checked: "3 pens" matches dest "three", and any src
        // of two or more characters starting with 1 to 9, such as "12", matches whatever dest is.
        char ch = src.charAt(0);
        if ((ch == '0' && dest.equals("zero")) ||
                (ch == '1' && dest.equals("one")) ||
                (ch == '2' && dest.equals("two")) ||
                (ch == '3' && dest.equals("three")) ||
                (ch == '4' && dest.equals("four")) ||
                (ch == '5' && dest.equals("five")) ||
                (ch == '6' && dest.equals("six")) ||
                (ch == '7' && dest.equals("seven")) ||
                (ch == '8' && dest.equals("eight")) ||
                (ch == '9' && dest.equals("nine")) ||
                (ch >= '1' && ch <= '9' && src.length() > 1)) {
            return true;
        }
        return false;
    }

    /**
     * 去除词汇首尾的特殊符号
     *
     */
    public static String deleteSymbol(String src) {
        String ret = src;
        if (StringUtils.isEmpty(ret)) {
            return "";
        }

        // Trailing marks go first, then leading ones: "(hello)!" loses '!' and ')' to become
        // "(hello", then '(' to give "hello"; a string made only of marks ends up empty.
        while (ret.length() > 0 && isSymbolOfChar(ret.charAt(ret.length() - 1))) {
            ret = ret.substring(0, ret.length() - 1);
        }

        while (ret.length() > 0 && isSymbolOfChar(ret.charAt(0))) {
            ret = ret.substring(1, ret.length());
        }
        return ret;
    }

    /**
     * 是否以引号开头
     *
     */
    public static boolean isTalkSymbol(String src) {
        if (src == null || src.length() == 0) {
            return false;
        }

        char ch = src.charAt(0);
        return (ch == '\'' || ch == '\"');
    }

    public static boolean isSymbolOfChar(char ch) {
        return ch == ',' || ch == '.' || ch == '?' || ch == '!' || ch == ';' || ch == ':' || ch == '_' || ch == '-'
            || ch == '(' || ch == ')' || ch == '\'' || ch == '\"'
            || ch == '。' || ch == '，' || ch == '！' || ch == '？' || ch == '：' || ch == '’' || ch == '‘' || ch == '”' || ch == '“' || ch == '）' || ch == '（' || ch == '；';

    }

    /**
     * A narrower set than isSymbolOfChar that leaves out brackets, straight quotes, underscore,
     * hyphen and the curly quotes other than ’.
     */
    public static boolean isSmallSencSymbol(char ch) {
        return ch == ',' || ch == '.' || ch == '?' || ch == '!' || ch == ';' || ch == ':'
                || ch == '。' || ch == '，' || ch == '！' || ch == '？' || ch == '：' || ch == '’' || ch == '；';

    }
}
