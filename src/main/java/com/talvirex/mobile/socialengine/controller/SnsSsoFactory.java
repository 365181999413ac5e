/*
 * Maps a network name to a new sign-in and share handler. A fresh instance is built on each call,
 * so callers never share handler state.
 */
package com.talvirex.mobile.socialengine.controller;

import com.talvirex.mobile.socialengine.controller.handler.QQBaseHandler;
import com.talvirex.mobile.socialengine.controller.handler.QqHandler;
import com.talvirex.mobile.socialengine.controller.handler.QweiboHandler;
import com.talvirex.mobile.socialengine.controller.handler.RenrenSsoHandler;
import com.talvirex.mobile.socialengine.controller.handler.SinaWeiboSsoHandler;
import com.talvirex.mobile.socialengine.controller.handler.SnsSsoHandler;

public class SnsSsoFactory {

    /**
     * The handler of a network: "weibo" (Sina Weibo), "tqq" (Tencent Weibo), "qq", "qzone" or
     * "renren"; null for any other name.
     */
    public static SnsSsoHandler getSNSSsoHandler(String type) {
        // Calling equals on the literal means a null type throws nothing and falls through to the
        // null return.
        if ("weibo".equals(type)) {
            return new SinaWeiboSsoHandler();
        } else if ("tqq".equals(type)) {
            return new QweiboHandler();
        } else if ("qq".equals(type)) {
            return new QqHandler();
        } else if ("qzone".equals(type)) {
            return new QQBaseHandler();
        } else if ("renren".equals(type)) {
            return new RenrenSsoHandler();
        }
        // Callers must check for null before using the handler, because an unknown or misspelled
        // name reaches this line.
        return null;
    }
}
