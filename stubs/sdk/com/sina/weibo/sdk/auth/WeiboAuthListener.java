/*
 * Stand-in for the Sina Weibo SDK's WeiboAuthListener (no registry serves the SDK): told how a
 * sign-in ended.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

/**
 * End of a sign-in; onComplete gets the values Oauth2AccessToken.parseAccessToken reads.
 */
public interface WeiboAuthListener {

    void onComplete(Bundle values);

    void onCancel();

    void onWeiboException(WeiboException e);
}
