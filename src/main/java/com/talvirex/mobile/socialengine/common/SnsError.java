package com.talvirex.mobile.socialengine.common;

import com.talvirex.mobile.socialengine.controller.listeners.SnsListeners;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An error of the engine: 2001 sign-in cancelled, 2002 sign-in failed, 2004 WeChat not installed,
 * 2008 share cancelled; the connect server's own codes (such as 600, account already bound
 * elsewhere) come through as it sends them.
 */
public class SnsError {

    public int errorCode;
    public String errorMsg;

    public SnsError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public static void onErrorCallback(SnsListeners.SnsSsoListener listener, int errorCode, String errorMsg) {
        onErrorCallback(listener, new SnsError(errorCode, errorMsg));
    }

    /**
     * Reports the error: an SnsListener gets it in onErrorDetail, any other listener gets its
     * message in onError. The error may be an SnsError or the connect server's JSON error text
     * ({"code":..,"message":..}), which a plain listener gets unchanged. A null listener is
     * skipped.
     */
    public static void onErrorCallback(SnsListeners.SnsSsoListener listener, Object error) {
        if (listener == null) {
            return;
        }
        // Worked out for every listener, though a plain listener given non-SnsError input gets the
        // raw error instead.
        SnsError snsError = toSnsError(error);
        if (listener instanceof SnsListeners.SnsListener) {
            ((SnsListeners.SnsListener) listener).onErrorDetail(snsError);
        } else if (error instanceof SnsError) {
            listener.onError(snsError.errorMsg);
        } else {
            // JSON text or any other object goes through unchanged, not just its message.
            listener.onError(error);
        }
    }

    /**
     * Never throws: JSON text keeps its code and message, and anything else becomes code 2002
     * (sign-in failed) with the text as message.
     */
    private static SnsError toSnsError(Object error) {
        if (error instanceof SnsError) {
            return (SnsError) error;
        }
        try {
            JSONObject json = new JSONObject(String.valueOf(error));
            // A reply without "code" counts as 2002, and a missing message becomes an empty
            // string.
            return new SnsError(json.optInt("code", 2002), json.optString("message"));
        } catch (JSONException e) {
            // A null error ends here too, with the message "null".
            return new SnsError(2002, String.valueOf(error));
        }
    }

    @Override
    public String toString() {
        return "SnsError " + errorCode + ": " + errorMsg;
    }
}
