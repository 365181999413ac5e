/*
 * Stand-in for the Tencent Weibo SDK's WeiboToken (no registry serves the SDK): a sign-in's token.
 */
package com.tencent.weibo.sdk.android.component.sso;

/**
 * A token, the open id it belongs to and its life in seconds (from when it was made).
 */
public class WeiboToken {

    public String accessToken;
    public String refreshToken;
    public String openID;
    public long expiresIn;
}
