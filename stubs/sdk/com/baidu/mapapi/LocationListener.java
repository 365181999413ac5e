/*
 * Stand-in for the Baidu map SDK's LocationListener of its older (1.x) API (no registry serves the
 * SDK): told of the device's position.
 */
package com.baidu.mapapi;

import android.location.Location;

/**
 * Receives the fixes of an MKLocationManager it was registered with.
 */
public interface LocationListener {

    void onLocationChanged(Location location);
}
