package com.talvirex.mobile.socialengine.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One account to publish with: the network ("weibo", "qzone", ...) and the user's id on it.
 */
public class AccountInfo {

    private String mType;
    private String mUserId;

    public AccountInfo(String type, String userId) {
        mType = type;
        mUserId = userId;
    }

    /**
     * Builds the keys "type" and "userId". With org.json, putting a null value removes the key, so
     * a null field is left out.
     */
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", mType);
            json.put("userId", mUserId);
        } catch (JSONException e) {
            // put only fails for non-finite numbers
        }
        return json;
    }
}
