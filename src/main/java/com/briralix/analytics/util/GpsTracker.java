/*
 * Reads a device location for analytics. getLocation checks the location permissions, asks each
 * enabled provider for updates on the main looper and keeps the most accurate last known fix.
 * After that, onLocationChanged replaces the stored fix with every update, and the getters read
 * that one shared field. stopUsingGPS has an effect only after getLocation has got the location
 * manager.
 */
package com.briralix.analytics.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Finds the device location for the analytics logs: the last known fix of the network and GPS
 * providers, refreshed by updates until stopUsingGPS. Latitude and longitude stay 0 while there is
 * no fix or the app lacks the location permission.
 */
public class GpsTracker implements LocationListener {
	/**
	 * Updates come at most once a minute, and only after a move of at least 10 metres.
	 */
	private static final long MIN_TIME_BW_UPDATES = 60 * 1000;
	private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;

	private final Context ctx;
	private LocationManager locationManager;
	/**
	 * Written by both getLocation and onLocationChanged; an update replaces it whatever its
	 * accuracy.
	 */
	private Location location;

	public GpsTracker(final Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * The most accurate last known fix of the enabled providers; null when there is none.
	 */
	public Location getLocation() {
		// Either permission is enough to go on. With neither, null is returned but a fix stored
		// earlier is kept, so the getters still read it.
		if (ctx.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ctx.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			Logger.w("no location permission, location is not logged.");
			return null;
		}
		locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER }) {
			// The GPS provider also needs the fine permission, so with only the coarse one just
			// the network provider is asked.
			if (locationManager.isProviderEnabled(provider) && (!LocationManager.GPS_PROVIDER.equals(provider)
					|| ctx.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
				locationManager.requestLocationUpdates(provider, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES,
						this, Looper.getMainLooper());
				Location last = locationManager.getLastKnownLocation(provider);
				// A smaller accuracy value is a tighter fix. A stored fix of 50 is replaced by one
				// of 8 but not by one of 120; the stored fix may come from an earlier call or
				// update.
				if (last != null && (location == null || last.getAccuracy() < location.getAccuracy())) {
					location = last;
				}
			}
		}
		return location;
	}

	public double getLatitude() {
		return location != null ? location.getLatitude() : 0;
	}

	public double getLongitude() {
		return location != null ? location.getLongitude() : 0;
	}

	public float getAccuracy() {
		return location != null ? location.getAccuracy() : 0;
	}

	public void stopUsingGPS() {
		// Null until getLocation has passed the permission check.
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		this.location = location;
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
