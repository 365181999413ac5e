/*
 * Hosts a Cordova web view inside an ordinary Activity by implementing CordovaInterface; the
 * owning Activity forwards its lifecycle calls (onResume, onPause, onNewIntent, onActivityResult,
 * onDestroy) here and they reach the view. init must run first: it stores the view and wires the
 * web and chrome clients, and most view-related methods do nothing while the view is still null.
 * The keep-running flags and the result callback are shared by startActivityForResult,
 * onActivityResult and onResume, which together suspend background running while a plugin waits
 * for a result. Native-to-page calls go through handleJS, which hands them to a lazily built
 * JSHelper.
 */
package com.briralix.ball.cordova;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;
import org.apache.cordova.IceCreamCordovaWebViewClient;
import org.apache.cordova.LOG;
import org.json.JSONObject;

public class CordovaHelper implements CordovaInterface , IJSInterface{
    private static final String TAG = CordovaHelper.class.getSimpleName();
    /**
     * Activity states: STARTING until the first onResume, RUNNING afterwards, EXITING after
     * endActivity or after an onDestroy with no view.
     */
    private static int ACTIVITY_STARTING = 0;
    private static int ACTIVITY_RUNNING = 1;
    private static int ACTIVITY_EXITING = 2;

    private int mActivityState = ACTIVITY_STARTING;

    private Activity mActivity;
    /** The webview for our app. */
    private CordovaWebView mAppView;
    private CordovaWebViewClient mWebViewClient;
    // 用来传递给JS，功能执行结果
    private JSHelper mJSHelper;

    /** Keep app running when pause is received. (default = true) If true, then the JavaScript and native code continue to run in the background
     * when another application (activity) is started.
     */
    protected boolean mKeepRunning = true;
    /**
     * Saved copy of mKeepRunning, taken when a plugin starts an activity for a result and written
     * back on a later resume; false until then.
     */
    protected boolean mActivityResultKeepRunning;

    /**
     * Cached pool returned by getThreadPool for work that should run off the UI thread.
     */
    private final ExecutorService mThreadPool = Executors.newCachedThreadPool();
    // Plugin to call when activity result is received
    protected CordovaPlugin mActivityResultCallback = null;

    /**
     * Optional; when null, page start and finish events are simply not forwarded.
     */
    private OnWebClientPageFinishListener mOnPageFinishListener = null;

    public CordovaHelper(Activity activity) {
    	this.mActivity = activity;
    }

    public CordovaHelper(Activity activity, OnWebClientPageFinishListener onPageFinishListener) {
        this.mActivity = activity;
        this.mOnPageFinishListener = onPageFinishListener;
    }

    /**
     * Add App's CordovaView 
     * @param view
     */
    public void init(CordovaWebView view) {
        // Builds default clients with this helper as their CordovaInterface; pass custom ones to
        // the three-argument overload instead.
        this.init(view, makeWebViewClient(view), makeChromeClient(view));
    }

    /**
     * Add App's CordovaView with the given clients
     * 
     * @param view
     * @param webViewClient
     * @param webChromeClient
     */
    @SuppressLint("NewApi")
	public void init(CordovaWebView view, CordovaWebViewClient webViewClient, CordovaChromeClient webChromeClient) {
        LOG.d(TAG, "CordovaHelper.init()");
        this.mAppView = view;
        this.mAppView.setWebViewClient(webViewClient);
        this.mAppView.setWebChromeClient(webChromeClient);
        // Each client also needs the view set on it, in addition to the view knowing its clients.
        webViewClient.setWebView(this.mAppView);
        webChromeClient.setWebView(this.mAppView);
        
    }

    /**
     * Construct a new CordovaWebView 
     * @return
     */
    public CordovaWebView makeWebView(){
    	return new CordovaWebView(mActivity);
    }
    
    /**
     * Construct a new CordovaWebViewClient
     * 
     * @param view
     * @return
     */
    
    public CordovaWebViewClient makeWebViewClient(CordovaWebView view) {
		// API levels below 11 get the base client, later ones the IceCream variant; both override
		// the same two callbacks to notify mOnPageFinishListener after the superclass has handled
		// the event.
		if (Build.VERSION.SDK_INT < 11) {
			return new CordovaWebViewClient(this, view) {
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					if(mOnPageFinishListener != null) {
					    mOnPageFinishListener.onPageStart(view, url);
					}
				}
				@Override
		        public void onPageFinished(WebView view, String url) {
		            super.onPageFinished(view, url);
		            if (mOnPageFinishListener != null) {
                        mOnPageFinishListener.onPageFinish(view, url);
                    }
		        }
			};
		} else {
			return new IceCreamCordovaWebViewClient(this, view) {
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					if(mOnPageFinishListener != null) {
                        mOnPageFinishListener.onPageStart(view, url);
                    }
				}
				
				@Override
		        public void onPageFinished(WebView view, String url) {
		            super.onPageFinished(view, url);
		            if (mOnPageFinishListener != null) {
		                mOnPageFinishListener.onPageFinish(view, url);
		            }
		        }
			};
		}
	}

    /**
     * Construct a new CordovaChromeClient
     * 
     * @param view
     * @return
     */
	public CordovaChromeClient makeChromeClient(CordovaWebView view) {
        return new CordovaChromeClient(this, view);
    }
	
	public void loadUrl(String url) {
	    if (mAppView != null) {
	    	mAppView.loadUrl(url);
	    }
	}
	
	public void clearCache() {
	    if (mAppView != null) {
    		mAppView.clearCache(true);
    	}
	}
	
	public void clearHistory() {
		if (mAppView != null) {
			mAppView.clearHistory();
		}
	}
	
	/**
	 * False when there is no view; otherwise the view's own result of going back one page.
	 */
	public boolean backHistory() {
		return mAppView != null ? mAppView.backHistory() : false;
	}
	
	public void onPause() {
		LOG.d(TAG, "Paused the application!");
		// After endActivity the pause is not forwarded; mKeepRunning tells the view whether
		// scripts keep running in the background.
		if (mActivityState != ACTIVITY_EXITING && mAppView != null) {
			mAppView.handlePause(mKeepRunning);
		}
	}

	public void onNewIntent(Intent intent) {
		if (mAppView != null) {
			mAppView.onNewIntent(intent);
		}
	}
	
	public void onResume() {
        // Init the static variables
        Config.init(mActivity);
        
        LOG.d(TAG, "Resuming the App");

        // The first resume only marks the helper running and does not call handleResume; each
        // later resume forwards it. Example: after startActivityForResult saved true and set
        // mKeepRunning to false, the next resume calls handleResume(false, true), then restores
        // mKeepRunning to true and clears the saved flag.
        if(mActivityState == ACTIVITY_STARTING){
        	mActivityState = ACTIVITY_RUNNING;
        }else if (mAppView != null) {
            mAppView.handleResume(this.mKeepRunning, this.mActivityResultKeepRunning);
            if (!mKeepRunning || mActivityResultKeepRunning) {
                // Restore multitasking state
                if (mActivityResultKeepRunning) {
                    this.mKeepRunning = this.mActivityResultKeepRunning;
                    this.mActivityResultKeepRunning = false;
                }
            }
        }
    }
	
	public void onDestroy() {
		LOG.d(TAG, "CordovaHelper.onDestroy()");
		// With a view, destruction goes to the view and the state is left unchanged; only a helper
		// without a view is marked exiting here.
		if(mAppView != null) {
			mAppView.handleDestroy();
		} else {
			mActivityState = ACTIVITY_EXITING;
		}
	}

	// 调用plugin的onMessage方法，传递消息
	public void postMessage(String id, Object data) {
		if(mAppView != null) {
			mAppView.postMessage(id, data);
		}
	}
	
	/**
	 * Launches the intent, recording the plugin to receive the result and turning off background
	 * running while a plugin waits for one.
	 */
	@Override
	public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
		// The plugin stays registered until replaced; onActivityResult never clears it, so later
		// results also reach it.
		this.mActivityResultCallback = command;
        this.mActivityResultKeepRunning = this.mKeepRunning;

        // If multitasking turned on, then disable it for activities that return results
        if (command != null) {
            this.mKeepRunning = false;
        }
        mActivity.startActivityForResult(intent, requestCode);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	    LOG.d(TAG, "Incoming Result");
        Log.d(TAG, "Request code = " + requestCode);
        // Result of the web page's file chooser
        if (mAppView != null && requestCode == CordovaChromeClient.FILECHOOSER_RESULTCODE) {
            ValueCallback<Uri> mUploadMessage = mAppView.getWebChromeClient().getValueCallback();
            Log.d(TAG, "did we get here?");
            // With no pending upload callback the result is dropped here and the plugin callback
            // below is not called either.
            if (null == mUploadMessage)
                return;

            Uri result = null;
            if (intent != null && resultCode == Activity.RESULT_OK)
            {
                result = intent.getData();
            }
            Log.d(TAG, "result = " + result);
            mUploadMessage.onReceiveValue(result);
        }

        // Every other result, file chooser or not, also goes to the registered plugin when there
        // is one.
        CordovaPlugin callback = this.mActivityResultCallback;
        if (callback != null) {
            LOG.d(TAG, "We have a callback to send this result to");
            callback.onActivityResult(requestCode, resultCode, intent);
        }
    }
	
	public boolean isUrlWhiteListed(String url) {
	    return Config.isUrlWhiteListed(url);
	}


    @Override
    public void setActivityResultCallback(CordovaPlugin activityResultCallback) {
        mActivityResultCallback = activityResultCallback;
    }

	@Override
	public Activity getActivity() {
		return mActivity;
	}

	/**
	 * Marks exiting before finishing, so a following onPause skips handlePause.
	 */
	public void endActivity() {
		mActivityState = ACTIVITY_EXITING;
		mActivity.finish();
    }

    @Override
    public Object onMessage(String id, Object data) {
        // No messages are handled here; every id gets null back.
        return null;
    }

    @Override
	public ExecutorService getThreadPool() {
		return mThreadPool;
	}

	@Override
    public void handleJS(String action, String message) {
        // The JSHelper captures mAppView when first built and keeps it, so init should run before
        // the first handleJS call; both overloads share the same instance.
        if (null == mJSHelper) {
            mJSHelper = new JSHelper(mAppView);
        }
        mJSHelper.handleJS(action, message);
	}
    
    @Override
    public void handleJS(String action, JSONObject json) {
        if (null == mJSHelper) {
            mJSHelper = new JSHelper(mAppView);
        }
        mJSHelper.handleJS(action, json);
    }

	/**
	 * Callbacks fired after the Cordova client's own onPageStarted and onPageFinished handling.
	 */
	public interface OnWebClientPageFinishListener {
        void onPageStart(WebView view, String url);
        void onPageFinish(WebView view, String url);
    }
}
