package com.briralix.ball.http;

/**
 * Keys and values of the Bundle handed to HttpHelper.request.
 */
public class HttpConstants {

    /**
     * Bundle key of the action HttpHelper performs with a successful reply.
     */
    public static final String HTTP_BUNDLE_POST_ACTION_KEY = "com.briralix.ball.http.HttpConstants.post.action";

    /**
     * Action: store the Qiniu upload token and its deadline in the settings.
     */
    public static final int HTTP_BUNDLE_POST_ACTION_VALUE_GET_QINIU_TOKEN = 1;
}
