/*
 * Small working replacement for Apache Cordova's CordovaChromeClient (no served cordova-android
 * fits the app's calls): the CordovaWebView's chrome client, which runs a page's file chooser.
 */
package org.apache.cordova;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * A page's file input opens a chooser for result FILECHOOSER_RESULTCODE; the host passes the
 * chosen Uri to getValueCallback().onReceiveValue. Page console messages go to the log.
 */
public class CordovaChromeClient extends WebChromeClient {

    private static final String LOG_TAG = CordovaChromeClient.class.getSimpleName();

    /** Request code of the file chooser. */
    public static final int FILECHOOSER_RESULTCODE = 5173;

    protected CordovaInterface cordova;
    protected CordovaWebView appView;
    private ValueCallback<Uri> mUploadMessage;

    public CordovaChromeClient(CordovaInterface cordova, CordovaWebView view) {
        this.cordova = cordova;
        this.appView = view;
    }

    public void setWebView(CordovaWebView view) {
        this.appView = view;
    }

    /**
     * Where the chosen file goes, for the chooser under way; null when none is.
     */
    public ValueCallback<Uri> getValueCallback() {
        return mUploadMessage;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
            FileChooserParams fileChooserParams) {
        mUploadMessage = new ValueCallback<Uri>() {
            @Override
            public void onReceiveValue(Uri value) {
                mUploadMessage = null;
                filePathCallback.onReceiveValue(value == null ? null : new Uri[] {value});
            }
        };
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        try {
            cordova.getActivity().startActivityForResult(Intent.createChooser(intent, null), FILECHOOSER_RESULTCODE);
        } catch (ActivityNotFoundException e) {
            mUploadMessage = null;
            return false;
        }
        return true;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        LOG.d(LOG_TAG, consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + " " + consoleMessage.message());
        return true;
    }
}
