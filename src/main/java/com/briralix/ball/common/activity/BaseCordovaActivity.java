/*
 * Hosts Cordova web content on top of BaseActivity by delegating every Cordova host call,
 * JavaScript bridge call and activity lifecycle event to one CordovaHelper. The helper is created
 * in onCreate, so init, loadUrl and the other forwarders can only be used after that. Each
 * lifecycle override calls the superclass first and then the helper. Page start and finish
 * callbacks are left empty for subclasses to fill in.
 */
package com.briralix.ball.common.activity;

import android.app.Activity;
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

public class BaseCordovaActivity extends BaseActivity implements CordovaInterface, IJSInterface, CordovaHelper.OnWebClientPageFinishListener {

    /**
     * Created in onCreate with this activity passed as both arguments; all Cordova work is
     * delegated to it.
     */
    private CordovaHelper mCordovaHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCordovaHelper = new CordovaHelper(this, this); 
    }
        
    /** init cordova web view
     * @param webView the cordova web view
     */
    public void init(CordovaWebView webView) {
        mCordovaHelper.init(webView);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        mCordovaHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCordovaHelper.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCordovaHelper.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every result, including those for activities launched by plugins, is passed to the
        // helper after the base class has seen it.
        mCordovaHelper.onActivityResult(requestCode, resultCode, intent);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mCordovaHelper.onNewIntent(intent);
    }
    
    public void loadUrl(String url) {
        mCordovaHelper.loadUrl(url);
    }    

    // --------------------------------------------------------------------------

    /** implement methods in CordovaInterface
     * 
     */
    
    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent,
            int requestCode) {

        // Plugin launches are delegated, and their results later reach the helper through
        // onActivityResult above.
        mCordovaHelper.startActivityForResult(command, intent, requestCode);
        
    }

    @Override
    public void setActivityResultCallback(CordovaPlugin plugin) {

        mCordovaHelper.setActivityResultCallback(plugin);

    }

    @Override
    public Activity getActivity() {
        return mCordovaHelper.getActivity();
    }
        
    @Override
    public Object onMessage(String id, Object data) {
        return mCordovaHelper.onMessage(id, data);
    }

    @Override
    public ExecutorService getThreadPool() {
        return mCordovaHelper.getThreadPool();
    }

    // --------------------------------------------------------------------------
    
    /** implement methods in IJSInterface 
     * 
     */
    
    @Override
    public void handleJS(String plugin, String methodName) {
        mCordovaHelper.handleJS(plugin, methodName);
    }

    @Override
    public void handleJS(String plugin, JSONObject json) {
        mCordovaHelper.handleJS(plugin, json);
    }
    
    // --------------------------------------------------------------------------

    /** implement methods in OnWebClientPageFinishListener
     * 
     */
    @Override
    public void onPageStart(WebView view, String url) {

    }

    /**
     * Both page callbacks are empty here; subclasses override them to react when a page starts or
     * finishes loading.
     */
    @Override
    public void onPageFinish(WebView view, String url) {
        
    }
}
