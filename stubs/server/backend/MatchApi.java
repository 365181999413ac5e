package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import static backend.Store.obj;
import static backend.Store.put;

/**
 * Matches and open challenges (challenge status 1 open, 2 agreed, 3 called off). Match type 1:
 * against a registered team (status 0 until it answers), 2: an open challenge, 3: against a team
 * named in text (agreed at once). Status 0 dating, 1 refused, 2 agreed, 4 cancelled, 6 score entered.
 */
final class MatchApi {

    private MatchApi() {
    }

    static void routes(Map<String, Req.Handler> r) {
        r.put("/match/create", MatchApi::create);
        r.put("/match/list", MatchApi::list);
        r.put("/match/info", MatchApi::info);
        r.put("/match/update", MatchApi::update);
        r.put("/match/status", MatchApi::status);
        r.put("/match/score", MatchApi::score);
        r.put("/challenge/create", MatchApi::challengeCreate);
        r.put("/challenge/update", MatchApi::challengeUpdate);
        r.put("/challenge/info", MatchApi::challengeInfo);
        r.put("/challenge/list", MatchApi::challengeList);
        r.put("/challenge/selflist", MatchApi::challengeSelfList);
        r.put("/challenge/candidates", MatchApi::candidates);
        r.put("/challenge/apply", MatchApi::apply);
        r.put("/challenge/confirm", MatchApi::confirm);
    }

    private static final String[] PLACE = { "province", "city", "district", "street", "site", "content",
            "contacter_name", "contacter_phone", "contacter_qq", "contacter_wechat", "area" };

    private static final long MATCH_SECONDS = 2 * 3600;

    /** 1 when the time falls on a Saturday or Sunday (China time). */
    static int weekend(long seconds) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        c.setTimeInMillis(seconds * 1000);
        int d = c.get(Calendar.DAY_OF_WEEK);
        return d == Calendar.SATURDAY || d == Calendar.SUNDAY ? 1 : 0;
    }

    private static void place(Req r, JSONObject row) {
        for (String k : PLACE) {
            if (r.p.has(k)) {
                put(row, k, r.str(k));
            }
        }
        double lat = r.d("latitude", -999), lng = r.d("longitude", -999);
        if (lat > 0 && lng > 0) {
            put(row, "latitude", lat);
            put(row, "longitude", lng);
        }
    }

    /** The full match as the caller's team sees it, with the teams that took up a challenge. */
    static JSONObject view(Req r, JSONObject m) {
        JSONObject v = Store.pick(m, "match_id", "challenge_id", "type", "status", "start_time", "created_time",
                "updated_time", "group_a_id", "group_a_score", "group_b_id", "group_b_score", "province", "city",
                "district", "street", "site", "latitude", "longitude", "content", "contacter_name", "contacter_phone",
                "contacter_qq", "contacter_wechat", "qrcode_image_url", "match_people_type", "is_cycle", "deadline",
                "update_start_time", "update_site", "update_street", "update_content");
        for (String side : new String[] { "a", "b" }) {
            JSONObject g = r.s.get("groups", m.optInt("group_" + side + "_id"));
            String name = g == null ? m.optString("group_" + side + "_name") : g.optString("name");
            String head = g == null ? "" : g.optString("head_image_url");
            put(v, "group_" + side + "_name", name);
            put(v, "group_" + side + "_head_image_url", head);
            put(v, "group_" + side + "_header_url", head);
        }
        int winner = Store.winner(m);
        put(v, "result", m.optInt("status") != 6 ? 0 : winner == 0 ? 3 : winner == m.optInt("group_a_id") ? 1 : 2);
        put(v, "weekend", weekend(m.optLong("start_time")));
        put(v, "is_competition_match", 0);
        put(v, "is_offline_match", m.optInt("type") == 3 ? 1 : 0);
        put(v, "match_rule_type", m.optInt("match_people_type"));
        put(v, "match_code", "M" + m.optInt("match_id"));
        put(v, "comment_count", TeamApi.comments(r, "match", m.optInt("match_id")).size());
        int mine = r.viewer() > 0 ? r.s.groupOf(r.viewer()) : -1;
        JSONObject ch = r.s.get("challenges", m.optInt("challenge_id"));
        List<JSONObject> applies = applies(r, m.optInt("challenge_id"));
        put(v, "apply_count", ch == null ? 0 : applies.size());
        JSONObject myApply = r.s.first("applies", a -> a.optInt("challenge_id") == m.optInt("challenge_id")
                && a.optInt("group_id") == mine);
        put(v, "apply_status", ch == null || myApply == null ? 0 : myApply.optInt("status"));
        JSONArray groups = new JSONArray();
        for (JSONObject a : applies) {
            JSONObject g = r.s.get("groups", a.optInt("group_id"));
            if (g != null) {
                JSONObject gv = r.s.group(g, r.viewer());
                groups.put(obj("group_id", gv.optInt("group_id"), "group_name", gv.optString("name"), "name",
                        gv.optString("name"), "head_image_url", gv.optString("head_image_url"), "total_members",
                        gv.optInt("total_members"), "match_times", gv.optInt("match_times"), "apply_status",
                        a.optInt("status")));
            }
        }
        put(v, "apply_groups", groups);
        if (mine > 0 && (mine == m.optInt("group_a_id") || mine == m.optInt("group_b_id"))) {
            String me = mine == m.optInt("group_a_id") ? "a" : "b", opp = me.equals("a") ? "b" : "a";
            put(v, "match_group", obj("group_id", mine, "group_name", v.optString("group_" + me + "_name"),
                    "group_header_url", v.optString("group_" + me + "_header_url"), "opp_group_id",
                    m.optInt("group_" + opp + "_id"), "opp_group_name", v.optString("group_" + opp + "_name"),
                    "opp_group_header_url", v.optString("group_" + opp + "_header_url"), "result",
                    m.optInt("status") != 6 ? 0 : winner == 0 ? 3 : winner == mine ? 1 : 2, // the team's side
                    "match_group_status", m.optInt("status"), "self_input_score", obj("score",
                    m.optInt("group_" + me + "_score"), "opp_group_score", m.optInt("group_" + opp + "_score"))));
        }
        return v;
    }

    /** The applications (1 applied, 2 accepted) of a challenge. */
    private static List<JSONObject> applies(Req r, int challengeId) {
        return r.s.where("applies", a -> a.optInt("challenge_id") == challengeId && challengeId > 0
                && (a.optInt("status") == 1 || a.optInt("status") == 2));
    }

    private static JSONObject match(Req r, int id) throws Req.ApiError {
        JSONObject m = r.s.get("matches", id);
        if (m == null) {
            throw new Req.ApiError(140003, "match does not exist");
        }
        return m;
    }

    /** 140001 when the team already has a live match within two hours of start. */
    private static void free(Req r, int gid, long start, int except) throws Req.ApiError {
        if (gid > 0 && r.s.first("matches", m -> (m.optInt("group_a_id") == gid || m.optInt("group_b_id") == gid)
                && m.optInt("match_id") != except && (m.optInt("status") == 0 || m.optInt("status") == 2)
                && Math.abs(m.optLong("start_time") - start) < MATCH_SECONDS) != null) {
            throw new Req.ApiError(140001, "the team already has a match at that time");
        }
    }

    private static String when(long seconds) {
        return new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm").format(new java.util.Date(seconds * 1000));
    }

    /** Tells the leaders of a team (type 1 notice to the team) about a match. */
    private static void tell(Req r, JSONObject m, int gid, int subType, String text) throws Req.ApiError {
        if (gid > 0 && r.s.group(gid) != null) {
            r.s.notice(1, r.uid(), -999, gid, subType, text, "match_id", m.optInt("match_id"), "challenge_id",
                    m.optInt("challenge_id"), "group_id", r.s.groupOf(r.uid()), "extra_content", r.str("content"));
        }
    }

    private static String name(Req r, int gid) {
        JSONObject g = r.s.get("groups", gid);
        return g == null ? "" : g.optString("name");
    }

    /** create_type 0: against group_b_id; 1: against group_b_name (offline); 2: open challenge. */
    static void create(Req r, JSONObject out) throws Exception {
        int mine = r.myLedGroup();
        int a = r.i("group_a_id", mine);
        if (a != mine) {
            throw new Req.ApiError(120010, "you may only arrange matches for your own team");
        }
        int createType = r.i("create_type", -1);
        long start = r.l("start_time", 0);
        if (start <= r.s.now()) {
            throw new Req.ApiError(140004, "the start time has passed");
        }
        free(r, a, start, -1);
        JSONObject m = obj("group_a_id", a, "start_time", start, "match_people_type", r.i("match_people_type", 0),
                "group_a_score", 0, "group_b_score", 0, "challenge_id", 0, "creator_id", r.uid(),
                "latitude", -999.0, "longitude", -999.0);
        place(r, m);
        switch (createType) {
            case 0:
                int b = r.i("group_b_id", -1);
                TeamApi.team(r, b);
                if (b == a) {
                    throw new Req.ApiError(140005, "a team cannot play itself");
                }
                free(r, b, start, -1);
                put(m, "group_b_id", b);
                put(m, "type", 1);
                put(m, "status", 0);
                break;
            case 1:
                if (!r.has("group_b_name")) {
                    throw new Req.ApiError(140006, "opponent name is required");
                }
                put(m, "group_b_id", 0);
                put(m, "group_b_name", r.str("group_b_name"));
                put(m, "type", 3);
                put(m, "status", 2);
                break;
            case 2:
                put(m, "group_b_id", 0);
                put(m, "type", 2);
                put(m, "status", 0);
                put(m, "is_cycle", r.i("is_cycle", 0));
                put(m, "deadline", r.l("cycle_end_time", 0));
                break;
            default:
                throw new Req.ApiError(140007, "unknown create type");
        }
        r.s.add("matches", m);
        if (createType == 2) {
            JSONObject ch = r.s.add("challenges", obj("group_id", a, "match_id", m.optInt("match_id"), "start_time",
                    start, "status", 1, "qrcode_image_url", "", "creator_id", r.uid()));
            for (String k : PLACE) {
                put(ch, k, m.optString(k));
            }
            put(m, "challenge_id", ch.optInt("challenge_id"));
        } else if (createType == 0) {
            tell(r, m, m.optInt("group_b_id"), 113, name(r, a) + " invites your team to a match on " + when(start)
                    + " at " + m.optString("site"));
        }
        put(out, "match", view(r, m));
    }

    /** The caller's team's matches (group_id / the path), last_sync_time or end_sync_time, count. */
    static void list(Req r, JSONObject out) throws Exception {
        r.me();
        int gid = r.i("group_id", r.id("login_group_id"));
        List<JSONObject> rows = r.s.sync(r.s.where("matches", m -> m.optInt("group_a_id") == gid
                || m.optInt("group_b_id") == gid || r.s.first("applies", x -> x.optInt("group_id") == gid
                && x.optInt("challenge_id") == m.optInt("challenge_id") && m.optInt("challenge_id") > 0
                && x.optInt("status") == 1) != null), r, "start_time", 10, out);
        put(out, "matches", Store.map(rows, m -> view(r, m)));
    }

    /** By match_id, or by challenge_id when one is given. */
    static void info(Req r, JSONObject out) throws Exception {
        r.me();
        JSONObject m;
        if (r.i("challenge_id", 0) > 0) {
            JSONObject ch = challenge(r, r.i("challenge_id", 0));
            m = match(r, ch.optInt("match_id"));
        } else {
            m = match(r, r.id("match_id"));
        }
        JSONObject v = view(r, m);
        put(out, "match", v);
        put(out, "apply_groups", v.optJSONArray("apply_groups"));
    }

    private static void mustPlay(Req r, JSONObject m) throws Req.ApiError {
        int mine = r.myLedGroup();
        if (mine != m.optInt("group_a_id") && mine != m.optInt("group_b_id")) {
            throw new Req.ApiError(120010, "your team does not play this match");
        }
    }

    private static int opponent(Req r, JSONObject m) throws Req.ApiError {
        int mine = r.s.groupOf(r.uid());
        return mine == m.optInt("group_a_id") ? m.optInt("group_b_id") : m.optInt("group_a_id");
    }

    /**
     * A change of time or place: made at once while the match is not yet agreed (or has no
     * registered opponent), otherwise proposed to the other team (accepted by status 7).
     */
    static void update(Req r, JSONObject out) throws Exception {
        JSONObject m = match(r, r.id("match_id"));
        mustPlay(r, m);
        int st = m.optInt("status");
        if (st == 1 || st == 4 || st == 6) {
            throw new Req.ApiError(140002, "the match is closed");
        }
        long start = r.l("start_time", m.optLong("start_time"));
        if (start <= r.s.now()) {
            throw new Req.ApiError(140004, "the start time has passed");
        }
        free(r, m.optInt("group_a_id"), start, m.optInt("match_id"));
        free(r, m.optInt("group_b_id"), start, m.optInt("match_id"));
        if (st == 0 || m.optInt("group_b_id") <= 0) {
            put(m, "start_time", start);
            place(r, m);
            if (m.optInt("challenge_id") > 0) {
                JSONObject ch = r.s.get("challenges", m.optInt("challenge_id"));
                put(ch, "start_time", start);
                for (String k : PLACE) {
                    put(ch, k, m.optString(k));
                }
                r.s.touch(ch);
            }
        } else {
            put(m, "update_start_time", start);
            put(m, "update_site", r.str("site"));
            put(m, "update_street", r.str("street"));
            put(m, "update_content", r.str("content"));
            put(m, "update_by", r.s.groupOf(r.uid()));
            tell(r, m, opponent(r, m), 115, name(r, r.s.groupOf(r.uid())) + " proposes to move the match to "
                    + when(start) + " at " + r.str("site"));
        }
        r.s.touch(m);
        put(out, "match", view(r, m));
    }

    /**
     * 1 refuse / 2 agree (the invited team), 4 cancel (either team; also a proposal to the other),
     * 5 / 6 agree / refuse a cancellation, 7 / 8 agree / refuse a proposed change.
     */
    static void status(Req r, JSONObject out) throws Exception {
        JSONObject m = match(r, r.id("match_id"));
        mustPlay(r, m);
        int mine = r.s.groupOf(r.uid()), st = m.optInt("status"), to = opponent(r, m);
        int want = r.i("status", -1);
        if (st == 1 || st == 4 || st == 6) {
            throw new Req.ApiError(140002, "the match is closed");
        }
        String team = name(r, mine);
        switch (want) {
            case 1:
            case 2:
                if (st != 0 || mine != m.optInt("group_b_id")) {
                    throw new Req.ApiError(140021, "the match is no longer waiting for an answer");
                }
                if (want == 2 && m.optLong("start_time") < r.s.now()) {
                    throw new Req.ApiError(140004, "the match is past due");
                }
                put(m, "status", want);
                tell(r, m, to, 111, team + (want == 2 ? " agreed to " : " declined ") + "the match on "
                        + when(m.optLong("start_time")));
                break;
            case 4:
            case 5:
                put(m, "status", 4);
                JSONObject ch = r.s.get("challenges", m.optInt("challenge_id"));
                if (ch != null) {
                    put(ch, "status", 3);
                    r.s.touch(ch);
                }
                tell(r, m, to, 111, team + " cancelled the match on " + when(m.optLong("start_time")));
                break;
            case 6:
                tell(r, m, to, 111, team + " wants to keep the match on " + when(m.optLong("start_time")));
                break;
            case 7:
            case 8:
                if (m.optLong("update_start_time") <= 0 || m.optInt("update_by") == mine) {
                    throw new Req.ApiError(140008, "no change is waiting for your answer");
                }
                if (want == 7) {
                    put(m, "start_time", m.optLong("update_start_time"));
                    put(m, "site", m.optString("update_site"));
                    put(m, "street", m.optString("update_street"));
                    put(m, "content", m.optString("update_content"));
                }
                put(m, "update_start_time", 0);
                put(m, "update_site", "");
                tell(r, m, to, 111, team + (want == 7 ? " accepted" : " declined") + " the proposed change");
                break;
            default:
                throw new Req.ApiError(140007, "unknown status");
        }
        r.s.touch(m);
    }

    /**
     * A team enters the score: score belongs to group_id (default the caller's team),
     * opp_group_score to the other side; the match then shows it (status 6).
     */
    static void score(Req r, JSONObject out) throws Exception {
        JSONObject m = match(r, r.id("match_id"));
        mustPlay(r, m);
        int mine = r.s.groupOf(r.uid());
        int st = m.optInt("status");
        if (st != 2 && st != 6) {
            throw new Req.ApiError(140002, "the match was not played");
        }
        if (m.optLong("start_time") > r.s.now()) {
            throw new Req.ApiError(140009, "the match has not started yet");
        }
        int score = r.i("score", 0), opp = r.i("opp_group_score", 0);
        boolean isA = r.i("group_id", mine) == m.optInt("group_a_id");
        put(m, "group_a_score", isA ? score : opp);
        put(m, "group_b_score", isA ? opp : score);
        put(m, "status", 6);
        r.s.touch(m);
        tell(r, m, opponent(r, m), 118, name(r, mine) + " entered the score " + score + " : " + opp);
    }

    // ---------------------------------------------------------------- challenges

    private static JSONObject challenge(Req r, int id) throws Req.ApiError {
        JSONObject ch = r.s.get("challenges", id);
        if (ch == null) {
            throw new Req.ApiError(220006, "challenge does not exist");
        }
        return ch;
    }

    static JSONObject challengeView(Req r, JSONObject ch) {
        JSONObject v = Store.pick(ch, "challenge_id", "match_id", "start_time", "created_time", "updated_time",
                "qrcode_image_url", "status", "site", "street", "province", "city", "district", "content");
        int mine = r.viewer() > 0 ? r.s.groupOf(r.viewer()) : -1;
        put(v, "apply_count", applies(r, ch.optInt("challenge_id")).size());
        JSONObject a = r.s.first("applies", x -> x.optInt("challenge_id") == ch.optInt("challenge_id")
                && x.optInt("group_id") == mine);
        put(v, "apply_status", a == null ? 0 : a.optInt("status"));
        put(v, "weekend", weekend(ch.optLong("start_time")));
        JSONObject g = r.s.get("groups", ch.optInt("group_id"));
        put(v, "group", g == null ? obj("group_id", ch.optInt("group_id")) : Store.pick(r.s.group(g, r.viewer()),
                "group_id", "name", "name_pinyin", "head_image_url", "province", "city", "district", "total_members",
                "match_times"));
        return v;
    }

    /** A challenge made directly (the app publishes through /match/create/ type 2, which does the same). */
    static void challengeCreate(Req r, JSONObject out) throws Exception {
        r.p.put("create_type", "2");
        r.p.put("group_a_id", r.str("group_id"));
        JSONObject res = new JSONObject();
        create(r, res);
        put(out, "challenge", challengeView(r, challenge(r, res.getJSONObject("match").optInt("challenge_id"))));
    }

    /** Sets the QR code of a challenge (and its match). */
    static void challengeUpdate(Req r, JSONObject out) throws Exception {
        JSONObject ch = challenge(r, r.i("challenge_id", -1));
        if (ch.optInt("group_id") != r.myLedGroup()) {
            throw new Req.ApiError(120010, "not your team's challenge");
        }
        put(ch, "qrcode_image_url", r.str("qrcode_image_url"));
        r.s.touch(ch);
        JSONObject m = r.s.get("matches", ch.optInt("match_id"));
        if (m != null) {
            put(m, "qrcode_image_url", r.str("qrcode_image_url"));
            r.s.touch(m);
        }
    }

    static void challengeInfo(Req r, JSONObject out) throws Exception {
        r.me();
        put(out, "challenge", challengeView(r, challenge(r, r.i("challenge_id", -1))));
    }

    /**
     * Open challenges still ahead: city, district, time_type (0 any, 1 weekend, 2 within a week,
     * 3 within a month), soonest first; page_index / page_length.
     */
    static void challengeList(Req r, JSONObject out) throws Exception {
        r.me();
        long now = r.s.now();
        int timeType = r.i("time_type", 0);
        String city = r.str("city"), district = r.str("district");
        List<JSONObject> rows = r.s.where("challenges", ch -> ch.optInt("status") == 1 && ch.optLong("start_time") >= now
                && (city.isEmpty() || city.equals(ch.optString("city")))
                && (district.isEmpty() || district.equals("-999") || district.equals(ch.optString("district")))
                && (timeType != 1 || weekend(ch.optLong("start_time")) == 1)
                && (timeType != 2 || ch.optLong("start_time") < now + 7 * 86400)
                && (timeType != 3 || ch.optLong("start_time") < now + 30 * 86400));
        rows.sort(Comparator.comparingLong(ch -> ch.optLong("start_time")));
        put(out, "challenges", Store.map(Store.page(rows, r, 10), ch -> challengeView(r, ch)));
    }

    /** Challenges of the caller's team and those it took up, newest first. */
    static void challengeSelfList(Req r, JSONObject out) throws Exception {
        int mine = r.myGroup();
        List<JSONObject> rows = Store.newestFirst(r.s.where("challenges", ch -> ch.optInt("group_id") == mine
                || r.s.first("applies", a -> a.optInt("challenge_id") == ch.optInt("challenge_id")
                        && a.optInt("group_id") == mine) != null), "created_time");
        put(out, "challenges", Store.map(Store.page(rows, r, r.i("count", 20)), ch -> challengeView(r, ch)));
    }

    /** The teams that took up a challenge (status 1), by time of application. */
    static void candidates(Req r, JSONObject out) throws Exception {
        r.me();
        JSONObject ch = challenge(r, r.i("challenge_id", -1));
        List<JSONObject> rows = r.s.sync(applies(r, ch.optInt("challenge_id")), r, "created_time", 20, out);
        List<JSONObject> groups = new ArrayList<>();
        for (JSONObject a : rows) {
            JSONObject g = r.s.get("groups", a.optInt("group_id"));
            if (g != null) {
                JSONObject v = r.s.group(g, r.viewer());
                put(v, "apply_status", a.optInt("status"));
                put(v, "created_time", a.optLong("created_time"));
                groups.add(v);
            }
        }
        put(out, "groups", new JSONArray(groups));
    }

    private static void open(JSONObject ch) throws Req.ApiError {
        if (ch.optInt("status") == 2) {
            throw new Req.ApiError(220007, "the challenge has been agreed");
        }
        if (ch.optInt("status") != 1) {
            throw new Req.ApiError(220009, "the challenge has been cancelled");
        }
    }

    /** status 1: the caller's team takes up the challenge; 3: withdraws. */
    static void apply(Req r, JSONObject out) throws Exception {
        JSONObject ch = challenge(r, r.i("challenge_id", -1));
        open(ch);
        int mine = r.myLedGroup(), want = r.i("status", -1);
        if (mine == ch.optInt("group_id")) {
            throw new Req.ApiError(220010, "a team cannot take up its own challenge");
        }
        if (want != 1 && want != 3) {
            throw new Req.ApiError(140007, "unknown status");
        }
        if (want == 1) {
            free(r, mine, ch.optLong("start_time"), -1);
        }
        JSONObject a = r.s.first("applies", x -> x.optInt("challenge_id") == ch.optInt("challenge_id")
                && x.optInt("group_id") == mine);
        if (a == null) {
            a = r.s.add("applies", obj("challenge_id", ch.optInt("challenge_id"), "group_id", mine));
        }
        put(a, "status", want);
        r.s.touch(a);
        r.s.touch(ch);
        JSONObject m = r.s.get("matches", ch.optInt("match_id"));
        r.s.touch(m);
        tell(r, m, ch.optInt("group_id"), 128, name(r, mine) + (want == 1 ? " takes up" : " withdrew from")
                + " your challenge on " + when(ch.optLong("start_time")));
    }

    /** status 2: the challenger picks request_group_id (the match is agreed); 3: calls the challenge off. */
    static void confirm(Req r, JSONObject out) throws Exception {
        JSONObject ch = challenge(r, r.i("challenge_id", -1));
        if (ch.optInt("group_id") != r.myLedGroup()) {
            throw new Req.ApiError(120010, "not your team's challenge");
        }
        open(ch);
        JSONObject m = r.s.get("matches", ch.optInt("match_id"));
        int want = r.i("status", -1);
        if (want == 2) {
            int pick = r.i("request_group_id", -1);
            JSONObject chosen = r.s.first("applies", x -> x.optInt("challenge_id") == ch.optInt("challenge_id")
                    && x.optInt("group_id") == pick && x.optInt("status") == 1);
            if (chosen == null) {
                throw new Req.ApiError(220011, "this team has not taken up the challenge");
            }
            for (JSONObject a : applies(r, ch.optInt("challenge_id"))) {
                put(a, "status", a == chosen ? 2 : 4);
                r.s.touch(a);
                if (a != chosen) {
                    tell(r, m, a.optInt("group_id"), 111, name(r, ch.optInt("group_id"))
                            + " chose another team for the challenge");
                }
            }
            put(ch, "status", 2);
            put(m, "group_b_id", pick);
            put(m, "status", 2);
            tell(r, m, pick, 111, name(r, ch.optInt("group_id")) + " accepted your team for the match on "
                    + when(m.optLong("start_time")));
        } else if (want == 3) {
            put(ch, "status", 3);
            put(m, "status", 4);
            for (JSONObject a : applies(r, ch.optInt("challenge_id"))) {
                tell(r, m, a.optInt("group_id"), 111, name(r, ch.optInt("group_id")) + " called off the challenge");
            }
        } else {
            throw new Req.ApiError(140007, "unknown status");
        }
        r.s.touch(ch);
        r.s.touch(m);
    }
}
