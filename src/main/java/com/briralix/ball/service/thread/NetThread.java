/*
 * Thread that loops while canRun holds, ticking one NetTask and then sleeping 10*1000 ms. The
 * constructor sets canRun, so the loop runs as soon as start is called.
 */
package com.briralix.ball.service.thread;

import com.briralix.ball.lib.log.SysLog;
import com.briralix.ball.service.task.NetTask;

public class NetThread extends BaseThread
{
    private String LOG_TAG = NetThread.class.getSimpleName();
	
    private long mInterval = 10 * 1000;

	public NetThread() {
		init();
	}

	@Override
	public void run() {
		NetTask task = new NetTask();
		while (canRun()) {
			try 
			{
			    task.run();
				Thread.sleep(mInterval);
			}
			catch (Exception e)
			{
				// Any exception, including an interrupted sleep, is logged and the loop continues,
				// so only clearing canRun ends it.
				SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "Sleep error.", e);
			}
		}
	}

	@Override
	public void init() 
	{
		setCanRun(true);
	}
}
