package com.iflytek.elpmobile.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Decoding images from files or from a byte range inside a packet file, and saving them.
 */
public class BitmapUtils {

	private static final String TAG = "BitmapUtils";

	/**
	 * Null when the file is missing or not an image.
	 */
	public static Bitmap getBitmap(String path) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * Decodes the pos.getSize() bytes at pos.getOffset() of the file; null when they can't be read.
	 */
	public static Bitmap getBitmap(String path, PackageUtils.FilePosition pos) {
		RandomAccessFile file = null;
		try {
			file = new RandomAccessFile(path, "r");
			byte[] data = new byte[(int) pos.getSize()];
			file.seek(pos.getOffset());
			file.readFully(data);
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (IOException e) {
			Logging.e(TAG, "getBitmap " + path + ": " + e.getMessage());
			return null;
		} finally {
			ReadFileUtils.closeCloseable(file);
		}
	}

	/**
	 * Writes the bitmap as PNG when the path ends in ".png", else as JPEG; the folder is made
	 * when missing.
	 */
	public static boolean saveFile(Bitmap bitmap, String path) {
		if (bitmap == null || path == null) {
			return false;
		}
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null) {
			dir.mkdirs();
		}
		Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
				? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			return bitmap.compress(format, 100, out);
		} catch (IOException e) {
			Logging.e(TAG, "saveFile " + path + ": " + e.getMessage());
			return false;
		} finally {
			ReadFileUtils.closeCloseable(out);
		}
	}
}
