package com.briralix.ball.lib.scannning.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Closes the scanning screen after five minutes without a scan, so the camera does not run on
 * forever. Every onActivity starts the five minutes again.
 */
public final class InactivityTimer {

    /**
     * Five minutes in milliseconds: 5 * 60 * 1000 = 300000.
     */
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Activity mActivity;
    /**
     * Bound to the main looper, so finish runs on the UI thread whatever thread calls onActivity.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mFinishTask = new Runnable() {

        @Override
        public void run() {
            mActivity.finish();
        }
    };

    public InactivityTimer(Activity activity) {
        mActivity = activity;
        onActivity();
    }

    public void onActivity() {
        // Dropping the pending finish first keeps at most one queued, so each call restarts the
        // full five minutes.
        mHandler.removeCallbacks(mFinishTask);
        mHandler.postDelayed(mFinishTask, INACTIVITY_DELAY_MS);
    }

    public void shutdown() {
        mHandler.removeCallbacks(mFinishTask);
    }
}
