/*
 * Stand-in for Google Play services' LocationRequest (the Play services AARs that registries serve
 * need their whole runtime): how often and how precisely to locate.
 */
package com.google.android.gms.location;

/**
 * Settings of a location update request; intervals in milliseconds.
 */
public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    /**
     * Play services starts a new request at balanced power accuracy, not high accuracy.
     */
    int mPriority = PRIORITY_HIGH_ACCURACY;
    long mInterval = 3600000;
    long mFastestInterval = 600000;

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        mPriority = priority;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        mInterval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        mFastestInterval = millis;
        return this;
    }
}
