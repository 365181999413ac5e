package com.briralix.ball.http;

import android.util.Log;

import com.briralix.ball.http.collector.BaseCollector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The response of a HttpRequest.
 *
 */
public class HttpResponse<T extends BaseCollector> {

    public static final String LOG_TAG = HttpResponse.class.getSimpleName();

    /**
     * The status lives in the collector, not in this object. All status reads and writes go
     * through it, so responses sharing one collector share one status.
     */
    private T mCollector;

    /**
     * Status codes for error 
     */

    public static final int STATUS_SUCCESS = 0;

    /**
     * Negative codes are set on the client side. Positive six-digit codes come from the server and
     * have no fixed text in getResStatusString.
     */
    public static final int STATUS_JSON_PARSER_EXCEPTION = -4;

    public static final int STATUS_NET_OFF = -5;

    public static final int STATUS_UNKNOW_REQUEST_METHOD = -3;

    public static final int STATUS_UNKNOW_ERROR = -2;

    public static final int STATUS_SERVER_ERROR = -1;

    public static final int STATUS_REQUEST_NOT_START = -7;

    /**
     * Failure of loading image file
     */
    public static final int STATUS_IMAGE_FILE_LOAD_FAILED = -6;

    /* Status codes for user */
    public static final int STATUS_USER_NOT_EXIST = 100002;

    /**
     * User Does Not Exist.
     */
    public static final int STATUS_USER_DO_NOT_EXIST = 110001;

    /**
     * User has been a team member
     */
    public static final int STATUS_USER_HAS_BEEN_TEAM_MEMBER = 120005;

    /* Status codes for Match */
    /**
     * Match closed. During arbitration period.
     */
    public static final int STATUS_MATCH_CLOSED_DISPUTE = 140002;

    /**
     * Match closed. No disputation.
     */
    public static final int STATUS_MATCH_CLOSED_NO_DISPUTE = 140021;

    /**
     * The match has due time.
     */
    public static final int STATUS_MATCH_MATCH_DUE_TIME = 140004;

    /**
     * Own team or opponent team already has a match.
     */
    public static final int MATCH_SELF_TEAM_OR_OPP_TEAM_HAS_MATCH = 140001;

    /* Status codes for group */
    /**
     * The status code for group disband
     */
    public static final int STATUS_GROUP_DISBAND = 120020;

    /* Status codes for space */
    /**
     * Post not exist
     */
    public static final int STATUS_SPACE_POST_NOT_EXISTS = 150001;

    /**
     * No permission to delete post
     */
    public static final int STATUS_SPACE_NO_PERMISSION_TO_DELETE_POST = 150003;

    /* Status codes for challenge */
    /**
     * The challenge is no longer exist.
     */
    public static final int STATUS_CHALLENGE_NOT_EXIST = 220006;

    /**
     * The challenge has been agreed.
     */
    public static final int STATUS_CHALLENGE_BEEN_AGREED = 220007;

    /**
     * The challenge has been canceled.
     */
    public static final int STATUS_CHALLENGE_BEEN_CANCELED = 220009;

    /* Status codes for common */
    /**
     * Invalid user.
     */
    public static final int STATUS_COMMON_INVALID_USER = 980001;

    /**
     * Force the user to re-login.
     */
    public static final int STATUS_COMMON_TOKEN_OUT_OF_DATE = 980002;

    /**
     * The user is not logged in.
     */
    public static final int STATUS_COMMON_NOT_LOGIN = 980004;

    /**
     * Login from another device, the user to re-login.
     */
    public static final int STATUS_COMMON_LOGIN_OTHER_DEVICE = 980005;

    /**
     * Invalid token, the user needs to re-login.
     */
    public static final int STATUS_COMMON_LOGIN_INVALID_TOKEN = 980006;
    
    /**
     * Force to update version.
     */
    public static final int STATUS_NEED_FORCE_UPDATE_VERSION = 990013;
    
    public static final int STATUS_COMMENT_NO_DELETE_PERMISSION = 180001;
    
    public static final int STATUS_NEWS_NOT_EXIST = 240002;

    /**
     * The collector is rejected here when null, so no other method needs to check it.
     */
    public HttpResponse(T collector) {
        if (collector == null) {
            throw new IllegalArgumentException("The collector is null.");
        }

        mCollector = collector;
    }

    public int getStatus() {
        return mCollector.getStatus();
    }

    public void setStatus(int status) {
        mCollector.setStatus(status);
    }

    public boolean isSuccess() {
        return mCollector.getStatus() == STATUS_SUCCESS;
    }

    public boolean isRequestNotStarted() {
        return mCollector.getStatus() == STATUS_REQUEST_NOT_START;
    }

    /**
     * True for every status except STATUS_NET_OFF, including STATUS_REQUEST_NOT_START and server
     * errors.
     */
    public boolean isNetAvailable() {
        return mCollector.getStatus() != STATUS_NET_OFF;
    }

    public T getCollector() {
        return mCollector;
    }

    /**
     * STATUS_REQUEST_NOT_START, STATUS_IMAGE_FILE_LOAD_FAILED and all server codes reach the
     * default. They return the collector's error message rather than fixed text.
     */
    public String getResStatusString() {
        String msg = "";
        switch (mCollector.getStatus()) {
        case STATUS_SUCCESS:
            msg = "Request Success";
            break;

        case STATUS_SERVER_ERROR:
            msg = "Server Error";
            break;

        case STATUS_UNKNOW_ERROR:
            msg = "Unknow Error";
            break;

        case STATUS_UNKNOW_REQUEST_METHOD:
            msg = "Unknow Request Method";
            break;

        case STATUS_NET_OFF:
            msg = "Net off";
            break;

        case STATUS_JSON_PARSER_EXCEPTION:
            msg = "JSON Parse Exception";
            break;

        default:
            msg = mCollector.getError_msg();
            break;
        }

        return msg;
    }

    /**
     * The raw string is stored only after parsing and deserializing succeed. Text that is not a
     * JSON object sets STATUS_JSON_PARSER_EXCEPTION, and the raw data is not kept.
     */
    public void resultToCollector(String data) {
        try {
            JSONObject json = new JSONObject(data);
            HttpSerializer.deserializeJSONObject(mCollector, json);
            mCollector.setRawData(data);
        } catch (JSONException e) {
            Log.e(LOG_TAG, "resultToCollector", e);
            setStatus(STATUS_JSON_PARSER_EXCEPTION);
        }
    }

    public void resultByteArrayToCollector(byte[] data) {

    }

    public String toString() {
        return mCollector.toString();
    }
}
