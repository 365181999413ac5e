/*
 * Forwards messages to android.util.Log under the single tag Constants.TAG. Each level (verbose,
 * debug, info, warn, error) has two methods; the second of each pair also passes a Throwable,
 * whose stack trace Log adds to the entry.
 */
package com.briralix.analytics.util;

import android.util.Log;

public class Logger {
	public static void v(final String msg) {
		Log.v(Constants.TAG, msg);
	}
	
	public static void v(final String msg, final Throwable e) {
		Log.v(Constants.TAG, msg, e);
	}
	
	public static void d(final String msg) {
		Log.d(Constants.TAG, msg);
	}
	
	public static void d(final String msg, final Throwable e) {
		Log.d(Constants.TAG, msg, e);
	}
	
	public static void i(final String msg) {
		Log.i(Constants.TAG, msg);
	}
	
	public static void i(final String msg, final Throwable e) {
		Log.i(Constants.TAG, msg, e);
	}
	
	public static void w(final String msg) {
		Log.w(Constants.TAG, msg);
	}
	
	public static void w(final String msg, final Throwable e) {
		Log.w(Constants.TAG, msg, e);
	}
	
	public static void e(final String msg) {
		Log.e(Constants.TAG, msg);
	}
	
	public static void e(final String msg, final Throwable e) {
		Log.e(Constants.TAG, msg, e);
	}
}
