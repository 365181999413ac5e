package com.talvirex.mobile.socialengine.connection;

import com.talvirex.mobile.socialengine.common.utils.Logger;
import com.talvirex.mobile.socialengine.model.AccountInfo;
import com.talvirex.mobile.socialengine.model.SnsAccount;
import com.talvirex.mobile.socialengine.model.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.entity.FileEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The engine's calls to its connect server (AugSnsClient.BASE_URL). The server answers
 * {"code":200,"message":..,"data":..}; any other code, or a failed request, reaches the handler
 * as ERROR with the error as JSON text {"code":..,"message":..}. Calls carry the engine token
 * whenever an engine account is signed in.
 */
public class APIConnectionManager {

    private static final String TAG = "APIConnectionManager";
    /**
     * The SnsAccount key of the engine's own account; whether it is present decides whether calls
     * carry the engine token.
     */
    public static final String AUG_TOKEN_KEY = "AUG_TOKEN_KEY";
    /**
     * The most friends getBilateralFriends asks for, in one page starting at offset 0.
     */
    private static final int FRIENDS_LIMIT = 500;

    public enum ConnectionResult {
        OK, ERROR
    }

    /**
     * onStart runs on the caller's thread before the request goes out. onFinish runs on the main
     * thread with the result, or with the error as JSON text.
     */
    public interface ConnectionHandler {
        public void onStart();

        public void onFinish(ConnectionResult result, Object responseObj);
    }

    /**
     * Signs in to the engine with a network token: the server binds the network account to the
     * signed-in engine account (or to a new one) and answers the engine user id and token, which
     * are kept as the "AUG_TOKEN_KEY" account. The handler gets the network user's UserInfo. A
     * network account bound to another engine account is refused (code 600) unless force is set.
     */
    public static void connectWithToken(String type, String uid, String token, String expiresIn, String refreshToken,
            boolean force, ConnectionHandler handler) {
        sendToken(AugSnsClient.CONNECT_WITH_TOKEN, type, uid, token, expiresIn, refreshToken, force, handler);
    }

    /**
     * Hands a network token to the server for later publishing; answered like connectWithToken.
     */
    public static void saveAccessToken(String type, String uid, String token, String expiresIn, String refreshToken,
            boolean force, ConnectionHandler handler) {
        sendToken(AugSnsClient.SAVE_ACCESS_TOKEN, type, uid, token, expiresIn, refreshToken, force, handler);
    }

    /**
     * Publishes the text with each account; location ("lat,lng") may be null. The handler gets
     * the server's reply as JSON text.
     */
    public static void publishContent(ArrayList<AccountInfo> accounts, String content, String location,
            ConnectionHandler handler) {
        List<NameValuePair> params = publishParams(accounts, content, location);
        handler.onStart();
        AugSnsClient.postAsync(AugSnsClient.PUBLISH_PUBLISH_CONTENT, hasAugToken(), replyHandle(handler, false), params);
    }

    /**
     * Publishes the text with an image, given as a local file (uploaded first) or as a URL.
     */
    public static void publishContentWithImage(final ArrayList<AccountInfo> accounts, final String content,
            String filePath, String imageUrl, final String location, final ConnectionHandler handler) {
        // onStart is called once for both paths; after an upload the second request starts without
        // another onStart.
        handler.onStart();
        // A URL takes precedence: filePath is read only when imageUrl is null.
        if (imageUrl != null) {
            publishImageUrl(accounts, content, imageUrl, location, handler);
            return;
        }
        AugSnsClient.postFileWithToken(AugSnsClient.UPLOAD_IMAGE_PATH, hasAugToken(),
                new FileEntity(new File(filePath), "image/jpeg"), new JSONObjectAsyncHandle() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        JSONObject data = response.optJSONObject("data");
                        // A 2xx reply can still carry a server error code; that, or a reply with
                        // no data, reaches the handler as the server's JSON text.
                        if (response.optInt("code") == 200 && data != null) {
                            publishImageUrl(accounts, content, data.optString("url"), location, handler);
                        } else {
                            handler.onFinish(ConnectionResult.ERROR, response.toString());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String body) {
                        handler.onFinish(ConnectionResult.ERROR, toError(statusCode, body));
                    }
                });
    }

    /**
     * The network friends of the signed-in user; the handler gets a List of UserInfo.
     */
    public static void getFriends(String type, ConnectionHandler handler) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", type);
        handler.onStart();
        AugSnsClient.getAsyncWithToken(AugSnsClient.LIST_FRIENDS_URL, hasAugToken(), params, replyHandle(handler, true));
    }

    /**
     * The network friends who follow each other with the user, those in the app ("in") or not
     * ("notIn"); the handler gets a List of UserInfo.
     */
    public static void getBilateralFriends(String type, String inApp, ConnectionHandler handler) {
        // The template's three {} placeholders are filled in order: the in-app filter, offset 0
        // and the limit of 500.
        String uri = AugSnsClient.FETCH_LIST_BILATERAL_FRIENDS_SC.replaceFirst("\\{\\}", inApp)
                .replaceFirst("\\{\\}", "0").replaceFirst("\\{\\}", String.valueOf(FRIENDS_LIMIT)) + "&type=" + type;
        handler.onStart();
        AugSnsClient.getAsyncWithToken(uri, hasAugToken(), replyHandle(handler, true));
    }

    /**
     * Sends an invitation to the network user uid; the handler gets the server's reply as JSON
     * text.
     */
    public static void inviteFriend(String type, String uid, String content, String link, String image,
            ConnectionHandler handler) {
        // link and image are sent only when given; uid and content always are.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uid", uid));
        params.add(new BasicNameValuePair("content", content));
        if (link != null) {
            params.add(new BasicNameValuePair("link", link));
        }
        if (image != null) {
            params.add(new BasicNameValuePair("image", image));
        }
        handler.onStart();
        // The network type is appended to the path rather than sent as a parameter.
        AugSnsClient.postAsync(AugSnsClient.PUBLISH_INVITATION + type, hasAugToken(), replyHandle(handler, false), params);
    }

    private static void sendToken(String uri, String type, String uid, String token, String expiresIn,
            String refreshToken, boolean force, final ConnectionHandler handler) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("type", type));
        params.add(new BasicNameValuePair("uid", uid));
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("expiresIn", expiresIn));
        if (refreshToken != null) {
            params.add(new BasicNameValuePair("refreshToken", refreshToken));
        }
        // force goes to the server as "1" or "0".
        params.add(new BasicNameValuePair("force", force ? "1" : "0"));
        handler.onStart();
        AugSnsClient.postAsync(uri, hasAugToken(), new JSONObjectAsyncHandle() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                // Success needs code 200, a data object and a user inside it; anything else
                // reaches the handler as the server's text.
                if (response.optInt("code") != 200 || data == null || data.optJSONObject("user") == null) {
                    handler.onFinish(ConnectionResult.ERROR, response.toString());
                    return;
                }
                // The engine token is stored only when both values come back, with expiry time 0.
                // hasAugToken then finds it, so later calls carry it.
                if (data.has("token") && data.has("userId")) {
                    new SnsAccount(data.optString("token"), 0, data.optString("userId")).saveAccount(AUG_TOKEN_KEY);
                }
                // The handler gets the network user's info, not the engine account.
                handler.onFinish(ConnectionResult.OK, UserInfo.fromJSON(data.optJSONObject("user")));
            }

            @Override
            public void onFailure(int statusCode, String body) {
                handler.onFinish(ConnectionResult.ERROR, toError(statusCode, body));
            }
        }, params);
    }

    private static void publishImageUrl(ArrayList<AccountInfo> accounts, String content, String imageUrl,
            String location, ConnectionHandler handler) {
        List<NameValuePair> params = publishParams(accounts, content, location);
        params.add(new BasicNameValuePair("imageUrl", imageUrl));
        AugSnsClient.postAsync(AugSnsClient.PUBLISH_CONTENT_WITH_IMAGE, hasAugToken(), replyHandle(handler, false), params);
    }

    /**
     * Each account's JSON goes into a single "accounts" array text; an empty list sends "[]".
     */
    private static List<NameValuePair> publishParams(ArrayList<AccountInfo> accounts, String content, String location) {
        JSONArray array = new JSONArray();
        for (AccountInfo account : accounts) {
            array.put(account.toJSON());
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("accounts", array.toString()));
        params.add(new BasicNameValuePair("content", content));
        if (location != null) {
            params.add(new BasicNameValuePair("location", location));
        }
        return params;
    }

    /**
     * Success hands over the reply's "data" array as a List of UserInfo when userList is set,
     * else the whole reply as JSON text.
     */
    private static JSONObjectAsyncHandle replyHandle(final ConnectionHandler handler, final boolean userList) {
        return new JSONObjectAsyncHandle() {
            @Override
            public void onSuccess(JSONObject response) {
                // The code in the body decides, since a 2xx status can carry a server error; a
                // reply with no code counts as an error too.
                if (response.optInt("code") != 200) {
                    handler.onFinish(ConnectionResult.ERROR, response.toString());
                } else if (userList) {
                    List<UserInfo> users = new ArrayList<UserInfo>();
                    JSONArray data = response.optJSONArray("data");
                    // A missing data array gives an empty list, not an error.
                    for (int i = 0; data != null && i < data.length(); i++) {
                        users.add(UserInfo.fromJSON(data.optJSONObject(i)));
                    }
                    handler.onFinish(ConnectionResult.OK, users);
                } else {
                    handler.onFinish(ConnectionResult.OK, response.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, String body) {
                handler.onFinish(ConnectionResult.ERROR, toError(statusCode, body));
            }
        };
    }

    private static boolean hasAugToken() {
        // Storage is read on every call, so a token saved by sendToken applies from the next
        // request on.
        return SnsAccount.getAccount(AUG_TOKEN_KEY) != null;
    }

    /**
     * The server's own JSON error when the body is one, else one made from the status.
     */
    private static String toError(int statusCode, String body) {
        // A JSON body with a "code" passes through, so the handler sees the server's own code.
        // JSON without a code, and plain text, are wrapped with the HTTP status.
        try {
            JSONObject json = new JSONObject(body);
            if (json.has("code")) {
                return json.toString();
            }
        } catch (JSONException e) {
            // not JSON: described below
        }
        JSONObject error = new JSONObject();
        try {
            // Status 0 means no reply came, as the handle's contract states.
            error.put("code", statusCode);
            error.put("message", body);
        } catch (JSONException e) {
            Logger.error(TAG, "toError: " + e);
        }
        return error.toString();
    }
}
