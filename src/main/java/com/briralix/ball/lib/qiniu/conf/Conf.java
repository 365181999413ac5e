/*
 * Constants giving the client's user-agent string and the upload host URL.
 */
package com.briralix.ball.lib.qiniu.conf;

public class Conf {
    public static final String USER_AGENT = "qiniu android-sdk v6.0.0";
    public static final String UP_HOST = "http://up.qiniu.com";
}
