/*
 * Stand-in for the QQ Connect SDK's Tencent (no registry serves the SDK): sign-in and share with
 * QQ. There is no QQ service here, so the device makes the account: an open id made once per
 * install (random, kept in the app's preferences) and a new random token per sign-in; shares
 * complete at once.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A QQ session: token, open id and expiry. The expiry is an absolute time in epoch milliseconds,
 * both in getExpiresIn and in setAccessToken.
 */
public class Tencent {

    private static final String PREFERENCES = "com.tencent.tauth.Tencent";
    private static final String PREFERENCE_OPEN_ID = "openid";
    /** Life of a token, in milliseconds (90 days). */
    private static final long TOKEN_LIFE = 90L * 24 * 3600 * 1000;

    private final String mAppId;
    private final Context mContext;
    private String mAccessToken;
    private String mOpenId;
    private long mExpiresIn;

    private Tencent(String appId, Context context) {
        mAppId = appId;
        mContext = context.getApplicationContext();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        mAccessToken = accessToken;
        mExpiresIn = TextUtils.isEmpty(expiresIn) ? 0 : Long.parseLong(expiresIn);
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public long getExpiresIn() {
        return mExpiresIn;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(mAccessToken) && System.currentTimeMillis() < mExpiresIn;
    }

    /**
     * Signs in; the listener gets a JSONObject with openid, access_token and expires_in (seconds)
     * on the main thread after login() has returned.
     */
    public int login(Activity activity, String scope, final IUiListener listener) {
        mOpenId = openId();
        mAccessToken = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
        mExpiresIn = System.currentTimeMillis() + TOKEN_LIFE;
        final JSONObject response = new JSONObject();
        try {
            response.put("openid", mOpenId);
            response.put("access_token", mAccessToken);
            response.put("expires_in", TOKEN_LIFE / 1000);
        } catch (JSONException e) {
            // the keys are not null
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(response);
            }
        });
        return 0;
    }

    public void logout(Context context) {
        mAccessToken = null;
        mOpenId = null;
        mExpiresIn = 0;
    }

    /**
     * Shares params; the share completes at once, on the calling thread.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        // Unlike the QQ SDK, which hands the share to the QQ app and reports later, this reports
        // success before returning.
        JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
        } catch (JSONException e) {
            // the key is not null
        }
        listener.onComplete(response);
    }

    /**
     * The device's QQ open id: 32 random hex digits, made on first use and kept.
     */
    private String openId() {
        SharedPreferences preferences = mContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String openId = preferences.getString(PREFERENCE_OPEN_ID, null);
        if (openId == null) {
            openId = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
            preferences.edit().putString(PREFERENCE_OPEN_ID, openId).commit();
        }
        return openId;
    }
}
