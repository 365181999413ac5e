/*
 * Runs a sticky Android service that tracks location and geofences through the Google Play
 * Services LocationClient. The client connects in onCreate, and only when onConnected fires does
 * it request high-accuracy updates, which go out through sendLocationToPushService. Geofence
 * additions and removals made while disconnected wait in mGeofences and
 * mRemovedGeofenceIdTempList, and onConnected sends them. removeAll sets mType and reconnects so
 * that onConnected removes every geofence registered under the shared PendingIntent. Add and
 * remove results come back through the listener callbacks and are relayed to clients with a status
 * code and the last request id.
 */
package com.pelvavia.android.location.service;

import android.app.PendingIntent;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Messenger;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationStatusCodes;
import com.pelvavia.android.PushConfig;
import com.pelvavia.android.location.PushLocationManager;
import com.pelvavia.android.location.geofence.PushGeofence;
import com.pelvavia.android.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class GoogleLocationService extends GeoLocationService implements
        GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener,
        LocationClient.OnAddGeofencesResultListener,
        LocationListener,
        LocationClient.OnRemoveGeofencesResultListener {

	public static final String ACTION_EXTRA_GEOLOCATION = "pushgeolocation";

	/**
	 * Set to null after onConnectionFailed or onDisconnected, and removeAll builds a new one
	 * before reconnecting, so code that reaches the client directly must check isConnected first.
	 */
	private LocationClient mLocationClient;

	private LocationRequest mLocationRequest;

	/**
	 * Geofences waiting for a connection; cleared right after each addGeofences call so a fence is
	 * sent only once.
	 */
	private List<PushGeofence> mGeofences = new ArrayList<PushGeofence>();

	/**
	 * True from onConnected until onDisconnected; addGeofence and removeGeofence use it to choose
	 * between calling the client now and queuing the work.
	 */
	private boolean isConnected = false;

	private enum GEO_OPERATION_TYPE {
		GEO_OPERATION_TYPE_ADD,
		GEO_OPERATION_TYPE_REMOVE,
		GEO_OPERATION_TYPE_REMOVE_ALL
	};
	
	/*
	 * Because of google location service must be connected before remove
	 * geofence, so when remove geofence by request Ids, we should cache these
	 * requestId in a temp list, and in 'onConnected' function, we will remove
	 * these requestId.
	 */
	private List<String> mRemovedGeofenceIdTempList = new ArrayList<String>();
	
	/**
	 * onConnected compares this with REMOVE_ALL; removeAll is the only place here that assigns it.
	 */
	private GEO_OPERATION_TYPE mType = GEO_OPERATION_TYPE.GEO_OPERATION_TYPE_ADD;

	@Override
	public void onCreate() {
		LogUtil.info("com.pelvavia.android.service.geolocationservice", GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this) + "");

		mMessenger = new Messenger(new IncomingHandler(this));

		mLocationClient = new LocationClient(this, this, this);
		// connect returns before the connection exists, so the location request and any queued
		// geofence work wait for onConnected.
		mLocationClient.connect();

		// Create the LocationRequest object
		mLocationRequest = LocationRequest.create();
		// Use high accuracy
		mLocationRequest
				.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		// Set the update interval to 90 seconds
		mLocationRequest.setInterval(90000L);
		// Set the fastest update interval to 30 seconds
		mLocationRequest.setFastestInterval(30000L);

		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY lets the system recreate the service after it is killed; the intent itself
		// is ignored.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// Disconnecting also ends the location updates asked for in onConnected.
		if (mLocationClient != null) {
			mLocationClient.disconnect();
		}
		super.onDestroy();
	}

	@Override
	public void onLocationChanged(Location location) {
		sendLocationToPushService(location);
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		LogUtil.error("com.pelvavia.android.service.geolocationservice", "Google location service is " +
				"onConnectionFailed!");
		// The client is cleared; removeAll makes a new one before it connects again. isConnected
		// is left unchanged.
		mLocationClient = null;
	}

	@Override
	public void onConnected(Bundle bundle) {
		LogUtil.debug("com.pelvavia.android.service.geolocationservice", "Google location service is onConnected! " +
				" currentType:" + mType);
		isConnected = true;
		// Uses the request built in onCreate, so fixes arrive at most every 30 s and about every
		// 90 s, each one going to onLocationChanged.
		mLocationClient.requestLocationUpdates(mLocationRequest, this);
		// Passing null adds no new fence and only flushes fences queued in mGeofences while
		// disconnected, provided persistGeofence accepts a null geofence.
		addGeofence(null, null);
		
		// All removals queued while disconnected are sent together as one request-id removal.
		if (mRemovedGeofenceIdTempList.size() > 0) {
		    mLocationClient.removeGeofences(mRemovedGeofenceIdTempList, this);
		}
		
		if (mType == GEO_OPERATION_TYPE.GEO_OPERATION_TYPE_REMOVE_ALL) {
			// This removes every geofence registered with the matching PendingIntent, not only
			// those this service added since connecting.
			mLocationClient.removeGeofences(getPendingIntent(), this);
		}
	}

	@Override
	public void onDisconnected() {
		LogUtil.warn("com.pelvavia.android.service.geolocationservice", "Google location service is disconnected!");
		// With isConnected false, addGeofence and removeGeofence queue their work instead of
		// calling the now-null client.
		mLocationClient = null;
		isConnected = false;
	}

	/**
	 * Builds an explicit intent for the service class named in PushConfig; if that class cannot be
	 * loaded, the error is logged and null is returned.
	 */
	private Intent getIntent() {
		Intent intent = null;
		try {
			Class<?> serviceClazz = Class.forName(PushConfig.instance()
					.getNotificationIntentServicePath());
			LogUtil.debug("com.pelvavia.android.service.geolocationservice", " the service to handle google geofence" +
					" message is:" + serviceClazz);
			intent = new Intent(getApplicationContext(), serviceClazz);
			intent.setAction("com.pelvavia.push.android.intent.GEOFENCE");
		} catch (ClassNotFoundException e) {
			LogUtil.error("com.pelvavia.android.service.geolocationservice", "intent service path:" + PushConfig
			        .instance().getNotificationIntentServicePath(), e);
		}

		return intent;
	}

	/**
	 * Request code 0 and FLAG_UPDATE_CURRENT give an equal PendingIntent on every call, which is
	 * how removal by PendingIntent matches the fences added earlier. If getIntent fails, this
	 * returns null.
	 */
	private PendingIntent getPendingIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			return PendingIntent.getService(getApplicationContext(), 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
		}

		return null;
	}

	/**
	 * Returns null for a null list. addGeofence always passes mGeofences, which is never null, so
	 * it gets back a list, possibly an empty one.
	 */
	private List<Geofence> toGeofences(List<PushGeofence> result) {
	    List<Geofence> geofences = null;
	    if (result != null) {
	        geofences = new ArrayList<Geofence>();
	        for (int i = 0; i < result.size(); i++) {
	            PushGeofence fence = result.get(i);
	            geofences.add(fence.toGeofence());
	        }
	    }

	    return geofences;
	}
	
	@Override
	protected void addGeofence(PushGeofence geofence, String packageName) {
		super.addGeofence(geofence, packageName);
		// Only a geofence that persistGeofence accepts is queued or sent; if it is rejected,
		// queued fences also stay where they are until a later call.
		if (persistGeofence(geofence, packageName)) {
			if (geofence != null) {
	            mGeofences.add(geofence);
	        }

	        if (isConnected) {
	            List<Geofence> geofences = toGeofences(mGeofences);
	            LogUtil.info("com.pelvavia.android.service.geolocationservice", "begin to add google geofences:"
	                    + geofences);
	            // An empty queue, such as a null flush with nothing pending, makes no client call.
	            if (geofences.size() > 0) {
	            	PendingIntent pendingIntent = getPendingIntent();

					LogUtil.debug("com.pelvavia.android.service.geolocationservice", "get PendingIntent:"
							+ pendingIntent);
					mLocationClient.addGeofences(geofences, pendingIntent,
							this);
					// Cleared without waiting for the result; a failure reported in
					// onAddGeofencesResult does not put the fences back in the queue.
					mGeofences.clear();
	            }
	        }
		}
	}

	@Override
	protected void removeGeofence(String geofenceId, String packageName) {
	    super.removeGeofence(geofenceId, packageName);
	    // Queued ids are sent in onConnected; while connected, each id goes out as its own
	    // single-item removal.
	    if (!isConnected) {
	        // Queued ids are the bare geofenceId, the request id the geofence was added under, as
	        // the connected branch below sends.
	        mRemovedGeofenceIdTempList.add(geofenceId);
	    } else {
	        List<String> list = new ArrayList<String>();
	        list.add(geofenceId);
	        mLocationClient.removeGeofences(list, this);
	    }
	}
	
	/*
	 * Add geofences result
	 */
	@Override
	public void onAddGeofencesResult(int arg0, String[] arg1) {
		LogUtil.info("com.pelvavia.android.service.geolocationservice", "onAddGeofencesResult :"
				+ arg0 + "  arg1:" + arg1[0] + "  size:" + arg1.length);

	    // For ids {"a","b"} the client is told about "b", the last item.
	    String geofenceId =  getLastItem(arg1);
		sendMessageWithStatusCodeToClient(PushLocationManager.MESSAGE_WHAT_ADD, geofenceId, arg0);

		if (arg0 != LocationStatusCodes.SUCCESS) {
			LogUtil.error("com.pelvavia.android.service.geolocationservice",
					"Google play service onAddGeofence failed with status code:"
							+ arg0);
		}
	}

	@Override
	public void onRemoveGeofencesByPendingIntentResult(int arg0, PendingIntent arg1) {
		LogUtil.info("com.pelvavia.android.service.geolocationservice", "onRemoveGeofencesByPendingIntentResult :"
				+ arg0 + "  arg1:" + arg1);

		// No id is sent because this removal was by PendingIntent, which is what removeAll
		// triggers.
		sendMessageWithStatusCodeToClient(PushLocationManager.MESSAGE_WHAT_REMOVE_ALL, null, arg0);

		if (arg0 != LocationStatusCodes.SUCCESS) {
			LogUtil.error("com.pelvavia.android.service.geolocationservice",
					"remove all geofence from google service failed with status code:"
							+ arg0);
		}
	}

	@Override
	public void onRemoveGeofencesByRequestIdsResult(int arg0, String[] arg1) {
		LogUtil.info("com.pelvavia.android.service.geolocationservice", "onRemoveGeofencesByRequestIdsResult :" 
		        + arg0 + "  arg1:" + arg1);
		// Unlike the add result, a failed status is only relayed to the client and not logged as
		// an error.
		sendMessageWithStatusCodeToClient(PushLocationManager.MESSAGE_WHAT_REMOVE,
                getLastItem(arg1), arg0);
	}

	private String getLastItem(String[] strings) {
	    // An empty array gives null instead of throwing.
	    return strings.length > 0 ? strings[strings.length - 1]: null;
	}

	@Override
	protected void removeAll() {
		LogUtil.info("com.pelvavia.android.service.geolocationservice", "remove all geofence");
		// Set before connect so that the next onConnected sees REMOVE_ALL.
		mType = GEO_OPERATION_TYPE.GEO_OPERATION_TYPE_REMOVE_ALL;
		// Removal of everything happens in onConnected, so this depends on connect() producing a
		// new onConnected callback. If the client is already connected, no callback may come.
		// After onConnectionFailed or onDisconnected the client is null, so a new one is made first.
		if (mLocationClient == null) {
			// A fresh client is needed because the callbacks above set the field to null.
			mLocationClient = new LocationClient(this, this, this);
		}
		mLocationClient.connect();
	}
}
