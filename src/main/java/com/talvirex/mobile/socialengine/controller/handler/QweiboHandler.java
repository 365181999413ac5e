/*
 * Signs a user in through the Tencent Weibo app, hands the token to the connect server and stores
 * a "tqq" account. authorize installs the static listener, then registers it and starts the SDK's
 * auth. When auth passes, a waiting dialog stays up while connectWithToken or saveAccessToken
 * runs. The account is saved only after the server answers OK. share reuses a stored, unexpired
 * account or signs in first, and isAuthorised compares that account's stored expiry time with the
 * current time.
 */
package com.talvirex.mobile.socialengine.controller.handler;

import android.app.Activity;

import com.talvirex.mobile.socialengine.common.MKEY;
import com.talvirex.mobile.socialengine.common.SnsError;
import com.talvirex.mobile.socialengine.common.utils.StrUtils;
import com.talvirex.mobile.socialengine.common.utils.WaitingDialogUtil;
import com.talvirex.mobile.socialengine.connection.APIConnectionManager;
import com.talvirex.mobile.socialengine.controller.listeners.SnsListeners;
import com.talvirex.mobile.socialengine.model.SnsAccount;
import com.talvirex.mobile.socialengine.model.SnsInfo;
import com.talvirex.mobile.socialengine.model.UserInfo;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.component.sso.OnAuthListener;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;

/**
 * Tencent Weibo ("tqq") sign-in through the Tencent Weibo app. The auth listener is static so
 * that SnsBridgeActivity can report a cancelled sign-in when the user comes back without one.
 */
public class QweiboHandler extends SnsSsoHandler {

    /**
     * Set while a sign-in is waiting for the Tencent Weibo app; cleared once it has passed or
     * failed.
     */
    public static OnAuthListener mOnAuthListener = null;
    /**
     * It is reset at each authorize and set on a pass, so a return without one can be told apart.
     */
    public static boolean mIsAuthPassed = false;

    @Override
    public void authorize(final Activity activity, final boolean bind, final SnsListeners.SnsSsoListener listener) {
        listener.onStart();
        // Clearing the flag first stops a pass from an earlier sign-in hiding a cancellation of
        // this one.
        mIsAuthPassed = false;
        mOnAuthListener = new OnAuthListener() {
            @Override
            public void onAuthPassed(String name, final WeiboToken token) {
                mIsAuthPassed = true;
                // Clearing the listener and unregistering ends the pending state before the server
                // call starts.
                mOnAuthListener = null;
                AuthHelper.unregister(activity);
                // The lifetime comes in seconds; the account keeps the expiry time in ms.
                final long expiresTime = System.currentTimeMillis() + token.expiresIn * 1000L;
                APIConnectionManager.ConnectionHandler handler = new APIConnectionManager.ConnectionHandler() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish(APIConnectionManager.ConnectionResult result, Object responseObj) {
                        WaitingDialogUtil.stopWaitingDialog(activity);
                        if (result == APIConnectionManager.ConnectionResult.OK) {
                            SnsAccount account = new SnsAccount(token.accessToken, expiresTime, token.openID);
                            // On OK, both connectWithToken and saveAccessToken hand over the
                            // network user's UserInfo, so this cast holds.
                            account.setUserInfo((UserInfo) responseObj);
                            // Saving happens only after the server accepts the token, so a refused
                            // token leaves no "tqq" account for isAuthorised to find.
                            account.saveAccount("tqq");
                            listener.onFinish(responseObj);
                        } else {
                            // On error, responseObj is the server's JSON error text.
                            SnsError.onErrorCallback(listener, responseObj);
                        }
                    }
                };
                // The dialog opened here is closed in onFinish on both outcomes.
                WaitingDialogUtil.startWaitingDialog(activity);
                if (bind) {
                    // The expiry sent is an absolute time in ms, not the lifetime: a 604800 s
                    // lifetime becomes now plus 604800000. With force false, an account bound
                    // elsewhere comes back as error 600.
                    APIConnectionManager.connectWithToken("tqq", token.openID, token.accessToken, String.valueOf(expiresTime),
                            token.refreshToken, false, handler);
                } else {
                    APIConnectionManager.saveAccessToken("tqq", token.openID, token.accessToken, String.valueOf(expiresTime),
                            token.refreshToken, false, handler);
                }
            }

            /**
             * Result 0 is the bridge's report that the user came back without signing in.
             */
            @Override
            public void onAuthFail(int result, String error) {
                mOnAuthListener = null;
                AuthHelper.unregister(activity);
                // Code 2001 is used for the bridge's cancel report, and 2002 with the SDK's
                // message for any other failure code.
                if (result == 0) {
                    SnsError.onErrorCallback(listener, 2001, "Oauth Canceled");
                } else {
                    SnsError.onErrorCallback(listener, 2002, error);
                }
            }
        };
        // The app key must be a decimal number string, or parseLong throws before auth starts.
        // Registering must come before auth so that the listener is in place when the Tencent app
        // answers.
        AuthHelper.register(activity, Long.parseLong(MKEY.SNS_TQQ_APP_KEY), MKEY.SNS_TQQ_APP_SECRET, mOnAuthListener);
        AuthHelper.auth(activity, "");
    }

    @Override
    public void share(Activity activity, SnsInfo info, SnsListeners.SnsSsoListener listener) {
        if (isAuthorised()) {
            // No request is made here; the UserInfo stored at the last sign-in goes straight to
            // onFinish.
            listener.onFinish(SnsAccount.getAccount("tqq").getUserInfo());
        } else {
            // This signs in without binding, only saving the token for publishing.
            authorize(activity, false, listener);
        }
    }

    /**
     * A stored "tqq" account with a token that has not expired.
     */
    @Override
    public boolean isAuthorised() {
        SnsAccount account = SnsAccount.getAccount("tqq");
        // The expiry is in ms since the epoch, as computed in onAuthPassed, so a stored expiry of
        // 0 counts as expired.
        return account != null && !StrUtils.isEmpty(account.getAccessToken())
                && account.getExpriedIn() > System.currentTimeMillis();
    }

    @Override
    public void logout() {
        // Only the stored account is dropped; no request is sent from here.
        SnsAccount.removeAccount("tqq");
    }
}
