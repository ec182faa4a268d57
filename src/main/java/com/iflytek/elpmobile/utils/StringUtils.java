package com.iflytek.elpmobile.utils;

import java.util.regex.Pattern;

/**
 * String helpers. All of them accept null where the callers may pass it.
 */
public class StringUtils {

	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}

	public static boolean isEqual(String str1, String str2) {
		return str1 == null ? str2 == null : str1.equals(str2);
	}

	public static int parseInt(String str) {
		return parseInt(str, 0);
	}

	/**
	 * Returns def when str is null or not an integer.
	 */
	public static int parseInt(String str, int def) {
		if (str == null) {
			return def;
		}
		try {
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/**
	 * The last path segment of a URL without its query, e.g. "http://h/a/L_040102.edp" gives
	 * "L_040102.edp". A bare name comes back unchanged.
	 */
	public static String getUrlName(String url) {
		if (url == null) {
			return null;
		}
		String name = url;
		int i = name.indexOf('?');
		if (i >= 0) {
			name = name.substring(0, i);
		}
		return name.substring(name.lastIndexOf('/') + 1);
	}

	/**
	 * Strips trailing blanks.
	 */
	public static String trimEnd(String str) {
		if (str == null) {
			return null;
		}
		int end = str.length();
		while (end > 0 && Character.isWhitespace(str.charAt(end - 1))) {
			end--;
		}
		return str.substring(0, end);
	}

	/**
	 * Replaces each character outside Latin-1 (e.g. a CJK one) by two, so that length() counts it
	 * twice.
	 */
	public static String convert(String str) {
		if (str == null) {
			return "";
		}
		return str.replaceAll("[^\\x00-\\xff]", "**");
	}

	/**
	 * Splits src on sep into the preallocated out; missing or bad fields are 0.
	 */
	public static void parseArrayInt(int[] out, String src, String sep) {
		if (out == null || src == null) {
			return;
		}
		String[] items = src.split(Pattern.quote(sep));
		for (int i = 0; i < out.length && i < items.length; i++) {
			out[i] = parseInt(items[i], 0);
		}
	}

	/**
	 * Splits src on sep into the preallocated out.
	 */
	public static void parseArrayString(String[] out, String src, String sep) {
		if (out == null || src == null) {
			return;
		}
		String[] items = src.split(Pattern.quote(sep));
		for (int i = 0; i < out.length && i < items.length; i++) {
			out[i] = items[i];
		}
	}

	/**
	 * Copies as many leading elements of src as dst can hold.
	 */
	public static void copyString(String[] src, String[] dst) {
		System.arraycopy(src, 0, dst, 0, Math.min(src.length, dst.length));
	}
}
