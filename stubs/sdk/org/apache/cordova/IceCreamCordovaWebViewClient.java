/*
 * Small working replacement for Apache Cordova's IceCreamCordovaWebViewClient (no served
 * cordova-android fits the app's calls): the CordovaWebViewClient for Android 3.0 and later.
 */
package org.apache.cordova;

/**
 * Same as CordovaWebViewClient; the app picks it from API level 11 on.
 */
public class IceCreamCordovaWebViewClient extends CordovaWebViewClient {

    public IceCreamCordovaWebViewClient(CordovaInterface cordova, CordovaWebView view) {
        super(cordova, view);
    }
}
