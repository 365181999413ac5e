package com.talvirex.mobile.socialengine.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvirex.mobile.socialengine.AugSnsSDK;
import com.talvirex.mobile.socialengine.common.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A signed-in account kept in the engine's private preferences under a key: the network name
 * ("weibo", "qzone", "qq", "renren", "tqq") for its token, or "AUG_TOKEN_KEY" for the engine
 * account itself, whose token is the connect server's and whose open id is the engine user id.
 */
public class SnsAccount {

    private static final String PREF_NAME = "com.talvirex.mobile.socialengine.accounts";

    private String mAccessToken;
    /**
     * Holds whatever number the network gave: a lifetime for some networks, an absolute time in ms
     * for others. Its meaning depends on the key the account is saved under.
     */
    private long mExpriedIn;
    private String mOpenId;
    private UserInfo mUserInfo;

    public SnsAccount(String accessToken, long expriedIn, String openId) {
        mAccessToken = accessToken;
        mExpriedIn = expriedIn;
        mOpenId = openId;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    /**
     * As the network gave it: a lifetime for QQ and Renren, an expiry time in ms for Weibo.
     */
    public long getExpriedIn() {
        return mExpriedIn;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
    }

    /**
     * Replaces any account saved under the key. commit writes synchronously, so a getAccount right
     * after sees the new entry.
     */
    public void saveAccount(String key) {
        JSONObject json = new JSONObject();
        try {
            json.put("token", mAccessToken);
            json.put("expiresIn", mExpriedIn);
            json.put("openId", mOpenId);
            if (mUserInfo != null) {
                json.put("user", mUserInfo.toJSON());
            }
        } catch (JSONException e) {
            Logger.error("SnsAccount", "saveAccount " + key + ": " + e);
        }
        // Runs even after a JSONException, and then saves only the fields put before the failure.
        preferences().edit().putString(key, json.toString()).commit();
    }

    /**
     * The account saved under the key; null when there is none.
     */
    public static SnsAccount getAccount(String key) {
        String stored = preferences().getString(key, null);
        if (stored == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(stored);
            // A missing key gives "" from optString and 0 from optLong. An entry lacking them
            // still yields an account, with an empty token.
            SnsAccount account = new SnsAccount(json.optString("token"), json.optLong("expiresIn"), json.optString("openId"));
            JSONObject user = json.optJSONObject("user");
            if (user != null) {
                account.setUserInfo(UserInfo.fromJSON(user));
            }
            return account;
        } catch (JSONException e) {
            // Stored text that does not parse as a JSON object gives null, the same as no entry.
            Logger.error("SnsAccount", "getAccount " + key + ": " + e);
            return null;
        }
    }

    public static void removeAccount(String key) {
        // Removing a key that holds nothing has no effect.
        preferences().edit().remove(key).commit();
    }

    private static SharedPreferences preferences() {
        // All keys share one private preferences file, reached through the application context
        // held by AugSnsSDK.
        return AugSnsSDK.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
