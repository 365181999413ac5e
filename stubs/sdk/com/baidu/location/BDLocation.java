/*
 * Stand-in for the Baidu location SDK's BDLocation (no registry serves the SDK): one location fix,
 * in degrees.
 */
package com.baidu.location;

/**
 * One location fix handed to a BDLocationListener.
 */
public class BDLocation {

    private final double mLatitude;
    private final double mLongitude;

    BDLocation(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}
