package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static backend.Store.obj;
import static backend.Store.put;

/**
 * Teams: create, change, disband, members (invite, apply, accept, refuse, remove, quit, roles),
 * partner teams, team search; announcements and their comments (also match comments); the team
 * space (posts, images, comments, likes) and sharing news into it.
 */
final class TeamApi {

    private TeamApi() {
    }

    static void routes(Map<String, Req.Handler> r) {
        r.put("/group/create", TeamApi::create);
        r.put("/group/update", TeamApi::update);
        r.put("/group/disband", TeamApi::disband);
        r.put("/group/info", TeamApi::info);
        r.put("/group/list", TeamApi::list);
        r.put("/group/role/update", TeamApi::role);
        r.put("/group/apply/list", TeamApi::applyList);
        r.put("/group/members/add", TeamApi::memberAdd);
        r.put("/group/members/update", TeamApi::memberUpdate);
        r.put("/group/members", TeamApi::members);
        r.put("/group/partners/add", TeamApi::partnerAdd);
        r.put("/group/partners/update", TeamApi::partnerUpdate);
        r.put("/group/partners/search", TeamApi::partnerSearch);
        r.put("/group/partners", TeamApi::partners);
        r.put("/search/group", TeamApi::search);
        r.put("/announce/create", TeamApi::announceCreate);
        r.put("/announce/update", TeamApi::announceUpdate);
        r.put("/announce/list", TeamApi::announceList);
        r.put("/announce/latest/info", TeamApi::announceLatest);
        r.put("/announce/info", TeamApi::announceInfo);
        r.put("/comment/reply/list", TeamApi::commentList);
        r.put("/comment/reply/create", TeamApi::commentCreate);
        r.put("/comment/reply/delete", TeamApi::commentDelete);
        r.put("/space", TeamApi::posts);
        r.put("/space/info", TeamApi::post);
        r.put("/space/create", TeamApi::postCreate);
        r.put("/space/delete", TeamApi::postDelete);
        r.put("/space/images/delete", TeamApi::imagesDelete);
        r.put("/comment/space/create", TeamApi::spaceComment);
        r.put("/comment/space/delete", TeamApi::spaceCommentDelete);
        r.put("/information/share", TeamApi::shareNews);
    }

    private static final String[] EDITABLE = { "name", "province", "city", "district", "street", "site",
            "head_image_url", "cover_image_url", "introduce", "qrcode_image_url" };

    private static void edit(Req r, JSONObject g) {
        for (String k : EDITABLE) {
            if (r.p.has(k) && (!k.equals("name") || r.has(k))) {
                put(g, k, r.str(k));
            }
        }
        if (r.has("is_recruiting")) {
            put(g, "is_recruiting", r.i("is_recruiting", 1));
        }
        if (r.has("latitude") && r.has("longitude")) {
            put(g, "latitude", r.d("latitude", -999));
            put(g, "longitude", r.d("longitude", -999));
        }
        put(g, "name_pinyin", Store.pinyin(g.optString("name")));
    }

    /** An existing team: 120001 if there is none, 120020 if it was disbanded. */
    static JSONObject team(Req r, int gid) throws Req.ApiError {
        JSONObject g = r.s.get("groups", gid);
        if (g == null) {
            throw new Req.ApiError(120001, "team does not exist");
        }
        if (g.optInt("status", 1) != 1) {
            throw new Req.ApiError(120020, "this team has been disbanded");
        }
        return g;
    }

    static void create(Req r, JSONObject out) throws Exception {
        int me = r.uid();
        if (r.s.groupOf(me) > 0) {
            throw new Req.ApiError(120005, "you are already in a team");
        }
        if (!r.has("name")) {
            throw new Req.ApiError(120006, "team name is required");
        }
        JSONObject g = obj("creator_id", me, "status", 1, "type", 0, "level", 0, "is_recruiting", 1,
                "latitude", -999.0, "longitude", -999.0);
        edit(r, g);
        r.s.add("groups", g);
        int gid = g.optInt("group_id");
        for (JSONObject m : r.s.where("members", m -> m.optInt("user_id") == me && m.optInt("status") != 0)) {
            put(m, "status", 3);
            r.s.touch(m);
        }
        r.s.add("members", obj("group_id", gid, "user_id", me, "role", 1, "status", 0));
        put(out, "group", r.s.group(g, me));
    }

    static void update(Req r, JSONObject out) throws Exception {
        int gid = r.id("login_group_id");
        if (gid != r.myLedGroup()) {
            throw new Req.ApiError(120010, "only the team leaders may do this");
        }
        JSONObject g = team(r, gid);
        edit(r, g);
        r.s.touch(g);
        put(out, "group", r.s.group(g, r.uid()));
    }

    static void disband(Req r, JSONObject out) throws Exception {
        int gid = r.id("group_id");
        JSONObject g = team(r, gid);
        JSONObject ms = r.s.membership(r.uid(), gid);
        if (ms == null || ms.optInt("status") != 0 || ms.optInt("role") != 1) {
            throw new Req.ApiError(120010, "only the captain may disband the team");
        }
        for (int uid : r.s.memberIds(gid)) {
            if (uid != r.uid()) {
                r.s.notice(0, r.uid(), uid, -999, 33, "Team " + g.optString("name") + " has been disbanded",
                        "group_id", gid);
            }
        }
        put(g, "status", 2);
        r.s.touch(g);
    }

    static void info(Req r, JSONObject out) throws Exception {
        r.me();
        JSONObject g = team(r, r.id("group_id"));
        int gid = g.optInt("group_id");
        JSONObject v = r.s.group(g, r.uid());
        List<JSONObject> matches = Store.newestFirst(r.s.where("matches",
                m -> m.optInt("group_a_id") == gid || m.optInt("group_b_id") == gid), "start_time");
        put(v, "matches", Store.map(matches.subList(0, Math.min(10, matches.size())), m -> MatchApi.view(r, m)));
        List<JSONObject> posts = Store.newestFirst(r.s.where("posts", p -> p.optInt("group_id") == gid), "created_time");
        put(v, "posts", Store.map(posts.subList(0, Math.min(5, posts.size())), p -> postView(r, p)));
        put(out, "group", v);
    }

    static void list(Req r, JSONObject out) throws Exception {
        r.me();
        JSONArray ids = r.arr("groups");
        JSONArray groups = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            JSONObject g = r.s.get("groups", ids.optInt(i));
            if (g != null) {
                groups.put(r.s.group(g, r.uid()));
            }
        }
        put(out, "groups", groups);
    }

    /** role 1 hands the captaincy over (the captain becomes a member), 2 promotes, 0 demotes. */
    static void role(Req r, JSONObject out) throws Exception {
        int gid = r.i("group_id", -1), target = r.id("user_id"), role = r.i("role", -1);
        JSONObject g = team(r, gid);
        JSONObject mine = r.s.first("members", m -> m.optInt("user_id") == r.viewer() && m.optInt("group_id") == gid
                && m.optInt("status") == 0);
        if (mine == null || mine.optInt("role") != 1) {
            throw new Req.ApiError(120010, "only the captain may change roles");
        }
        JSONObject his = r.s.first("members", m -> m.optInt("user_id") == target && m.optInt("group_id") == gid
                && m.optInt("status") == 0);
        if (his == null || target == r.uid()) {
            throw new Req.ApiError(120007, "this user is not a member of the team");
        }
        if (role < 0 || role > 2) {
            throw new Req.ApiError(120008, "unknown role");
        }
        put(his, "role", role);
        r.s.touch(his);
        if (role == 1) {
            put(mine, "role", 0);
            r.s.touch(mine);
        }
        String[] names = { "member", "captain", "vice-captain" };
        r.s.notice(0, r.uid(), target, -999, 30, "You are now " + names[role] + " of " + g.optString("name"),
                "group_id", gid, "user_id", r.uid());
    }

    static JSONObject searchView(Req r, JSONObject g) {
        JSONObject v = Store.pick(r.s.group(g, r.viewer()), "group_id", "name", "head_image_url", "is_recruiting",
                "site", "district", "city", "match_times", "total_members", "partnership", "membership");
        JSONObject me = r.mMe;
        put(v, "distance", me == null ? 0 : Store.distance(r.d("latitude", me.optDouble("latitude", 0)),
                r.d("longitude", me.optDouble("longitude", 0)), g.optDouble("latitude", 0), g.optDouble("longitude", 0)));
        return v;
    }

    static void applyList(Req r, JSONObject out) throws Exception {
        int me = r.uid();
        if (r.s.groupOf(me) > 0) {
            throw new Req.ApiError(120005, "you are already in a team");
        }
        List<JSONObject> groups = new ArrayList<>();
        for (JSONObject m : r.s.where("members", m -> m.optInt("user_id") == me && m.optInt("status") == 2)) {
            JSONObject g = r.s.group(m.optInt("group_id"));
            if (g != null) {
                groups.add(g);
            }
        }
        put(out, "groups", Store.map(groups, g -> searchView(r, g)));
    }

    /** The pending (1 invited / 2 applied) or confirmed row of a user in a team, or null. */
    private static JSONObject row(Req r, int uid, int gid) {
        return r.s.first("members", m -> m.optInt("user_id") == uid && m.optInt("group_id") == gid
                && m.optInt("status") <= 2);
    }

    /** status 1: the team invites user_id; status 2: the caller applies to join. */
    static void memberAdd(Req r, JSONObject out) throws Exception {
        int gid = r.i("group_id", -1), status = r.i("status", -1);
        JSONObject g = team(r, gid);
        int user = status == 1 ? r.id("user_id") : r.uid();
        JSONObject u = r.s.get("users", user);
        if (u == null) {
            throw new Req.ApiError(100002, "user does not exist");
        }
        if (r.s.groupOf(user) > 0) {
            throw new Req.ApiError(120005, "already a member of a team");
        }
        if (status == 1 && !r.s.isLeader(r.uid(), gid)) {
            throw new Req.ApiError(120010, "only the team leaders may invite");
        }
        if (status != 1 && status != 2) {
            throw new Req.ApiError(120008, "unknown status");
        }
        JSONObject m = row(r, user, gid);
        if (m == null) {
            m = r.s.add("members", obj("group_id", gid, "user_id", user, "role", 0));
        }
        put(m, "status", status);
        put(m, "content", r.str("content"));
        put(m, "request_user_id", r.uid());
        JSONArray notices = new JSONArray();
        String nick = r.me().optString("nickname");
        if (status == 1) {
            notices.put(r.s.notice(0, r.uid(), user, -999, 21, nick + " invites you to join " + g.optString("name"),
                    "group_id", gid, "user_id", r.uid(), "extra_content", r.str("content"))
                    .optInt("message_id"));
        } else {
            for (int leader : r.s.leaders(gid)) {
                notices.put(r.s.notice(0, user, leader, -999, 23, nick + " applies to join " + g.optString("name"),
                        "group_id", gid, "user_id", user, "extra_content", r.str("content"))
                        .optInt("message_id"));
            }
        }
        put(m, "message_ids", notices);
        r.s.touch(m);
    }

    /**
     * 0 accept, 3 the invited user refuses the invitation (status 1), 4 a leader refuses the application
     * (status 2), 5 remove a member, 6 quit.
     */
    static void memberUpdate(Req r, JSONObject out) throws Exception {
        int gid = r.i("group_id", -1), user = r.id("user_id"), status = r.i("status", -1), me = r.uid();
        JSONObject g = team(r, gid);
        JSONObject m = row(r, user, gid);
        boolean leader = r.s.isLeader(me, gid);
        if (m == null) {
            throw new Req.ApiError(120007, "no such member or request");
        }
        int was = m.optInt("status");
        String name = g.optString("name");
        switch (status) {
            case 0:
                if (was == 0) {
                    throw new Req.ApiError(120005, "already a member of this team");
                }
                if (was == 2 ? !leader : user != me) {
                    throw new Req.ApiError(120010, "no permission");
                }
                if (r.s.groupOf(user) > 0) {
                    throw new Req.ApiError(120005, "already a member of a team");
                }
                for (JSONObject other : r.s.where("members", x -> x.optInt("user_id") == user && x != m
                        && x.optInt("status") > 0 && x.optInt("status") <= 2)) {
                    put(other, "status", 3);
                    r.s.operated(other.optJSONArray("message_ids"));
                    r.s.touch(other);
                }
                if (was == 2) {
                    r.s.notice(0, me, user, -999, 27, "You have joined " + name, "group_id", gid, "user_id", me);
                } else {
                    for (int l : r.s.leaders(gid)) {
                        r.s.notice(0, me, l, -999, 28, r.me().optString("nickname") + " has joined " + name,
                                "group_id", gid, "user_id", me);
                    }
                }
                put(m, "role", 0);
                break;
            case 3:
            case 4:
                if (was != status - 2 || (was == 2 ? !leader : user != me)) {
                    throw new Req.ApiError(120010, "no permission");
                }
                int to = r.i("request_user_id", -1) > 0 ? r.i("request_user_id", -1) : m.optInt("request_user_id");
                if (to != me && r.s.get("users", to) != null) {
                    r.s.notice(0, me, to, -999, 29, (was == 2 ? "Your application to " + name : "Your invitation")
                            + " was declined", "group_id", gid, "user_id", me, "extra_content", r.str("content"));
                }
                break;
            case 5:
                if (was != 0 || !leader || user == me || r.s.leaders(gid).contains(user) && !isCaptain(r, me, gid)) {
                    throw new Req.ApiError(120010, "no permission");
                }
                r.s.notice(0, me, user, -999, 32, "You have been removed from " + name, "group_id", gid);
                break;
            case 6:
                if (was != 0 || user != me) {
                    throw new Req.ApiError(120010, "no permission");
                }
                if (m.optInt("role") == 1) {
                    JSONObject next = r.s.first("members", x -> x.optInt("group_id") == gid && x.optInt("status") == 0
                            && x.optInt("user_id") != me);
                    if (next != null) {
                        put(next, "role", 1);
                        r.s.touch(next);
                        r.s.notice(0, me, next.optInt("user_id"), -999, 30, "You are now captain of " + name,
                                "group_id", gid);
                    }
                }
                break;
            default:
                throw new Req.ApiError(120008, "unknown status");
        }
        put(m, "status", status);
        r.s.operated(m.optJSONArray("message_ids"));
        r.s.touch(m);
    }

    private static boolean isCaptain(Req r, int uid, int gid) {
        JSONObject ms = r.s.membership(uid, gid);
        return ms != null && ms.optInt("status") == 0 && ms.optInt("role") == 1;
    }

    /** Confirmed members; with last_sync_time &gt; 0 every row changed since (status shows what it became). */
    static void members(Req r, JSONObject out) throws Exception {
        int gid = r.i("group_id", r.id("login_group_id"));
        team(r, gid);
        r.me();
        long last = r.l("last_sync_time", 0);
        List<JSONObject> rows = r.s.where("members", m -> m.optInt("group_id") == gid
                && (last > 0 ? m.optLong("updated_time") >= last : m.optInt("status") == 0));
        put(out, "users", Store.map(rows, m -> {
            JSONObject u = r.s.get("users", m.optInt("user_id"));
            if (u == null) {
                return null;
            }
            return obj("user_id", m.optInt("user_id"), "nick_name", u.optString("nickname"), "nickname",
                    u.optString("nickname"), "nick_name_pinyin", u.optString("nickname_pinyin"), "nickname_pinyin",
                    u.optString("nickname_pinyin"), "district", u.optString("district"), "position",
                    u.optString("position"), "head_image_url", u.optString("head_image_url"), "friendship",
                    r.s.friendship(r.viewer(), m.optInt("user_id")), "role", m.optInt("role"), "status",
                    m.optInt("status"), "group_id", gid);
        }));
        put(out, "last_sync_time", r.s.now());
    }

    // ---------------------------------------------------------------- partners

    private static JSONObject setPartner(Req r, int a, int b, int status) {
        JSONObject p = r.s.partnerRow(a, b);
        if (p == null) {
            p = r.s.add("partners", obj("group_id", a, "friend_group_id", b));
        }
        put(p, "status", status);
        return r.s.touch(p);
    }

    /** Partnership is made at once (the app shows the teams as partners), and the other team is told. */
    static void partnerAdd(Req r, JSONObject out) throws Exception {
        int mine = r.myLedGroup(), other = r.id("friend_group_id");
        JSONObject g = team(r, other);
        if (other == mine) {
            throw new Req.ApiError(120009, "a team cannot partner itself");
        }
        setPartner(r, mine, other, 1);
        put(r.s.partnerRow(mine, other), "content", r.str("content"));
        String name = r.s.get("groups", mine).optString("name");
        for (int l : r.s.leaders(g.optInt("group_id"))) {
            r.s.notice(0, r.uid(), l, -999, 51, name + " is now a partner of your team", "group_id", mine,
                    "user_id", r.uid(), "extra_content", r.str("content"));
        }
    }

    /** 1 accept, 2 refuse (tells request_user_id), 3 end the partnership. */
    static void partnerUpdate(Req r, JSONObject out) throws Exception {
        int mine = r.myLedGroup(), other = r.id("friend_group_id");
        team(r, other);
        int status = r.i("status", -1);
        if (status < 1 || status > 3) {
            throw new Req.ApiError(120008, "unknown status");
        }
        if (status != 1 && r.s.partnerRow(mine, other) == null) {
            throw new Req.ApiError(120011, "these teams are not partners");
        }
        setPartner(r, mine, other, status);
        int to = r.i("request_user_id", -1);
        if (status == 2 && r.s.get("users", to) != null) {
            r.s.notice(0, r.uid(), to, -999, 52, r.s.get("groups", mine).optString("name")
                    + " declined the partnership", "group_id", mine, "extra_content", r.str("content"));
        }
    }

    static void partners(Req r, JSONObject out) throws Exception {
        r.me();
        int gid = r.id("login_group_id");
        long last = r.l("last_sync_time", 0);
        JSONArray groups = new JSONArray();
        for (JSONObject p : r.s.where("partners", p -> (p.optInt("group_id") == gid || p.optInt("friend_group_id") == gid)
                && (last > 0 ? p.optLong("updated_time") >= last : p.optInt("status") == 1))) {
            int other = p.optInt("group_id") == gid ? p.optInt("friend_group_id") : p.optInt("group_id");
            JSONObject g = r.s.get("groups", other);
            if (g != null) {
                JSONObject v = Store.pick(r.s.group(g, r.viewer()), "group_id", "name", "name_pinyin", "district",
                        "site", "is_recruiting", "head_image_url", "total_members", "match_times", "group_type");
                put(v, "partnership", p.optInt("status") == 1 ? 1 : 0);
                put(v, "status", g.optInt("status", 1) == 1 ? p.optInt("status") : 3);
                groups.put(v);
            }
        }
        put(out, "groups", groups);
        put(out, "last_sync_time", r.s.now());
    }

    /** Teams to add as partners: by name, every team but the caller's. */
    static void partnerSearch(Req r, JSONObject out) throws Exception {
        int mine = r.s.groupOf(r.uid());
        String key = r.str("keyword").trim();
        List<JSONObject> found = r.s.where("groups", g -> g.optInt("status", 1) == 1 && g.optInt("group_id") != mine
                && Store.like(g.optString("name"), key));
        put(out, "groups", Store.map(Store.page(found, r, 100), g -> searchView(r, g)));
    }

    /**
     * Teams: is_friend 1 = partners of the caller's team, is_recruiting 1 = yes, 2 = no (-999 or 0
     * any; stored 0/1), city, district, has_site 1 = with a home ground, 2 = without (0 any),
     * keyword. 160001 when the page is empty.
     */
    static void search(Req r, JSONObject out) throws Exception {
        int mine = r.s.groupOf(r.uid());
        int isFriend = r.i("is_friend", 0), recruiting = r.i("is_recruiting", -999), hasSite = r.i("has_site", 0);
        String city = r.str("city"), district = r.str("district"), key = r.str("keyword").trim();
        double lat = r.d("latitude", r.me().optDouble("latitude", 0)), lng = r.d("longitude", r.me().optDouble("longitude", 0));
        List<JSONObject> found = r.s.where("groups", g -> g.optInt("status", 1) == 1
                && Store.like(g.optString("name"), key)
                && (recruiting == -999 || recruiting == 0 || g.optInt("is_recruiting") == (recruiting == 1 ? 1 : 0))
                && (city.isEmpty() || city.equals("-999") || city.equals(g.optString("city")))
                && (district.isEmpty() || district.equals("-999") || district.equals(g.optString("district")))
                && (hasSite == 0 || hasSite == 1 && !g.optString("site").isEmpty()
                        || hasSite == 2 && g.optString("site").isEmpty())
                && (isFriend != 1 || (mine > 0 && r.s.partnership(mine, g.optInt("group_id")) == 1)));
        found.sort(Comparator.comparingDouble((JSONObject g) -> Store.distance(lat, lng, g.optDouble("latitude", 0),
                g.optDouble("longitude", 0))).thenComparing(g -> -g.optLong("updated_time")));
        List<JSONObject> page = Store.page(found, r, 20);
        if (page.isEmpty()) {
            throw new Req.ApiError(160001, "no more results");
        }
        put(out, "groups", Store.map(page, g -> searchView(r, g)));
        put(out, "last_sync_time", r.s.now());
        put(out, "end_sync_time", r.s.now());
    }

    // ---------------------------------------------------------------- announcements

    static JSONObject announceView(Req r, JSONObject a) {
        JSONObject v = Store.pick(a, "announce_id", "group_id", "creator_id", "content", "is_history", "created_time",
                "updated_time");
        put(v, "content_count", comments(r, "announce", a.optInt("announce_id")).size());
        return v;
    }

    private static JSONObject announce(Req r, int id) throws Req.ApiError {
        JSONObject a = r.s.get("announces", id);
        if (a == null) {
            throw new Req.ApiError(130002, "announcement does not exist");
        }
        return a;
    }

    /** The leaders' new notice; the earlier ones become history. */
    static void announceCreate(Req r, JSONObject out) throws Exception {
        int gid = r.myLedGroup();
        if (!r.has("content")) {
            throw new Req.ApiError(130001, "announcement is empty");
        }
        for (JSONObject a : r.s.where("announces", a -> a.optInt("group_id") == gid && a.optInt("is_history") == 0)) {
            put(a, "is_history", 1);
            r.s.touch(a);
        }
        JSONObject a = r.s.add("announces", obj("group_id", gid, "creator_id", r.uid(), "content", r.str("content"),
                "is_history", 0));
        put(out, "announce", announceView(r, a));
    }

    static void announceUpdate(Req r, JSONObject out) throws Exception {
        JSONObject a = announce(r, r.id("announce_id"));
        if (a.optInt("group_id") != r.myLedGroup()) {
            throw new Req.ApiError(120010, "only the team leaders may do this");
        }
        if (!r.has("content")) {
            throw new Req.ApiError(130001, "announcement is empty");
        }
        put(a, "content", r.str("content"));
        r.s.touch(a);
        put(out, "announce", announceView(r, a));
    }

    static void announceList(Req r, JSONObject out) throws Exception {
        int gid = r.myGroup();
        List<JSONObject> rows = r.s.sync(r.s.where("announces", a -> a.optInt("group_id") == gid), r, "created_time",
                20, out);
        put(out, "announces", Store.map(rows, a -> announceView(r, a)));
    }

    static void announceLatest(Req r, JSONObject out) throws Exception {
        int gid = r.myGroup();
        JSONObject a = r.s.first("announces", x -> x.optInt("group_id") == gid && x.optInt("is_history") == 0);
        if (a == null) {
            throw new Req.ApiError(130002, "no announcement yet");
        }
        put(out, "announce", announceView(r, a));
    }

    static void announceInfo(Req r, JSONObject out) throws Exception {
        r.me();
        put(out, "announce", announceView(r, announce(r, r.id("announce_id"))));
    }

    // ---------------------------------------------------------------- comments on announcements and matches

    /** table_id of each kind of comment. */
    static int tableOf(String kind) {
        switch (kind) {
            case "announce":
                return 1;
            case "match":
                return 2;
            case "dynamic":
                return 3;
            case "space":
                return 4;
            default:
                return 5;
        }
    }

    /** The live (not deleted) comments of one item. */
    static List<JSONObject> comments(Req r, String kind, int target) {
        return r.s.where("comments", c -> kind.equals(c.optString("kind")) && c.optInt("reply_id") == target
                && c.optInt("deleted") == 0);
    }

    static JSONObject commentView(Req r, JSONObject c) {
        JSONObject v = Store.pick(c, "comment_id", "table_id", "creator_id", "content", "created_time", "updated_time",
                "deleted", "reply_id", "reply_user_id");
        put(v, "creator_group_id", r.s.groupOf(c.optInt("creator_id")));
        put(v, "user", r.s.userBrief(c.optInt("creator_id")));
        if (c.optInt("reply_user_id") > 0) {
            put(v, "replied_user", r.s.userBrief(c.optInt("reply_user_id")));
        }
        return v;
    }

    static JSONObject addComment(Req r, String kind, int target, int replyUser) throws Req.ApiError {
        return r.s.add("comments", obj("kind", kind, "table_id", tableOf(kind), "reply_id", target, "creator_id",
                r.uid(), "content", r.str("content"), "reply_user_id", Math.max(0, replyUser), "deleted", 0));
    }

    private static String replyKind(Req r) {
        return r.i("type", 1) == 1 ? "announce" : "match";
    }

    static void commentList(Req r, JSONObject out) throws Exception {
        r.me();
        String kind = replyKind(r);
        int target = r.id("reply_id");
        long last = r.l("last_sync_time", 0);
        List<JSONObject> rows = r.s.where("comments", c -> kind.equals(c.optString("kind"))
                && c.optInt("reply_id") == target
                && (last > 0 ? c.optLong("updated_time") >= last : c.optInt("deleted") == 0));
        put(out, "comments", Store.map(rows, c -> commentView(r, c)));
        put(out, "last_sync_time", r.s.now());
    }

    static void commentCreate(Req r, JSONObject out) throws Exception {
        r.me();
        String kind = replyKind(r);
        int target = r.i("reply_id", -1);
        if (kind.equals("announce")) {
            announce(r, target);
        } else if (r.s.get("matches", target) == null) {
            throw new Req.ApiError(140003, "match does not exist");
        }
        if (!r.has("content")) {
            throw new Req.ApiError(180003, "comment is empty");
        }
        put(out, "comment", commentView(r, addComment(r, kind, target, r.i("reply_user_id", 0))));
    }

    /** May delete: the comment's author, or a leader of the author's / the item's team. */
    static boolean mayDelete(Req r, JSONObject c, int itemGroup) throws Req.ApiError {
        int me = r.uid();
        return c.optInt("creator_id") == me || (itemGroup > 0 && r.s.isLeader(me, itemGroup));
    }

    /** replys: [{reply_id, comments:[{comment_id, table_id}]}]; 180001 without permission. */
    static void commentDelete(Req r, JSONObject out) throws Exception {
        JSONArray replys = r.arr("replys");
        for (int i = 0; i < replys.length(); i++) {
            JSONObject item = replys.optJSONObject(i);
            JSONArray list = item == null ? null : item.optJSONArray("comments");
            for (int j = 0; list != null && j < list.length(); j++) {
                JSONObject c = r.s.get("comments", list.optJSONObject(j).optInt("comment_id"));
                if (c == null || c.optInt("deleted") == 1) {
                    continue;
                }
                int group = "announce".equals(c.optString("kind"))
                        ? r.s.get("announces", c.optInt("reply_id")).optInt("group_id")
                        : r.s.groupOf(c.optInt("creator_id"));
                if (!mayDelete(r, c, group)) {
                    throw new Req.ApiError(180001, "no permission to delete this comment");
                }
                put(c, "deleted", 1);
                r.s.touch(c);
            }
        }
    }

    // ---------------------------------------------------------------- team space

    static JSONObject imageView(JSONObject img) {
        return Store.pick(img, "image_id", "image_url", "width", "height", "post_id", "creator_id", "group_id",
                "created_time");
    }

    static JSONObject spaceCommentView(Req r, JSONObject c) {
        JSONObject v = Store.pick(c, "comment_id", "table_id", "creator_id", "content", "created_time");
        put(v, "post_id", c.optInt("reply_id"));
        put(v, "reply_user_id", c.optInt("reply_user_id"));
        put(v, "creator_nickname", r.s.userBrief(c.optInt("creator_id")).optString("nickname"));
        put(v, "reply_user_nickname", c.optInt("reply_user_id") > 0
                ? r.s.userBrief(c.optInt("reply_user_id")).optString("nickname") : "");
        return v;
    }

    static JSONObject postView(Req r, JSONObject p) {
        int pid = p.optInt("post_id");
        JSONObject v = Store.pick(p, "post_id", "group_id", "creator_id", "title", "content", "created_time",
                "updated_time");
        List<JSONObject> images = r.s.where("images", i -> i.optInt("post_id") == pid);
        List<JSONObject> all = comments(r, "space", pid);
        List<JSONObject> likes = new ArrayList<>(), texts = new ArrayList<>();
        for (JSONObject c : all) {
            (c.optInt("rating") == 1 ? likes : texts).add(c);
        }
        put(v, "thumb", images.isEmpty() ? p.optString("thumb") : images.get(0).optString("image_url"));
        put(v, "rating_count", likes.size());
        put(v, "is_rating", likes.stream().anyMatch(c -> c.optInt("creator_id") == r.viewer()) ? 1 : 0);
        put(v, "user", r.s.userBrief(p.optInt("creator_id")));
        put(v, "images", Store.map(images, TeamApi::imageView));
        put(v, "comments", Store.map(texts, c -> spaceCommentView(r, c)));
        return v;
    }

    private static JSONObject postOf(Req r, int pid) throws Req.ApiError {
        JSONObject p = r.s.get("posts", pid);
        if (p == null) {
            throw new Req.ApiError(150001, "post does not exist");
        }
        return p;
    }

    static void posts(Req r, JSONObject out) throws Exception {
        r.me();
        int gid = r.id("login_group_id") > 0 ? r.id("login_group_id") : r.i("group_id", -1);
        team(r, gid);
        List<JSONObject> rows = r.s.sync(r.s.where("posts", p -> p.optInt("group_id") == gid), r, "created_time", 10,
                out);
        put(out, "posts", Store.map(rows, p -> postView(r, p)));
    }

    static void post(Req r, JSONObject out) throws Exception {
        r.me();
        put(out, "post", postView(r, postOf(r, r.id("post_id"))));
    }

    /** Notices (type 6) to the other members of the team about a post or a comment on it. */
    private static void spaceNotice(Req r, JSONObject post, int subType, String text, List<Integer> to)
            throws Req.ApiError {
        JSONObject v = postView(r, post);
        JSONArray urls = new JSONArray();
        JSONArray images = v.optJSONArray("images");
        for (int i = 0; i < images.length(); i++) {
            urls.put(images.optJSONObject(i).optString("image_url"));
        }
        for (int uid : to) {
            if (uid != r.uid()) {
                r.s.notice(6, r.uid(), uid, post.optInt("group_id"), subType, text, "post_id",
                        post.optInt("post_id"), "title", r.me().optString("nickname"), "image_url",
                        v.optString("thumb"), "images", urls, "group_id", post.optInt("group_id"));
            }
        }
    }

    /** content and images [{image_id}] (from /space/image/upload/) into the caller's team space. */
    static void postCreate(Req r, JSONObject out) throws Exception {
        int gid = r.myGroup();
        JSONArray ids = r.arr("images");
        if (!r.has("content") && ids.length() == 0) {
            throw new Req.ApiError(150005, "post is empty");
        }
        // an empty title marks a plain post (the app parses a non-empty one as shared news)
        JSONObject p = r.s.add("posts", obj("group_id", gid, "creator_id", r.uid(), "title", "",
                "content", r.str("content"), "thumb", ""));
        for (int i = 0; i < ids.length(); i++) {
            JSONObject img = r.s.get("images", ids.optJSONObject(i) == null ? ids.optInt(i)
                    : ids.optJSONObject(i).optInt("image_id"));
            if (img != null && img.optInt("creator_id") == r.uid() && img.optInt("post_id") == 0) {
                put(img, "post_id", p.optInt("post_id"));
                put(img, "group_id", gid);
                r.s.touch(img);
            }
        }
        spaceNotice(r, p, 331, r.str("content"), r.s.memberIds(gid));
        put(out, "post", postView(r, p));
    }

    static void postDelete(Req r, JSONObject out) throws Exception {
        JSONObject p = postOf(r, r.id("post_id"));
        if (p.optInt("creator_id") != r.uid() && !r.s.isLeader(r.uid(), p.optInt("group_id"))) {
            throw new Req.ApiError(150003, "no permission to delete this post");
        }
        int pid = p.optInt("post_id");
        for (JSONObject img : r.s.where("images", i -> i.optInt("post_id") == pid)) {
            r.s.remove("images", img.optInt("image_id"));
        }
        r.s.remove("posts", pid);
    }

    /** posts: [{post_id, images:[{image_id}]}]; 150002 without permission. */
    static void imagesDelete(Req r, JSONObject out) throws Exception {
        JSONArray posts = r.arr("posts");
        for (int i = 0; i < posts.length(); i++) {
            JSONObject item = posts.optJSONObject(i);
            JSONObject p = postOf(r, item.optInt("post_id"));
            JSONArray images = item.optJSONArray("images");
            for (int j = 0; images != null && j < images.length(); j++) {
                JSONObject img = r.s.get("images", images.optJSONObject(j).optInt("image_id"));
                if (img == null || img.optInt("post_id") != p.optInt("post_id")) {
                    continue;
                }
                if (img.optInt("creator_id") != r.uid() && p.optInt("creator_id") != r.uid()
                        && !r.s.isLeader(r.uid(), p.optInt("group_id"))) {
                    throw new Req.ApiError(150002, "no permission to delete this image");
                }
                r.s.remove("images", img.optInt("image_id"));
            }
            r.s.touch(p);
        }
    }

    /** rating 1 likes the post (a second like takes it back), rating 0 comments (reply_user_id: a reply). */
    static void spaceComment(Req r, JSONObject out) throws Exception {
        JSONObject p = postOf(r, r.i("post_id", -1));
        int pid = p.optInt("post_id");
        if (r.i("rating", 0) == 1) {
            JSONObject like = r.s.first("comments", c -> "space".equals(c.optString("kind")) && c.optInt("reply_id") == pid
                    && c.optInt("rating") == 1 && c.optInt("deleted") == 0 && c.optInt("creator_id") == r.viewer());
            if (like != null) {
                put(like, "deleted", 1);
                r.s.touch(like);
                r.s.touch(p);
                put(out, "comment", spaceCommentView(r, like));
                return;
            }
        } else if (!r.has("content")) {
            throw new Req.ApiError(180003, "comment is empty");
        }
        JSONObject c = addComment(r, "space", pid, r.i("reply_user_id", 0));
        put(c, "rating", r.i("rating", 0));
        r.s.touch(p);
        List<Integer> to = new ArrayList<>();
        to.add(p.optInt("creator_id"));
        if (c.optInt("reply_user_id") > 0) {
            to.add(c.optInt("reply_user_id"));
        }
        spaceNotice(r, p, c.optInt("rating") == 1 ? 332 : 333, c.optInt("rating") == 1 ? "likes your post"
                : r.str("content"), to);
        put(out, "comment", spaceCommentView(r, c));
    }

    /** posts: [{post_id, comments:[{comment_id, table_id}]}]. */
    static void spaceCommentDelete(Req r, JSONObject out) throws Exception {
        JSONArray posts = r.arr("posts");
        for (int i = 0; i < posts.length(); i++) {
            JSONObject item = posts.optJSONObject(i);
            JSONObject p = postOf(r, item.optInt("post_id"));
            JSONArray list = item.optJSONArray("comments");
            for (int j = 0; list != null && j < list.length(); j++) {
                JSONObject c = r.s.get("comments", list.optJSONObject(j).optInt("comment_id"));
                if (c == null || c.optInt("reply_id") != p.optInt("post_id") || !"space".equals(c.optString("kind"))) {
                    continue;
                }
                if (!mayDelete(r, c, p.optInt("group_id")) && p.optInt("creator_id") != r.uid()) {
                    throw new Req.ApiError(180001, "no permission to delete this comment");
                }
                put(c, "deleted", 1);
                r.s.touch(c);
            }
        }
    }

    /** Recommends a news article (type 1) or video (type 2) to the team: a space post about it. */
    static void shareNews(Req r, JSONObject out) throws Exception {
        int gid = r.myGroup();
        boolean video = r.i("type", 1) == 2;
        JSONObject n = r.s.get(video ? "videos" : "news", r.i("id", -1));
        if (n == null) {
            throw new Req.ApiError(240002, "news does not exist");
        }
        String thumb = video ? n.optString("video_thumb") : ContentApi.firstImage(n);
        // title: the shared news as the app reads it {id, content (summary), type}; content: its title
        JSONObject p = r.s.add("posts", obj("group_id", gid, "creator_id", r.uid(), "title",
                obj("id", n.optInt("id"), "content", n.optString("summary"), "type", video ? 2 : 1).toString(),
                "content", n.optString("title"), "thumb", thumb, "news_id", n.optInt("id"), "news_type", video ? 2 : 1));
        if (!thumb.isEmpty()) {
            r.s.add("images", obj("image_url", thumb, "width", 0, "height", 0, "creator_id", r.uid(), "group_id", gid,
                    "post_id", p.optInt("post_id")));
        }
        put(n, "information_share", n.optInt("information_share") + 1);
        spaceNotice(r, p, 331, p.optString("content"), r.s.memberIds(gid));
        put(out, "post", postView(r, p));
    }
}
