/*
 * Records how long the current activity was shown once it ends. While holding the shared mutex, it
 * reads the cached activity list from preferences, appends a pair of the activity's full name and
 * the milliseconds since START_TIME, adds that time to the running DURATION total, and stores the
 * end time as TERMINATE_TIME. SessionInitThread later compares TERMINATE_TIME with the session
 * timeout.
 */
package com.briralix.analytics.thread;

import android.app.Activity;
import android.content.Context;

import com.briralix.analytics.util.Constants;
import com.briralix.analytics.util.Logger;
import com.briralix.analytics.util.SharedPreferencesUtil;

import java.util.Date;

import org.json.JSONArray;

public class SessionEndThread implements Runnable {
	private Context ctx;
	private Object mutex;
	
	public SessionEndThread(final Context ctx, final Object mutex) {
		this.ctx = ctx;
		this.mutex = mutex;
	}

	@Override
	public void run() {
		// Holding the lock keeps the read-modify-write of ACTIVITIES and DURATION from
		// interleaving with other code that locks the same object.
		synchronized (mutex) {
			SharedPreferencesUtil pref = SharedPreferencesUtil.getInstance(ctx);
			try {
				String activities = pref.getString(Constants.ACTIVITIES);
				JSONArray activityArray;
				if (!Constants.EMPTY_STR.equals(activities)) {
					activityArray = new JSONArray(activities);
				} else {
					activityArray = new JSONArray();
				}
				// The cast throws ClassCastException when ctx is not an Activity; the catch below
				// then logs it and nothing is saved.
				String activity = ctx.getApplicationInfo().packageName
						+ Constants.DOT
						+ ((Activity) ctx).getLocalClassName();
				long startTime = pref.getLong(Constants.START_TIME);
				long endTime = new Date().getTime();
				// Example: START_TIME 1000 and now 6000 give a duration of 5000 ms.
				long duration = endTime - startTime;
				JSONArray jsonArray = new JSONArray();
				jsonArray.put(activity);
				jsonArray.put(duration);
				activityArray.put(jsonArray);
				// DURATION totals every activity in the session; SessionInitThread reads and
				// clears it when the session times out.
				pref.putLong(Constants.DURATION, duration + pref.getLong(Constants.DURATION));
				pref.putLong(Constants.TERMINATE_TIME, endTime);
				pref.putString(Constants.ACTIVITIES, activityArray.toString());
				
			} catch (Exception e) {
				Logger.w("error when save data into cache.", e);
			}
		}
	}
}
