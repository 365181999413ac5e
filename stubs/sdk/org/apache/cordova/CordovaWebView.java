/*
 * Small working replacement for Apache Cordova's CordovaWebView (no served cordova-android fits
 * the app's calls): a WebView whose pages call the app's native plugins.
 */
package org.apache.cordova;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Loads the app's pages with JavaScript on and exposes the bridge object {@link #JS_BRIDGE_NAME}.
 * A page calls a plugin with
 * <pre>
 * _cordovaNative.exec(service, action, callbackId, JSON.stringify(args))
 * </pre>
 * where service is a feature name of res/xml/config.xml and args a JSON array; the plugin's answer
 * comes back as cordova.callbackFromNative(callbackId, ok, message) (see CallbackContext), which
 * the page defines. Every method may be called from any thread; the view's work runs on the main
 * thread.
 */
public class CordovaWebView extends WebView {

    private static final String LOG_TAG = CordovaWebView.class.getSimpleName();

    /** Name of the bridge object in the page. */
    public static final String JS_BRIDGE_NAME = "_cordovaNative";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, CordovaPlugin> mPlugins = new HashMap<String, CordovaPlugin>();
    private CordovaInterface mCordova;
    private CordovaChromeClient mChromeClient;
    private boolean mDestroyed;

    public CordovaWebView(Context context) {
        super(context);
        setup();
    }

    public CordovaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void setup() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setAllowFileAccess(true);
        addJavascriptInterface(new ExposedJsApi(), JS_BRIDGE_NAME);
    }

    /**
     * Sets the client and takes its CordovaInterface as the host of the plugins.
     */
    public void setWebViewClient(CordovaWebViewClient client) {
        mCordova = client.cordova;
        super.setWebViewClient(client);
    }

    public void setWebChromeClient(CordovaChromeClient client) {
        mChromeClient = client;
        super.setWebChromeClient(client);
    }

    @Override
    public CordovaChromeClient getWebChromeClient() {
        return mChromeClient;
    }

    /**
     * Loads url, a page or a javascript: URL; ignored once the view is destroyed.
     */
    @Override
    public void loadUrl(final String url) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                CordovaWebView.super.loadUrl(url);
            }
        });
    }

    /**
     * Runs js in the page (not as a URL, so it is taken as it is); ignored once the view is
     * destroyed.
     */
    void sendJavascript(final String js) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(js, null);
            }
        });
    }

    /**
     * Runs task now when on the main thread, else posts it there; drops it once destroyed.
     */
    private void runOnMainThread(final Runnable task) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    runOnMainThread(task);
                }
            });
        } else if (!mDestroyed) {
            task.run();
        }
    }

    /**
     * Goes back a page; false when there is none.
     */
    public boolean backHistory() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    /**
     * The host is going to the background; page timers stop unless keepRunning.
     */
    public void handlePause(boolean keepRunning) {
        // Plugins are not told of the pause and the page gets no pause event in this stub, unlike
        // Cordova, whose handlePause also calls each plugin's onPause and fires the document's
        // pause event.
        if (!keepRunning) {
            pauseTimers();
        }
        onPause();
    }

    public void handleResume(boolean keepRunning, boolean activityResultKeepRunning) {
        // Plugins are not told of the resume and the page gets no resume event here, unlike
        // Cordova, which fires the document's resume event and calls each plugin's onResume.
        resumeTimers();
        onResume();
    }

    /**
     * The host is gone: the page is dropped and later loads are ignored.
     */
    public void handleDestroy() {
        mDestroyed = true;
        // Plugins are dropped without their onDestroy being called in this stub, unlike Cordova,
        // which calls onDestroy on each plugin when the view is destroyed.
        mPlugins.clear();
        stopLoading();
        destroy();
    }

    /**
     * No plugin of this view takes new intents.
     */
    public void onNewIntent(Intent intent) {
    }

    /**
     * Hands a message to the host's onMessage.
     */
    public void postMessage(String id, Object data) {
        // Only the host gets the message in this stub, unlike Cordova, which also hands it to each
        // plugin's onMessage.
        if (mCordova != null) {
            mCordova.onMessage(id, data);
        }
    }

    /**
     * Runs action of the plugin named service on the main thread, answering callbackId.
     */
    private void exec(final String service, final String action, final String callbackId, final String argsJson) {
        final CallbackContext callbackContext = new CallbackContext(callbackId, this);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed) {
                    return;
                }
                CordovaPlugin plugin = getPlugin(service);
                if (plugin == null) {
                    callbackContext.error("Class not found: " + service);
                    return;
                }
                try {
                    JSONArray args = new JSONArray(argsJson == null || argsJson.length() == 0 ? "[]" : argsJson);
                    if (!plugin.execute(action, args, callbackContext)) {
                        callbackContext.error("Invalid action: " + service + "." + action);
                    }
                } catch (JSONException e) {
                    Log.e(LOG_TAG, "exec " + service + "." + action, e);
                    callbackContext.error("JSON error: " + e.getMessage());
                }
            }
        });
    }

    /**
     * The plugin named service in res/xml/config.xml, made and initialised on first use.
     */
    private CordovaPlugin getPlugin(String service) {
        CordovaPlugin plugin = mPlugins.get(service);
        if (plugin == null) {
            String className = Config.getPluginClass(getContext(), service);
            if (className == null) {
                Log.e(LOG_TAG, "no plugin named " + service + " in res/xml/config.xml");
                return null;
            }
            try {
                plugin = (CordovaPlugin) Class.forName(className).newInstance();
            } catch (Exception e) {
                Log.e(LOG_TAG, "cannot make plugin " + className, e);
                return null;
            }
            if (mCordova == null && getContext() instanceof CordovaInterface) {
                mCordova = (CordovaInterface) getContext();
            }
            plugin.initialize(mCordova, this);
            mPlugins.put(service, plugin);
        }
        return plugin;
    }

    /**
     * The bridge object the page sees as _cordovaNative.
     */
    public class ExposedJsApi {

        @JavascriptInterface
        public void exec(String service, String action, String callbackId, String argsJson) {
            CordovaWebView.this.exec(service, action, callbackId, argsJson);
        }
    }
}
