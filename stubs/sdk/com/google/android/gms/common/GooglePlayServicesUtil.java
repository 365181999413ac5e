/*
 * Stand-in for Google Play services' GooglePlayServicesUtil (the served Play services AARs no
 * longer carry the LocationClient API the app uses): whether the device has Play services.
 */
package com.google.android.gms.common;

import android.content.Context;

/**
 * The stand-in device has Play services.
 */
public class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    /**
     * Always SUCCESS here; Play services checks whether the device has a usable version.
     */
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
