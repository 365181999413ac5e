/*
 * Periodic task with a 5*1000 interval whose execute logs a message when the network is
 * unavailable or no user is logged in.
 */
package com.briralix.ball.service.task;

import android.util.Log;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.lib.util.NetworkUtils;

public class NetTask extends ITask
{
    private static final String LOG_TAG = NetTask.class.getSimpleName();
    
	private static long INTERVAL = 5 * 1000;

	public NetTask() {
		setInterval(INTERVAL);
	}

	@Override
	public void execute() {
		// The login check is evaluated only when the network reports available, because ||
		// short-circuits.
		if (!NetworkUtils.isNetWorkAvailable(FindBallApp.getContext()) || !LoginApplication.getInstance().isLogin())
		{
			Log.v(LOG_TAG, "Net work unavailable.");
		}
	}
}
