package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * The server's state, all in memory: one generic table of JSON rows per entity, the sessions,
 * the upload tokens and the stored image bytes; plus the views that several domains share
 * (user, team, membership) and the message/notice sender.
 */
final class Store {

    static final long SESSION_SECONDS = 30L * 24 * 3600;
    static final long UPLOAD_TOKEN_SECONDS = 3600;

    /** Id column of each table. */
    private static final Map<String, String> ID_KEYS = new HashMap<>();
    static {
        String[][] keys = { { "users", "user_id" }, { "groups", "group_id" }, { "matches", "match_id" },
                { "challenges", "challenge_id" }, { "comments", "comment_id" }, { "messages", "message_id" },
                { "conversations", "conversation_id" }, { "announces", "announce_id" }, { "posts", "post_id" },
                { "images", "image_id" }, { "activities", "activity_id" } };
        for (String[] k : keys) {
            ID_KEYS.put(k[0], k[1]);
        }
    }

    private final Map<String, TreeMap<Integer, JSONObject>> mTables = new HashMap<>();
    private final Map<String, Integer> mSeq = new HashMap<>();
    private final Map<String, JSONObject> mSessions = new HashMap<>();
    final Map<String, JSONObject> mUploadTokens = new HashMap<>();
    final Map<String, byte[]> mBlobs = new HashMap<>();
    final Map<String, String> mBlobTypes = new HashMap<>();
    /** Push server devices of each user: the push_token its signed-in requests carry. */
    final Map<Integer, Set<String>> mPushTokens = new HashMap<>();
    /** Pushes waiting for each push device, as devices/messages hands them out. */
    final Map<String, JSONArray> mPushQueues = new HashMap<>();
    private final SecureRandom mRandom = new SecureRandom();
    /** Newest created_time handed out per table. */
    private final Map<String, Long> mLastCreated = new HashMap<>();

    // ---------------------------------------------------------------- time and ids

    /**
     * Server time in UNIX seconds, moved by the system property backend.clock.offset (seconds), so
     * a test can make a match already played (e.g. date it while the clock is 3 hours back).
     */
    long now() {
        return System.currentTimeMillis() / 1000 + Long.getLong("backend.clock.offset", 0L);
    }

    String token() {
        byte[] b = new byte[16];
        mRandom.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    static String idKey(String table) {
        String k = ID_KEYS.get(table);
        return k == null ? "id" : k;
    }

    private TreeMap<Integer, JSONObject> table(String name) {
        return mTables.computeIfAbsent(name, n -> new TreeMap<>());
    }

    /**
     * Inserts a row under a new id (or the id it already holds), stamping its times. New rows of
     * one table get distinct created_time values (a burst is spread over the next seconds), so
     * paging by end_sync_time never splits rows that share a second.
     */
    JSONObject add(String name, JSONObject row) {
        String key = idKey(name);
        int id = row.optInt(key, 0);
        int seq = mSeq.getOrDefault(name, 0);
        if (id <= 0) {
            id = seq + 1;
        }
        mSeq.put(name, Math.max(seq, id));
        put(row, key, id);
        if (!row.has("created_time")) {
            long t = Math.max(now(), mLastCreated.getOrDefault(name, 0L) + 1);
            mLastCreated.put(name, t);
            put(row, "created_time", t);
        }
        put(row, "updated_time", Math.max(now(), row.optLong("created_time")));
        table(name).put(id, row);
        return row;
    }

    JSONObject get(String name, int id) {
        return table(name).get(id);
    }

    List<JSONObject> rows(String name) {
        return new ArrayList<>(table(name).values());
    }

    List<JSONObject> where(String name, Predicate<JSONObject> test) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : table(name).values()) {
            if (test.test(row)) {
                out.add(row);
            }
        }
        return out;
    }

    JSONObject first(String name, Predicate<JSONObject> test) {
        for (JSONObject row : table(name).values()) {
            if (test.test(row)) {
                return row;
            }
        }
        return null;
    }

    void remove(String name, int id) {
        table(name).remove(id);
    }

    /** Marks a row changed now. */
    JSONObject touch(JSONObject row) {
        put(row, "updated_time", Math.max(now(), row.optLong("created_time")));
        return row;
    }

    // ---------------------------------------------------------------- sessions

    /** Signs the user in: a new token, and every older token of the user is superseded. */
    String login(int userId, String deviceId) {
        for (JSONObject s : mSessions.values()) {
            if (s.optInt("user_id") == userId) {
                put(s, "replaced", true);
            }
        }
        String token = token();
        mSessions.put(token, obj("user_id", userId, "device_id", deviceId, "expires", now() + SESSION_SECONDS,
                "replaced", false));
        return token;
    }

    void logout(String token) {
        mSessions.remove(token);
    }

    void expireSessions() {
        for (JSONObject s : mSessions.values()) {
            put(s, "expires", 0);
        }
    }

    /** Checks login_user_id + token and answers the user, or throws the relogin code. */
    JSONObject checkSession(int userId, String token) throws Req.ApiError {
        JSONObject user = get("users", userId);
        if (user == null) {
            throw new Req.ApiError(980001, "invalid user");
        }
        JSONObject s = mSessions.get(token);
        if (s == null || s.optInt("user_id") != userId) {
            throw new Req.ApiError(980006, "invalid token");
        }
        if (s.optBoolean("replaced")) {
            throw new Req.ApiError(980005, "your account has logged in on another device");
        }
        if (s.optLong("expires") < now()) {
            throw new Req.ApiError(980002, "your session has expired, please log in again");
        }
        return user;
    }

    // ---------------------------------------------------------------- seed content

    /**
     * Loads data.json (class path backend/data.json, else the file beside the sources): content
     * tables with their ids, and placeholder images drawn as PNGs. "{server}" in the text becomes
     * the server's own address.
     */
    void load(String base) throws IOException, JSONException {
        String text;
        try (InputStream in = Store.class.getResourceAsStream("/backend/data.json")) {
            if (in != null) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                in.transferTo(bos);
                text = bos.toString(StandardCharsets.UTF_8);
            } else {
                Path f = Paths.get("stubs/server/backend/data.json");
                text = Files.exists(f) ? Files.readString(f) : "{}";
            }
        }
        JSONObject data = new JSONObject(text.replace("{server}", base));
        Iterator<String> names = data.keys();
        while (names.hasNext()) {
            String name = names.next();
            if ("images".equals(name)) {
                JSONObject images = data.getJSONObject(name);
                Iterator<String> keys = images.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    blob("/" + key, BackendServer.placeholder(images.getString(key)), "image/png");
                }
                continue;
            }
            JSONArray rows = data.optJSONArray(name);
            for (int i = 0; rows != null && i < rows.length(); i++) {
                add(name, rows.getJSONObject(i));
            }
        }
    }

    void blob(String path, byte[] bytes, String type) {
        mBlobs.put(path, bytes);
        mBlobTypes.put(path, type);
    }

    // ---------------------------------------------------------------- shared relations

    /** The confirmed membership row of a user, or null. */
    JSONObject membershipRow(int userId) {
        return first("members", m -> m.optInt("user_id") == userId && m.optInt("status") == 0
                && group(m.optInt("group_id")) != null);
    }

    int groupOf(int userId) {
        JSONObject m = membershipRow(userId);
        return m == null ? -1 : m.optInt("group_id");
    }

    /** The active (not disbanded) team with this id, or null. */
    JSONObject group(int groupId) {
        JSONObject g = get("groups", groupId);
        return g != null && g.optInt("status", 1) == 1 ? g : null;
    }

    boolean isLeader(int userId, int groupId) {
        return first("members", m -> m.optInt("user_id") == userId && m.optInt("group_id") == groupId
                && m.optInt("status") == 0 && (m.optInt("role") == 1 || m.optInt("role") == 2)) != null;
    }

    List<Integer> leaders(int groupId) {
        List<Integer> out = new ArrayList<>();
        for (JSONObject m : where("members", m -> m.optInt("group_id") == groupId && m.optInt("status") == 0
                && m.optInt("role") > 0)) {
            out.add(m.optInt("user_id"));
        }
        return out;
    }

    List<Integer> memberIds(int groupId) {
        List<Integer> out = new ArrayList<>();
        for (JSONObject m : where("members", m -> m.optInt("group_id") == groupId && m.optInt("status") == 0)) {
            out.add(m.optInt("user_id"));
        }
        return out;
    }

    /** The directed friend row owner → other, or null. */
    JSONObject friendRow(int owner, int other) {
        return first("friends", f -> f.optInt("user_id") == owner && f.optInt("friend_user_id") == other);
    }

    /** 1 friend, 4 blacklisted by the viewer, else 0. */
    int friendship(int viewer, int other) {
        JSONObject f = friendRow(viewer, other);
        int st = f == null ? 0 : f.optInt("status");
        return st == 1 || st == 4 ? st : 0;
    }

    /** The partnership row between two teams in either direction, or null. */
    JSONObject partnerRow(int a, int b) {
        return first("partners", p -> (p.optInt("group_id") == a && p.optInt("friend_group_id") == b)
                || (p.optInt("group_id") == b && p.optInt("friend_group_id") == a));
    }

    int partnership(int a, int b) {
        JSONObject p = partnerRow(a, b);
        return p != null && p.optInt("status") == 1 ? 1 : 0;
    }

    // ---------------------------------------------------------------- views

    static final String[] USER_KEYS = { "user_id", "user_name", "nickname", "nickname_pinyin", "head_image_url",
            "sex", "height", "weight", "email", "province", "city", "district", "position", "style", "desc",
            "qrcode_image_url", "status", "latitude", "longitude", "created_time", "updated_time" };

    /** A user as the viewer sees it: profile, friendship and team membership. */
    JSONObject user(JSONObject u, int viewer) {
        JSONObject v = pick(u, USER_KEYS);
        int uid = u.optInt("user_id");
        put(v, "user_name", u.optString("user_name", u.optString("nickname")));
        if (uid == viewer) {
            put(v, "real_name", u.optString("real_name"));
            put(v, "id_card_image_url", u.optString("id_card_image_url"));
        }
        put(v, "friendship", friendship(viewer, uid));
        JSONObject ms = membership(uid, -1);
        if (ms == null && viewer > 0 && groupOf(viewer) > 0) {
            // a player in no team, as the viewer's team sees him: his pending invitation (1) or application (2)
            ms = membership(uid, groupOf(viewer));
        }
        if (ms != null) {
            put(v, "membership", ms);
        }
        int gid = groupOf(uid);
        put(v, "match_times", gid > 0 ? countMatches(gid, m -> m.optInt("status") == 2 || m.optInt("status") == 6) : 0);
        return v;
    }

    JSONObject user(int userId, int viewer) {
        JSONObject u = get("users", userId);
        return u == null ? null : user(u, viewer);
    }

    /** Just the name and face of a user, as embedded in feeds and comments. */
    JSONObject userBrief(int userId) {
        JSONObject u = get("users", userId);
        if (u == null) {
            return obj("user_id", userId, "user_name", "", "nickname", "", "nickname_pinyin", "", "head_image_url", "");
        }
        return obj("user_id", userId, "user_name", u.optString("user_name", u.optString("nickname")),
                "nickname", u.optString("nickname"), "nickname_pinyin", u.optString("nickname_pinyin"),
                "head_image_url", u.optString("head_image_url"), "district", u.optString("district"));
    }

    /** {group_id, group_name, role, status} of the user in groupId (-1: the confirmed team), or null. */
    JSONObject membership(int userId, int groupId) {
        JSONObject m = groupId < 0 ? membershipRow(userId)
                : first("members", x -> x.optInt("user_id") == userId && x.optInt("group_id") == groupId
                        && x.optInt("status") <= 2);
        if (m == null) {
            return null;
        }
        JSONObject g = get("groups", m.optInt("group_id"));
        return obj("group_id", m.optInt("group_id"), "group_name", g == null ? "" : g.optString("name"),
                "role", m.optInt("role"), "status", m.optInt("status"));
    }

    static final String[] GROUP_KEYS = { "group_id", "creator_id", "name", "name_pinyin", "status",
            "qrcode_image_url", "type", "level", "province", "city", "district", "street", "site", "is_recruiting",
            "head_image_url", "cover_image_url", "latitude", "longitude", "created_time", "updated_time", "introduce" };

    /** A team as the viewer sees it, with its counts, partnership and the viewer's membership. */
    JSONObject group(JSONObject g, int viewer) {
        JSONObject v = pick(g, GROUP_KEYS);
        int gid = g.optInt("group_id");
        put(v, "total_members", memberIds(gid).size());
        put(v, "match_times", countMatches(gid, m -> m.optInt("status") == 2 || m.optInt("status") == 6));
        put(v, "match_win_times", countMatches(gid, m -> winner(m) == gid));
        put(v, "match_lose_times", countMatches(gid, m -> winner(m) > 0 && winner(m) != gid));
        put(v, "match_cancel_times", countMatches(gid, m -> m.optInt("status") == 1 || m.optInt("status") == 4));
        int mine = viewer > 0 ? groupOf(viewer) : -1;
        put(v, "partnership", mine > 0 ? partnership(mine, gid) : 0);
        JSONObject ms = viewer > 0 ? membership(viewer, gid) : null;
        if (ms != null) {
            put(v, "membership", ms);
        }
        put(v, "group_type", g.optInt("type"));
        return v;
    }

    private int countMatches(int gid, Predicate<JSONObject> test) {
        return where("matches", m -> (m.optInt("group_a_id") == gid || m.optInt("group_b_id") == gid)
                && test.test(m)).size();
    }

    /** The winning team of a scored match, 0 for a draw or no score. */
    static int winner(JSONObject m) {
        if (m.optInt("status") != 6) {
            return 0;
        }
        int a = m.optInt("group_a_score"), b = m.optInt("group_b_score");
        return a > b ? m.optInt("group_a_id") : b > a ? m.optInt("group_b_id") : 0;
    }

    // ---------------------------------------------------------------- messages

    /**
     * Stores a message in its conversation: type 3 between two users, 1/4/5 to a team, other
     * types to one user; each receiver but the sender gets a push. Returns the row.
     */
    JSONObject send(int type, int senderId, int senderGroup, int receiverId, int receiverGroup, String content) {
        String key;
        if (type == 3) {
            key = "3:" + Math.min(senderId, receiverId) + "-" + Math.max(senderId, receiverId);
        } else if (type == 1 || type == 4 || type == 5) {
            key = type + ":g" + receiverGroup;
        } else {
            key = type + ":u" + receiverId;
        }
        JSONObject conv = first("conversations", c -> key.equals(c.optString("key")));
        if (conv == null) {
            conv = add("conversations", obj("key", key, "type", type));
        }
        JSONObject sender = get("users", senderId);
        JSONObject g = senderGroup > 0 ? get("groups", senderGroup) : null;
        String head = type == 4 || type == 5 || sender == null ? (g == null ? "" : g.optString("head_image_url"))
                : sender.optString("head_image_url");
        JSONObject m = add("messages", obj("conversation_id", conv.optInt("conversation_id"), "sender_id", senderId,
                "receiver_id", receiverId, "sender_group_id", senderGroup, "receiver_group_id", receiverGroup,
                "status", 0, "type", type, "is_operated", 0, "content", content, "head_image_url", head,
                "read_by", new JSONArray(), "hidden_for", new JSONArray()));
        put(m, "send_time", m.optLong("created_time"));
        List<Integer> to = type == 1 || type == 4 || type == 5 ? memberIds(receiverGroup) : new ArrayList<>();
        to.add(receiverId);
        for (int uid : to) {
            if (uid > 0 && uid != senderId) {
                push(uid, m);
            }
        }
        return m;
    }

    /**
     * Queues a push of the message for each device of the user: com_pushyun_nid and message, the
     * JSON text {conversation_id, message_id, login_user_id, type} that the app's processor reads.
     */
    private void push(int userId, JSONObject m) {
        String message = obj("conversation_id", m.optInt("conversation_id"), "message_id", m.optInt("message_id"),
                "login_user_id", userId, "type", m.optInt("type")).toString();
        for (String device : mPushTokens.getOrDefault(userId, Set.of())) {
            mPushQueues.computeIfAbsent(device, d -> new JSONArray()).put(obj("com_pushyun_nid", token(),
                    "message", message));
        }
    }

    /**
     * A helper notice: content is JSON text {sub_type, content, and the ids given as key/value
     * pairs}. Team notices (type 0) and system notices (7) go to one user, match notices (1) to a
     * team.
     */
    JSONObject notice(int type, int actor, int receiverId, int receiverGroup, int subType, String text,
            Object... kv) {
        JSONObject c = obj(kv);
        put(c, "sub_type", subType);
        put(c, "content", text);
        return send(type, actor, groupOf(actor), receiverId, receiverGroup, c.toString());
    }

    boolean visible(JSONObject m, int uid, int gid) {
        if (contains(m.optJSONArray("hidden_for"), uid)) {
            return false;
        }
        int type = m.optInt("type");
        if (m.optInt("receiver_id") == uid) {
            return true;
        }
        if ((type == 3 || type == 4 || type == 5) && m.optInt("sender_id") == uid) {
            return true;
        }
        return gid > 0 && m.optInt("receiver_group_id") == gid && (type == 1 || type == 4 || type == 5);
    }

    /** Marks the given messages handled (the request they carried was answered). */
    void operated(JSONArray messageIds) {
        for (int i = 0; messageIds != null && i < messageIds.length(); i++) {
            JSONObject m = get("messages", messageIds.optInt(i));
            if (m != null) {
                put(m, "is_operated", 1);
                touch(m);
            }
        }
    }

    // ---------------------------------------------------------------- lists

    /**
     * The sync window of a list, newest first: last_sync_time &gt; 0 gives the rows changed since
     * then, end_sync_time &gt; 0 the rows whose timeKey is older, else the newest rows; at most
     * count. Echoes last_sync_time (now) and end_sync_time (oldest timeKey returned) into out.
     */
    List<JSONObject> sync(List<JSONObject> rows, Req r, String timeKey, int defCount, JSONObject out) {
        long last = r.l("last_sync_time", 0), end = r.l("end_sync_time", 0);
        int count = r.i("count", defCount);
        count = count > 0 ? count : defCount;
        rows.sort(Comparator.comparingLong((JSONObject x) -> x.optLong(timeKey)).reversed());
        List<JSONObject> pick = new ArrayList<>();
        for (JSONObject row : rows) {
            if (last > 0 && row.optLong("updated_time") < last) {
                continue;
            }
            if (last <= 0 && end > 0 && row.optLong(timeKey) >= end) {
                continue;
            }
            if (pick.size() < count) {
                pick.add(row);
            }
        }
        put(out, "last_sync_time", now());
        put(out, "end_sync_time", pick.isEmpty() ? Math.max(end, 0) : pick.get(pick.size() - 1).optLong(timeKey));
        return pick;
    }

    /** One page (page_index from 1, page_length) of rows already in order. */
    static List<JSONObject> page(List<JSONObject> rows, Req r, int defLength) {
        int len = r.i("page_length", defLength);
        len = len > 0 ? len : defLength;
        int index = Math.max(1, r.i("page_index", 1));
        int from = Math.min(rows.size(), (index - 1) * len);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + len)));
    }

    static JSONArray map(List<JSONObject> rows, Function<JSONObject, JSONObject> view) {
        JSONArray a = new JSONArray();
        for (JSONObject row : rows) {
            JSONObject v = view.apply(row);
            if (v != null) {
                a.put(v);
            }
        }
        return a;
    }

    static List<JSONObject> newestFirst(List<JSONObject> rows, String key) {
        rows.sort(Comparator.comparingLong((JSONObject x) -> x.optLong(key)).reversed());
        return rows;
    }

    // ---------------------------------------------------------------- JSON helpers

    /** A JSON object from key/value pairs. */
    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            put(o, (String) kv[i], kv[i + 1]);
        }
        return o;
    }

    static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(key, e);
        }
    }

    /** A copy of the keys src holds. */
    static JSONObject pick(JSONObject src, String... keys) {
        JSONObject o = new JSONObject();
        for (String k : keys) {
            if (src.has(k)) {
                put(o, k, src.opt(k));
            }
        }
        return o;
    }

    static boolean contains(JSONArray a, int v) {
        for (int i = 0; a != null && i < a.length(); i++) {
            if (a.optInt(i) == v) {
                return true;
            }
        }
        return false;
    }

    /** The sort key the app indexes names by: lower case (no transliteration of Chinese here). */
    static String pinyin(String s) {
        return s == null ? "" : s.trim().toLowerCase();
    }

    static boolean like(String text, String keyword) {
        return keyword == null || keyword.isEmpty() || (text != null && text.toLowerCase().contains(keyword.toLowerCase()));
    }

    /** Distance in km between two points (0 when either is unknown). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        if (lat1 <= 0 || lng1 <= 0 || lat2 <= 0 || lng2 <= 0) {
            return 0;
        }
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return Math.round(6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) * 100) / 100.0;
    }
}
