/*
 * Stand-in for the Sina Weibo SDK's Oauth2AccessToken (no registry serves the SDK): a sign-in's
 * token.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * A token, the uid it belongs to and when it expires (epoch milliseconds).
 */
public class Oauth2AccessToken {

    /** Keys of the values a sign-in hands to WeiboAuthListener.onComplete. */
    public static final String KEY_ACCESS_TOKEN = "access_token";
    public static final String KEY_EXPIRES_IN = "expires_in";
    public static final String KEY_REFRESH_TOKEN = "refresh_token";
    public static final String KEY_UID = "uid";

    private String mToken = "";
    private String mRefreshToken = "";
    private String mUid = "";
    private long mExpiresTime;

    /**
     * Reads a sign-in's values; expires_in is in seconds from now.
     */
    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        Oauth2AccessToken token = new Oauth2AccessToken();
        if (values != null) {
            token.setToken(values.getString(KEY_ACCESS_TOKEN, ""));
            token.mRefreshToken = values.getString(KEY_REFRESH_TOKEN, "");
            token.setUid(values.getString(KEY_UID, ""));
            String expiresIn = values.getString(KEY_EXPIRES_IN);
            if (!TextUtils.isEmpty(expiresIn)) {
                token.setExpiresTime(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000);
            }
        }
        return token;
    }

    /**
     * Valid while it has a token and has not expired.
     */
    public boolean isSessionValid() {
        return !TextUtils.isEmpty(mToken) && System.currentTimeMillis() < mExpiresTime;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        mUid = uid;
    }

    public long getExpiresTime() {
        return mExpiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        mExpiresTime = expiresTime;
    }
}
