/*
 * Lazily created singleton that keeps a map of named worker threads, filled once with a NetThread
 * when it is constructed. start starts every thread in the map, and stop clears each one's canRun
 * flag.
 */
package com.briralix.ball.service.thread;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class ThreadManager 
{
	public static final String NET_TASK = "com.briralix.ball.service.thread.NET_TASK";
	private static ThreadManager mInstance;
	private Map<String, BaseThread> mThreadMap;

	private ThreadManager()
	{
		init();
	}
	
	public static ThreadManager getInstance() 
	{
		if (mInstance == null) {
			mInstance = new ThreadManager();
		}
		return mInstance;
	}

	/**
	 * Start all registered threads.
	 */
	public void start() 
	{
		Iterator<String> keys = mThreadMap.keySet().iterator();
		while (keys.hasNext()) 
		{
			String key = keys.next();
			BaseThread tread = mThreadMap.get(key);
			// Thread.start throws IllegalThreadStateException if called a second time, so start
			// can be called only once, even after stop.
			tread.start();
		}
	}

	/**
	 * Stop all registered threads.
	 */
	public void stop() 
	{
		Iterator<String> keys = mThreadMap.keySet().iterator();
		while (keys.hasNext()) 
		{
			String key = keys.next();
			BaseThread tread = mThreadMap.get(key);
			// Neither interrupts nor waits: each thread ends only when its loop next reads the
			// flag, after its current sleep.
			tread.setCanRun(false);
		}
	}

	private void init() 
	{
		mThreadMap = new Hashtable<String, BaseThread>();
		mThreadMap.put(NET_TASK, new NetThread());
	}
}
