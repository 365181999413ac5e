package com.pelvavia.android.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelvavia.android.PushManager;
import com.pelvavia.android.common.PushResponse;
import com.pelvavia.android.common.PushStatusCodes;
import com.pelvavia.android.log.LogUtil;
import com.pelvavia.android.register.RegisterManager;

import java.util.HashMap;

/**
 * Base of the service that processes the push library's intents one at a time: login, delivered
 * messages and delivery feedback. Subclasses say what the app does with a message.
 */
public abstract class CoreMsgIntentService extends IntentService {

    private static final String TAG = "com.pelvavia.android.service";

    public CoreMsgIntentService(String name) {
        super(name);
    }

    /**
     * Starts the service class named by className (the message processor from PushConfig) with
     * the intent.
     */
    public static void runIntentInService(Context context, Intent intent, String className) {
        // The explicit class name means only that service receives the intent, whatever its
        // action.
        intent.setClassName(context, className);
        context.startService(intent);
    }

    /**
     * IntentService runs this on its own worker thread, one intent at a time, so the blocking
     * login call stays off the main thread.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // An intent without content has no action to act on.
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        LogUtil.info(TAG, "handle intent: " + action);
        if (PushManager.ACTION_LOGIN.equals(action)) {
            PushResponse response = RegisterManager.login(this);
            // onRegistered reads the token only after a successful login, and the push service
            // starts only then. Any other ack code goes to onError with the whole response.
            if (response.getAckCode() == PushStatusCodes.SUCCESS) {
                onRegistered(this, RegisterManager.getToken(), false);
                PushManager.startPushService(this);
            } else {
                onError(this, "login to the push server failed, " + response);
            }
        } else if (PushManager.ACTION_MESSAGE_RECEIVED.equals(action)) {
            HashMap<String, String> msgMap = new HashMap<String, String>();
            Bundle extras = intent.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    // Every extra becomes text through String.valueOf, so a null extra arrives as
                    // "null".
                    msgMap.put(key, String.valueOf(extras.get(key)));
                }
            }
            onMessageDelivered(this, msgMap);
        } else if (PushManager.ACTION_FEEDBACK.equals(action)) {
            // Reports which notification was acted on. The id is null when the intent lacks
            // "com_pushyun_nid".
            RegisterManager.feedback(intent.getStringExtra("com_pushyun_nid"));
        }
    }

    /**
     * A message from the push server; the map holds the message's fields, among them
     * "com_pushyun_nid" (its notification id) and "message".
     */
    protected abstract void onMessageDelivered(Context context, HashMap<String, String> msgMap);

    /**
     * The device logged in to the push server and holds the token regId.
     */
    protected abstract void onRegistered(Context context, String regId, boolean inGCM);

    protected abstract void onError(Context context, String error);
}
