package com.briralix.analytics.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/**
	 * Lower-case hex MD5 of the UTF-8 bytes; null for null input (a device without an id).
	 */
	public static String md5(final String str) {
		if (str == null) {
			return null;
		}
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			Logger.e("MD5 is not available", e);
		} catch (UnsupportedEncodingException e) {
			Logger.e("UTF-8 is not available", e);
		}
		return null;
	}
}
