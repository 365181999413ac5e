/*
 * Stand-in for the Baidu map SDK's MKMapTouchListener (no registry serves the SDK): told where the
 * user touched a MapView.
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Touches on a MapView, as the map point under the finger.
 */
public interface MKMapTouchListener {

    void onMapClick(GeoPoint point);

    void onMapDoubleClick(GeoPoint point);

    void onMapLongClick(GeoPoint point);
}
