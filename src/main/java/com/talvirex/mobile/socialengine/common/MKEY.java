package com.talvirex.mobile.socialengine.common;

/**
 * The app's keys for the engine and for each network. AugSnsSDK.init fills them from the
 * config file in assets, whose elements are named after these fields.
 */
public class MKEY {

    /** The app's id at the connect server, sent with every call. */
    public static String AUG_APP_ID;

    /**
     * These stay null until AugSnsSDK.init has read the config file; the handlers read them when a
     * sign-in starts.
     */
    public static String SNS_SINA_WEIBO_APP_KEY;
    public static String SNS_SINA_REDIRECT_URL;
    public static String SNS_SINA_WEIBO_SCOPE;

    /** Tencent Weibo: the app key is a number. */
    public static String SNS_TQQ_APP_KEY;
    /**
     * Passed to AuthHelper.register together with the app key.
     */
    public static String SNS_TQQ_APP_SECRET;

    public static String SNS_QQ_APP_ID;

    public static String SNS_RENREN_APP_ID;
    public static String SNS_RENREN_API_KEY;
    public static String SNS_RENREN_SECRET_KEY;
}
