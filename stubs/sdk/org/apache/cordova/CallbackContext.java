/*
 * Small working replacement for Apache Cordova's CallbackContext (no served cordova-android fits
 * the app's calls): sends a plugin's answer back into the page.
 */
package org.apache.cordova;

import android.util.Log;

import org.json.JSONObject;

/**
 * The answer to one call from the page. The first success or error runs, in the page,
 * cordova.callbackFromNative(callbackId, ok, message) with message a string or an object; later
 * ones are dropped. May be used from any thread.
 */
public class CallbackContext {

    private static final String LOG_TAG = CallbackContext.class.getSimpleName();

    private final String mCallbackId;
    private final CordovaWebView mWebView;
    private boolean mFinished;

    public CallbackContext(String callbackId, CordovaWebView webView) {
        mCallbackId = callbackId;
        mWebView = webView;
    }

    public void success(String message) {
        send(true, message == null ? "null" : JSONObject.quote(message));
    }

    public void success(JSONObject message) {
        send(true, message == null ? "null" : message.toString());
    }

    public void error(String message) {
        send(false, message == null ? "null" : JSONObject.quote(message));
    }

    public void error(JSONObject message) {
        send(false, message == null ? "null" : message.toString());
    }

    private synchronized void send(boolean ok, String messageJs) {
        if (mFinished) {
            Log.w(LOG_TAG, "second answer to " + mCallbackId + " dropped");
            return;
        }
        mFinished = true;
        mWebView.sendJavascript("try{cordova.callbackFromNative(" + JSONObject.quote(mCallbackId) + "," + ok + ","
                + messageJs + ");}catch(e){console.log(e);}");
    }
}
