package com.briralix.analytics.thread;

import android.content.Context;

import com.briralix.analytics.util.Constants;
import com.briralix.analytics.util.FileUtil;

/**
 * Appends one log line to the log cache; LogFlushThread later sends the cache to the server.
 */
public class LogWriterThread implements Runnable {
	private Context ctx;
	private Object mutex;
	private String log;
	
	public LogWriterThread(final Context ctx, final Object mutex, final String log) {
		this.ctx = ctx;
		this.mutex = mutex;
		this.log = log;
	}

	@Override
	public void run() {
		// Writers that share this mutex append one at a time, so lines from concurrent tasks never
		// interleave in the cache.
		synchronized (mutex) {
			FileUtil.writeLine(ctx, Constants.LOG_CACHE, log, true);
		}
	}
}
