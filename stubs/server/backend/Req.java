package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One API request as the handlers see it: the merged parameters (query string, then the JSON,
 * form or multipart body), the numeric id at the end of the path, the uploaded file and the
 * signed-in user (set by the session check).
 */
final class Req {

    /** A route of the API table. */
    interface Handler {
        void handle(Req r, JSONObject out) throws Exception;
    }

    /** A failed request: its code and text go into the reply envelope. */
    static final class ApiError extends Exception {
        private static final long serialVersionUID = 1L;

        final int mCode;

        ApiError(int code, String msg) {
            super(msg);
            mCode = code;
        }
    }

    final Store s;
    final JSONObject p;
    final String mHost;
    int mPathId = Integer.MIN_VALUE;
    byte[] mFile;
    String mFileName;
    JSONObject mMe;
    /** Set by a handler that answers raw bytes (an image) instead of the JSON envelope. */
    String mReplyType;
    byte[] mReplyBytes;

    Req(Store store, JSONObject params, String host) {
        s = store;
        p = params;
        mHost = host;
    }

    /** The text of a parameter; missing, JSON null and the literal "null" all give "". */
    String str(String key) {
        Object v = p.opt(key);
        if (v == null || v == JSONObject.NULL) {
            return "";
        }
        String t = String.valueOf(v);
        return "null".equals(t) ? "" : t;
    }

    boolean has(String key) {
        return !str(key).trim().isEmpty();
    }

    int i(String key, int def) {
        return (int) l(key, def);
    }

    long l(String key, long def) {
        String v = str(key).trim();
        if (v.isEmpty()) {
            return def;
        }
        try {
            return Long.parseLong(v);
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(v);
            } catch (NumberFormatException e2) {
                return def;
            }
        }
    }

    double d(String key, double def) {
        try {
            return has(key) ? Double.parseDouble(str(key).trim()) : def;
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The id named by key, or else the number that ended the path. */
    int id(String key) {
        int v = i(key, Integer.MIN_VALUE);
        if (v == Integer.MIN_VALUE) {
            v = mPathId;
        }
        return v == Integer.MIN_VALUE ? -1 : v;
    }

    /** A JSON array parameter, sent either as an array or as a string holding one. */
    JSONArray arr(String key) {
        Object v = p.opt(key);
        if (v instanceof JSONArray) {
            return (JSONArray) v;
        }
        try {
            return has(key) ? new JSONArray(str(key)) : new JSONArray();
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /** The signed-in user; 980004 when the request carries no session. */
    JSONObject me() throws ApiError {
        if (mMe == null) {
            throw new ApiError(980004, "please log in first");
        }
        return mMe;
    }

    int uid() throws ApiError {
        return me().optInt("user_id");
    }

    /** The caller's confirmed team, or 120003 when the caller is in none. */
    int myGroup() throws ApiError {
        int gid = s.groupOf(uid());
        if (gid < 1) {
            throw new ApiError(120003, "you are not in a team");
        }
        return gid;
    }

    /** The caller's team, which the caller must lead (captain or vice-captain). */
    int myLedGroup() throws ApiError {
        int gid = myGroup();
        if (!s.isLeader(uid(), gid)) {
            throw new ApiError(120010, "only the team leaders may do this");
        }
        return gid;
    }

    /** The signed-in user id, or 0 for an anonymous request. */
    int viewer() {
        return mMe == null ? 0 : mMe.optInt("user_id");
    }

    /** http://host of this request, for the URLs the server hands out. */
    String base() {
        return "http://" + mHost;
    }
}
