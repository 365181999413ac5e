/*
 * Base for every response collector. It holds the status, which stays -2 until a response sets it,
 * along with the error message, the server time and the raw response text. Reading the status has
 * side effects. For status 990013 it saves the current app version to shared preferences, and for
 * any status that requires a new login it broadcasts a logout intent that carries an error code
 * and the message. isSuccessful calls getStatus, and getErrorMsg calls getError_msg, so a success
 * check also runs these side effects.
 */
package com.briralix.ball.http.collector;

import android.content.Intent;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.ShareReferenceUtils;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.lib.util.DataUtils;

import java.util.Map;

public class BaseCollector {

    private int status = -2;
    private String error_msg = "";
    private long server_time = 0;
    private String rawData;

    public int getStatus() {
        // Saving the app version is wrapped in a catch that only prints the exception, so a
        // failure here still lets the logout broadcast below go out.
        if (status == 990013) {
            try {
                ShareReferenceUtils.getInstance().setAppVersion(FindBallApp.getAppVersion());
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Nothing records that a broadcast was already sent, so every call to getStatus or
        // isSuccessful on a relogin status sends another logout intent.
        if (needRelogin(status)) {
            Intent intent = new Intent();
            intent.setAction("com.briralix.ball.application.message.SEND_BROADCAST_ACTION_LOGOUT");
            // Status 990013 is passed on as its own error code, while every other relogin status
            // is reported as 99999.
            if (status == 990013) {
                intent.putExtra("error_code", status);
            }
            else {
                intent.putExtra("error_code", 99999);
            }
            // The message comes from getError_msg, so it can be the mapped text for the status
            // rather than the error_msg the server sent.
            intent.putExtra("logout", getError_msg());
            FindBallApp.getContext().sendBroadcast(intent);
        }
        return status;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * @return the error_msg
     */
    public String getError_msg() {
        Map<String, String> errorCodeMap = DataUtils.getErrorCodeMap();
        // Whenever the error-code map exists, it decides the result, even if the server sent its
        // own message. A status with no entry in the map gives null instead of falling back to
        // error_msg. For example, status 5 with no "5" key returns null.
        if (errorCodeMap != null) {

            return errorCodeMap.get(String.valueOf(status));
            
        }
        return error_msg;
    }

    /**
     * @param error_msg the error_msg to set
     */
    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    /**
     * @return the server_time
     */
    public long getServer_time() {
        return server_time;
    }

    /**
     * @param server_time the server_time to set
     */
    public void setServer_time(long server_time) {
        this.server_time = server_time;
    }

    /**
     * Used by the HttpHelper pipeline: true when the server answered status 0.
     */
    public boolean isSuccessful() {
        // The check goes through getStatus rather than reading the field directly, so it also
        // triggers the version save and the logout broadcast described above.
        return getStatus() == HttpResponse.STATUS_SUCCESS;
    }

    /**
     * Used by the HttpHelper pipeline; same text as getError_msg.
     */
    public String getErrorMsg() {
        return getError_msg();
    }

    public String getRawData() {
        return rawData;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    /**
     * @see Object#toString()
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("status=");
        sb.append(status);
        sb.append(";");
        sb.append("error_msg=");
        sb.append(error_msg);
        sb.append(";");
        sb.append("server_time=");
        sb.append(server_time);
        sb.append(";");
        sb.append("rawData=");
        sb.append(rawData);
        sb.append(";");

        return sb.toString();
    }

    // Status codes that force the user to log in again
    private boolean needRelogin(int error) {
        return  (error == HttpResponse.STATUS_COMMON_INVALID_USER) ||
                (error == HttpResponse.STATUS_COMMON_TOKEN_OUT_OF_DATE) ||
                (error == HttpResponse.STATUS_COMMON_NOT_LOGIN) ||
                (error == HttpResponse.STATUS_COMMON_LOGIN_OTHER_DEVICE) ||
                (error == HttpResponse.STATUS_COMMON_LOGIN_INVALID_TOKEN) ||
                (error == 990013);
                
    }
}
