package com.briralix.analytics.util;

import com.talvirex.mobile.socialengine.common.utils.Encrypt;

public class MD5 {

	/**
	 * Lower-case hex MD5 of the UTF-8 bytes; null for null input (a device without an id).
	 */
	public static String md5(final String str) {
		// Null maps to null without calling Encrypt.
		return str == null ? null : Encrypt.Md5(str);
	}
}
