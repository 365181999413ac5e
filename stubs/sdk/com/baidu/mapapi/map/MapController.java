/*
 * Stand-in for the Baidu map SDK's MapController (no registry serves the SDK): the centre, zoom and
 * click state of a MapView.
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Moves and zooms its MapView. Zoom levels run from 3 to 19.
 */
public class MapController {

    private static final float MIN_ZOOM = 3;
    private static final float MAX_ZOOM = 19;

    private final MapView mMapView;
    GeoPoint mCenter = new GeoPoint(0, 0);
    float mZoom = 12;
    boolean mClickEnabled = true;

    MapController(MapView mapView) {
        mMapView = mapView;
    }

    public void setZoom(float zoom) {
        mZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        mMapView.refresh();
    }

    public void enableClick(boolean enable) {
        mClickEnabled = enable;
    }

    public void setCenter(GeoPoint point) {
        if (point != null) {
            mCenter = point;
            mMapView.refresh();
        }
    }

    /**
     * Moves the centre to point; the stand-in moves at once.
     */
    public void animateTo(GeoPoint point) {
        setCenter(point);
    }
}
