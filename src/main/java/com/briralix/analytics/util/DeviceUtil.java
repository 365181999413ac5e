/*
 * Collects device and app details into JSON objects for upload. getClientInfo covers mostly fixed
 * facts: app key and channel from manifest metadata, package version, build fields, the device id
 * and its MD5, screen size, OS and country. getSessionInfo covers values that may change between
 * sessions: language, time-zone offset, carrier, network type, stored location and user id. Both
 * are static and keep no state. Each returns whatever fields were filled before the first
 * exception, which is logged rather than thrown, so callers may get a partial object but never
 * null.
 */
package com.briralix.analytics.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * the utility class to get device information
 *
 */
public class DeviceUtil {
	/**
	 * Holds 3,600,000 ms, one hour, so dividing a millisecond offset by it gives whole hours.
	 */
	private static int ONE_DAY_MILLIS = 1000 * 60 * 60;
	
	/**
	 * Uses two separate try blocks, so a failure reading metadata or package info does not stop
	 * the build and device fields; those are still added, with appKey and channel possibly null.
	 */
	public static JSONObject getClientInfo(Context ctx) {
		JSONObject clientInfo = new JSONObject();
		String appKey = null;
		String channel = null;
		try {
			ApplicationInfo appInfo = ctx.getPackageManager()
					.getApplicationInfo(ctx.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle metaData = appInfo.metaData;
			// Both keys must be present; if either is missing, appKey and channel both stay null
			// rather than one being set alone.
			if (metaData == null || !metaData.containsKey(Constants.AE_APP_KEY) || !metaData.containsKey(Constants.AE_CHANNEL)) {
				appKey = null;
				Logger.e("missing appkey or channel, please check AndroidManifest.xml.");
			} else {
				appKey = metaData.getString(Constants.AE_APP_KEY);
				channel = metaData.getString(Constants.AE_CHANNEL);
				Logger.d("get appKey and channel from metadata: " +appKey+", "+channel);
			}
			PackageInfo pInfo;
			try {
				pInfo = ctx.getPackageManager().getPackageInfo(
						ctx.getPackageName(), 0);

				clientInfo.put(Constants.APP_VERSION, pInfo.versionCode);
				clientInfo.put(Constants.VERSION_NAME, pInfo.versionName);

			} catch (NameNotFoundException e) {
				Logger.e("error when get client info", e);
			}

		} catch (Exception e) {
			Logger.e("error when get client info", e);
		}
		
		try {
			// JSONObject.put with a null value removes the key, so a missing app key or channel
			// leaves those fields absent.
			clientInfo.put(Constants.CHANNEL, channel);
			clientInfo.put(Constants.APP_KEY, appKey);
			clientInfo.put(Constants.DEVICE_BOARD, android.os.Build.BOARD);
			clientInfo.put(Constants.DEVICE_BRAND, android.os.Build.BRAND);
			clientInfo.put(Constants.DEVICE_NAME, android.os.Build.DEVICE);
			clientInfo.put(Constants.DEVICE_MODEL, android.os.Build.MODEL);
			clientInfo.put(Constants.CPU, android.os.Build.CPU_ABI);
			clientInfo.put(Constants.DEVICE_MANUID, android.os.Build.ID);
			clientInfo.put(Constants.DEVICE_MANUFACTURE, android.os.Build.MANUFACTURER);

			TelephonyManager telephonyMgr = (TelephonyManager) ctx
					.getSystemService(Context.TELEPHONY_SERVICE);

			// getDeviceId is read twice: once stored raw, once hashed through MD5.md5 for the cid
			// field.
			clientInfo.put(Constants.DEVICE_ID, telephonyMgr.getDeviceId());
			clientInfo.put(Constants.CID, MD5.md5(telephonyMgr.getDeviceId()));

			// ctx must be an Activity; any other Context throws ClassCastException on the cast
			// below, which the catch logs, so resolution, OS, platform, SDK and country are then
			// left out.
			final DisplayMetrics dm = new DisplayMetrics();
			((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Written as width*height in pixels, for example "1080*1920".
			clientInfo.put(Constants.RESOLUTION, dm.widthPixels + "*" + dm.heightPixels);

			clientInfo.put(Constants.OS, "Android");
			clientInfo.put(Constants.OS_VERSION, android.os.Build.VERSION.RELEASE);

			clientInfo.put(Constants.PLATFORM, "Android");
			clientInfo.put(Constants.SDK, "Android");
			clientInfo.put(Constants.COUNTRY, ctx.getResources().getConfiguration().locale.getCountry());
		} catch (Exception e) {
			Logger.w("error while get client info.", e);
		}
		return clientInfo;

	}

	public static JSONObject getSessionInfo(Context ctx) {
		JSONObject sessionInfo = new JSONObject();
		try {
			sessionInfo.put(Constants.LANGUAGE, ctx.getResources().getConfiguration().locale.getLanguage());
			
			TimeZone tz = TimeZone.getDefault();
			int offset;
			// For example, a rawOffset of 28,800,000 ms gives 8, and with DST savings of 3,600,000
			// ms added it gives 9; integer division drops fractions, so 19,800,000 ms (+5:30)
			// becomes 5.
			if (tz.inDaylightTime(new Date())) {
				offset = tz.getDSTSavings() / ONE_DAY_MILLIS + tz.getRawOffset() / ONE_DAY_MILLIS;
			} else {
				offset = tz.getRawOffset() / ONE_DAY_MILLIS;
			}
			sessionInfo.put(Constants.TIMEZONE, StringUtil.formatTimeZone(offset));

			TelephonyManager telephonyMgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			String carrier = telephonyMgr.getNetworkOperatorName();
			// An empty carrier or network name is replaced with "Unknown"; with no active network,
			// both access fields are left out entirely.
			sessionInfo.put(Constants.CARRIER, "".equals(carrier) ? "Unknown" : carrier);
			
			ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
			if (activeNetInfo != null) {
				String access = activeNetInfo.getTypeName();
				sessionInfo.put(Constants.ACCESS, "".equals(access)? "Unknown" : access);
				String subType = activeNetInfo.getSubtypeName();
				sessionInfo.put(Constants.ACCESS_SUBTYPE, "".equals(subType) ? "Unknown" : subType);
			}
			
			// Location comes from stored preferences rather than a live fix; the values are read
			// as floats and widened to double for latitude and longitude.
			SharedPreferencesUtil pref = SharedPreferencesUtil.getInstance(ctx);
			double lat = pref.getFloat(Constants.LATITUDE);
			double lng = pref.getFloat(Constants.LONGITUDE);
			float loc_accuracy = pref.getFloat(Constants.LOCATION_ACCURACY);
			
			sessionInfo.put(Constants.LATITUDE, lat);
			sessionInfo.put(Constants.LONGITUDE, lng);				
			sessionInfo.put(Constants.LOCATION_ACCURACY, loc_accuracy);
			
			// The user id is added only when StringUtil.isEmpty reports that it is set.
			String userId = pref.getString(Constants.USER_ID);
			if (!StringUtil.isEmpty(userId)) {
				sessionInfo.put(Constants.USER_ID, userId);
			}
		} catch (Exception e) {
			Logger.e("error while get session info", e);
		}
		return sessionInfo;

	}
}
