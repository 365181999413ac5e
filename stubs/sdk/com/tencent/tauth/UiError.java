/*
 * Stand-in for the QQ Connect SDK's UiError (no registry serves the SDK): an error of a sign-in or
 * share.
 */
package com.tencent.tauth;

/**
 * Error code, message and detail of a failed call.
 */
public class UiError {

    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
