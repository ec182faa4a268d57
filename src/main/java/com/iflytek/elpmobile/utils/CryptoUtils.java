package com.iflytek.elpmobile.utils;

import java.io.UnsupportedEncodingException;

/**
 * RC4 over UTF-8 text with a fixed key, written as lowercase hex. encrypt/decrypt keep the stored
 * passwords; CryptoRc4 gives the URL-safe "get=" value that the server reverses with the same key.
 */
public class CryptoUtils {

	private static final String KEY = "recitebook-local";

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	public static String encrypt(String text) {
		return CryptoRc4(text);
	}

	/**
	 * Reverses encrypt; null for null or text that is not hex.
	 */
	public static String decrypt(String hex) {
		if (hex == null || hex.length() % 2 != 0) {
			return null;
		}
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			int hi = Character.digit(hex.charAt(2 * i), 16);
			int lo = Character.digit(hex.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0) {
				return null;
			}
			data[i] = (byte) ((hi << 4) | lo);
		}
		try {
			return new String(rc4(data), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	public static String CryptoRc4(String text) {
		if (text == null) {
			return null;
		}
		try {
			return toHex(rc4(text.getBytes("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	public static String toHex(byte[] data) {
		char[] out = new char[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			out[2 * i] = HEX[(data[i] >> 4) & 0x0f];
			out[2 * i + 1] = HEX[data[i] & 0x0f];
		}
		return new String(out);
	}

	private static byte[] rc4(byte[] data) throws UnsupportedEncodingException {
		byte[] key = KEY.getBytes("US-ASCII");
		int[] s = new int[256];
		for (int i = 0; i < 256; i++) {
			s[i] = i;
		}
		for (int i = 0, j = 0; i < 256; i++) {
			j = (j + s[i] + (key[i % key.length] & 0xff)) & 0xff;
			int t = s[i];
			s[i] = s[j];
			s[j] = t;
		}
		byte[] out = new byte[data.length];
		for (int n = 0, i = 0, j = 0; n < data.length; n++) {
			i = (i + 1) & 0xff;
			j = (j + s[i]) & 0xff;
			int t = s[i];
			s[i] = s[j];
			s[j] = t;
			out[n] = (byte) (data[n] ^ s[(s[i] + s[j]) & 0xff]);
		}
		return out;
	}
}
