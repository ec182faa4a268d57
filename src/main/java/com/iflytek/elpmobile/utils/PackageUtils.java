package com.iflytek.elpmobile.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Opens book packets (.edp) in place. A packet is a ZIP file whose media entries are stored
 * uncompressed, so that an entry's bytes can be handed to MediaPlayer or BitmapFactory by offset
 * and size. Handles are ints above 0; 0 means the packet could not be opened.
 */
public class PackageUtils {

	private static final String TAG = "PackageUtils";

	private static final int LOCAL_HEADER_SIG = 0x04034b50;
	private static final int CENTRAL_HEADER_SIG = 0x02014b50;
	private static final int END_SIG = 0x06054b50;
	private static final int END_SIZE = 22;
	private static final int METHOD_STORED = 0;
	private static final int METHOD_DEFLATED = 8;

	/** Byte range of an entry inside the packet file. */
	public static class FilePosition {
		private long mOffset;
		private long mSize;

		public FilePosition(long offset, long size) {
			mOffset = offset;
			mSize = size;
		}

		public long getOffset() {
			return mOffset;
		}

		public long getSize() {
			return mSize;
		}
	}

	private static class Entry {
		int method;
		long compressedSize;
		long size;
		long headerOffset;
	}

	private static class Packet {
		RandomAccessFile file;
		Map<String, Entry> entries = new HashMap<String, Entry>();
	}

	private static final Map<Integer, Packet> sPackets = new HashMap<Integer, Packet>();

	private static int sNextHandle = 1;

	/**
	 * Reads the packet's directory; returns its handle, or 0 when the file is missing or not a ZIP.
	 */
	public static int openPackage(String path) {
		Packet packet = new Packet();
		try {
			packet.file = new RandomAccessFile(path, "r");
			readDirectory(packet);
		} catch (IOException e) {
			Logging.e(TAG, "openPackage " + path + ": " + e.getMessage());
			ReadFileUtils.closeCloseable(packet.file);
			return 0;
		}
		synchronized (sPackets) {
			int handle = sNextHandle++;
			sPackets.put(handle, packet);
			return handle;
		}
	}

	public static void closePackage(int handle) {
		Packet packet;
		synchronized (sPackets) {
			packet = sPackets.remove(handle);
		}
		if (packet != null) {
			synchronized (packet) {
				ReadFileUtils.closeCloseable(packet.file);
			}
		}
	}

	/**
	 * The entry's text (UTF-8), or null when the handle or the entry is unknown.
	 */
	public static StringBuilder readFile(int handle, String key) {
		Packet packet = getPacket(handle);
		Entry entry = packet == null ? null : packet.entries.get(key);
		if (entry == null) {
			return null;
		}
		try {
			byte[] data;
			synchronized (packet) {
				data = new byte[(int) entry.compressedSize];
				packet.file.seek(getDataOffset(packet, entry));
				packet.file.readFully(data);
			}
			if (entry.method == METHOD_DEFLATED) {
				data = inflate(data, entry.size);
			}
			return new StringBuilder(new String(data, "UTF-8"));
		} catch (IOException e) {
			Logging.e(TAG, "readFile " + key + ": " + e.getMessage());
			return null;
		} catch (DataFormatException e) {
			Logging.e(TAG, "readFile " + key + ": " + e.getMessage());
			return null;
		}
	}

	/**
	 * Offset of the entry's data in the packet file and its (stored) size, or null when the
	 * handle or the entry is unknown.
	 */
	public static FilePosition getFilePosition(int handle, String key) {
		Packet packet = getPacket(handle);
		Entry entry = packet == null ? null : packet.entries.get(key);
		if (entry == null) {
			return null;
		}
		try {
			synchronized (packet) {
				return new FilePosition(getDataOffset(packet, entry), entry.compressedSize);
			}
		} catch (IOException e) {
			Logging.e(TAG, "getFilePosition " + key + ": " + e.getMessage());
			return null;
		}
	}

	/**
	 * CRC32 of the UTF-8 bytes.
	 */
	public static int checkSum(String text) {
		CRC32 crc = new CRC32();
		crc.update(utf8(text));
		return (int) crc.getValue();
	}

	/**
	 * Lowercase hex MD5 of the UTF-8 bytes.
	 */
	public static String getMd5(String text) {
		try {
			return CryptoUtils.toHex(MessageDigest.getInstance("MD5").digest(utf8(text)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] utf8(String text) {
		try {
			return text.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Packet getPacket(int handle) {
		synchronized (sPackets) {
			return sPackets.get(handle);
		}
	}

	/**
	 * Finds the end record, then reads every central directory entry.
	 */
	private static void readDirectory(Packet packet) throws IOException {
		RandomAccessFile file = packet.file;
		long length = file.length();
		int tailSize = (int) Math.min(length, END_SIZE + 0xffff);
		byte[] tail = new byte[tailSize];
		file.seek(length - tailSize);
		file.readFully(tail);
		ByteBuffer end = ByteBuffer.wrap(tail).order(ByteOrder.LITTLE_ENDIAN);
		int pos = tailSize - END_SIZE;
		while (pos >= 0 && end.getInt(pos) != END_SIG) {
			pos--;
		}
		if (pos < 0) {
			throw new IOException("not a ZIP file");
		}
		int count = end.getShort(pos + 10) & 0xffff;
		long dirSize = end.getInt(pos + 12) & 0xffffffffL;
		long dirOffset = end.getInt(pos + 16) & 0xffffffffL;

		byte[] dir = new byte[(int) dirSize];
		file.seek(dirOffset);
		file.readFully(dir);
		ByteBuffer buf = ByteBuffer.wrap(dir).order(ByteOrder.LITTLE_ENDIAN);
		int p = 0;
		for (int i = 0; i < count; i++) {
			if (buf.getInt(p) != CENTRAL_HEADER_SIG) {
				throw new IOException("bad central directory");
			}
			Entry entry = new Entry();
			entry.method = buf.getShort(p + 10) & 0xffff;
			entry.compressedSize = buf.getInt(p + 20) & 0xffffffffL;
			entry.size = buf.getInt(p + 24) & 0xffffffffL;
			int nameLen = buf.getShort(p + 28) & 0xffff;
			int extraLen = buf.getShort(p + 30) & 0xffff;
			int commentLen = buf.getShort(p + 32) & 0xffff;
			entry.headerOffset = buf.getInt(p + 42) & 0xffffffffL;
			String name = new String(dir, p + 46, nameLen, "UTF-8");
			if (entry.method == METHOD_STORED || entry.method == METHOD_DEFLATED) {
				packet.entries.put(name, entry);
			}
			p += 46 + nameLen + extraLen + commentLen;
		}
	}

	/**
	 * Local header offset + 30 + name length + extra length, the last two read from the local
	 * header (its extra field may differ from the central one). Call with the packet locked.
	 */
	private static long getDataOffset(Packet packet, Entry entry) throws IOException {
		byte[] header = new byte[30];
		packet.file.seek(entry.headerOffset);
		packet.file.readFully(header);
		ByteBuffer buf = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
		if (buf.getInt(0) != LOCAL_HEADER_SIG) {
			throw new IOException("bad local header");
		}
		int nameLen = buf.getShort(26) & 0xffff;
		int extraLen = buf.getShort(28) & 0xffff;
		return entry.headerOffset + 30 + nameLen + extraLen;
	}

	private static byte[] inflate(byte[] data, long size) throws DataFormatException {
		Inflater inflater = new Inflater(true);
		try {
			inflater.setInput(data);
			ByteArrayOutputStream out = new ByteArrayOutputStream((int) size);
			byte[] buf = new byte[8192];
			while (!inflater.finished()) {
				int n = inflater.inflate(buf);
				if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					break;
				}
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			inflater.end();
		}
	}
}
