/*
 * Home screens built on this class get a sliding side menu and an embedded Cordova web view.
 * onCreate sets up the menu and builds one CordovaHelper. Every lifecycle event, activity result,
 * new intent, plugin request and JavaScript call is then passed on to that helper. The class also
 * owns a single progress dialog, which is reused while it is showing and rebuilt otherwise. Every
 * forwarding method reads mCordovaHelper, so none of them work before super.onCreate has run.
 */
package com.briralix.ball.application.home.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.R;
import com.briralix.ball.common.dialog.CustomerProgressDialog;
import com.briralix.ball.cordova.CordovaHelper;
import com.briralix.ball.cordova.IJSInterface;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.concurrent.ExecutorService;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class BaseHomeActivity extends SlidingFragmentActivity implements
		CordovaInterface, IJSInterface, CordovaHelper.OnWebClientPageFinishListener {

	private SlidingMenu mSlidingMenu;
	private CordovaHelper mCordovaHelper;

	protected CustomerProgressDialog mProgressDialog = null;

	/**
	 * This flag is only stored and returned here; callers decide what it means.
	 */
	private boolean mIsScrolling = false;

	public boolean isScrolling() {
		return mIsScrolling;
	}

	public void setIsScrolling(boolean isScrolling) {
		this.mIsScrolling = isScrolling;
	}

	public void startProgressDialog(String message,
			boolean cancelableOutTouched, boolean cancelableOnKey) {
		if (!isFinishing()) {
			// When a dialog is already showing, only its text is replaced, so a second dialog
			// never stacks on top. The cancel flags given in that case are ignored, and the
			// existing dialog keeps its own.
			if (null != mProgressDialog && mProgressDialog.isShowing()) {
				mProgressDialog.setTitle(message);
				mProgressDialog.setContent(message);
			} else {
				// The old reference points to a dialog that was dismissed or never made, so it is
				// dropped and a fresh dialog is built with the new cancel flags.
				mProgressDialog = null;
				mProgressDialog = new CustomerProgressDialog(this,
						cancelableOutTouched, cancelableOnKey);
				mProgressDialog.setTitle(message);
				mProgressDialog.setContent(message);
				mProgressDialog.show();
			}
		}
	}

	public void showToast(String text) {
		FindBallApp.showToast(text);
	}

	public void dismissProgressDialog() {
		// When the activity is finishing, or the dialog is not showing, nothing is dismissed and
		// the reference is kept.
		if (!isFinishing() && null != mProgressDialog
				&& mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	public void dismissDialog(Dialog dialog) {
		if (!isFinishing() && null != dialog) {
			dialog.dismiss();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setBackgroundDrawableResource(R.color.COMMON_FONT_COLOR_BLACK_LIGHT);
		// setSlidingMenu reads this field, so it must be assigned before that call below.
		mSlidingMenu = getSlidingMenu();
		mCordovaHelper = new CordovaHelper(this, this);
		setSlidingMenu();

	}

	public void init(CordovaWebView webView) {
		this.mCordovaHelper.init(webView);
	}

	public void setContentView(int layoutResID) {
		// The view is inflated with no parent, so its root layout params are not used. The
		// overload below then gives it MATCH_PARENT in both directions.
		setContentView(getLayoutInflater().inflate(layoutResID, null));
		
	}

	public void setContentView(View v) {
		setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		
	}

	public void setContentView(View v, ViewGroup.LayoutParams lp) {
		super.setContentView(v, lp);
	}

	public boolean isSlidingMenuOpened() {
		return mSlidingMenu.isMenuShowing();
	}

	public void setTitle(int resid) {
		setTitle(getString(resid));
	}

	/**
	 * This does nothing, so any title set here, including through setTitle(int), is dropped.
	 */
	public void setTitle(CharSequence titleString) {

	}

	private void setSlidingMenu() {
		// Shadow
		mSlidingMenu.setShadowWidthRes(R.dimen.LAYOUT_SIZE_15);
		mSlidingMenu.setShadowDrawable(R.drawable.shadow);
		// open width
		mSlidingMenu.setBehindOffsetRes(R.dimen.LAYOUT_SIZE_80);
		mSlidingMenu.setFadeEnabled(true);
		mSlidingMenu.setFadeDegree(0.35f);
		// scroll
		mSlidingMenu.setBehindScrollScale(0.0f);

		// In full-screen touch mode, a swipe anywhere on the content can drag the menu open.
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	}

	@Override
	protected void onResume() {
		super.onResume();

		this.mCordovaHelper.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();

		this.mCordovaHelper.onPause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		this.mCordovaHelper.onDestroy();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// The activity handles the result first, then the helper passes it on to the Cordova
		// plugins.
		super.onActivityResult(requestCode, resultCode, intent);

		this.mCordovaHelper.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		this.mCordovaHelper.onNewIntent(intent);
	}

	public void loadUrl(String url) {
		this.mCordovaHelper.loadUrl(url);
	}

	@Override
	public void startActivityForResult(CordovaPlugin command, Intent intent,
			int requestCode) {
		this.mCordovaHelper.startActivityForResult(command, intent, requestCode);
	}

	@Override
	public void setActivityResultCallback(CordovaPlugin plugin) {
		this.mCordovaHelper.setActivityResultCallback(plugin);
	}

	@Override
	public Activity getActivity() {

		// The activity comes from the helper and is not simply this object.
		return this.mCordovaHelper.getActivity();
	}

	@Override
	public Object onMessage(String id, Object data) {
		return this.mCordovaHelper.onMessage(id, data);
	}

	@Override
	public ExecutorService getThreadPool() {
		return this.mCordovaHelper.getThreadPool();
	}

	@Override
	public void handleJS(String function, String json) {
		this.mCordovaHelper.handleJS(function, json);
	}

	@Override
	public void handleJS(String function, JSONObject json) {
		this.mCordovaHelper.handleJS(function, json);
	}

	/**
	 * This is an empty hook; subclasses override it to react when a page starts loading.
	 */
	@Override
	public void onPageStart(WebView view, String url) {

	}

	/**
	 * This is an empty hook; subclasses override it to react when a page finishes loading.
	 */
	@Override
	public void onPageFinish(WebView view, String url) {

	}
}
