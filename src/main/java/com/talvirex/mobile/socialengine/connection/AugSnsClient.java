/*
 * Thin static wrappers over HttpClientManager for the backend REST API. Each method first checks
 * NetWorkInfo; with no connection it does nothing, and the handler is never called. Otherwise it
 * prefixes BASE_URL to a relative path, usually one of the constants below, builds headers and
 * hands off to an async GET, POST or DELETE with a JSON callback. The headers carry appId and,
 * when augToken is true, the stored account's token. Map parameters are appended to the path as
 * key=value pairs.
 */
package com.talvirex.mobile.socialengine.connection;

import com.talvirex.mobile.socialengine.AugSnsSDK;
import com.talvirex.mobile.socialengine.model.SnsAccount;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.params.HttpParams;

public class AugSnsClient {

    public static final String CONNECT_WITH_TOKEN = "connectWithToken";
    //bi-lateral sns api
    public static final String FETCH_LIST_BILATERAL_FRIENDS_SC = "bilateralFriends?inApp={}&offset={}&limit={}";
    //user accounts api
    public static final String GET_USER_ACCOUNTS = "accounts";
    public static final String SAVE_ACCESS_TOKEN = "saveToken";
    public static final String DISCONNECT_SNS = "disconnect";
    public static final String LIST_PUBLIC_FRIENDS_URL = "public/friends";
    //public sns apis
    public static final String PUBLISH_PUBLISH_CONTENT = "public/publish";
    public static final String PUBLISH_CONTENT_WITH_IMAGE = "public/publish/img";
    public static final String PUBLISH_INVITATION = "public/invite/";
    public static final String LIST_FRIENDS_URL = "friends";
    public static final String UPLOAD_IMAGE_PATH = "post/uploadImg";

    private static final String DOUBAN_TOKEN_URL = "https://www.douban.com/service/auth2/token";
    /**
     * Not final, so it can be reassigned; each method reads it at call time, so a change affects
     * only later requests. The path constants have no leading slash because they are appended
     * after this trailing slash.
     */
    public static String BASE_URL = "https://stage.connect.chinasociallife.com/";

    public AugSnsClient() {

    }

    /**
     * Posts to the fixed external token endpoint instead of BASE_URL and passes null headers, so
     * no appId or token is sent.
     */
    public static void postDoubanAsync(JSONObjectAsyncHandle jsonAsyncHandler, NameValuePair... nameValuePair) {

        if (isAvailable()) {
            HttpClientManager.postAsync(DOUBAN_TOKEN_URL, jsonAsyncHandler, null, nameValuePair);
        }
    }

    public static void postAsync(String uri, boolean augToken, JSONObjectAsyncHandle handler, NameValuePair... nameValuePairs) {

        if (isAvailable()) {

            HttpClientManager.postAsync(BASE_URL + uri, handler, toSingleHeaders(augToken), nameValuePairs);
        }
    }

    /**
     * Makes the same call as postAsync; whether the token header is added still depends only on
     * augToken.
     */
    public static void postAsyncWithToken(String uri, boolean augToken, JSONObjectAsyncHandle handler, NameValuePair... nameValuePairs) {

        if (isAvailable()) {

            HttpClientManager.postAsync(BASE_URL + uri, handler, toSingleHeaders(augToken), nameValuePairs);

        }
    }

    public static void postAsync(String uri, boolean augToken, JSONObjectAsyncHandle handler, List<NameValuePair> nameValuePairs) {
        // The array is sized to the list, so toArray fills it in place.
        NameValuePair[] valuePairs = new NameValuePair[nameValuePairs.size()];

        if (isAvailable()) {
            HttpClientManager.postAsync(BASE_URL + uri, handler, toSingleHeaders(augToken), nameValuePairs.toArray(valuePairs));
        }
    }

    public static void postAsyncWithToken(String uri, boolean augToken, JSONObjectAsyncHandle handler, List<NameValuePair> nameValuePairs) {
        NameValuePair[] valuePairs = new NameValuePair[nameValuePairs.size()];

        if (isAvailable()) {
            HttpClientManager.postAsync(BASE_URL + uri, handler, toSingleHeaders(augToken), nameValuePairs.toArray(valuePairs));
        }
    }

    /**
     * Sends no form body; this HttpClientManager overload takes the headers before the handler.
     */
    public static void postAsync(String uri, boolean augToken, JSONObjectAsyncHandle handler) {
        if (isAvailable()) {
            HttpClientManager.postAsync(BASE_URL + uri, toSingleHeaders(augToken), handler);
        }
    }

    /**
     * Sends no headers at all, so neither appId nor token goes out.
     */
    public static void getAsync(String uri, JSONObjectAsyncHandle handler) {
        if (isAvailable()) {
            HttpClientManager.getAsync(BASE_URL + uri, handler);
        }
    }

    public static void getAsyncWithToken(String uri, boolean augToken, JSONObjectAsyncHandle handler) {
        if (isAvailable()) {
            HttpClientManager.getAsync(BASE_URL + uri, toSingleHeaders(augToken), null, handler);
        }
    }

    public static void getAsyncWithToken(String uri, boolean augToken, HttpParams[] params, JSONObjectAsyncHandle handler) {
        if (isAvailable()) {
            HttpClientManager.getAsync(BASE_URL + uri, toSingleHeaders(augToken), params, handler);
        }
    }

    public static void getAsync(String uri, boolean augToken, Map<String, String> params, JSONObjectAsyncHandle handler) {
        if (isAvailable()) {
            // Example: uri "friends" with {offset=0, limit=20} becomes "friends?offset=0&limit=20"
            // once the trailing "&" is cut. Pair order follows the Map's iteration order, keys and
            // values are inserted as given, and an empty map leaves uri unchanged.
            if (params.size() > 0)
                uri += "?";
            for (Map.Entry<String, String> entry : params.entrySet()) {
                uri += entry.getKey() + "=" + entry.getValue() + "&";
            }
            if (params.size() > 0)
                uri = uri.substring(0, uri.length() - 1);
            HttpClientManager.getAsync(BASE_URL + uri, toSingleHeaders(augToken), null, handler);
        }

    }

    public static void getAsyncWithToken(String uri, boolean augToken, Map<String, String> params, JSONObjectAsyncHandle handler) {
        if (isAvailable()) {
            if (params.size() > 0)
                uri += "?";
            for (Map.Entry<String, String> entry : params.entrySet()) {
                uri += entry.getKey() + "=" + entry.getValue() + "&";
            }
            if (params.size() > 0)
                uri = uri.substring(0, uri.length() - 1);
            HttpClientManager.getAsync(BASE_URL + uri, toSingleHeaders(augToken), null, handler);
        }
    }

    /**
     * The caller-built entity is posted unchanged, together with the appId and optional token
     * headers.
     */
    public static void postFileWithToken(String uri, boolean augToken, HttpEntity entity, JSONObjectAsyncHandle jsonAsyncHandler) {
        if (isAvailable()) {
            HttpClientManager.postAsync(BASE_URL + uri, toSingleHeaders(augToken), entity, jsonAsyncHandler);
        }
    }

    public static void deleteAsyncWithToken(String uri, boolean augToken, JSONObjectAsyncHandle handler) {
        if (isAvailable()) {
            HttpClientManager.deleteAsync(BASE_URL + uri, toSingleHeaders(augToken), null, handler);
        }
    }

    /**
     * The query string is built the same way as in getAsync's Map overload, then sent as a DELETE.
     */
    public static void deleteAsyncWithToken(String uri, boolean augToken, Map<String, String> params, JSONObjectAsyncHandle handler) {
        if (isAvailable()) {
            if (params.size() > 0)
                uri += "?";
            for (Map.Entry<String, String> entry : params.entrySet()) {
                uri += entry.getKey() + "=" + entry.getValue() + "&";
            }
            if (params.size() > 0)
                uri = uri.substring(0, uri.length() - 1);
            HttpClientManager.deleteAsync(BASE_URL + uri, toSingleHeaders(augToken), null, handler);
        }
    }

    private static boolean isAvailable() {
        return NetWorkInfo.isAvailable();
    }

    /**
     * appId always comes first, and the token header is appended only when augToken is true, so
     * the array holds one or two entries. The token is read from SnsAccount on every request, so a
     * token saved later is picked up.
     */
    private static Header[] toSingleHeaders(boolean augToken) {

        final List<Header> list = new ArrayList<Header>();
        list.add(toHeader("appId", AugSnsSDK.getAppId()));

        if (augToken) {
            list.add(toHeader("token", SnsAccount.getAccount("AUG_TOKEN_KEY").getAccessToken()));
        }

        Header[] headers = new Header[list.size()];
        return list.toArray(headers);
    }

    /**
     * An anonymous Header that supplies only a fixed name and value; getElements returns null.
     */
    private static Header toHeader(final String key, final String value) {
        return new Header() {
            @Override
            public String getValue() {
                return value;
            }

            @Override
            public String getName() {
                return key;
            }

            @Override
            public HeaderElement[] getElements() throws ParseException {
                return null;
            }
        };
    }
}
