package com.pelvavia.android.log;

import android.util.Log;

/**
 * Logcat output of the push library. Verbose, debug and info lines are written only while
 * mLogSwitch is on (PushConfig sets it from DEBUG_SWITCH); warnings and errors are always written.
 */
public class LogUtil {

    /**
     * A plain public static flag that other classes set directly.
     */
    public static boolean mLogSwitch = false;

    public static void verbose(String tag, String msg) {
        if (mLogSwitch) {
            Log.v(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (mLogSwitch) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (mLogSwitch) {
            Log.i(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void warn(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, Throwable tr) {
        // The throwable's message is used as the log text, followed by its stack trace.
        Log.e(tag, tr.getMessage(), tr);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
