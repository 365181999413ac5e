/*
 * Stand-in for the Sina Weibo SDK's WeiboException (no registry serves the SDK): an error of the
 * sign-in service.
 */
package com.sina.weibo.sdk.exception;

/**
 * An error of the Weibo service.
 */
public class WeiboException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public WeiboException(String message) {
        super(message);
    }
}
