/*
 * Stand-in for the Baidu map SDK's MapActivity of its older (1.x) API (no registry serves the
 * SDK): the activity that a screen of the older API's map views extends.
 */
package com.baidu.mapapi;

import android.app.Activity;

/**
 * An activity bound to a map engine. The stand-in's map views need no engine to draw, so the
 * binding is only kept.
 */
public abstract class MapActivity extends Activity {

    private BMapManager mMapManager;

    public boolean initMapActivity(BMapManager mapManager) {
        mMapManager = mapManager;
        return true;
    }

    /**
     * Whether the screen shows a route; the older API asks every map screen.
     */
    protected abstract boolean isRouteDisplayed();
}
