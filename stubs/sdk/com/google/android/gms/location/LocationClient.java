/*
 * Stand-in for Google Play services' LocationClient (removed from the Play services that
 * registries serve). The device's position comes from the same setting as the Baidu location
 * stand-in: system properties findball.location.lat and findball.location.lng (degrees), by
 * default 39.915 / 116.404. Geofences are accepted and kept; the device does not move, so none is
 * ever crossed.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Location updates and geofences. Every answer comes on the main thread after the call has
 * returned.
 */
public class LocationClient {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final GooglePlayServicesClient.ConnectionCallbacks mConnectionCallbacks;
    private final Map<String, PendingIntent> mGeofences = new LinkedHashMap<String, PendingIntent>();
    private boolean mConnected;

    /**
     * Told the result of adding geofences.
     */
    public interface OnAddGeofencesResultListener {

        void onAddGeofencesResult(int statusCode, String[] geofenceRequestIds);
    }

    /**
     * Told the result of removing geofences.
     */
    public interface OnRemoveGeofencesResultListener {

        void onRemoveGeofencesByPendingIntentResult(int statusCode, PendingIntent pendingIntent);

        void onRemoveGeofencesByRequestIdsResult(int statusCode, String[] geofenceRequestIds);
    }

    public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks,
            GooglePlayServicesClient.OnConnectionFailedListener connectionFailedListener) {
        mConnectionCallbacks = connectionCallbacks;
    }

    /**
     * Connects; the stand-in device always can, so onConnected follows.
     */
    public void connect() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mConnected = true;
                mConnectionCallbacks.onConnected(null);
            }
        });
    }

    /**
     * Disconnects; location updates stop, and no callback follows.
     */
    public void disconnect() {
        mConnected = false;
    }

    /**
     * Reports the device's position now and then at the request's interval while connected.
     */
    public void requestLocationUpdates(final LocationRequest request, final LocationListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mConnected) {
                    return;
                }
                Location location = new Location("fused");
                location.setLatitude(Double.parseDouble(System.getProperty("findball.location.lat", "39.915")));
                location.setLongitude(Double.parseDouble(System.getProperty("findball.location.lng", "116.404")));
                location.setTime(System.currentTimeMillis());
                listener.onLocationChanged(location);
                mHandler.postDelayed(this, request.mInterval);
            }
        });
    }

    public void addGeofences(List<Geofence> geofences, PendingIntent pendingIntent,
            final OnAddGeofencesResultListener listener) {
        final String[] ids = new String[geofences.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = geofences.get(i).getRequestId();
            mGeofences.put(ids[i], pendingIntent);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAddGeofencesResult(LocationStatusCodes.SUCCESS, ids);
            }
        });
    }

    public void removeGeofences(List<String> geofenceRequestIds, final OnRemoveGeofencesResultListener listener) {
        final String[] ids = geofenceRequestIds.toArray(new String[geofenceRequestIds.size()]);
        for (String id : ids) {
            mGeofences.remove(id);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRemoveGeofencesByRequestIdsResult(LocationStatusCodes.SUCCESS, ids);
            }
        });
    }

    public void removeGeofences(final PendingIntent pendingIntent, final OnRemoveGeofencesResultListener listener) {
        for (Iterator<PendingIntent> it = mGeofences.values().iterator(); it.hasNext();) {
            PendingIntent added = it.next();
            if (added == null ? pendingIntent == null : added.equals(pendingIntent)) {
                it.remove();
            }
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRemoveGeofencesByPendingIntentResult(LocationStatusCodes.SUCCESS, pendingIntent);
            }
        });
    }
}
