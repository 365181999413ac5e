/*
 * Stand-in for the Baidu map SDK's MyLocationOverlay of its older (1.x) API (no registry serves
 * the SDK): the layer that shows the device's position and follows it by itself.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;

import com.baidu.mapapi.map.LocationData;

/**
 * Draws a dot at the device's position while enabled, as the newer MyLocationOverlay does with the
 * data it is given; the fixes come from an MKLocationManager of its own.
 */
public class MyLocationOverlay extends com.baidu.mapapi.map.MyLocationOverlay {

    private final MKLocationManager mLocationManager = new MKLocationManager();

    private final LocationListener mListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            LocationData data = new LocationData();
            data.latitude = location.getLatitude();
            data.longitude = location.getLongitude();
            setData(data);
        }
    };

    /**
     * The context is not needed: the fixes come from the setting. mapView is the view that layouts
     * place, the only MapView there is.
     */
    public MyLocationOverlay(Context context, MapView mapView) {
        super((com.baidu.mapapi.map.MapView) mapView);
    }

    public void enableMyLocation() {
        mLocationManager.requestLocationUpdates(mListener);
    }

    public void disableMyLocation() {
        mLocationManager.removeUpdates(mListener);
    }
}
