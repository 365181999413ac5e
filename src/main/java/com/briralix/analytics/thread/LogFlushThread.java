/*
 * Gathers every cached log line into one batched JSON upload and clears the caches when the server
 * accepts it. run reads the log cache line by line and sorts each entry's event, error, launch,
 * terminate and game-event values into arrays, one per kind. It then wraps them with session info,
 * merged from the session and current-session caches, and with the first line of the client cache.
 * The whole pass holds the shared mutex. If the post fails, the launch and terminate records given
 * to the constructor are written back to the log cache for the next attempt.
 */
package com.briralix.analytics.thread;

import android.content.Context;

import com.briralix.analytics.util.Constants;
import com.briralix.analytics.util.FileUtil;
import com.briralix.analytics.util.Logger;
import com.briralix.analytics.util.RequestUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogFlushThread implements Runnable {
	
	/**
	 * Keys that get their own top-level array in the upload body; as a set, each key is checked
	 * once per line and appears at most once in the body.
	 */
	private static Set<String> gameEvents = new HashSet<String>();
	static {
		gameEvents.add(Constants.LEVEL_UP);
		gameEvents.add(Constants.CHARGE_REQUEST);
		gameEvents.add(Constants.CHARGE_SUCCESS);
		gameEvents.add(Constants.VC_REWARD);
		gameEvents.add(Constants.PURCHASE);
		gameEvents.add(Constants.ITEM_USE);
		gameEvents.add(Constants.MISSION_START);
		gameEvents.add(Constants.MISSION_SUCCESS);
		gameEvents.add(Constants.MISSION_FAILED);
	}
	
	private Context ctx;
	/**
	 * Lock shared with callers; run holds it for the whole read, post and cleanup sequence.
	 */
	private Object mutex;
	
	private JSONObject launch;
	private JSONObject terminate;
	
	public LogFlushThread(final Context ctx, final Object mutex) {
		this.ctx = ctx;
		this.mutex = mutex;
	}
	
	/**
	 * Launch and terminate records for the current session; a null argument leaves the field null,
	 * and that record is then simply not added.
	 */
	public LogFlushThread(final Context ctx, final Object mutex, final JSONObject launch, final JSONObject terminate) {
		this.ctx = ctx;
		this.mutex = mutex;
		if (launch != null) {
			this.launch = launch;
		}
		if (terminate != null) {
			this.terminate = terminate;
		}
	}

	@Override
	public void run() {
		synchronized (mutex) {
			try {
				JSONArray launchArray = new JSONArray();
				JSONArray terminateArray = new JSONArray();
				JSONArray eventArray =  new JSONArray();
				JSONArray errorArray =  new JSONArray();
				Map<String, JSONArray> gameEventMap = new HashMap<String, JSONArray>();
				// One line may carry several kinds at once, and each key present is copied into
				// its own array, so a single line can feed both the event and the error arrays.
				for (String line : FileUtil.readLine(ctx, Constants.LOG_CACHE)) {
					JSONObject obj = new JSONObject(line);
					if (obj.has(Constants.EVENT)) {
						eventArray.put(obj.get(Constants.EVENT));
					}
					if (obj.has(Constants.ERROR)) {
						errorArray.put(obj.get(Constants.ERROR));
					}
					if (obj.has(Constants.TERMINATE)) {
						terminateArray.put(obj.get(Constants.TERMINATE));
					}
					if (obj.has(Constants.LAUNCH)) {
						launchArray.put(obj.get(Constants.LAUNCH));
					}
					
					for (String gameEvent : gameEvents) {
						if (obj.has(gameEvent)) {
							if (!gameEventMap.containsKey(gameEvent)) {
								gameEventMap.put(gameEvent, new JSONArray());
							}
							gameEventMap.get(gameEvent).put(obj.get(gameEvent));
						}
					}
				}
				
				// The in-memory records are appended after the cached ones, so they come last in
				// their arrays.
				if (terminate != null) {
					terminateArray.put(terminate);
				}
				if (launch != null) {
					launchArray.put(launch);
				}

				JSONObject body = new JSONObject();
				
				if (eventArray.length() > 0) {
					body.put(Constants.EVENT, eventArray);
				}
				if (errorArray.length() > 0) {
					body.put(Constants.ERROR, errorArray);
				}
				if (launchArray.length() > 0) {
					body.put(Constants.LAUNCH, launchArray);
				}
				if (terminateArray.length() > 0) {
					body.put(Constants.TERMINATE, terminateArray);
				}

				// Only kinds with at least one entry appear in the body; if nothing was collected,
				// the method returns before reading client or session caches or contacting the
				// server.
				for (String gameEvent : gameEvents) {
					if (gameEventMap.containsKey(gameEvent) && gameEventMap.get(gameEvent).length() > 0) {
						body.put(gameEvent, gameEventMap.get(gameEvent));
					}
				}
				if (body.length() == 0) {
					Logger.w("no cache to flush.");
					return;
				}
				
				// Only the first line of the client cache is used; an empty file makes get(0)
				// throw, which the catch logs, and the flush stops.
				JSONObject clientInfo = new JSONObject(FileUtil.readLine(ctx, Constants.CLIENT_CACHE).get(0));

				JSONObject sessionInfo = new JSONObject();
				// Keys are merged in file order, so a later line overwrites an earlier value for
				// the same key; current-session lines are merged afterwards and win over both.
				for (String line : FileUtil.readLine(ctx, Constants.SESSION_CACHE)) {
					JSONObject obj = new JSONObject(line);
					Iterator<?> keys = obj.keys();
					while( keys.hasNext() ) {
					    String key = (String) keys.next();
					    sessionInfo.put(key, obj.get(key));
					}
				}
				
				// Keeps the last parsed line of the current-session cache, which is saved to the
				// session cache if the post fails.
				JSONObject curSession = null;
				for (String line : FileUtil.readLine(ctx, Constants.CURRENT_SESSION_CACHE)) {
					curSession = new JSONObject(line);
					Iterator<?> keys = curSession.keys();
					while( keys.hasNext() ) {
					    String key = (String) keys.next();
					    sessionInfo.put(key, curSession.get(key));
					}
				}

				
				JSONObject content = new JSONObject();
				content.put(Constants.BODY, body);
				content.put(Constants.SESSION_INFO, sessionInfo);
				content.put(Constants.CLIENT_INFO, clientInfo);
				// Cache files are removed only after doPost reports success, so a failed upload
				// leaves the cached lines in place for the next run.
				if (RequestUtil.doPost(Constants.SERVER_URL, content)) {
					FileUtil.removeFile(ctx, Constants.LOG_CACHE);
					FileUtil.removeFile(ctx, Constants.SESSION_INFO);		
					FileUtil.removeFile(ctx, Constants.SESSION_CACHE);
				} else {
					// These records were never written to disk, so they are appended as wrapped
					// lines in the same shape the read loop parses, keeping them for the next
					// flush.
					if (launch != null) {
						JSONObject jsonSessionInfo = new JSONObject();
						jsonSessionInfo.put(Constants.LAUNCH, launch);
						FileUtil.writeLine(ctx, Constants.LOG_CACHE, jsonSessionInfo.toString(), true);
					}
					
					if (terminate != null) {
						JSONObject jsonSessionInfo = new JSONObject();
						jsonSessionInfo.put(Constants.TERMINATE, terminate);
						FileUtil.writeLine(ctx, Constants.LOG_CACHE, jsonSessionInfo.toString(), true);
					}
					
					FileUtil.writeLine(ctx, Constants.SESSION_CACHE, curSession.toString(), true);
				}
			} catch (Exception e) {
				// Any exception ends this flush with only a log entry; no retry is made here.
				Logger.e("error while flush log:", e);
			}
		}
	}	
}
