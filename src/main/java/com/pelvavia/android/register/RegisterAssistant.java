package com.pelvavia.android.register;

import android.os.Handler;
import android.os.Looper;

import com.pelvavia.android.PushManager;
import com.pelvavia.android.common.PushResponse;
import com.pelvavia.android.log.LogUtil;

import org.json.JSONObject;

/**
 * Runs push requests on a background thread and hands each result to its callback on the main
 * thread. The request kinds are 0 register tags, 1 set user variables, 2 unregister tags,
 * 3 send locations, 4 fetch geofences and 5 geolocation.
 */
public class RegisterAssistant {

    public interface PushRequestCallBack {
        public void onFinishRequest(PushResponse response);
    }

    private static RegisterAssistant mInstance;
    /**
     * Tied to the main looper, so callbacks run on the main thread whatever thread built this
     * object.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    private RegisterAssistant() {
    }

    public static synchronized RegisterAssistant instance() {
        if (mInstance == null) {
            mInstance = new RegisterAssistant();
        }
        return mInstance;
    }

    /**
     * The data is the comma-joined tags for kinds 0 and 2, a JSONObject for kinds 1 and 3, unused
     * for kind 4 and the location text for kind 5. The callback may be null.
     */
    public void runRequestInBackground(final int kind, final Object data, final PushRequestCallBack callback) {
        // Each request gets its own thread and there is no queue, so requests may finish in any
        // order.
        new Thread("push-request-" + kind) {
            @Override
            public void run() {
                // runRequest catches every Exception, so a response is always there to post.
                final PushResponse response = runRequest(kind, data);
                LogUtil.debug("com.pelvavia.android.register", "request " + kind + " finished: " + response);
                if (callback != null) {
                    // The callback is posted, so it runs later on the main thread and never on the
                    // worker thread.
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFinishRequest(response);
                        }
                    });
                }
            }
        }.start();
    }

    private PushResponse runRequest(int kind, Object data) {
        try {
            // The tag and variable kinds go through PushManager, which answers 300 for a device
            // without a token and keeps the accepted variables.
            switch (kind) {
            case 0:
                return PushManager.registerTag((String) data);
            case 1:
                return PushManager.registerUserVar((JSONObject) data);
            case 2:
                return PushManager.unregisterTag((String) data);
            default:
                break;
            }
            // The remaining kinds need a token. Without one they answer 300 and the server is not
            // contacted.
            if (!RegisterManager.isRegistered()) {
                return new PushResponse(300);
            }
            switch (kind) {
            case 3:
                return RegisterManager.sendLocations((JSONObject) data);
            case 4:
                return RegisterManager.retrieveGeofences();
            case 5:
                return RegisterManager.geoLocation((String) data);
            default:
                LogUtil.error("com.pelvavia.android.register", "unknown request kind: " + kind);
                // An unknown kind gives the default error code.
                return new PushResponse();
            }
        } catch (Exception e) {
            LogUtil.error("com.pelvavia.android.unhandled", e);
            return new PushResponse();
        }
    }
}
