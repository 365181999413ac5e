/*
 * Stand-in for the Umeng update SDK's UmengUpdateAgent (no registry serves the SDK): the update
 * service. There is no update server, so every check answers "no new version".
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Checks for a new version of the app. The answer goes to the listener set at the time it arrives,
 * on the main thread after update() has returned, so a listener set right after update() gets it.
 */
public class UmengUpdateAgent {

    private static final String LOG_TAG = UmengUpdateAgent.class.getSimpleName();

    /** Status of a check that found no new version. */
    private static final int STATUS_NO = 1;

    private static UmengUpdateListener mUpdateListener;
    private static UmengDownloadListener mDownloadListener;
    private static boolean mUpdateOnlyWifi = true;
    private static boolean mUpdateAutoPopup = true;

    private UmengUpdateAgent() {
    }

    /**
     * Starts a check; it answers STATUS_NO.
     */
    public static void update(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (com.umeng.common.Log.LOG) {
                    Log.d(LOG_TAG, "update check: no new version");
                }
                UmengUpdateListener listener = mUpdateListener;
                if (listener != null) {
                    listener.onUpdateReturned(STATUS_NO, null);
                }
            }
        });
    }

    public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
        mUpdateOnlyWifi = updateOnlyWifi;
    }

    public static void setUpdateAutoPopup(boolean updateAutoPopup) {
        mUpdateAutoPopup = updateAutoPopup;
    }

    public static void setOnDownloadListener(UmengDownloadListener listener) {
        mDownloadListener = listener;
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        mUpdateListener = listener;
    }

    /**
     * Shows the new version's dialog; with no new version ever found there is nothing to show.
     */
    public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
        if (com.umeng.common.Log.LOG) {
            Log.d(LOG_TAG, "showUpdateDialog: no new version to show");
        }
    }
}
