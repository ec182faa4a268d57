package com.iflytek.elpmobile.utils;

import org.json.JSONObject;

import java.util.Map;

/**
 * Map to JSON text.
 */
public class JSONUtils {

	public static String toJson(Map<String, ?> map) {
		return new JSONObject(map).toString();
	}
}
