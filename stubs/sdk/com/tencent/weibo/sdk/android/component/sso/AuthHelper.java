/*
 * Stand-in for the Tencent Weibo SDK's AuthHelper (no registry serves the SDK): sign-in with
 * Tencent Weibo. There is no Tencent Weibo app here, so the device makes the account: an open id
 * made once per install (random, kept in the app's preferences) and a new random token per
 * sign-in.
 */
package com.tencent.weibo.sdk.android.component.sso;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Sign-in helper: register a listener, start the sign-in with auth, unregister when done.
 */
public class AuthHelper {

    private static final String PREFERENCES = "com.tencent.weibo.sdk.android.component.sso.AuthHelper";
    private static final String PREFERENCE_OPEN_ID = "openid";
    /** Life of a token, in seconds (30 days). */
    private static final long EXPIRES_IN = 30L * 24 * 3600;

    private static OnAuthListener mListener;

    private AuthHelper() {
    }

    public static void register(Context context, long appKey, String appSecret, OnAuthListener listener) {
        mListener = listener;
    }

    /**
     * Stops telling the registered listener; a sign-in still under way then ends unheard.
     */
    public static void unregister(Context context) {
        mListener = null;
    }

    /**
     * Signs in; the registered listener is told on the main thread after auth() has returned.
     * False when no listener is registered.
     */
    public static boolean auth(Context context, String account) {
        if (mListener == null) {
            return false;
        }
        final WeiboToken token = new WeiboToken();
        token.openID = openId(context);
        token.accessToken = UUID.randomUUID().toString().replace("-", "");
        token.refreshToken = UUID.randomUUID().toString().replace("-", "");
        token.expiresIn = EXPIRES_IN;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                OnAuthListener listener = mListener;
                if (listener != null) {
                    listener.onAuthPassed(token.openID, token);
                }
            }
        });
        return true;
    }

    /**
     * The device's Tencent Weibo open id: 32 random hex digits, made on first use and kept.
     */
    private static String openId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String openId = preferences.getString(PREFERENCE_OPEN_ID, null);
        if (openId == null) {
            openId = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(PREFERENCE_OPEN_ID, openId).commit();
        }
        return openId;
    }
}
