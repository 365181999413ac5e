/*
 * Stand-in for the Sina Weibo SDK's SsoHandler (no registry serves the SDK): signs the user in
 * with the Weibo service. There is no Weibo service here, so the device makes the account: a uid
 * made once per install (random, kept in the app's preferences) and a new random token per
 * sign-in.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.Random;
import java.util.UUID;

/**
 * Signs in and answers the listener on the main thread after authorize() has returned.
 */
public class SsoHandler {

    private static final String PREFERENCES = "com.sina.weibo.sdk.auth.sso.SsoHandler";
    private static final String PREFERENCE_UID = "uid";
    /** Life of a token, in seconds (30 days). */
    private static final long EXPIRES_IN = 30L * 24 * 3600;

    private final Activity mActivity;
    private final WeiboAuth mWeiboAuth;

    public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
        mActivity = activity;
        mWeiboAuth = weiboAuth;
    }

    /**
     * Unlike the Weibo SDK, this starts no activity, so no result ever comes back through
     * authorizeCallBack; the listener is answered from a task posted to the main thread.
     */
    public void authorize(final WeiboAuthListener listener) {
        final Bundle values = new Bundle();
        values.putString(Oauth2AccessToken.KEY_UID, uid(mActivity));
        values.putString(Oauth2AccessToken.KEY_ACCESS_TOKEN, UUID.randomUUID().toString().replace("-", ""));
        values.putString(Oauth2AccessToken.KEY_REFRESH_TOKEN, UUID.randomUUID().toString().replace("-", ""));
        values.putString(Oauth2AccessToken.KEY_EXPIRES_IN, String.valueOf(EXPIRES_IN));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(values);
            }
        });
    }

    /**
     * The stand-in signs in without starting another activity, so no result is ever its own.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }

    /**
     * The device's Weibo uid: a random decimal number, made on first use and kept.
     */
    private static String uid(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String uid = preferences.getString(PREFERENCE_UID, null);
        if (uid == null) {
            uid = String.valueOf(1000000000L + new Random().nextInt(Integer.MAX_VALUE));
            preferences.edit().putString(PREFERENCE_UID, uid).commit();
        }
        return uid;
    }
}
