/*
 * Stand-in for the Baidu map SDK's MyLocationOverlay (no registry serves the SDK): the layer that
 * shows the device's position.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Draws a dot at the position last set; nothing until setData is called. The stand-in device has
 * no compass, so the compass switch is only kept.
 */
public class MyLocationOverlay extends Overlay {

    private static final float DOT_RADIUS = 8;

    private final MapView mMapView;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LocationData mData;
    private boolean mCompassEnabled;

    public MyLocationOverlay(MapView mapView) {
        mMapView = mapView;
        mPaint.setColor(Color.BLUE);
    }

    public void setData(LocationData data) {
        mData = data;
        mMapView.refresh();
    }

    public void enableCompass() {
        mCompassEnabled = true;
    }

    public void disableCompass() {
        mCompassEnabled = false;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (mData != null) {
            Point p = mapView.getProjection().toPixels(new GeoPoint((int) (mData.latitude * 1E6),
                    (int) (mData.longitude * 1E6)), null);
            canvas.drawCircle(p.x, p.y, DOT_RADIUS, mPaint);
        }
    }
}
