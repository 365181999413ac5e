/*
 * A single shared crash handler reports the throwable through AeAgent and ends the session. It
 * then forwards to the default handler that init captured, so init must run before the handler is
 * installed.
 */
package com.briralix.analytics;

import android.content.Context;

public class AeExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static AeExceptionHandler handler;
	private Thread.UncaughtExceptionHandler defaultExceptionHandler;
	private Context ctx;

	public static AeExceptionHandler getInstance(Context ctx) {
		if (handler == null) {
			handler = new AeExceptionHandler(ctx);
		}
		handler.ctx = ctx;
		return handler;
	}

	public AeExceptionHandler(Context ctx) {
		this.ctx = ctx;
	}

	public AeExceptionHandler init() {
		defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		return this;
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		AeAgent.reportError(ctx, "Unknown", e);
		AeAgent.endSession(ctx);
		defaultExceptionHandler.uncaughtException(t, e);
	}
}
