/*
 * Stand-in for the Sina Weibo SDK's WeiboAuth (no registry serves the SDK): the app's registration
 * with the sign-in service.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

/**
 * The app key, redirect URL and scope a sign-in asks for.
 */
public class WeiboAuth {

    final Context mContext;
    final String mAppKey;
    final String mRedirectUrl;
    final String mScope;

    public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
        mContext = context;
        mAppKey = appKey;
        mRedirectUrl = redirectUrl;
        mScope = scope;
    }
}
