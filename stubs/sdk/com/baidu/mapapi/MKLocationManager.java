/*
 * Stand-in for the Baidu map SDK's MKLocationManager of its older (1.x) API (no registry serves
 * the SDK): locates the device for a BMapManager. The fix comes from the stand-in LocationClient,
 * so from the same setting (findball.location.lat / lng).
 */
package com.baidu.mapapi;

import android.location.Location;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.List;

/**
 * Locates the device while listeners are registered and tells each of them every fix, on the main
 * thread.
 */
public class MKLocationManager {

    /** Interval of the fixes while listeners are registered, in milliseconds. */
    private static final int SCAN_SPAN = 5000;

    private final List<LocationListener> mListeners = new ArrayList<LocationListener>();
    private final LocationClient mClient = new LocationClient(null);

    MKLocationManager() {
        LocationClientOption option = new LocationClientOption();
        option.setScanSpan(SCAN_SPAN);
        mClient.setLocOption(option);
        mClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation fix) {
                Location location = new Location("baidu");
                location.setLatitude(fix.getLatitude());
                location.setLongitude(fix.getLongitude());
                // A copy, because a listener may remove itself while being told.
                for (LocationListener listener : new ArrayList<LocationListener>(mListeners)) {
                    listener.onLocationChanged(location);
                }
            }

            @Override
            public void onReceivePoi(BDLocation poiLocation) {
            }
        });
    }

    public void requestLocationUpdates(LocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
            mClient.start();
        }
    }

    public void removeUpdates(LocationListener listener) {
        mListeners.remove(listener);
        if (mListeners.isEmpty()) {
            mClient.stop();
        }
    }
}
