/*
 * Hosts a Cordova web view in a fragment by forwarding lifecycle events, activity results, plugin
 * requests and JavaScript calls to a CordovaHelper. The helper exists only after init is called.
 * Before that, every forwarding method does nothing or returns null. The page start and finish
 * callbacks are empty hooks for subclasses.
 */
package com.briralix.ball.common.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.briralix.ball.cordova.CordovaHelper;
import com.briralix.ball.cordova.IJSInterface;

import java.util.concurrent.ExecutorService;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONObject;

public class BaseCordovaFragment extends BaseFragment implements CordovaInterface,
        IJSInterface, CordovaHelper.OnWebClientPageFinishListener{

    private CordovaHelper mCordovaHelper;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Call this after the fragment is attached, since getActivity supplies the helper's context;
     * the fragment passes itself to the helper as its callback.
     */
    public void init(CordovaWebView webView) {
        mCordovaHelper = new CordovaHelper(getActivity(), this);
        mCordovaHelper.init(webView);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mCordovaHelper != null) {
            mCordovaHelper.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mCordovaHelper != null) {
            mCordovaHelper.onPause();
        }
    }

    /**
     * Tears down the helper together with the view. The field keeps its reference afterwards, so a
     * recreated view needs init again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mCordovaHelper != null) {
            mCordovaHelper.onDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (mCordovaHelper != null) {
            mCordovaHelper.onActivityResult(requestCode, resultCode, intent);
        }
    }


    public void loadUrl(String url) {
        if (mCordovaHelper != null) {
            mCordovaHelper.loadUrl(url);
        }
    }

    /**
     * Empty hooks called back through OnWebClientPageFinishListener; subclasses override them to
     * react to page loads.
     */
    @Override
    public void onPageFinish(WebView webview, String url) {

    }

    @Override
    public void onPageStart(WebView webview, String url) {

    }


    /**
     * Lets a Cordova plugin start an activity; the result comes back through onActivityResult,
     * which forwards it to the helper.
     */
    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        if (mCordovaHelper != null) {
            mCordovaHelper.startActivityForResult(command, intent, requestCode);
        }
    }

    @Override
    public void setActivityResultCallback(CordovaPlugin plugin) {
        if (mCordovaHelper != null) {
            mCordovaHelper.setActivityResultCallback(plugin);
        }
    }

    /**
     * Returns null instead of delegating while init has not run.
     */
    @Override
    public Object onMessage(String id, Object data) {
        return (mCordovaHelper != null) ? mCordovaHelper.onMessage(id, data) : null;
    }

    @Override
    public ExecutorService getThreadPool() {
        return (mCordovaHelper != null) ? mCordovaHelper.getThreadPool() : null;
    }

    @Override
    public void handleJS(String path, String jsonString) {
        if (mCordovaHelper != null) {
            mCordovaHelper.handleJS(path, jsonString);
        }
    }

    @Override
    public void handleJS(String path, JSONObject jSONObject) {
        if (mCordovaHelper != null) {
            mCordovaHelper.handleJS(path, jSONObject);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
