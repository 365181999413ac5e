package com.talvirex.mobile.socialengine.controller.handler;

import android.app.Activity;
import android.content.Intent;

import com.talvirex.mobile.socialengine.controller.listeners.SnsListeners;
import com.talvirex.mobile.socialengine.model.SnsInfo;

/**
 * Sign-in and share for one social network. authorize signs in with the network's SDK, hands the
 * token to the connect server and reports the user's UserInfo; SnsBridgeActivity drives it.
 */
public abstract class SnsSsoHandler {

    /**
     * With bind, the network account is bound to the engine account (connectWithToken); without,
     * the token is only saved for publishing (saveAccessToken).
     */
    public abstract void authorize(Activity activity, boolean bind, SnsListeners.SnsSsoListener listener);

    /**
     * Makes sure the user can publish on the network, signing in first when needed; onFinish
     * then leads to the share screen.
     */
    public abstract void share(Activity activity, SnsInfo info, SnsListeners.SnsSsoListener listener);

    /**
     * Whether a sign-in is held for this network. Each handler answers from its own state, so the
     * base class keeps none.
     */
    public abstract boolean isAuthorised();

    /**
     * Drops this network's sign-in. A later share has to sign in again before publishing.
     */
    public abstract void logout();

    /**
     * Results of the activities the network's SDK started from the bridge.
     */
    public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
    }
}
