/*
 * Signs users in to QQ through the Tencent SDK, keeps the resulting session on one shared static
 * `Tencent` object, and registers the token with the app's own server. `init` creates that object
 * only once and seeds it from the saved "qzone" account, so every other method calls `init` first.
 * `authorize` logs out, starts the SDK login, then passes the token to `APIConnectionManager` and
 * saves the returned user info as an account. `share`, `isAuthorised` and `logout` all check or
 * clear that shared session and the saved "qzone" account.
 */
package com.talvirex.mobile.socialengine.controller.handler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.talvirex.mobile.socialengine.AugSnsSDK;
import com.talvirex.mobile.socialengine.common.MKEY;
import com.talvirex.mobile.socialengine.common.SnsError;
import com.talvirex.mobile.socialengine.common.utils.Logger;
import com.talvirex.mobile.socialengine.common.utils.WaitingDialogUtil;
import com.talvirex.mobile.socialengine.connection.APIConnectionManager;
import com.talvirex.mobile.socialengine.controller.listeners.SnsListeners;
import com.talvirex.mobile.socialengine.model.SnsAccount;
import com.talvirex.mobile.socialengine.model.SnsInfo;
import com.talvirex.mobile.socialengine.model.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class QQBaseHandler extends SnsSsoHandler{
	private static final String TAG = "QQBaseHandler";
	/**
	 * Static, so all instances of this class and its subclasses share one SDK object and one
	 * session.
	 */
	protected static Tencent mTencent;
	private final static String SCOPE = "all";
	
	/**
	 * Only the first call creates the instance; later calls, even with another context, keep the
	 * first one. Restoring the saved token and openid lets `isSessionValid` hold after a restart
	 * without a new login.
	 */
	protected void init(Context activity){
		if (mTencent == null) {
			mTencent = Tencent.createInstance(MKEY.SNS_QQ_APP_ID, activity);
			SnsAccount account = SnsAccount.getAccount("qzone");
			if(account!=null){
				mTencent.setAccessToken(account.getAccessToken(), String.valueOf(account.getExpriedIn()));
				mTencent.setOpenId(account.getOpenId());
			}
		}
	}

	@SuppressLint("DefaultLocale")
	@Override
	public void authorize(final Activity activity, final boolean bind, final SnsListeners.SnsSsoListener listener) {
		listener.onStart();
		init(activity);
		// Logging out first clears the restored session, so the login below starts from scratch
		// instead of reusing it.
		mTencent.logout(AugSnsSDK.getAppContext());
		
        IUiListener listenerQQ = new BaseUiListener() {  
        	@Override
            public void onComplete(Object value) {
        		super.onComplete(value);
        		// A completed login is accepted only when an openid was set; otherwise the
        		// listener gets code 2002 and no server call is made.
        		if(mTencent == null){
    				Log.d(TAG, "*******mTencent == null******");
    				SnsError.onErrorCallback(listener, 2002, "*******mTencent == null******");
    			}else if(mTencent.getOpenId() == null){
    				Log.d(TAG, "*******mTencent.getOpenId() == null******");
    				SnsError.onErrorCallback(listener, 2002, "*******mTencent.getOpenId() == null******");
    			}else{
    				Log.d(TAG, "*******else******");
    				APIConnectionManager.ConnectionHandler handler =new APIConnectionManager.ConnectionHandler(){

						@Override
						public void onStart() {
						}

						@Override
						public void onFinish(
								APIConnectionManager.ConnectionResult result,
								Object responseObj) {
							// Stops the dialog started just before the server call, on both
							// success and failure.
							WaitingDialogUtil.stopWaitingDialog(activity);
							if(result==APIConnectionManager.ConnectionResult.OK){
								// The openid is upper-cased before it is saved, while the server
								// call below gets it as the SDK returned it.
								SnsAccount account = new SnsAccount(mTencent.getAccessToken(), mTencent.getExpiresIn(), mTencent.getOpenId().toUpperCase());
								account.setUserInfo((UserInfo)responseObj);
								// The same account is stored under both "qzone" and "qq".
								account.saveAccount("qzone");
								account.saveAccount("qq");
								
								listener.onFinish(responseObj);
							}else{
								SnsError.onErrorCallback(listener, responseObj);
							}
						}
    					
    				};
					WaitingDialogUtil.startWaitingDialog(activity);
    				// `bind` selects `connectWithToken` or `saveAccessToken`; the expiry is turned
    				// into a string by concatenation, and null fills the refresh-token slot.
    				if(bind){
						APIConnectionManager.connectWithToken("qzone", mTencent.getOpenId(), mTencent.getAccessToken(), mTencent.getExpiresIn()+"", null, false, handler);
    				}else{
						APIConnectionManager.saveAccessToken("qzone", mTencent.getOpenId(), mTencent.getAccessToken(), mTencent.getExpiresIn()+"", null, false, handler);
    				}
    			}
            }  
            @Override
            public void onError(UiError e) {
            	super.onError(e);
            	// A cancel also ends up here, because `BaseUiListener.onCancel` calls `onError`;
            	// the listener then gets 2002 with the message "Oauth Canceled".
            	SnsError.onErrorCallback(listener, 2002, e.errorMessage);
            }  
        };
        
		mTencent.login(activity, SCOPE , listenerQQ);
	}

	@Override
	public void share(Activity activity, SnsInfo info, SnsListeners.SnsSsoListener listener) {
		// Needs both a valid SDK session and a saved "qzone" account; it then only returns the
		// stored user info, and otherwise falls back to a non-binding authorize.
		if(isAuthorised() && SnsAccount.getAccount("qzone") != null){
			listener.onFinish(SnsAccount.getAccount("qzone").getUserInfo());
		}else{
			authorize(activity, false, listener);
		}
	}

	@Override
	public boolean isAuthorised() {
		return ready(AugSnsSDK.getAppContext());
	}
	
    public boolean ready(Context context) {
    	init(context);
        // Calls `init` first so that `mTencent` is never null here.
        return mTencent.isSessionValid() && mTencent.getOpenId() != null;
    }

	@Override
	public void logout() {
		init(AugSnsSDK.getAppContext());
		mTencent.logout(AugSnsSDK.getAppContext());
		SnsAccount.removeAccount("qzone");
	}
	
	@Override
	public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
		
	}

	
    /**
     * A default SDK listener that logs errors. `onCancel` turns a cancel into a `UiError` with
     * code 2001 and sends it through `onError`, so subclasses that override `onError` handle
     * cancels too.
     */
    class BaseUiListener implements IUiListener {  
		public void onError(UiError e) {
			Logger.debug(TAG, e.errorMessage);
		}
		public void onCancel() {
			onError(new UiError(2001, "Oauth Canceled", ""));
		}
		@Override
		public void onComplete(Object value) {}
    }
}
