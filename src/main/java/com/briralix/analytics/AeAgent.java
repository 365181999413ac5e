/*
 * Static analytics entry points for an Android app. Each record method checks its arguments and
 * reads the session id from SharedPreferencesUtil; most also read the user id. It builds a JSON
 * object nested under one key that names the event type and passes the string to a new
 * LogWriterThread. A counter guarded by logCountMutex counts written logs and starts a
 * LogFlushThread once it passes Constants.BATCH_SIZE, or when flush is called. Timed events keep
 * their start stamps in static maps between a begin call and the matching end call. startSession
 * launches session setup, caches the location and installs the crash handler.
 */
package com.briralix.analytics;

import android.content.Context;

import com.briralix.analytics.thread.LogFlushThread;
import com.briralix.analytics.thread.LogWriterThread;
import com.briralix.analytics.thread.SessionEndThread;
import com.briralix.analytics.thread.SessionInitThread;
import com.briralix.analytics.util.Constants;
import com.briralix.analytics.util.GpsTracker;
import com.briralix.analytics.util.Logger;
import com.briralix.analytics.util.SharedPreferencesUtil;
import com.briralix.analytics.util.StringUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class AeAgent {
	/**
	 * Payment channel for onChargeRequest; toString returns the stored string, which is the value
	 * written as payment_type.
	 */
	public static enum PaymentType {
		TENPAY ("Tenpay"), ALIPAY ("alipay"), PAYPAL ("paypal"), ONLINE_BANKING ("online_banking"), OTHER ("other");
		
		private String value;
		private PaymentType(String value) { this.value = value; }
		public String toString() { return value; }
	}
	
	/**
	 * Currency for onChargeRequest; toString supplies the value written as currency_type.
	 */
	public static enum CurrencyType {
		CNY ("CNY"), USD ("USD"), EUR ("EUR");
		private String value;
		private CurrencyType(String value) { this.value = value; }
		public String toString() { return value; }
	}
	
	/**
	 * Handed to SessionInitThread by startSession, so a change made through setSessionTimeout only
	 * affects sessions started afterwards.
	 */
	private static long sessionTimeoutSeconds = Constants.SESSION_TIMEOUT_SECONDS;
	/**
	 * Logs written since the last flush; read and reset only while holding logCountMutex, which
	 * flush and every recording method share.
	 */
	private static int logCount = 0;
	private static Object logCountMutex = new Object();
	/**
	 * Passed unchanged to every LogWriterThread, LogFlushThread, SessionInitThread and
	 * SessionEndThread created here, so they all hold the same lock object.
	 */
	private static Object mutex = new Object();
	
	/**
	 * Start stamps of open timed events keyed by their composed map key; created on the first
	 * begin call and emptied entry by entry by the end calls.
	 */
	private static Map<String, Long> eventBeginTime;
	/**
	 * kvData saved by onKVEventBegin under the same key as its start stamp, then read back and
	 * removed by onKVEventEnd.
	 */
	private static Map<String, Map<String, Object>> eventBeginData;
	
	/**
	 * Returns true only when every argument is non-empty; it stops at the first empty one, and
	 * with no arguments it returns true.
	 */
	private static boolean checkNotNull(String... params) {
		boolean notNull = true;
		for (String param : params) {
			if (StringUtil.isEmpty(param)) {
				notNull = false;
				break;
			}
		}
		return notNull;
	}
	
	/**
	 * Session closing runs on a new thread, so this returns at once; only a failure to create or
	 * start that thread reaches the catch.
	 */
	public static void endSession(Context ctx) {
		try {
			new Thread(new SessionEndThread(ctx, mutex)).start();
		} catch (Exception e) {
			Logger.e("error while end session", e);
		}
	}
	
	/**
	 * Starts a flush however many logs are pending and resets the counter inside the same lock the
	 * recorders use, so their check-and-reset cannot interleave with this one.
	 */
	public static void flush(Context ctx) {
		synchronized(logCountMutex) {
			new Thread(new LogFlushThread(ctx, mutex)).start();
			logCount = 0;
		}
	}
	
	/**
	 * Requires a non-empty orderId; orderName may be empty. currencyType and paymentType are
	 * dereferenced, so a null one throws inside the try, only a warning is logged and nothing is
	 * written.
	 */
	public static void onChargeRequest(Context ctx, String orderId, String orderName, 
			int currencyAmount, CurrencyType currencyType, int virtualCurrencyAmount, PaymentType paymentType) {
		try {
			if (checkNotNull(orderId)) {
				String sid = SharedPreferencesUtil.getInstance(ctx).getString("sid");
				String userId = SharedPreferencesUtil.getInstance(ctx).getString("user_id");
				// Without a stored user id the log is still written, attributed to user "0"; the
				// other recorders that read user_id use the same fallback.
				if (StringUtil.isEmpty(userId)) {
					Logger.w("cannot get userId when call onChargeRequest, setUserId default 0");
					userId = "0";
				}
				
				JSONObject content = new JSONObject();
				content.put("sid", sid);
				// Wall-clock milliseconds from Date, unlike the divided stamps used for timed
				// events.
				content.put("time", new Date().getTime());
				content.put("user_id", userId);
				content.put("order_id", orderId);
				content.put("order_name", orderName);
				content.put("currency_amount", currencyAmount);
				content.put("currency_type", currencyType.toString());
				content.put("vc_amount", virtualCurrencyAmount);
				content.put("payment_type", paymentType.toString());
				
				JSONObject log = new JSONObject();
				// The wrapper key, here charge_request, is the only marker in the record of what
				// kind of log it is.
				log.put("charge_request", content);
				
				// Writing happens on a new thread, so this method returns before the log is
				// stored.
				new Thread(new LogWriterThread(ctx, mutex, log.toString())).start();
				synchronized(logCountMutex) {
					logCount++;
					// Strictly greater than: if BATCH_SIZE were 50, the flush would start on the
					// 51st counted log and counting would restart from 0.
					if (logCount > Constants.BATCH_SIZE) {
						new Thread(new LogFlushThread(ctx, mutex)).start();
						logCount = 0;
					}
				}
				
			} else {
				Logger.e("orderId cannot be null onChargeRequest.");
			}
		} catch (Exception e) {
			Logger.w("error while log onChargeRequest", e);
		}
	}
	
	/**
	 * Same flow as onChargeRequest, with only sid, time, user_id and order_id in the
	 * charge_success record.
	 */
	public static void onChargeSuccess(Context ctx, String orderId) {
		try {
			if (checkNotNull(orderId)) {
				String sid = SharedPreferencesUtil.getInstance(ctx).getString("sid");
				String userId = SharedPreferencesUtil.getInstance(ctx).getString("user_id");
				if (StringUtil.isEmpty(userId)) {
					Logger.w("cannot get userId when call onChargeSuccess, setUserId default 0");
					userId = "0";
				}
				
				JSONObject content = new JSONObject();
				content.put("sid", sid);
				content.put("time", new Date().getTime());
				content.put("user_id", userId);
				content.put("order_id", orderId);
				
				JSONObject log = new JSONObject();
				log.put("charge_success", content);
				
				new Thread(new LogWriterThread(ctx, mutex, log.toString())).start();
				synchronized(logCountMutex) {
					logCount++;
					if (logCount > Constants.BATCH_SIZE) {
						new Thread(new LogFlushThread(ctx, mutex)).start();
						logCount = 0;
					}
				}
				
			} else {
				Logger.e("orderId cannot be null onChargeSuccess.");
			}
		} catch (Exception e) {
			Logger.w("error while log onChargeSuccess", e);
		}
	}
	
	/**
	 * Plain event with no key/value pair and zero duration, so neither kv nor duration appears in
	 * the record.
	 */
	public static void onEvent(Context ctx, String category, String action) {
		onEvent(ctx, category, action, null, null);
	}
	
	public static void onEvent(Context ctx, String category, String action,
			String key, String value) {
		// Zero duration makes onKVEventDuration leave out the duration field.
		onEventDuration(ctx, category, action, key, value, 0);
	}
	
	public static void onEventBegin(Context ctx, String category, String action) {
		onEventBegin(ctx, category, action, null, null);
	}
	
	/**
	 * The start stamp is stored under a key built from category, action and, when both are
	 * non-empty, key and value; onEventEnd must get the same four values to find it.
	 */
	public static void onEventBegin(Context ctx, String category,
			String action, String key, String value) {
		if (StringUtil.isEmpty(category) || StringUtil.isEmpty(action)) {
			Logger.e("category or action cannot be empty.");
		} else {
			String mapKey = category + "_" + action;
			if (!StringUtil.isEmpty(key) && !StringUtil.isEmpty(value)) {
				// No separator is placed between action and key: category "game", action "start",
				// key "lvl", value "3" give "game_startlvl_3".
				mapKey += key + "_" + value;
			}
			if (eventBeginTime == null) {
				eventBeginTime = new ConcurrentHashMap<String, Long>();
			}
			// Once TIMED_EVENT_SIZE stamps are pending, further begins are not recorded, even for
			// a key already present; only end calls free slots.
			if (eventBeginTime.size() < Constants.TIMED_EVENT_SIZE) { //you should call onEventEnd!
				// Milliseconds divided by Constants.THOUSAND; the end calls divide the same way,
				// so their difference is in that unit.
				eventBeginTime.put(mapKey, new Date().getTime() / Constants.THOUSAND);
			} else {
				Logger.w("too much event start without end.");
			}
		}
	}
	
	public static void onEventDuration(Context ctx, String category,
			String action, long duration) {
		onEventDuration(ctx, category, action, null, null, duration);
	}
	
	/**
	 * A single key/value pair becomes a one-entry kv map; if either is empty the pair is dropped,
	 * a warning is logged and the event is still recorded.
	 */
	public static void onEventDuration(Context ctx, String category,
			String action, String key, String value, long duration) {
		Map<String, Object> kvData = null;
		if (!StringUtil.isEmpty(key) && !StringUtil.isEmpty(value)) {
			kvData = new HashMap<String, Object>();
			kvData.put(key, value);
		} else {
			Logger.w("label or value is empty.");
		}
		onKVEventDuration(ctx, category, action, kvData, duration);
	}
	
	public static void onEventEnd(Context ctx, String category, String action) {
		onEventEnd(ctx, category, action, null, null);
	}
	
	/**
	 * An unknown or already ended key only logs an error, and nothing is recorded.
	 */
	public static void onEventEnd(Context ctx, String category, String action,
			String key, String value) {
		if (StringUtil.isEmpty(category) || StringUtil.isEmpty(action)) {
			Logger.e("category or action cannot be empty.");
		} else {
			String mapKey = category + "_" + action;
			if (!StringUtil.isEmpty(key) && !StringUtil.isEmpty(value)) {
				mapKey += key + "_" + value;
			}
			Long beginTime = null;
			if (eventBeginTime != null) {
				beginTime = eventBeginTime.get(mapKey);
			}
			if (beginTime != null) {
				// Removing before recording frees the slot counted against TIMED_EVENT_SIZE and
				// makes a second end for the same key fail to find a start.
				eventBeginTime.remove(mapKey);
				// Begin stamp 1000 and end stamp 1012 give a duration of 12; if both fall in the
				// same unit the duration is 0, and onKVEventDuration leaves the field out.
				onEventDuration(ctx, category, action, key, value, (new Date().getTime() / Constants.THOUSAND) - beginTime);
			} else {
				Logger.e("cannot find event start time.");
			}
		}
	}
	
	public static void onItemUse(Context ctx, String item) {
		// Defaults the count to 1.
		onItemUse(ctx, item, 1);
	}
	
	public static void onItemUse(Context ctx, String item, int number) {
		try {
			if (checkNotNull(item)) {
				String sid = SharedPreferencesUtil.getInstance(ctx).getString("sid");
				String userId = SharedPreferencesUtil.getInstance(ctx).getString("user_id");
				if (StringUtil.isEmpty(userId)) {
					Logger.w("cannot get userId when call onItemUse, setUserId default 0");
					userId = "0";
				}
				
				JSONObject content = new JSONObject();
				content.put("sid", sid);
				content.put("time", new Date().getTime());
				content.put("user_id", userId);
				content.put("item", item);
				content.put("number", number);
				
				JSONObject log = new JSONObject();
				log.put("item_use", content);
				
				new Thread(new LogWriterThread(ctx, mutex, log.toString())).start();
				synchronized(logCountMutex) {
					logCount++;
					if (logCount > Constants.BATCH_SIZE) {
						new Thread(new LogFlushThread(ctx, mutex)).start();
						logCount = 0;
					}
				}
			} else {
				Logger.e("item cannot be null onItemUse.");
			}
		} catch (Exception e) {
			Logger.w("error while log onItemUse", e);
		}
	}
	
	public static void onKVEvent(Context ctx, String category, String action,
			Map<String, Object> kvData) {
		onKVEventDuration(ctx, category, action, kvData, 0);
	}
	
	/**
	 * The key uses only category and action, so it shares slots in eventBeginTime with
	 * onEventBegin calls that pass no key/value pair. A later begin for the same key replaces both
	 * the stamp and the saved kvData.
	 */
	public static void onKVEventBegin(Context ctx, String category,
			String action, Map<String, Object> kvData) {
		if (StringUtil.isEmpty(category) || StringUtil.isEmpty(action)) {
			Logger.e("category or action cannot be empty.");
		} else {
			String mapKey = category + "_" + action;
			if (eventBeginTime == null) {
				eventBeginTime = new ConcurrentHashMap<String, Long>();
			}
			if (eventBeginTime.size() < Constants.TIMED_EVENT_SIZE) { //you should call onKVEventEnd!
				eventBeginTime.put(mapKey, new Date().getTime() / Constants.THOUSAND);
			} else {
				Logger.w("too much event start without end.");
			}
			
			if (eventBeginData == null) {
				eventBeginData = new ConcurrentHashMap<String, Map<String, Object>>();
			}
			eventBeginData.put(mapKey, kvData);
		}
	}
	
	/**
	 * Core writer for every category/action event; no user id is read or written, unlike the
	 * commerce, item and mission recorders.
	 */
	public static void onKVEventDuration(Context ctx, String category,
			String action, Map<String, Object> kvData, long duration) {
		try {
			if (StringUtil.isEmpty(category) || StringUtil.isEmpty(action)) {
				Logger.e("category or action cannot be empty.");
			} else {
				String sid = SharedPreferencesUtil.getInstance(ctx).getString("sid");
				
				JSONObject content = new JSONObject();
				content.put("sid", sid);
				content.put("category", category);
				content.put("action", action);
				content.put("time", new Date().getTime());
				if (kvData != null) {
					// The map is wrapped in a JSONObject, so kv values are serialized by org.json
					// rules.
					JSONObject kv = new JSONObject(kvData);
					content.put("kv", kv);
				}
				// Only positive durations are written; zero, from plain events or very short timed
				// ones, omits the field.
				if (duration > 0) {
					content.put("duration", duration);
				}
				
				JSONObject log = new JSONObject();
				log.put("event", content);
				
				new Thread(new LogWriterThread(ctx, mutex, log.toString())).start();
				synchronized(logCountMutex) {
					logCount++;
					if (logCount > Constants.BATCH_SIZE) {
						new Thread(new LogFlushThread(ctx, mutex)).start();
						logCount = 0;
					}
				}
			}
		} catch (Exception e) {
			Logger.w("error while log event", e);
		}
	}
	
	/**
	 * Looks up the category_action key, computes the duration the same way as onEventEnd, and
	 * sends the kvData saved at begin, or none.
	 */
	public static void onKVEventEnd(Context ctx, String category, String action) {
		Map<String, Object> kvData = null;
		
		if (StringUtil.isEmpty(category) || StringUtil.isEmpty(action)) {
			Logger.e("category or action cannot be empty.");
		} else {
			String mapKey = category + "_" + action;
			Long beginTime = null;
			if (eventBeginTime != null) {
				beginTime = eventBeginTime.get(mapKey);
			}
			
			if (beginTime != null) {
				eventBeginTime.remove(mapKey);
				
				long duration = (new Date().getTime() / Constants.THOUSAND) - beginTime;
				if (eventBeginData != null) {
					kvData = eventBeginData.get(mapKey);
					// Both maps are cleared for the key, so a finished event leaves no saved
					// kvData behind.
					eventBeginData.remove(mapKey);
				}
				onKVEventDuration(ctx, category, action, kvData, duration);
			} else {
				Logger.e("cannot find event start time.");
			}
		}
		
	}
	
	/**
	 * Only ends the session; no flush is requested here.
	 */
	public static void onKillProcess(Context ctx) {
		endSession(ctx);
	}
	
	/**
	 * The three mission methods share one flow and differ in the wrapper key, mission_start,
	 * mission_failed or mission_success; mission_failed also adds reason.
	 */
	public static void onMissionBegin(Context ctx, String missionId) {
		try {
			if (checkNotNull(missionId)) {
				String sid = SharedPreferencesUtil.getInstance(ctx).getString("sid");
				String userId = SharedPreferencesUtil.getInstance(ctx).getString("user_id");
				if (StringUtil.isEmpty(userId)) {
					Logger.w("cannot get userId when call onMissionBegin, setUserId default 0");
					userId = "0";
				}
				
				JSONObject content = new JSONObject();
				content.put("sid", sid);
				content.put("time", new Date().getTime());
				content.put("user_id", userId);
				content.put("mission", missionId);
				
				JSONObject log = new JSONObject();
				log.put("mission_start", content);
				
				new Thread(new LogWriterThread(ctx, mutex, log.toString())).start();
				synchronized(logCountMutex) {
					logCount++;
					if (logCount > Constants.BATCH_SIZE) {
						new Thread(new LogFlushThread(ctx, mutex)).start();
						logCount = 0;
					}
				}
			} else {
				Logger.e("mission cannot be null onMissionBegin.");
			}
		} catch (Exception e) {
			Logger.w("error while log onMissionBegin", e);
		}
	}
	
	public static void onMissionFailed(Context ctx, String missionId, String cause) {
		try {
			if (checkNotNull(missionId)) {
				String sid = SharedPreferencesUtil.getInstance(ctx).getString("sid");
				String userId = SharedPreferencesUtil.getInstance(ctx).getString("user_id");
				if (StringUtil.isEmpty(userId)) {
					Logger.w("cannot get userId when call onMissionFailed, setUserId default 0");
					userId = "0";
				}
				
				JSONObject content = new JSONObject();
				content.put("sid", sid);
				content.put("time", new Date().getTime());
				content.put("user_id", userId);
				content.put("mission", missionId);
				// cause is not checked for emptiness the way missionId is.
				content.put("reason", cause);
				
				JSONObject log = new JSONObject();
				log.put("mission_failed", content);
				
				new Thread(new LogWriterThread(ctx, mutex, log.toString())).start();
				synchronized(logCountMutex) {
					logCount++;
					if (logCount > Constants.BATCH_SIZE) {
						new Thread(new LogFlushThread(ctx, mutex)).start();
						logCount = 0;
					}
				}
			} else {
				Logger.e("mission cannot be null onMissionFailed.");
			}
		} catch (Exception e) {
			Logger.w("error while log onMissionFailed", e);
		}
	}
	
	public static void onMissionSuccess(Context ctx, String missionId) {
		try {
			if (checkNotNull(missionId)) {
				String sid = SharedPreferencesUtil.getInstance(ctx).getString("sid");
				String userId = SharedPreferencesUtil.getInstance(ctx).getString("user_id");
				if (StringUtil.isEmpty(userId)) {
					Logger.w("cannot get userId when call onMissionSuccess, setUserId default 0");
					userId = "0";
				}
				
				JSONObject content = new JSONObject();
				content.put("sid", sid);
				content.put("time", new Date().getTime());
				content.put("user_id", userId);
				content.put("mission", missionId);
				
				JSONObject log = new JSONObject();
				log.put("mission_success", content);
				
				new Thread(new LogWriterThread(ctx, mutex, log.toString())).start();
				synchronized(logCountMutex) {
					logCount++;
					if (logCount > Constants.BATCH_SIZE) {
						new Thread(new LogFlushThread(ctx, mutex)).start();
						logCount = 0;
					}
				}
			} else {
				Logger.e("mission cannot be null onMissionSuccess.");
			}
		} catch (Exception e) {
			Logger.w("error while log onMissionSuccess", e);
		}
	}
	
	public static void onPurchase(Context ctx, String item, int number,
			int priceInVcAmount) {
		// Without an orderId, no order_id field is written.
		onPurchase(ctx, item, number, priceInVcAmount, null);
	}
	
	public static void onPurchase(Context ctx, String item, int number,
			int priceInVcAmount, String orderId) {
		try {
			if (checkNotNull(item)) {
				String sid = SharedPreferencesUtil.getInstance(ctx).getString("sid");
				String userId = SharedPreferencesUtil.getInstance(ctx).getString("user_id");
				if (StringUtil.isEmpty(userId)) {
					Logger.w("cannot get userId when call onPurchase, setUserId default 0");
					userId = "0";
				}
				
				JSONObject content = new JSONObject();
				content.put("sid", sid);
				content.put("time", new Date().getTime());
				content.put("user_id", userId);
				content.put("item", item);
				content.put("number", number);
				// priceInVcAmount is written as total_vc_amount unchanged; it is not multiplied by
				// number.
				content.put("total_vc_amount", priceInVcAmount);
				if (!StringUtil.isEmpty(orderId)) {
					content.put("order_id", orderId);
				}
				
				JSONObject log = new JSONObject();
				log.put("purchase", content);
				
				new Thread(new LogWriterThread(ctx, mutex, log.toString())).start();
				synchronized(logCountMutex) {
					logCount++;
					if (logCount > Constants.BATCH_SIZE) {
						new Thread(new LogFlushThread(ctx, mutex)).start();
						logCount = 0;
					}
				}
			} else {
				Logger.e("item cannot be null onPurchase.");
			}
		} catch (Exception e) {
			Logger.w("error while log onPurchase", e);
		}
	}
	
	public static void onVCReward(Context ctx, int virtualCurrencyAmount,
			String reason) {
		// Omits type, so the record has no type field.
		onVCReward(ctx, virtualCurrencyAmount, reason, null);
	}
	
	public static void onVCReward(Context ctx, int virtualCurrencyAmount,
			String reason, String type) {
		try {
			// Only reason is required; the amount may be any int, including zero or a negative
			// value.
			if (checkNotNull(reason)) {
				String sid = SharedPreferencesUtil.getInstance(ctx).getString("sid");
				String userId = SharedPreferencesUtil.getInstance(ctx).getString("user_id");
				if (StringUtil.isEmpty(userId)) {
					Logger.w("cannot get userId when call onVCReward, setUserId default 0");
					userId = "0";
				}
				
				JSONObject content = new JSONObject();
				content.put("sid", sid);
				content.put("time", new Date().getTime());
				content.put("user_id", userId);
				content.put("reason", reason);
				content.put("vc_amount", virtualCurrencyAmount);
				if (!StringUtil.isEmpty(type)) {
					content.put("type", type);
				}
				
				JSONObject log = new JSONObject();
				log.put("vc_reward", content);
				
				new Thread(new LogWriterThread(ctx, mutex, log.toString())).start();
				synchronized(logCountMutex) {
					logCount++;
					if (logCount > Constants.BATCH_SIZE) {
						new Thread(new LogFlushThread(ctx, mutex)).start();
						logCount = 0;
					}
				}
			} else {
				Logger.e("reason cannot be null onVCReward.");
			}
		} catch (Exception e) {
			Logger.w("error while log onVCReward", e);
		}
	}
	
	public static void reportError(Context ctx, String error) {
		// An empty type means the record carries no type field.
		reportError(ctx, error, "");
	}
	
	public static void reportError(Context ctx, String error, String type) {
		try {
			// Checks the error text directly and reads no user id.
			if (!StringUtil.isEmpty(error)) {
				String sid = SharedPreferencesUtil.getInstance(ctx).getString("sid");
				
				JSONObject content = new JSONObject();
				content.put("sid", sid);
				content.put("time", new Date().getTime());
				content.put("error", error);
				
				if (!StringUtil.isEmpty(type)) {
					content.put("type", type);
				}
				
				JSONObject log = new JSONObject();
				log.put("error", content);
				
				new Thread(new LogWriterThread(ctx, mutex, log.toString())).start();
				synchronized(logCountMutex) {
					logCount++;
					if (logCount > Constants.BATCH_SIZE) {
						new Thread(new LogFlushThread(ctx, mutex)).start();
						logCount = 0;
					}
				}
				
			} else {
				Logger.e("error cannot be null.");
			}
		} catch (Exception e) {
			Logger.w("error while log error", e);
		}
	}
	
	/**
	 * In this overload type comes before the Throwable, while the String overload takes it after
	 * the text.
	 */
	public static void reportError(Context ctx, String type, Throwable t) {
		// The stack trace text becomes the error field.
		reportError(ctx, StringUtil.getStackTraceAsString(t), type);
	}
	
	public static void reportError(Context ctx, Throwable t) {
		reportError(ctx, StringUtil.getStackTraceAsString(t));
	}
	
	public static void setSessionTimeout(int timeoutSeconds) {
		// Zero or negative values are refused with an error log, and the previous timeout is kept.
		if (timeoutSeconds > 0) {
			sessionTimeoutSeconds = timeoutSeconds;
		} else {
			Logger.e("illeage interval: " + timeoutSeconds);
		}
	}
	
	public static void setUserId(Context ctx, String uid) {
		try {
			// Empty ids are ignored, so a stored id is never cleared through this method.
			if (!StringUtil.isEmpty(uid)) {
				SharedPreferencesUtil.getInstance(ctx).putString("user_id", uid);
			}
		} catch (Exception e) {
			Logger.w("error while set user id.", e);
		}
	}
	
	public static void startSession(Context ctx) {
		try {
			// Started before the location and handler work, so session setup goes ahead even if
			// that later work throws.
			new Thread(new SessionInitThread(ctx, mutex, sessionTimeoutSeconds)).start();
			
			//store the current location for later logs
			SharedPreferencesUtil spu = SharedPreferencesUtil.getInstance(ctx);
			GpsTracker gps = new GpsTracker(ctx);
			// A single reading is taken and the tracker is stopped right after, so the stored
			// values are a one-time snapshot for later logs.
			gps.getLocation();
			double latitude = gps.getLatitude();
			double longitude = gps.getLongitude();
			float accuracy = gps.getAccuracy();
			// Zero in either coordinate counts as no fix: latitude 0 with longitude 10 stores
			// nothing and leaves any earlier saved values in place.
			if (latitude != 0 && longitude != 0) {
				spu.putFloat("location_accuracy", accuracy);
				spu.putFloat("lat", (float) latitude);
				spu.putFloat("lng", (float) longitude);
			}
	        gps.stopUsingGPS();
	        
			//uncaught exception handler for the current thread
			AeExceptionHandler handler = AeExceptionHandler.getInstance(ctx).init();
			// Only the calling thread gets this handler; other threads keep their own.
			Thread.currentThread().setUncaughtExceptionHandler(handler);
		} catch (Exception e) {
			Logger.w("error while init for start session.", e);
		}
	}
	
	public static void upgradeLevel(Context ctx, int attributedLevel) {
		upgradeLevel(ctx, attributedLevel, null);
	}
	
	public static void upgradeLevel(Context ctx, int attributedLevel, Integer fromLevel) {
		try {
			// No argument is checked, so the record is written even with no stored user id, using
			// "0".
			String sid = SharedPreferencesUtil.getInstance(ctx).getString("sid");
			String userId = SharedPreferencesUtil.getInstance(ctx).getString("user_id");
			if (StringUtil.isEmpty(userId)) {
				Logger.w("cannot get userId when call upgradeLevel, setUserId default 0");
				userId = "0";
			}
			
			JSONObject content = new JSONObject();
			content.put("sid", sid);
			content.put("time", new Date().getTime());
			content.put("user_id", userId);
			content.put("level", attributedLevel);
			if (fromLevel != null) {
				content.put("level", fromLevel);
			}
			
			JSONObject log = new JSONObject();
			log.put("level_up", content);
			
			new Thread(new LogWriterThread(ctx, mutex, log.toString())).start();
			synchronized(logCountMutex) {
				logCount++;
				if (logCount > Constants.BATCH_SIZE) {
					new Thread(new LogFlushThread(ctx, mutex)).start();
					logCount = 0;
				}
			}
		} catch (Exception e) {
			Logger.w("error while log upgradeLevel", e);
		}
	}
}
