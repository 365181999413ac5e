/*
 * Stand-in for the Baidu map SDK's Overlay (no registry serves the SDK): a layer drawn over a
 * MapView.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;

/**
 * A layer of a MapView. The view draws its overlays in list order on each refresh. It is also the
 * older API's layer, so the older screens add it to their overlay lists.
 */
public class Overlay extends com.baidu.mapapi.Overlay {

    /**
     * Draws this layer; the base layer draws nothing.
     */
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }
}
