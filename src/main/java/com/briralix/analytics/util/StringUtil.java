package com.briralix.analytics.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;
import java.util.UUID;

public class StringUtil {

	public static boolean isEmpty(final String str) {
		// Null counts as empty; a string of blanks does not.
		return str == null || str.length() == 0;
	}

	/**
	 * A new random session id.
	 */
	public static String uuid() {
		return UUID.randomUUID().toString();
	}

	/**
	 * The offset in hours as a sign and two digits, for example 8 gives "+08" and -5 gives "-05"
	 * (see Constants.TIMEZONE_REG).
	 */
	public static String formatTimeZone(final int offsetHours) {
		// Locale.US keeps the digits ASCII on any device locale. Zero gives "+00".
		return String.format(Locale.US, "%s%02d", offsetHours < 0 ? "-" : "+", Math.abs(offsetHours));
	}

	public static String getStackTraceAsString(final Throwable t) {
		StringWriter writer = new StringWriter();
		t.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}
}
