/*
 * Starts a new analytics session or extends the current one when an activity begins. If the time
 * since the stored TERMINATE_TIME exceeds the timeout, it turns the old session's activities and
 * duration into a terminate record. It then creates a new session id and rewrites the client and
 * session cache files. It passes the launch and terminate records to a LogFlushThread. In both
 * branches START_TIME is reset, so SessionEndThread can measure the next activity. The mutex is
 * not locked here; it is only passed on.
 */
package com.briralix.analytics.thread;

import android.content.Context;

import com.briralix.analytics.util.Constants;
import com.briralix.analytics.util.DeviceUtil;
import com.briralix.analytics.util.FileUtil;
import com.briralix.analytics.util.Logger;
import com.briralix.analytics.util.SharedPreferencesUtil;
import com.briralix.analytics.util.StringUtil;

import java.util.Date;

import org.json.JSONObject;

public class SessionInitThread implements Runnable {

	private Context ctx;
	private Object mutex;
	private long sessionTimeoutSeconds;
	
	public SessionInitThread(final Context ctx, final Object mutex, final long sessionTimeoutSeconds) {
		this.ctx = ctx;
		this.mutex = mutex;
		this.sessionTimeoutSeconds = sessionTimeoutSeconds;
	}

	@Override
	public void run() {
		final SharedPreferencesUtil pref = SharedPreferencesUtil.getInstance(ctx);
		try {
			JSONObject terminate = null;
			long curTime = new Date().getTime();
			String sessionId = pref.getString(Constants.SESSION_ID);
			long endTime = pref.getLong(Constants.TERMINATE_TIME);
			// Example: with a threshold product of 30000, a last end at 10000 and now 45000 give
			// 35000 > 30000, so a new session starts.
			if (curTime - endTime > sessionTimeoutSeconds * Constants.THOUSAND) {
				// The terminate record is only built when an earlier session id exists; otherwise
				// terminate stays null when handed to LogFlushThread.
				if (!Constants.EMPTY_STR.equals(sessionId)) {
					// Reading and removing together clears ACTIVITIES and DURATION, so the new
					// session accumulates from scratch.
					String activities = pref.getStringAndRemove(Constants.ACTIVITIES);
					long duration = pref.getLongAndRemove(Constants.DURATION);
					
					terminate = new JSONObject();
					terminate.put(Constants.SESSION_ID, sessionId);
					terminate.put(Constants.ACTIVITIES, activities);
					terminate.put(Constants.DURATION, duration);
					// The terminate time is the old session's last end time, not the current time.
					terminate.put(Constants.TIME, endTime);					
				}
				
				sessionId = StringUtil.uuid();
				pref.putString(Constants.SESSION_ID, sessionId);
				JSONObject launch = new JSONObject();
				launch.put(Constants.SESSION_ID, sessionId);
				launch.put(Constants.TIME, curTime);
				
				// The new-user flag is added only on the launch where nothing is stored yet;
				// storing "1" keeps later launches from repeating it.
				if (Constants.EMPTY_STR.equals(pref.getString(Constants.NEW_USER))) {
					launch.put(Constants.NEW_USER, 1);
					pref.putString(Constants.NEW_USER, "1");
				}

				JSONObject clientInfo = DeviceUtil.getClientInfo(ctx);
				// Append is false, so each new session overwrites the cache file instead of adding
				// to it.
				FileUtil.writeLine(ctx, Constants.CLIENT_CACHE, clientInfo.toString(), false);
				
				JSONObject sessionInfo = DeviceUtil.getSessionInfo(ctx);
				JSONObject curSession = new JSONObject();
				curSession.put(sessionId, sessionInfo);
				FileUtil.writeLine(ctx, Constants.CURRENT_SESSION_CACHE, curSession.toString(), false);
				
				new Thread(new LogFlushThread(ctx, mutex, launch, terminate)).start();
				Logger.i("start new session: "+sessionId);
			} else {
				Logger.i("extend current session: "+sessionId);
			}
			
			pref.putLong(Constants.START_TIME, curTime);
		} catch (Exception e) {
			Logger.w("error", e);
		}
	}
}
