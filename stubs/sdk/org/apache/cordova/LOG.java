/*
 * Small working replacement for Apache Cordova's LOG (no served cordova-android fits the app's
 * calls): Cordova's log helper.
 */
package org.apache.cordova;

import android.util.Log;

/**
 * Log helper of the Cordova classes.
 */
public class LOG {

    private LOG() {
    }

    public static void d(String tag, String message) {
        // Always logs, while Cordova's LOG.d first checks its log level.
        Log.d(tag, message);
    }
}
