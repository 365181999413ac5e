/*
 * Stand-in for Google Play services' LocationStatusCodes (removed from the Play services that
 * registries serve): status codes of geofence calls.
 */
package com.google.android.gms.location;

/**
 * Status codes of geofence calls.
 */
public class LocationStatusCodes {

    public static final int SUCCESS = 0;

    private LocationStatusCodes() {
    }
}
