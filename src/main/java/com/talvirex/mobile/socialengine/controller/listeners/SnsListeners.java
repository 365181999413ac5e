package com.talvirex.mobile.socialengine.controller.listeners;

import com.talvirex.mobile.socialengine.common.SnsError;

/**
 * Callbacks of the engine's sign-in, share and invite calls.
 */
public class SnsListeners {

    /**
     * onFinish gets the call's result (a UserInfo after sign-in, the server's reply after a
     * share); onError gets the error message, or the server's JSON error text.
     */
    public interface SnsSsoListener {
        public void onStart();

        public void onProgress();

        /**
         * The type of obj depends on the call, so the listener casts it to what that call
         * delivers.
         */
        public void onFinish(Object obj);

        public void onError(Object obj);
    }

    /**
     * A listener that receives errors as an SnsError, with code and message, in onErrorDetail
     * instead of onError.
     */
    public interface SnsListener extends SnsSsoListener {
        /**
         * Used in place of onError when the listener is an SnsListener.
         */
        public void onErrorDetail(SnsError error);
    }
}
