/*
 * Stand-in for the Baidu location SDK's LocationClientOption (no registry serves the SDK): the
 * settings a LocationClient locates with.
 */
package com.baidu.location;

/**
 * Options of a LocationClient. Only the scan span changes what the stand-in does: 1000 ms or more
 * repeats the fix at that interval while the client runs, less gives one fix per start.
 */
public class LocationClientOption {

    boolean mOpenGps;
    String mCoorType;
    int mScanSpan;

    public void setOpenGps(boolean openGps) {
        mOpenGps = openGps;
    }

    public void setCoorType(String coorType) {
        mCoorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        mScanSpan = scanSpan;
    }
}
