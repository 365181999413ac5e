/*
 * Small working replacement for Apache Cordova's CordovaPlugin (no served cordova-android fits the
 * app's calls): the base of the native plugins that a page calls.
 */
package org.apache.cordova;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A native plugin, made by its CordovaWebView on the first call to it (the class named for it in
 * res/xml/config.xml) and kept for the view's life. Calls come on the main thread.
 */
public class CordovaPlugin {

    public CordovaInterface cordova;
    public CordovaWebView webView;

    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        this.cordova = cordova;
        this.webView = webView;
    }

    /**
     * Runs action with args (the JSON array the page passed) and answers through callbackContext,
     * now or later. False means the action is unknown; the page is then told so, unless the plugin
     * already answered.
     */
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return false;
    }

    /**
     * Gets the result of an activity started with CordovaInterface.startActivityForResult.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }
}
