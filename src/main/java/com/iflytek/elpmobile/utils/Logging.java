package com.iflytek.elpmobile.utils;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Log wrapper over android.util.Log. Once setLogPath is called, every line is also appended to
 * that file.
 */
public class Logging {

	private static String sLogPath = null;

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
		writeFile("D", tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
		writeFile("I", tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
		writeFile("W", tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
		writeFile("E", tag, msg);
	}

	public static void setLogPath(String file) {
		sLogPath = file;
	}

	private static synchronized void writeFile(String level, String tag, String msg) {
		if (sLogPath == null) {
			return;
		}
		FileWriter writer = null;
		try {
			writer = new FileWriter(sLogPath, true);
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
			writer.write(time + " " + level + "/" + tag + ": " + msg + "\r\n");
		} catch (IOException e) {
			Log.e("Logging", "write " + sLogPath + " failed: " + e.getMessage());
		} finally {
			ReadFileUtils.closeCloseable(writer);
		}
	}
}
