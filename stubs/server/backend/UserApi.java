/*
 * Registers path handlers in a route map; the handlers take the request and the output JSON object
 * and either fill that object or throw Req.ApiError with a numeric code. Users, friend rows and
 * messages live as JSON rows in the store reached through r.s. Handlers edit these rows in place
 * and stamp edited rows with touch. Register, e-mail sign-in and returning third-party sign-in end
 * in signedIn, which issues a session token and returns the user view. Friend links are kept as
 * one row per direction, so adding, accepting, deleting and blacklisting may write both
 * directions. Message handlers first filter messages by what the caller may see; listing a
 * conversation also records the caller in each message's read_by.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Store.obj;
import static backend.Store.put;

/**
 * Users: e-mail registration and sign-in, third-party (SC) sign-in, profiles, sessions, the
 * image upload token; friends and blacklist; user search; messages and conversations.
 */
final class UserApi {

    private UserApi() {
    }

    static void routes(Map<String, Req.Handler> r) {
        r.put("/user/reg", UserApi::register);
        r.put("/user/auth", UserApi::auth);
        r.put("/user/emailcheck", UserApi::emailCheck);
        r.put("/user/resetpassword", UserApi::resetPassword);
        r.put("/user/sessionstatus", UserApi::session);
        r.put("/user/info", UserApi::info);
        r.put("/user/update", UserApi::update);
        r.put("/user/scauth", UserApi::scAuth);
        r.put("/user/scauth/v2", UserApi::scAuth);
        r.put("/user/scinfo", UserApi::scInfo);
        r.put("/user/qiniu_token", UserApi::uploadToken);
        r.put("/user/friend/list", UserApi::friendList);
        r.put("/user/friend/add", UserApi::friendAdd);
        r.put("/user/friend/update", UserApi::friendUpdate);
        r.put("/user/friend/search", UserApi::friendSearch);
        r.put("/user/back/add", UserApi::blacklistAdd);
        r.put("/search/user", UserApi::searchUser);
        r.put("/message/conversation", UserApi::conversations);
        r.put("/message/list", UserApi::messageList);
        r.put("/message/info", UserApi::messageInfo);
        r.put("/message/send", UserApi::messageSend);
        r.put("/message/check_operated", UserApi::messageCheck);
        r.put("/message/space", UserApi::messageSpace);
        r.put("/message/delete", UserApi::messageDelete);
    }

    /** Profile keys the app may send on register and update. */
    private static final String[] PROFILE = { "nickname", "sex", "height", "weight", "desc", "province", "city",
            "district", "position", "style", "head_image_url", "qrcode_image_url", "real_name", "id_card_image_url",
            "latitude", "longitude" };

    /** Copies the profile parameters present (typed) into the user row. */
    private static void profile(Req r, JSONObject u) {
        boolean nameIsNick = u.optString("user_name").isEmpty()
                || u.optString("user_name").equals(u.optString("nickname"));
        for (String k : PROFILE) {
            if (!r.p.has(k)) {
                continue;
            }
            if (k.equals("sex") || k.equals("height") || k.equals("weight")) {
                int v = r.i(k, -999);
                if (v != -999 && !(k.equals("sex") && v == 2 && u.has("sex"))) {
                    put(u, k, v);
                }
            } else if (k.equals("latitude") || k.equals("longitude")) {
                put(u, k, r.d(k, -999));
            } else if (!k.equals("nickname") || r.has(k)) {
                put(u, k, r.str(k));
            }
        }
        put(u, "nickname_pinyin", Store.pinyin(u.optString("nickname")));
        if (nameIsNick) {
            put(u, "user_name", u.optString("nickname"));
        }
    }

    private static JSONObject newUser(Req r, JSONObject u) {
        put(u, "status", 1);
        profile(r, u);
        return r.s.add("users", u);
    }

    private static void signedIn(Req r, JSONObject u, JSONObject out) {
        int uid = u.optInt("user_id");
        String token = r.s.login(uid, r.str("device_id"));
        put(out, "token", token);
        put(out, "user_id", uid);
        put(out, "group_id", Math.max(0, r.s.groupOf(uid)));
        put(out, "user", r.s.user(u, uid));
    }

    private static JSONObject byEmail(Req r, String email) {
        return r.s.first("users", u -> email.equalsIgnoreCase(u.optString("email")));
    }

    static void register(Req r, JSONObject out) throws Exception {
        String email = r.str("email").trim();
        if (!email.contains("@") || !r.has("password") || !r.has("nickname")) {
            throw new Req.ApiError(100006, "e-mail, password and nickname are required");
        }
        if (byEmail(r, email) != null) {
            throw new Req.ApiError(100003, "this e-mail is already registered");
        }
        JSONObject u = obj("email", email, "password", r.str("password"), "user_name", r.str("user_name"),
                "registered", true);
        if (r.has("oauth")) {
            put(u, "sc_uid", r.str("oauth"));
            put(u, "sc_type", r.str("oauth_type"));
        }
        signedIn(r, newUser(r, u), out);
    }

    static void auth(Req r, JSONObject out) throws Exception {
        JSONObject u = byEmail(r, r.str("email").trim());
        if (u == null) {
            throw new Req.ApiError(100002, "user does not exist");
        }
        if (!u.optString("password").equals(r.str("password"))) {
            throw new Req.ApiError(100004, "wrong e-mail or password");
        }
        signedIn(r, u, out);
    }

    static void emailCheck(Req r, JSONObject out) throws Exception {
        String email = r.str("email").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Req.ApiError(100007, "not a valid e-mail address");
        }
        if (byEmail(r, email) != null) {
            throw new Req.ApiError(100003, "this e-mail is already registered");
        }
    }

    /** Sets a new random password; a real server would mail it. */
    static void resetPassword(Req r, JSONObject out) throws Exception {
        JSONObject u = byEmail(r, r.str("email").trim());
        if (u == null) {
            throw new Req.ApiError(100002, "user does not exist");
        }
        put(u, "password", r.s.token().substring(0, 8));
        r.s.touch(u);
    }

    /** status 3 ends the session; any other status just confirms it. */
    static void session(Req r, JSONObject out) throws Exception {
        r.me();
        if (r.i("status", 0) == 3) {
            r.s.logout(r.str("token"));
        }
        put(out, "session_status", r.i("status", 1));
    }

    static void info(Req r, JSONObject out) throws Exception {
        r.me();
        JSONObject u = r.s.get("users", r.id("user_id"));
        if (u == null) {
            throw new Req.ApiError(100002, "user does not exist");
        }
        JSONObject v = r.s.user(u, r.uid());
        put(v, "distance", Store.distance(r.d("latitude", 0), r.d("longitude", 0), u.optDouble("latitude", 0),
                u.optDouble("longitude", 0)));
        put(out, "user", v);
    }

    static void update(Req r, JSONObject out) throws Exception {
        int id = r.id("login_user_id");
        if (id != r.uid()) {
            throw new Req.ApiError(100009, "you may only change your own profile");
        }
        JSONObject u = r.me();
        if (r.p.has("nickname") && !r.has("nickname")) {
            throw new Req.ApiError(100008, "nickname must not be empty");
        }
        profile(r, u);
        put(u, "registered", true);
        r.s.touch(u);
        put(out, "user", r.s.user(u, r.uid()));
    }

    /**
     * Third-party sign-in: the first time for a uid creates the account (sc_type 1, the app then
     * completes the profile, again on each sign-in until a profile update), afterwards sc_type 2
     * with user_id, group_id and a new token.
     */
    static void scAuth(Req r, JSONObject out) throws Exception {
        String uid = r.str("uid").trim();
        if (uid.isEmpty()) {
            throw new Req.ApiError(100005, "third-party account missing");
        }
        JSONObject u = r.s.first("users", x -> uid.equals(x.optString("sc_uid")));
        if (u == null || !u.optBoolean("registered")) {
            if (u == null) {
                String nick = r.has("nickname") ? r.str("nickname") : "player" + (r.s.rows("users").size() + 1);
                u = newUser(r, obj("sc_uid", uid, "sc_token", r.str("token"), "nickname", nick, "registered", false));
                put(u, "head_image_url", r.str("head_image_url"));
            }
            put(out, "sc_type", 1);
            put(out, "token", r.s.login(u.optInt("user_id"), r.str("device_id")));
            put(out, "user", r.s.userBrief(u.optInt("user_id")));
            return;
        }
        put(out, "sc_type", 2);
        signedIn(r, u, out);
    }

    static void scInfo(Req r, JSONObject out) throws Exception {
        r.me();
        JSONArray ids = r.arr("user_ids");
        JSONArray users = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            String sc = ids.optString(i);
            JSONObject u = r.s.first("users", x -> sc.equals(x.optString("sc_uid")));
            if (u != null) {
                users.put(r.s.user(u, r.uid()));
            }
        }
        put(out, "user", users);
    }

    /** Qiniu upload token, signed md5("qiniuToken"+app_version+"qiniuToken"+device_id+"qiniuToken"). */
    static void uploadToken(Req r, JSONObject out) throws Exception {
        String mark = "qiniuToken";
        byte[] md5 = MessageDigest.getInstance("MD5").digest(
                (mark + r.str("app_version") + mark + r.str("device_id") + mark).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : md5) {
            hex.append(String.format("%02x", b));
        }
        if (!hex.toString().equalsIgnoreCase(r.str("sign"))) {
            throw new Req.ApiError(100010, "bad signature");
        }
        String token = r.s.token();
        long deadline = r.s.now() + Store.UPLOAD_TOKEN_SECONDS;
        boolean isPrivate = r.i("type", 0) == 1;
        r.s.mUploadTokens.put(token, obj("deadline", deadline, "private", isPrivate));
        put(out, "token", token);
        put(out, "deadline", deadline);
        put(out, "type", isPrivate ? 1 : 0);
    }

    // ---------------------------------------------------------------- friends

    private static JSONObject setFriend(Req r, int owner, int other, int status, String content) {
        JSONObject f = r.s.friendRow(owner, other);
        if (f == null) {
            f = r.s.add("friends", obj("user_id", owner, "friend_user_id", other));
        }
        put(f, "status", status);
        put(f, "content", content);
        return r.s.touch(f);
    }

    private static JSONObject otherUser(Req r, int id) throws Req.ApiError {
        JSONObject u = r.s.get("users", id);
        if (u == null || id == r.uid()) {
            throw new Req.ApiError(100002, "user does not exist");
        }
        return u;
    }

    /** status 1 friends, 4 blacklist; with last_sync_time also the rows changed since (friendship 0 = gone). */
    static void friendList(Req r, JSONObject out) throws Exception {
        int me = r.uid();
        int status = r.i("status", 1);
        long last = r.l("last_sync_time", 0);
        JSONArray users = new JSONArray();
        for (JSONObject f : r.s.where("friends", f -> f.optInt("user_id") == me)) {
            if (last > 0 ? f.optLong("updated_time") < last : f.optInt("status") != status) {
                continue;
            }
            JSONObject u = r.s.get("users", f.optInt("friend_user_id"));
            if (u != null) {
                JSONObject v = Store.pick(r.s.user(u, me), "user_id", "nickname", "nickname_pinyin", "district",
                        "position", "head_image_url", "membership", "friendship");
                users.put(v);
            }
        }
        put(out, "users", users);
        put(out, "last_sync_time", r.s.now());
    }

    /** Adding makes both users friends at once (the app shows them as friends), and tells the other. */
    static void friendAdd(Req r, JSONObject out) throws Exception {
        int me = r.uid(), other = r.id("friend_user_id");
        otherUser(r, other);
        if (r.s.friendship(other, me) == 4) {
            throw new Req.ApiError(100020, "this user does not accept your request");
        }
        setFriend(r, me, other, 1, r.str("content"));
        if (r.s.friendship(other, me) != 1) {
            setFriend(r, other, me, 1, r.str("content"));
            r.s.notice(0, me, other, -999, 41, r.me().optString("nickname") + " added you as a friend",
                    "user_id", me, "extra_content", r.str("content"));
        }
    }

    /** 1 accept, 2 refuse, 3 delete (also ends a blacklisting). */
    static void friendUpdate(Req r, JSONObject out) throws Exception {
        int me = r.uid(), other = r.id("friend_user_id");
        otherUser(r, other);
        switch (r.i("status", -1)) {
            case 1:
                setFriend(r, me, other, 1, r.str("content"));
                setFriend(r, other, me, 1, r.str("content"));
                break;
            case 2:
                setFriend(r, me, other, 2, r.str("content"));
                r.s.notice(0, me, other, -999, 42, r.me().optString("nickname") + " declined your friend request",
                        "user_id", me, "extra_content", r.str("content"));
                break;
            case 3:
                setFriend(r, me, other, 3, "");
                if (r.s.friendship(other, me) == 1) {
                    setFriend(r, other, me, 3, "");
                }
                break;
            default:
                throw new Req.ApiError(100011, "unknown status");
        }
    }

    static void blacklistAdd(Req r, JSONObject out) throws Exception {
        int me = r.uid(), other = r.id("back_user_id");
        otherUser(r, other);
        setFriend(r, me, other, 4, "");
        if (r.s.friendship(other, me) == 1) {
            setFriend(r, other, me, 3, "");
        }
    }

    /** By nickname or e-mail, everyone but the caller. */
    static void friendSearch(Req r, JSONObject out) throws Exception {
        int me = r.uid();
        String key = r.str("keyword").trim();
        JSONArray users = new JSONArray();
        for (JSONObject u : r.s.where("users", u -> u.optInt("user_id") != me && !key.isEmpty()
                && (Store.like(u.optString("nickname"), key) || key.equalsIgnoreCase(u.optString("email"))))) {
            JSONObject v = Store.pick(r.s.user(u, me), "user_id", "head_image_url", "email", "nickname",
                    "nickname_pinyin", "district", "latitude", "longitude", "friendship", "membership");
            put(v, "distance", 0);
            users.put(v);
        }
        put(out, "users", users);
    }

    /**
     * Players: is_friend 1 = only friends, is_leader 1 = only captains, is_member 1/0 = with/without
     * a team, sex (2 any), city, district (-999 any), keyword; nearest first when the caller sends a
     * position. 160001 when the page is empty.
     */
    static void searchUser(Req r, JSONObject out) throws Exception {
        int me = r.uid();
        double lat = r.d("latitude", 0), lng = r.d("longitude", 0);
        int sex = r.i("sex", 2), isFriend = r.i("is_friend", 0), isLeader = r.i("is_leader", 0);
        int isMember = r.i("is_member", -999);
        String city = r.str("city"), district = r.str("district"), key = r.str("keyword").trim();
        List<JSONObject> found = r.s.where("users", u -> {
            int uid = u.optInt("user_id");
            int gid = r.s.groupOf(uid);
            return uid != me && u.optBoolean("registered", true) && Store.like(u.optString("nickname"), key)
                    && (sex == 2 || sex == -999 || u.optInt("sex", -1) == sex)
                    && (city.isEmpty() || city.equals("-999") || city.equals(u.optString("city")))
                    && (district.isEmpty() || district.equals("-999") || district.equals(u.optString("district")))
                    && (isFriend != 1 || r.s.friendship(me, uid) == 1)
                    && (isLeader != 1 || (gid > 0 && r.s.leaders(gid).contains(uid)))
                    && (isMember == -999 || (isMember == 1) == (gid > 0))
                    && r.s.friendship(uid, me) != 4;
        });
        found.sort(Comparator.comparingDouble((JSONObject u) -> Store.distance(lat, lng, u.optDouble("latitude", 0),
                u.optDouble("longitude", 0))).thenComparing(u -> -u.optLong("updated_time")));
        List<JSONObject> page = Store.page(found, r, 20);
        if (page.isEmpty()) {
            throw new Req.ApiError(160001, "no more results");
        }
        put(out, "users", Store.map(page, u -> {
            JSONObject v = Store.pick(r.s.user(u, me), "user_id", "nickname", "nickname_pinyin", "district",
                    "head_image_url", "latitude", "longitude", "friendship", "membership", "sex", "position");
            put(v, "distance", Store.distance(lat, lng, u.optDouble("latitude", 0), u.optDouble("longitude", 0)));
            return v;
        }));
        put(out, "last_sync_time", r.s.now());
        put(out, "end_sync_time", r.s.now());
    }

    // ---------------------------------------------------------------- messages

    static JSONObject messageView(JSONObject m) {
        return Store.pick(m, "message_id", "conversation_id", "sender_id", "receiver_id", "sender_group_id",
                "receiver_group_id", "status", "type", "is_operated", "content", "head_image_url", "send_time",
                "created_time", "updated_time");
    }

    private static List<JSONObject> visible(Req r) throws Req.ApiError {
        int me = r.uid(), gid = r.s.groupOf(me);
        return r.s.where("messages", m -> r.s.visible(m, me, gid));
    }

    private static boolean unread(JSONObject m, int me) {
        return m.optInt("sender_id") != me && !Store.contains(m.optJSONArray("read_by"), me);
    }

    /** One entry per conversation: its latest message, the unread count; optionally only newer ones. */
    static void conversations(Req r, JSONObject out) throws Exception {
        int me = r.uid();
        Map<Integer, Long> since = new LinkedHashMap<>();
        JSONArray asked = r.arr("conversations");
        for (int i = 0; i < asked.length(); i++) {
            JSONObject c = asked.optJSONObject(i);
            if (c != null) {
                since.put(c.optInt("conversation_id"), c.optLong("last_message_time"));
            }
        }
        Map<Integer, JSONObject> latest = new LinkedHashMap<>();
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        for (JSONObject m : visible(r)) {
            int cid = m.optInt("conversation_id");
            JSONObject prev = latest.get(cid);
            if (prev == null || prev.optInt("message_id") < m.optInt("message_id")) {
                latest.put(cid, m);
            }
            counts.merge(cid, unread(m, me) ? 1 : 0, Integer::sum);
        }
        List<JSONObject> list = new ArrayList<>();
        for (Map.Entry<Integer, JSONObject> e : latest.entrySet()) {
            if (since.containsKey(e.getKey()) && e.getValue().optLong("updated_time") <= since.get(e.getKey())) {
                continue;
            }
            list.add(obj("conversation_id", e.getKey(), "count", counts.get(e.getKey()), "current_time", r.s.now(),
                    "message_content", messageView(e.getValue()), "updated_time", e.getValue().optLong("updated_time")));
        }
        Store.newestFirst(list, "updated_time");
        put(out, "conversations", new JSONArray(list));
    }

    /** The messages of a conversation (-2 / type 8: replies to my feed posts) since last_async_time, newest first; marks them read. */
    static void messageList(Req r, JSONObject out) throws Exception {
        int me = r.uid();
        int cid = r.id("conversation_id");
        int type = r.i("type", -1);
        long since = r.l("last_async_time", 0);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject m : visible(r)) {
            boolean inConv = cid == -2 || type == 8 ? m.optInt("type") == 8 : m.optInt("conversation_id") == cid;
            if (inConv && (since <= 0 || m.optLong("updated_time") >= since)) {
                list.add(m);
                if (unread(m, me)) {
                    m.optJSONArray("read_by").put(me);
                }
            }
        }
        list.sort(Comparator.comparingInt((JSONObject m) -> m.optInt("message_id")).reversed());
        put(out, "messages", Store.map(list, UserApi::messageView));
    }

    static void messageInfo(Req r, JSONObject out) throws Exception {
        int id = r.id("message_id");
        JSONObject m = r.s.get("messages", id);
        if (m == null || !r.s.visible(m, r.uid(), r.s.groupOf(r.uid()))) {
            throw new Req.ApiError(190001, "message does not exist");
        }
        put(out, "message", messageView(m));
    }

    /** type 3 to a friend (receiver_id); 4 / 5 to the caller's own team (receiver_group_id). */
    static void messageSend(Req r, JSONObject out) throws Exception {
        int me = r.uid(), type = r.i("type", -1);
        if (!r.has("content")) {
            throw new Req.ApiError(190002, "message is empty");
        }
        JSONObject m;
        if (type == 3) {
            int to = r.id("receiver_id");
            otherUser(r, to);
            if (r.s.friendship(to, me) == 4) {
                throw new Req.ApiError(100020, "this user does not accept your messages");
            }
            m = r.s.send(3, me, r.s.groupOf(me), to, -999, r.str("content"));
        } else if (type == 4 || type == 5) {
            int gid = r.id("receiver_group_id");
            if (gid != r.s.groupOf(me)) {
                throw new Req.ApiError(120003, "you are not in this team");
            }
            m = r.s.send(type, me, gid, -999, gid, r.str("content"));
        } else {
            throw new Req.ApiError(190003, "unknown message type");
        }
        m.optJSONArray("read_by").put(me);
        put(out, "message", messageView(m));
    }

    /** messages = [{"message_id":"5"},...] → [{message_id, is_operated}]. */
    static void messageCheck(Req r, JSONObject out) throws Exception {
        r.me();
        JSONArray asked = r.arr("messages");
        JSONArray result = new JSONArray();
        for (int i = 0; i < asked.length(); i++) {
            JSONObject a = asked.optJSONObject(i);
            JSONObject m = a == null ? null : r.s.get("messages", a.optInt("message_id"));
            if (m != null) {
                result.put(obj("message_id", m.optInt("message_id"), "is_operated", m.optInt("is_operated")));
            }
        }
        put(out, "message_result", result);
    }

    /** Team-space notices (type 6) for the caller since last_sync_time. */
    static void messageSpace(Req r, JSONObject out) throws Exception {
        long since = r.l("last_sync_time", 0);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject m : visible(r)) {
            if (m.optInt("type") == 6 && (since <= 0 || m.optLong("updated_time") >= since)) {
                list.add(m);
            }
        }
        put(out, "messages", Store.map(list, UserApi::messageView));
    }

    /** Hides the message from the caller. */
    static void messageDelete(Req r, JSONObject out) throws Exception {
        JSONObject m = r.s.get("messages", r.id("message_id"));
        if (m == null || !r.s.visible(m, r.uid(), r.s.groupOf(r.uid()))) {
            throw new Req.ApiError(190001, "message does not exist");
        }
        m.optJSONArray("hidden_for").put(r.uid());
    }
}
