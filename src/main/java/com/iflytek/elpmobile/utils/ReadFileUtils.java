package com.iflytek.elpmobile.utils;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reading whole text files and assets, and quiet closing.
 */
public class ReadFileUtils {

	/**
	 * Closes c if it is not null; errors are ignored.
	 */
	public static void closeCloseable(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			Logging.d("ReadFileUtils", "close: " + e.getMessage());
		}
	}

	/**
	 * The whole asset as UTF-8 text, or "" when it can't be read.
	 */
	public static String getContent(AssetManager am, String path) {
		InputStream in = null;
		try {
			in = am.open(path);
			return new String(readAll(in), "UTF-8");
		} catch (IOException e) {
			Logging.e("ReadFileUtils", "getContent " + path + ": " + e.getMessage());
			return "";
		} finally {
			closeCloseable(in);
		}
	}

	/**
	 * The whole file as text, or null when it is missing or can't be read.
	 */
	public static StringBuilder readText(String path, String charset) {
		File file = new File(path);
		if (!file.isFile()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			return new StringBuilder(new String(readAll(in), charset));
		} catch (IOException e) {
			Logging.e("ReadFileUtils", "readText " + path + ": " + e.getMessage());
			return null;
		} finally {
			closeCloseable(in);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
