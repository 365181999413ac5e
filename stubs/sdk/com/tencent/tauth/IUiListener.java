/*
 * Stand-in for the QQ Connect SDK's IUiListener (no registry serves the SDK): told how a sign-in
 * or share ended.
 */
package com.tencent.tauth;

/**
 * End of a sign-in or share.
 */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
