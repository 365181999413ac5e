/*
 * Stand-in for the Baidu map SDK's ItemizedOverlay (no registry serves the SDK): a layer of marked
 * points that share one marker drawable.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws its marker with the bottom centre on each item's point.
 */
public class ItemizedOverlay extends Overlay {

    private final Drawable mMarker;
    private final MapView mMapView;
    private final List<OverlayItem> mItems = new ArrayList<OverlayItem>();

    public ItemizedOverlay(Drawable marker, MapView mapView) {
        mMarker = marker;
        mMapView = mapView;
    }

    public void addItem(OverlayItem item) {
        mItems.add(item);
        mMapView.refresh();
    }

    /**
     * Called by the map for a tap at point; true when the tap hit the marker of an item.
     */
    public boolean onTap(GeoPoint point, MapView mapView) {
        Point tap = mapView.getProjection().toPixels(point, null);
        for (OverlayItem item : mItems) {
            if (markerBounds(mapView, item).contains(tap.x, tap.y)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (mMarker == null) {
            return;
        }
        for (OverlayItem item : mItems) {
            mMarker.setBounds(markerBounds(mapView, item));
            mMarker.draw(canvas);
        }
    }

    private Rect markerBounds(MapView mapView, OverlayItem item) {
        Point p = mapView.getProjection().toPixels(item.mPoint, null);
        int width = mMarker == null ? 0 : Math.max(mMarker.getIntrinsicWidth(), 0);
        int height = mMarker == null ? 0 : Math.max(mMarker.getIntrinsicHeight(), 0);
        return new Rect(p.x - width / 2, p.y - height, p.x + width / 2, p.y);
    }
}
