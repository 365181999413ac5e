/*
 * Stand-in for Google Play services' location LocationListener (the Play services AARs that
 * registries serve need their whole runtime): told of each location update.
 */
package com.google.android.gms.location;

import android.location.Location;

/**
 * Receives the location updates a LocationClient was asked for.
 */
public interface LocationListener {

    void onLocationChanged(Location location);
}
