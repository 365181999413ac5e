package com.pelvavia.android.register;

import android.content.Context;

import com.pelvavia.android.PushConfig;
import com.pelvavia.android.PushManager;
import com.pelvavia.android.PushPreference;
import com.pelvavia.android.common.PushResponse;
import com.pelvavia.android.common.PushStatusCodes;
import com.pelvavia.android.http.Delete;
import com.pelvavia.android.http.response.BaseResponse;
import com.pelvavia.android.location.PushLocationListener;
import com.pelvavia.android.location.geofence.PushGeofence;
import com.pelvavia.android.log.LogUtil;
import com.pelvavia.android.util.StrUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The push server's client. Every request is form-encoded and carries the device token (except
 * login, which obtains it); every reply is a JSON object whose "ackCode" is 0 on success.
 * Requests block, so they run on background threads (RegisterAssistant, the intent services and
 * PushService).
 */
public class RegisterManager {

    private static final String TAG = "com.pelvavia.android.register";

    /**
     * Root of the push server's API; every path below is appended to it, so it ends with '/'.
     */
    public static String BASE_URL = "http://push.pelvavia.example/api/";

    /**
     * The list is replaced as a whole and never changed in place. A list taken earlier from
     * getGeofences keeps its old contents.
     */
    private static List<PushGeofence> mGeofences = new ArrayList<PushGeofence>();

    /**
     * The library's own transport needs an app id; without one the configuration is reported
     * wrong and nothing is sent.
     */
    public static boolean xgcmEnabled(Context context) {
        if (!PushConfig.instance().xgcmConfigured()) {
            LogUtil.error(TAG, "PUSH_TRANSPORT_TYPE selects GCM only, which this library does not run.");
            return false;
        }
        if (StrUtil.isEmpty(PushConfig.instance().getAppId())) {
            LogUtil.error(TAG, "PUSH_APP_ID is missing in pushconfig.properties.");
            return false;
        }
        return true;
    }

    public static boolean isRegistered() {
        return !StrUtil.isEmpty(getToken());
    }

    public static String getToken() {
        return PushPreference.instance().getAppToken();
    }

    /**
     * Logs the app in on the push server and stores the token it answers. A device that already
     * has a token sends it along, so the server keeps its tags and variables.
     */
    public static PushResponse login(Context context) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("appId", PushConfig.instance().getAppId()));
        params.add(new BasicNameValuePair("appKey", PushConfig.instance().getAppKey()));
        params.add(new BasicNameValuePair("packageName", context.getPackageName()));
        params.add(new BasicNameValuePair("appVersion", PushConfig.instance().getAppVersion(context)));
        params.add(new BasicNameValuePair("appCode", String.valueOf(PushConfig.instance().getAppCode(context))));
        // Sending the existing token lets the server keep this device's tags and variables.
        if (isRegistered()) {
            params.add(new BasicNameValuePair("token", getToken()));
        }
        JSONObject reply = post(BASE_URL + "devices/login", params);
        // The token is stored only when ackCode is 0 and a non-empty token comes back. Otherwise
        // the old token is kept.
        if (reply != null && reply.optInt("ackCode", PushStatusCodes.ERROR) == PushStatusCodes.SUCCESS
                && !StrUtil.isEmpty(reply.optString("token"))) {
            PushPreference.instance().setAppToken(reply.optString("token"));
        }
        return toResponse(reply);
    }

    public static PushResponse registerUserVar(String token, String vars) {
        List<BasicNameValuePair> params = tokenParams(token);
        params.add(new BasicNameValuePair("vars", vars));
        return toResponse(post(BASE_URL + "devices/vars", params));
    }

    /**
     * Adds the device to the tags, given comma-joined.
     */
    public static PushResponse registerToChannel(String tags) {
        List<BasicNameValuePair> params = tokenParams(getToken());
        params.add(new BasicNameValuePair("tags", tags));
        return toResponse(post(BASE_URL + "devices/tags", params));
    }

    /**
     * Removes the device from the tags, given comma-joined, with an HTTP DELETE carrying a form.
     */
    public static PushResponse unregisterTag(String tags) {
        List<BasicNameValuePair> params = tokenParams(getToken());
        params.add(new BasicNameValuePair("tags", tags));
        // A null from execute is passed on as a null reply, which gives the error code.
        BaseResponse response = new Delete(BASE_URL + "devices/tags", params).execute();
        return toResponse(response == null ? null : response.getJSONBody());
    }

    /**
     * Sends locations built by PushManager.sendLocationToServerInBackground.
     */
    public static PushResponse sendLocations(JSONObject locations) {
        List<BasicNameValuePair> params = tokenParams(getToken());
        // locations must not be null.
        params.add(new BasicNameValuePair("locations", locations.toString()));
        return toResponse(post(BASE_URL + "devices/locations", params));
    }

    /**
     * Asks the server to locate the device from the given description, and keeps the answer as
     * the latest location.
     */
    public static PushResponse geoLocation(String location) {
        List<BasicNameValuePair> params = tokenParams(getToken());
        params.add(new BasicNameValuePair("location", location));
        JSONObject reply = post(BASE_URL + "devices/geolocation", params);
        PushResponse response = toResponse(reply);
        // SUCCESS can only come with a reply, since a null reply gives the default error code.
        // That makes reply usable here.
        if (response.getAckCode() == PushStatusCodes.SUCCESS) {
            // A reply without "result" stores null with success status.
            PushManager.setLatestLocation(reply.optJSONObject("result"), PushLocationListener.lOCATION_STATUS_SUCCESS);
        } else {
            // Any failure records the latest location with error status.
            PushManager.setLatestLocation(null, PushLocationListener.lOCATION_STATUS_ERROR);
        }
        return response;
    }

    /**
     * Fetches the app's geofences; on success they replace the list getGeofences returns. A fence
     * the builder refuses is logged and left out.
     */
    public static PushResponse retrieveGeofences() {
        JSONObject reply = get(BASE_URL + "devices/geofences", tokenParams(getToken()));
        PushResponse response = toResponse(reply);
        if (response.getAckCode() == PushStatusCodes.SUCCESS) {
            List<PushGeofence> geofences = new ArrayList<PushGeofence>();
            // A reply without "geofences" gives an empty list, which still replaces the old one.
            JSONArray array = reply.optJSONArray("geofences");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                try {
                    // optDouble gives NaN for a missing lat, lng or radius, and optInt/optLong
                    // give 0. The builder decides whether to accept these.
                    geofences.add(new PushGeofence.Builder().setId(item.optString("id"))
                            .setOriginLocation(item.optDouble("lat"), item.optDouble("lng"))
                            .setRadius(item.optDouble("radius"))
                            .setTransitionType(item.optInt("trigger"))
                            .setExpirationDuration(item.optLong("expiration"))
                            .build());
                } catch (IllegalArgumentException e) {
                    LogUtil.warn(TAG, "skip geofence " + item, e);
                }
            }
            // On failure the previous list is kept.
            mGeofences = geofences;
        }
        return response;
    }

    public static List<PushGeofence> getGeofences() {
        return mGeofences;
    }

    /**
     * Messages waiting for the device, each a JSON object whose keys become the extras of the
     * delivered intent; null when the request failed.
     */
    public static JSONArray retrieveMessages() {
        JSONObject reply = get(BASE_URL + "devices/messages", tokenParams(getToken()));
        // A null reply gives the error code, so reply is not null below. The method still gives
        // null when "messages" is missing.
        if (toResponse(reply).getAckCode() != PushStatusCodes.SUCCESS) {
            return null;
        }
        return reply.optJSONArray("messages");
    }

    /**
     * Tells the server that the notification reached the app.
     */
    public static PushResponse feedback(String nid) {
        return notificationRequest("notifications/feedback", nid);
    }

    /**
     * Tells the server that the app has handled the notification.
     */
    public static PushResponse notificationRead(String nid) {
        return notificationRequest("notifications/read", nid);
    }

    private static PushResponse notificationRequest(String path, String nid) {
        List<BasicNameValuePair> params = tokenParams(getToken());
        params.add(new BasicNameValuePair("nid", nid));
        return toResponse(post(BASE_URL + path, params));
    }

    private static List<BasicNameValuePair> tokenParams(String token) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("token", token));
        return params;
    }

    private static PushResponse toResponse(JSONObject reply) {
        if (reply == null) {
            return new PushResponse();
        }
        // A reply without "ackCode" counts as an error.
        return new PushResponse(reply.optInt("ackCode", PushStatusCodes.ERROR));
    }

    /**
     * GET with the params as the query string of url.
     */
    private static JSONObject get(String url, List<BasicNameValuePair> params) {
        // Names and values are URL-encoded as UTF-8, so "a b" becomes "a+b".
        return execute(new HttpGet(url + "?" + URLEncodedUtils.format(params, "UTF-8")));
    }

    /**
     * POST with the params as a UTF-8 form body.
     */
    private static JSONObject post(String url, List<BasicNameValuePair> params) {
        HttpPost post = new HttpPost(url);
        try {
            post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            LogUtil.error(TAG, "UTF-8 Unsupported.", e);
        }
        return execute(post);
    }

    /**
     * The reply as JSON; null when the request or the reply failed.
     */
    private static JSONObject execute(HttpUriRequest request) {
        LogUtil.debug(TAG, "Begin to connect url: " + request.getURI());
        BasicHttpParams httpParams = new BasicHttpParams();
        // 10 s to connect, and up to 30 s of waiting for data on the socket.
        HttpConnectionParams.setConnectionTimeout(httpParams, 10 * 1000);
        HttpConnectionParams.setSoTimeout(httpParams, 30 * 1000);
        try {
            // A new client is made for every request, so connections are not reused. The HTTP
            // status is not checked: only the JSON body and its ackCode decide the result.
            BaseResponse response = new BaseResponse(new DefaultHttpClient(httpParams).execute(request));
            LogUtil.debug(TAG, "reply: " + response);
            return response.getJSONBody();
        } catch (IOException e) {
            LogUtil.error(TAG, "failed to send " + request.getURI(), e);
            return null;
        }
    }
}
