/*
 * Stand-in for the Baidu map SDK's BMapManager (no registry serves the SDK): the map engine that
 * map views and searches run on.
 */
package com.baidu.mapapi;

import android.content.Context;

/**
 * The map engine. The stand-in renders and searches locally, so it only keeps its state.
 */
public class BMapManager {

    private MKGeneralListener mListener;
    private boolean mStarted;
    private MKLocationManager mLocationManager;

    public BMapManager(Context context) {
    }

    /**
     * Always succeeds: there is no key to check and no network to reach.
     */
    public boolean init(MKGeneralListener listener) {
        mListener = listener;
        return true;
    }

    /**
     * The older API's form, with the key: the key is not checked either.
     */
    public boolean init(String key, MKGeneralListener listener) {
        return init(listener);
    }

    /**
     * The older API's device location, one per engine.
     */
    public MKLocationManager getLocationManager() {
        if (mLocationManager == null) {
            mLocationManager = new MKLocationManager();
        }
        return mLocationManager;
    }

    public boolean start() {
        mStarted = true;
        return true;
    }

    public boolean stop() {
        mStarted = false;
        return true;
    }

    public void destroy() {
        mStarted = false;
        mListener = null;
    }
}
