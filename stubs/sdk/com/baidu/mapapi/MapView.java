/*
 * Stand-in for the Baidu map SDK's MapView of its older (1.x) API (no registry serves the SDK):
 * the map view as the older screens call it.
 */
package com.baidu.mapapi;

import com.baidu.mapapi.map.MapController;

import java.util.List;

/**
 * The older form of the map view. The view that layouts place, com.baidu.mapapi.map.MapView, is
 * one; its overlay list takes the older layers too.
 */
public interface MapView {

    void setBuiltInZoomControls(boolean enable);

    void setDrawOverlayWhenZooming(boolean enable);

    void setDoubleClickZooming(boolean enable);

    List getOverlays();

    MapController getController();
}
