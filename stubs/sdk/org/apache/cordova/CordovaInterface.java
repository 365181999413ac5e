/*
 * Small working replacement for Apache Cordova's CordovaInterface (no served cordova-android fits
 * the app's calls): what a Cordova web view needs of the screen that hosts it.
 */
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.ExecutorService;

/**
 * The host of a CordovaWebView and its plugins.
 */
public interface CordovaInterface {

    /**
     * Starts an activity for a plugin, which then gets the result in onActivityResult.
     */
    void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode);

    void setActivityResultCallback(CordovaPlugin plugin);

    Activity getActivity();

    /**
     * Told of a message posted with CordovaWebView.postMessage.
     */
    Object onMessage(String id, Object data);

    /**
     * Threads plugins may run long work on.
     */
    ExecutorService getThreadPool();
}
