/*
 * Stand-in for the Baidu map SDK's Projection (no registry serves the SDK): turns map points into
 * screen pixels of a MapView.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * A plain linear projection around the view's centre: 256 * 2^zoom pixels span 360 degrees on both
 * axes.
 */
public class Projection {

    private final MapView mMapView;

    Projection(MapView mapView) {
        mMapView = mapView;
    }

    /**
     * Pixels per micro-degree at the view's zoom.
     */
    private double scale() {
        return 256 * Math.pow(2, mMapView.getController().mZoom) / 360E6;
    }

    /**
     * Screen position of point; out is filled and returned, or a new Point when out is null.
     */
    public Point toPixels(GeoPoint point, Point out) {
        if (out == null) {
            out = new Point();
        }
        GeoPoint center = mMapView.getController().mCenter;
        double scale = scale();
        out.x = (int) Math.round(mMapView.getWidth() / 2.0
                + (point.getLongitudeE6() - center.getLongitudeE6()) * scale);
        out.y = (int) Math.round(mMapView.getHeight() / 2.0
                - (point.getLatitudeE6() - center.getLatitudeE6()) * scale);
        return out;
    }

    /**
     * Map point under the screen position x, y.
     */
    GeoPoint fromPixels(float x, float y) {
        GeoPoint center = mMapView.getController().mCenter;
        double scale = scale();
        return new GeoPoint(
                (int) Math.round(center.getLatitudeE6() - (y - mMapView.getHeight() / 2.0) / scale),
                (int) Math.round(center.getLongitudeE6() + (x - mMapView.getWidth() / 2.0) / scale));
    }
}
