/*
 * Stand-in for the Baidu location SDK's LocationClient (no registry serves the SDK). The device's
 * position comes from a setting: the system properties findball.location.lat and
 * findball.location.lng (degrees), by default 39.915 / 116.404.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Locates the device and reports each fix to the registered listeners on the main thread.
 */
public class LocationClient {

    private static final String LOG_TAG = LocationClient.class.getSimpleName();

    /** Scan spans below this give one fix per start. */
    private static final int MIN_SCAN_SPAN = 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    private final Runnable mReport = new Runnable() {
        @Override
        public void run() {
            if (!mStarted) {
                return;
            }
            BDLocation location = new BDLocation(
                    Double.parseDouble(System.getProperty("findball.location.lat", "39.915")),
                    Double.parseDouble(System.getProperty("findball.location.lng", "116.404")));
            Log.d(LOG_TAG, "fix " + location.getLatitude() + ";" + location.getLongitude());
            // A copy, because listeners stop the client or register others while being told.
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
                listener.onReceiveLocation(location);
            }
            if (mStarted && mOption.mScanSpan >= MIN_SCAN_SPAN) {
                mHandler.postDelayed(this, mOption.mScanSpan);
            }
        }
    };

    /**
     * The context is not needed: the fix comes from the setting.
     */
    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option == null ? new LocationClientOption() : option;
    }

    /**
     * Starts locating; the first fix follows on the main thread, after the caller has returned.
     */
    public void start() {
        if (!mStarted) {
            mStarted = true;
            mHandler.post(mReport);
        }
    }

    public void stop() {
        mStarted = false;
        mHandler.removeCallbacks(mReport);
    }
}
