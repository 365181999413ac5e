package com.talvirex.mobile.socialengine.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A user on a social network as the connect server describes it: id is the user's id on the
 * network, userId the id of the engine account bound to it (empty for users not in the app).
 */
public class UserInfo implements Serializable {

    /**
     * Kept fixed so that a serialized UserInfo, such as the EXTRA_USERINFO result, still reads
     * back after compatible changes.
     */
    private static final long serialVersionUID = 1L;

    public String id;
    public String nickName;
    public String avatarurl;
    public String userId;

    /**
     * Reads the keys "id", "nickName", "avatarurl" and "userId"; a missing key gives "".
     */
    public static UserInfo fromJSON(JSONObject json) {
        UserInfo info = new UserInfo();
        info.id = json.optString("id");
        info.nickName = json.optString("nickName");
        info.avatarurl = json.optString("avatarurl");
        info.userId = json.optString("userId");
        return info;
    }

    /**
     * A null field loses its key here, and fromJSON reads it back as "". A round trip therefore
     * turns null into "".
     */
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("nickName", nickName);
            json.put("avatarurl", avatarurl);
            json.put("userId", userId);
        } catch (JSONException e) {
            // put only fails for non-finite numbers
        }
        return json;
    }

    @Override
    public String toString() {
        return toJSON().toString();
    }
}
