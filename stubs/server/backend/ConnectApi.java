package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static backend.Store.obj;
import static backend.Store.put;

/**
 * Stands in for the social engine's connect server (AugSnsClient.BASE_URL, served here under
 * {@code /connect/}), written from the engine's APIConnectionManager: form posts with the
 * {@code appId} header and, once signed in to the engine, its {@code token} header; every reply
 * {@code {"code":200,"message":"ok","data":...}}, an error {@code {"code":..,"message":..}}.
 * <ul>
 * <li>{@code connectWithToken} / {@code saveToken} (type, uid, token, expiresIn, refreshToken,
 * force): binds the network account to the caller's engine account, or to the engine account it
 * is bound to, or to a new one; code 600 when it is bound to another engine account than the
 * caller's (unless force=1). Data: the engine {@code userId} and a new engine {@code token}, and
 * the network {@code user} (id, nickName, avatarurl, userId).</li>
 * <li>{@code friends?type=} and {@code bilateralFriends?inApp=in|notIn&offset&limit&type=}: the
 * network has no friend lists of its own here, so every other account of that network known to
 * the engine counts as a mutual friend; "in" those whose engine account signed in to the app
 * (a user's sc_uid), "notIn" the rest.</li>
 * <li>{@code public/publish}, {@code public/publish/img} (accounts, content, location, imageUrl),
 * {@code public/invite/<type>} (uid, content, link, image): kept in {@link #mPosts}.</li>
 * <li>{@code post/uploadImg}: the JPEG body, kept and answered as {@code data.url}.</li>
 * </ul>
 */
final class ConnectApi {

    /** Engine accounts by engine user id: {userId, token, accounts: {type: network uid}}. */
    private final Map<String, JSONObject> mUsers = new HashMap<>();
    /** Network accounts "type:uid" → {type, uid, token, userId (engine)}. */
    private final Map<String, JSONObject> mAccounts = new HashMap<>();
    /** What was published and sent: {kind, userId, ...the form}. */
    final List<JSONObject> mPosts = new ArrayList<>();

    JSONObject handle(Store s, Req r, String path, String engineToken) throws JSONException {
        JSONObject caller = null;
        for (JSONObject u : mUsers.values()) {
            if (engineToken != null && engineToken.equals(u.optString("token"))) {
                caller = u;
            }
        }
        switch (path.contains("?") ? path.substring(0, path.indexOf('?')) : path) {
            case "connectWithToken":
            case "saveToken":
                return connect(s, r, caller);
            case "friends":
            case "bilateralFriends":
                return friends(s, r, caller);
            case "post/uploadImg":
                if (r.mFile == null || r.mFile.length == 0) {
                    return error(400, "no image");
                }
                String name = "/connect/img/" + s.token().substring(0, 12) + ".jpg";
                s.blob(name, r.mFile, "image/jpeg");
                return ok(obj("url", r.base() + name));
            default:
                if (path.startsWith("public/publish") || path.startsWith("public/invite/")) {
                    if (caller == null) {
                        return error(401, "sign in first");
                    }
                    JSONObject post = new JSONObject(r.p.toString());
                    put(post, "kind", path);
                    put(post, "userId", caller.optString("userId"));
                    mPosts.add(post);
                    return ok(obj("id", mPosts.size()));
                }
                return error(404, "unknown connect api " + path);
        }
    }

    private JSONObject connect(Store s, Req r, JSONObject caller) {
        String type = r.str("type"), uid = r.str("uid");
        if (type.isEmpty() || uid.isEmpty() || !r.has("token")) {
            return error(400, "type, uid and token are required");
        }
        JSONObject account = mAccounts.get(type + ":" + uid);
        JSONObject owner = account == null ? null : mUsers.get(account.optString("userId"));
        if (owner != null && caller != null && owner != caller && r.i("force", 0) != 1) {
            return error(600, "this account is bound to another user");
        }
        JSONObject user = caller != null ? caller : owner;
        if (user == null) {
            String id = String.valueOf(100000 + mUsers.size() + 1);
            user = obj("userId", id, "accounts", new JSONObject());
            mUsers.put(id, user);
        }
        if (owner != null && owner != user) {
            owner.optJSONObject("accounts").remove(type);
        }
        account = obj("type", type, "uid", uid, "token", r.str("token"), "userId", user.optString("userId"));
        mAccounts.put(type + ":" + uid, account);
        put(user.optJSONObject("accounts"), type, uid);
        put(user, "token", s.token());
        return ok(obj("userId", user.optString("userId"), "token", user.optString("token"), "user",
                networkUser(account)));
    }

    private JSONObject friends(Store s, Req r, JSONObject caller) {
        if (caller == null) {
            return error(401, "sign in first");
        }
        String type = r.str("type"), inApp = r.str("inApp");
        JSONArray users = new JSONArray();
        String mine = caller.optJSONObject("accounts").optString(type);
        for (JSONObject a : mAccounts.values()) {
            if (a.optString("type").equals(type) && !a.optString("uid").equals(mine)) {
                // in the app: an app user signed in with this engine account (sc_uid)
                boolean in = s.first("users", u -> a.optString("userId").equals(u.optString("sc_uid"))) != null;
                if (inApp.isEmpty() || in == "in".equals(inApp)) {
                    users.put(networkUser(a));
                }
            }
        }
        return ok(users);
    }

    /** The network's profile of an account; the stand-in networks name their users by their whole uid, unique. */
    private static JSONObject networkUser(JSONObject account) {
        String uid = account.optString("uid");
        return obj("id", uid, "nickName", account.optString("type") + " " + uid,
                "avatarurl", "", "userId", account.optString("userId"));
    }

    private static JSONObject ok(Object data) {
        return obj("code", 200, "message", "ok", "data", data);
    }

    private static JSONObject error(int code, String message) {
        return obj("code", code, "message", message);
    }
}
