/*
 * Signs users in to Renren through the `RennClient` singleton and registers the token with the
 * app's server. `authorize` configures the client, sets a login listener and starts the login.
 * When the login succeeds, it computes an absolute expiry, calls `APIConnectionManager`, and on an
 * OK result notifies the listener and saves a "renren" account. `isAuthorised` asks for both a
 * valid client authorization and a saved access token, and `logout` clears both of them.
 */
package com.talvirex.mobile.socialengine.controller.handler;

import android.app.Activity;
import android.content.Context;

import com.talvirex.mobile.socialengine.AugSnsSDK;
import com.talvirex.mobile.socialengine.common.MKEY;
import com.talvirex.mobile.socialengine.common.SnsError;
import com.talvirex.mobile.socialengine.common.utils.Logger;
import com.talvirex.mobile.socialengine.common.utils.StrUtils;
import com.talvirex.mobile.socialengine.common.utils.WaitingDialogUtil;
import com.talvirex.mobile.socialengine.connection.APIConnectionManager;
import com.talvirex.mobile.socialengine.controller.listeners.SnsListeners;
import com.talvirex.mobile.socialengine.model.SnsAccount;
import com.talvirex.mobile.socialengine.model.SnsInfo;
import com.talvirex.mobile.socialengine.model.UserInfo;
import com.renn.rennsdk.AccessToken;
import com.renn.rennsdk.RennClient;

public class RenrenSsoHandler extends SnsSsoHandler{
	public static final String TAG = "RenrenSsoHandler";	
	/**
	 * Replaced with the singleton from the app context on every `isAuthorised` or `logout` call.
	 */
	private RennClient mRennClient;
	private Context mContext;

	@Override
	public void authorize(Activity activity, final boolean bind, final SnsListeners.SnsSsoListener listener) {
		mRennClient = RennClient.getInstance(activity);
		mContext = activity;
		// The client is initialised again on every `authorize` call, with the app id and keys from
		// `MKEY`.
		mRennClient.init(MKEY.SNS_RENREN_APP_ID, MKEY.SNS_RENREN_API_KEY, MKEY.SNS_RENREN_SECRET_KEY);
		// A single space-separated list of the permissions asked for at login.
		mRennClient.setScope("read_user_blog read_user_photo read_user_status read_user_album read_user_comment read_user_share publish_blog publish_share send_notification photo_upload status_update create_album publish_comment publish_feed operate_like");
		
		mRennClient.setLoginListener(new RennClient.LoginListener(){
			@Override
			public void onLoginSuccess() {				
				final AccessToken accessToken = mRennClient.getAccessToken();
				final String access_token = accessToken.accessToken;
				// Turns the relative lifetime into an absolute time in milliseconds; for example,
				// 3600 at time t becomes t + 3,600,000.
				final String expires_in = String.valueOf(accessToken.expiresIn * 1000l+System.currentTimeMillis());
				final String refresh_token = accessToken.refreshToken;
				WaitingDialogUtil.startWaitingDialog(mContext);
				APIConnectionManager.ConnectionHandler handler= new APIConnectionManager.ConnectionHandler(){

					@Override
					public void onStart() {
						// The caller's `onStart` fires when the server call starts, not when
						// `authorize` is called.
						listener.onStart();
					}

					@Override
					public void onFinish(
							APIConnectionManager.ConnectionResult result,
							Object responseObj) {
						if(result==APIConnectionManager.ConnectionResult.OK){
							// The listener is notified before the account is saved.
							listener.onFinish(responseObj);
							SnsAccount snsAccount = new SnsAccount(accessToken.accessToken, accessToken.expiresIn, String.valueOf(mRennClient.getUid()));
							snsAccount.setUserInfo((UserInfo)responseObj);
							snsAccount.saveAccount("renren");
						}else{
							SnsError.onErrorCallback(listener, responseObj);
							Logger.debug("RenrenSsoHandlerconnectWithToken", "error code : "+responseObj);
						}
					}
					
				};
				// `bind` selects `connectWithToken` or `saveAccessToken`; unlike the QQ flow, the
				// refresh token is sent as well.
				if(bind){
					APIConnectionManager.connectWithToken("renren", mRennClient.getUid().toString(), access_token, expires_in, refresh_token, false,handler);
				}else{
					APIConnectionManager.saveAccessToken("renren", mRennClient.getUid().toString(), access_token, expires_in, refresh_token, false,handler);
				}
			}

			@Override
			public void onLoginCanceled() {
				// A cancelled login is reported as code 2001.
				SnsError.onErrorCallback(listener, 2001, "Oauth Canceled");
			}

		});
		
		mRennClient.login(activity);
	}

	@Override
	public void share(Activity activity, SnsInfo info, SnsListeners.SnsSsoListener listener) {
		if(this.isAuthorised()){
			listener.onFinish(SnsAccount.getAccount("renren").getUserInfo());
		}else{
			authorize(activity, false,listener);
		}
	}

	@Override
	public boolean isAuthorised() {
		SnsAccount snsAccount =SnsAccount.getAccount("renren");
		mRennClient = RennClient.getInstance(AugSnsSDK.getAppContext());
		// All four checks must pass: a client exists, its authorization is valid, a "renren"
		// account is saved, and that account has a non-empty token.
		return mRennClient != null && mRennClient.isAuthorizeValid()&&snsAccount!=null&&!StrUtils.isEmpty(snsAccount.getAccessToken());
	}

	@Override
	public void logout() {
		// Uses the app context, so logout works without an `Activity`.
		mRennClient = RennClient.getInstance(AugSnsSDK.getAppContext());
		if(mRennClient!=null){
			mRennClient.logout();
		}
		SnsAccount.removeAccount("renren");
	}
	
}
