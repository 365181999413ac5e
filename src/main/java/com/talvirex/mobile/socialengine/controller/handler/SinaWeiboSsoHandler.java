/*
 * Signs users in to Sina Weibo by SSO and registers the token with the app's server. `authorize`
 * stores the activity, listener and bind flag in fields, builds a `WeiboAuth` and an `SsoHandler`,
 * and starts the authorization. The result only comes back once the host forwards
 * `onActivityResult`, which hands it to `authorizeCallBack` and from there to `AuthListener`.
 * `AuthListener` parses the token, calls `APIConnectionManager` and saves a "weibo" account.
 * `isAuthorised` rebuilds a token from that saved account.
 */
package com.talvirex.mobile.socialengine.controller.handler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.talvirex.mobile.socialengine.common.MKEY;
import com.talvirex.mobile.socialengine.common.SnsError;
import com.talvirex.mobile.socialengine.common.utils.WaitingDialogUtil;
import com.talvirex.mobile.socialengine.connection.APIConnectionManager;
import com.talvirex.mobile.socialengine.controller.listeners.SnsListeners;
import com.talvirex.mobile.socialengine.model.SnsAccount;
import com.talvirex.mobile.socialengine.model.SnsInfo;
import com.talvirex.mobile.socialengine.model.UserInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

public class SinaWeiboSsoHandler extends SnsSsoHandler {
	/**
	 * Static, so the latest `authorize` call on any instance decides whether `AuthListener` binds
	 * or only saves.
	 */
	public static boolean mBind = false;
	public static Handler mHandler;
	/**
	 * Static and overwritten by each `authorize`; `AuthListener` uses it for the waiting dialog.
	 */
	private static Activity mActivity;
	/**
	 * Set by `authorize`; `AuthListener` reports to whichever listener was set last.
	 */
	private SnsListeners.SnsSsoListener mListener;
	
	private WeiboAuth mWeiboAuth;
	private SsoHandler mSsoHandler;
	private Oauth2AccessToken mAccessToken;

	@Override
	public void authorize(Activity activity, boolean bind, SnsListeners.SnsSsoListener listener) {
		listener.onStart();
		mActivity = activity;
		mListener = listener;
		mBind = bind;
		mWeiboAuth =new WeiboAuth(activity, MKEY.SNS_SINA_WEIBO_APP_KEY, MKEY.SNS_SINA_REDIRECT_URL, MKEY.SNS_SINA_WEIBO_SCOPE);
		mSsoHandler = new SsoHandler(activity, mWeiboAuth);
		// Nothing is returned here; the outcome arrives later through `onActivityResult` and
		// `AuthListener`.
		mSsoHandler.authorize(new AuthListener());
	}
	
	@Override
	public void share(Activity activity, SnsInfo info, SnsListeners.SnsSsoListener listener) {
		if(this.isAuthorised()){
			listener.onFinish(SnsAccount.getAccount("weibo").getUserInfo());
		}else{
			authorize(activity, false,listener);
		}
	}
	
	@Override
	public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
		// Before any `authorize` call there is no `SsoHandler`, so only the superclass handling
		// runs.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		super.onActivityResult(act, requestCode, resultCode, data);
	}
	
	@Override
	public boolean isAuthorised() {
		// Stays false when no "weibo" account is saved.
		boolean isValid = false;
		
		SnsAccount account = SnsAccount.getAccount("weibo");
		if(account!=null){
			// Rebuilds an SDK token from the stored token, expiry and uid, keeps it in
			// `mAccessToken`, and leaves the validity check to the SDK.
			Oauth2AccessToken token = new Oauth2AccessToken();
			token.setToken(account.getAccessToken());
			token.setExpiresTime(account.getExpriedIn());
			token.setUid(account.getOpenId());
			mAccessToken = token;
	        isValid = mAccessToken.isSessionValid();
		}
		
		
        return isValid;
	}

	@Override
	public void logout() {
		SnsAccount.removeAccount("weibo");		
	}
	
	
	/**
	 * 
	 *  sina sso authorize callback handler
	 *
	 */
	class AuthListener implements WeiboAuthListener {
		@Override
		public void onComplete(Bundle values) {
			// 解析Oauth2返回的code值，Token以及其他的一些相关信息
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			// The token must be a valid session before anything is sent to the server; otherwise
			// the listener gets 2002.
			if (mAccessToken.isSessionValid()) {
				
				final String uid = mAccessToken.getUid();
				final String token = mAccessToken.getToken();
				final String refresh_token = mAccessToken.getRefreshToken();
				// The absolute expiry time, sent as a string.
				final String expires_in  = String.valueOf(mAccessToken.getExpiresTime());
				
			
				APIConnectionManager.ConnectionHandler handler=new APIConnectionManager.ConnectionHandler(){

					@Override
					public void onStart() {					
					}

					@Override
					public void onFinish(APIConnectionManager.ConnectionResult result,
							Object responseObj) {
						// Stops the dialog started below, whatever the result.
						WaitingDialogUtil.stopWaitingDialog(mActivity);
						if(result==APIConnectionManager.ConnectionResult.OK){
							// Builds the saved account from `mAccessToken` as it stands when the
							// server call finishes.
							SnsAccount snsAccount = new SnsAccount(mAccessToken.getToken(), mAccessToken.getExpiresTime(),mAccessToken.getUid());
							snsAccount.setUserInfo((UserInfo)responseObj);
							snsAccount.saveAccount("weibo");
							mListener.onFinish(responseObj);
						}else{
							SnsError.onErrorCallback(mListener, responseObj);
						}
					}
				
				};
				WaitingDialogUtil.startWaitingDialog(mActivity);
				// The static `mBind` set by `authorize` selects binding or just saving the token.
				if(mBind){
					APIConnectionManager.connectWithToken("weibo", uid, token, expires_in, refresh_token, false, handler);
				}else{
					APIConnectionManager.saveAccessToken("weibo", uid, token, expires_in, refresh_token, false, handler);
				}
				
				
			} else {
				SnsError.onErrorCallback(mListener, 2002, "invalid accessToken");
			}
		}
		
		@Override
		public void onCancel() {
			// Cancel is reported as 2001, and SDK exceptions below as 2002 with the exception
			// message.
			SnsError.onErrorCallback(mListener, 2001, "Oauth Canceled");
		}
		
		@Override
		public void onWeiboException(WeiboException e) {
			SnsError.onErrorCallback(mListener, 2002,e.getMessage());
		}
		
	}

}
