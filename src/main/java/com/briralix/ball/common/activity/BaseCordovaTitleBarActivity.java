/*
 * Hosts a Cordova web view inside a title-bar activity by handing every Cordova and JS-bridge call
 * to one CordovaHelper. The helper gets this activity both as its host and as its page-finish
 * listener. Each lifecycle callback runs the superclass step first and then the matching helper
 * step, so the helper follows the activity's resume, pause, destroy, result and new-intent events.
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

public class BaseCordovaTitleBarActivity
    extends BaseTitleBarActivity
    implements CordovaInterface, IJSInterface, CordovaHelper.OnWebClientPageFinishListener
{
    private CordovaHelper mCordovaHelper;

    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // The helper exists only from here on, so init, loadUrl and every interface method must
        // not run before onCreate.
        mCordovaHelper = new CordovaHelper( this, this );
    }

    public void init( CordovaWebView webView )
    {
        // Binds the helper to the given web view; loadUrl and the JS handlers need this call
        // first.
        mCordovaHelper.init( webView );
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        mCordovaHelper.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        mCordovaHelper.onPause();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        mCordovaHelper.onDestroy();
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent intent )
    {
        super.onActivityResult( requestCode, resultCode, intent );
        // Passes results on so a plugin that started an activity through startActivityForResult
        // can get its reply.
        mCordovaHelper.onActivityResult( requestCode, resultCode, intent );
    }

    @Override
    protected void onNewIntent( Intent intent )
    {
        super.onNewIntent( intent );
        mCordovaHelper.onNewIntent( intent );
    }

    public void loadUrl( String url )
    {
        mCordovaHelper.loadUrl( url );
    }

    @Override
    public void startActivityForResult( CordovaPlugin command, Intent intent, int requestCode )
    {
        mCordovaHelper.startActivityForResult( command, intent, requestCode );
    }

    @Override
    public void setActivityResultCallback( CordovaPlugin plugin )
    {
        mCordovaHelper.setActivityResultCallback( plugin );
    }

    @Override
    public Activity getActivity()
    {
        return mCordovaHelper.getActivity();
    }

    @Override
    public Object onMessage( String id, Object data )
    {
        // Cordova plugin messages go to the helper, and its return value goes back to the caller
        // unchanged.
        return mCordovaHelper.onMessage( id, data );
    }

    @Override
    public ExecutorService getThreadPool()
    {
        return mCordovaHelper.getThreadPool();
    }

    @Override
    public void handleJS( String functionName, String param )
    {
        mCordovaHelper.handleJS( functionName, param );
    }

    @Override
    public void handleJS( String functionName, JSONObject jsonParam )
    {
        mCordovaHelper.handleJS( functionName, jsonParam );
    }

    /**
     * Empty hook: the helper reports page-start events here, and subclasses override it to react.
     */
    @Override
    public void onPageStart( WebView view, String url )
    {

    }

    /**
     * Empty hook for page-finish events; override it in a subclass to act once the page has
     * loaded.
     */
    @Override
    public void onPageFinish( WebView view, String url )
    {

    }
}
