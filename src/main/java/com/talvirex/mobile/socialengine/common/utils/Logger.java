package com.talvirex.mobile.socialengine.common.utils;

import android.util.Log;

/**
 * Logcat output of the social engine.
 */
public class Logger {

    /**
     * No filtering happens here; every message reaches logcat.
     */
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
