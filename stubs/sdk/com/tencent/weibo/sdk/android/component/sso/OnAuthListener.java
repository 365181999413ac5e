/*
 * Stand-in for the Tencent Weibo SDK's OnAuthListener (no registry serves the SDK): told how a
 * sign-in ended.
 */
package com.tencent.weibo.sdk.android.component.sso;

/**
 * End of a sign-in started with AuthHelper.auth.
 */
public interface OnAuthListener {

    void onAuthPassed(String name, WeiboToken token);

    void onAuthFail(int result, String error);
}
