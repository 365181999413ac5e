/*
 * Small working replacement for Apache Cordova's CordovaWebViewClient (no served cordova-android
 * fits the app's calls): keeps a CordovaWebView on the app's pages.
 */
package org.apache.cordova;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Loads whitelisted URLs (see Config) in the view and hands any other link to the system, e.g.
 * the browser.
 */
public class CordovaWebViewClient extends WebViewClient {

    private static final String LOG_TAG = CordovaWebViewClient.class.getSimpleName();

    protected CordovaInterface cordova;
    protected CordovaWebView appView;

    public CordovaWebViewClient(CordovaInterface cordova, CordovaWebView view) {
        this.cordova = cordova;
        this.appView = view;
    }

    public void setWebView(CordovaWebView view) {
        this.appView = view;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (Config.isUrlWhiteListed(url)) {
            return false;
        }
        try {
            cordova.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Log.e(LOG_TAG, "nothing opens " + url, e);
        }
        return true;
    }
}
