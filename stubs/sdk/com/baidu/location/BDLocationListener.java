/*
 * Stand-in for the Baidu location SDK's BDLocationListener (no registry serves the SDK): the
 * callback a LocationClient reports each fix to.
 */
package com.baidu.location;

/**
 * Receives the fixes of a LocationClient it was registered with.
 */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);

    void onReceivePoi(BDLocation poiLocation);
}
