package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static backend.Store.obj;
import static backend.Store.put;

/**
 * Content the app mostly reads (competitions, news, videos, stadiums, adverts, from data.json)
 * with what it writes there (sign-ups, follows, activity posts, news comments); the feed
 * ("dynamics") with favours and comments; search.
 */
final class ContentApi {

    private ContentApi() {
    }

    static void routes(Map<String, Req.Handler> r) {
        r.put("/competition/list", ContentApi::competitions);
        r.put("/competition/detail", ContentApi::competition);
        r.put("/competition/schedule", ContentApi::schedule);
        r.put("/competition/schedule/detail", ContentApi::scheduleDetail);
        r.put("/competition/toplist", ContentApi::toplist);
        r.put("/competition/sign_group", ContentApi::signUp);
        r.put("/competition/signed", ContentApi::signed);
        r.put("/competition/follow", ContentApi::follow);
        r.put("/competition/activity", ContentApi::activities);
        r.put("/competition/postactivity", ContentApi::postActivity);
        r.put("/competition/taglist", ContentApi::competitionTags);
        r.put("/information/news", ContentApi::newsList);
        r.put("/information/new", ContentApi::news);
        r.put("/information/videos", ContentApi::videoList);
        r.put("/information/video", ContentApi::video);
        r.put("/information/urlForAndroid", ContentApi::videoUrl);
        r.put("/search/information", ContentApi::searchNews);
        r.put("/comment/information/list", ContentApi::newsComments);
        r.put("/comment/information", ContentApi::newsComment);
        r.put("/stadium/list", ContentApi::stadiums);
        r.put("/stadium/taglist", ContentApi::stadiumTags);
        r.put("/stadium/detail", ContentApi::stadium);
        r.put("/advertisement/list", ContentApi::adverts);
        r.put("/search/home", ContentApi::searchHome);
        r.put("/feed/dynamic_list", ContentApi::feeds);
        r.put("/feed/dynamic_info", ContentApi::feed);
        r.put("/feed/dynamic_create", ContentApi::feedCreate);
        r.put("/feed/dynamic_delete", ContentApi::feedDelete);
        r.put("/comment/dynamic_create", ContentApi::feedComment);
        r.put("/comment/delete", ContentApi::commentDelete);
        r.put("/feed/area", ContentApi::legacyFeeds);
        r.put("/feed/group", ContentApi::legacyFeeds);
        r.put("/feed/group/area", ContentApi::legacyFeeds);
        r.put("/feed/system", ContentApi::legacyFeeds);
    }

    // ---------------------------------------------------------------- competitions

    private static JSONObject competitionRow(Req r, int id) throws Req.ApiError {
        JSONObject c = r.s.get("competitions", id);
        if (c == null) {
            throw new Req.ApiError(270001, "competition does not exist");
        }
        return c;
    }

    private static List<JSONObject> signups(Req r, int cid) {
        return r.s.where("signups", s -> s.optInt("competition_id") == cid);
    }

    static JSONObject competitionView(Req r, JSONObject c) {
        JSONObject v = Store.pick(c, "id", "title", "cover_url", "area", "province", "city", "district", "status",
                "start_date", "end_date", "total_members", "match_people_type", "is_open", "contact_phone", "desc",
                "location");
        int cid = c.optInt("id");
        int mine = r.viewer() > 0 ? r.s.groupOf(r.viewer()) : -1;
        put(v, "signed_members", signups(r, cid).size());
        put(v, "is_signed", r.s.first("signups", s -> s.optInt("competition_id") == cid
                && s.optInt("group_id") == mine) != null ? 1 : 0);
        put(v, "is_followed", r.s.first("follows", f -> f.optInt("competition_id") == cid
                && f.optInt("user_id") == r.viewer()) != null ? 1 : 0);
        put(v, "competition_title", c.optString("title"));
        put(v, "from_date", c.optString("start_date"));
        put(v, "to_date", c.optString("end_date"));
        return v;
    }

    /** Competitions in a city (the area codes of res/raw/static_findball: province 3360, city 2, district 10102). */
    private static boolean inArea(JSONObject row, String city) {
        return city == null || city.isEmpty() || city.equals(row.optString("city")) || row.optString("city").isEmpty();
    }

    /**
     * status_id (0 applying, 1 arranging, 2 in progress, 3 completed; absent: any), area_id +
     * area_level (0 district, 3 city, else anywhere), user_id (my events:
     * signed up by my team or followed), search_key; page_index / page_length.
     */
    static void competitions(Req r, JSONObject out) throws Exception {
        int status = r.i("status_id", -1), areaId = r.i("area_id", 0), level = r.i("area_level", 1);
        int user = r.i("user_id", 0);
        int group = user > 0 ? r.s.groupOf(user) : -1;
        String key = r.str("search_key");
        List<JSONObject> rows = r.s.where("competitions", c -> (status < 0 || c.optInt("status") == status)
                && (level != 0 || areaId <= 0 || String.valueOf(areaId).equals(c.optString("district")))
                && (level != 3 || areaId <= 0 || String.valueOf(areaId).equals(c.optString("city")))
                && Store.like(c.optString("title"), key)
                && (user <= 0 || r.s.first("signups", s -> s.optInt("competition_id") == c.optInt("id")
                        && s.optInt("group_id") == group) != null
                        || r.s.first("follows", f -> f.optInt("competition_id") == c.optInt("id")
                                && f.optInt("user_id") == user) != null));
        rows.sort(Comparator.comparing((JSONObject c) -> c.optString("start_date")).reversed());
        put(out, "competitions", Store.map(Store.page(rows, r, 10), c -> competitionView(r, c)));
        put(out, "total", rows.size());
        put(out, "page_index", Math.max(1, r.i("page_index", 1)));
    }

    static void competition(Req r, JSONObject out) throws Exception {
        put(out, "competition", competitionView(r, competitionRow(r, r.i("competition_id", -1))));
    }

    static void schedule(Req r, JSONObject out) throws Exception {
        JSONObject c = competitionRow(r, r.i("competition_id", -1));
        put(out, "competition", competitionView(r, c));
        put(out, "schedules", c.optJSONArray("schedules") == null ? new JSONArray() : c.optJSONArray("schedules"));
    }

    /** Finds a schedule (round) of any competition by schedule_id, or 270005. */
    private static JSONObject scheduleRow(Req r, int id) throws Req.ApiError {
        for (JSONObject c : r.s.rows("competitions")) {
            JSONArray list = c.optJSONArray("schedules");
            for (int i = 0; list != null && i < list.length(); i++) {
                if (list.optJSONObject(i).optInt("schedule_id") == id) {
                    return list.optJSONObject(i);
                }
            }
        }
        throw new Req.ApiError(270005, "schedule does not exist");
    }

    static void scheduleDetail(Req r, JSONObject out) throws Exception {
        put(out, "schedule", scheduleRow(r, r.i("schedule_id", -1)));
    }

    /** The standings of a competition, or (schedule_id) the results of one round. */
    static void toplist(Req r, JSONObject out) throws Exception {
        if (r.has("schedule_id")) {
            JSONObject s = scheduleRow(r, r.i("schedule_id", -1));
            put(out, "toplist", s.optJSONArray("matches") == null ? new JSONArray() : s.optJSONArray("matches"));
            return;
        }
        JSONObject c = competitionRow(r, r.i("competition_id", -1));
        put(out, "toplist", c.optJSONArray("toplist") == null ? new JSONArray() : c.optJSONArray("toplist"));
    }

    /** The caller's team (its leader) signs up, with the chosen members and a contact. */
    static void signUp(Req r, JSONObject out) throws Exception {
        JSONObject c = competitionRow(r, r.i("competition_id", -1));
        int gid = r.myLedGroup(), cid = c.optInt("id");
        if (c.optInt("is_open") != 1 || c.optInt("status") != 0) {
            throw new Req.ApiError(270002, "sign-up for this competition is closed");
        }
        if (r.s.first("signups", s -> s.optInt("competition_id") == cid && s.optInt("group_id") == gid) != null) {
            throw new Req.ApiError(270003, "your team has already signed up");
        }
        if (c.optInt("total_members") > 0 && signups(r, cid).size() >= c.optInt("total_members")) {
            throw new Req.ApiError(270004, "the competition is full");
        }
        JSONArray members = new JSONArray();
        JSONArray asked = r.arr("members");
        List<Integer> ids = r.s.memberIds(gid);
        for (int i = 0; i < asked.length(); i++) {
            if (ids.contains(asked.optInt(i))) {
                members.put(asked.optInt(i));
            }
        }
        r.s.add("signups", obj("competition_id", cid, "group_id", gid, "members", members, "contact_name",
                r.str("contact_name"), "contact_phone", r.str("contact_phone"), "user_id", r.uid()));
    }

    static void signed(Req r, JSONObject out) throws Exception {
        JSONObject c = competitionRow(r, r.i("competition_id", -1));
        JSONArray groups = new JSONArray();
        for (JSONObject s : signups(r, c.optInt("id"))) {
            JSONObject g = r.s.get("groups", s.optInt("group_id"));
            if (g != null) {
                JSONObject v = r.s.group(g, r.viewer());
                groups.put(obj("id", g.optInt("group_id"), "title", g.optString("name"), "thumb",
                        g.optString("head_image_url"), "location", g.optString("site"), "province",
                        g.optString("province"), "city", g.optString("city"), "district", g.optString("district"),
                        "signed_members", s.optJSONArray("members").length(), "total_matches", v.optInt("match_times")));
            }
        }
        put(out, "groups", groups);
    }

    static void follow(Req r, JSONObject out) throws Exception {
        int cid = competitionRow(r, r.i("competition_id", -1)).optInt("id"), me = r.uid();
        if (r.s.first("follows", f -> f.optInt("competition_id") == cid && f.optInt("user_id") == me) == null) {
            r.s.add("follows", obj("competition_id", cid, "user_id", me));
        }
        signed(r, out);
    }

    static JSONObject activityView(Req r, JSONObject a) {
        JSONObject c = r.s.get("competitions", a.optInt("competition_id"));
        JSONArray images = new JSONArray();
        JSONArray ids = a.optJSONArray("image_ids");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject img = r.s.get("images", ids.optInt(i));
            if (img != null) {
                images.put(TeamApi.imageView(img));
            }
        }
        JSONArray urls = a.optJSONArray("images");
        for (int i = 0; urls != null && i < urls.length(); i++) {
            images.put(obj("image_url", urls.optString(i), "width", 0, "height", 0));
        }
        JSONObject item = obj("activity_id", a.optInt("activity_id"), "user", a.optInt("user_id") > 0
                ? r.s.userBrief(a.optInt("user_id")) : obj("user_id", 0, "nickname", a.optString("author"),
                        "user_name", a.optString("author"), "head_image_url", ""),
                "type", a.optInt("type"), "content", a.optString("content"), "images", images, "created_at",
                a.optLong("created_time"), "likes", a.optInt("likes"), "competition",
                obj("id", a.optInt("competition_id"), "title", c == null ? "" : c.optString("title")));
        return obj("type", a.optInt("type"), "content", item.toString(), "activity_id", a.optInt("activity_id"),
                "created_time", a.optLong("created_time"));
    }

    /** Activities of a competition (or of all), newest first; page / page_size. */
    static void activities(Req r, JSONObject out) throws Exception {
        int cid = r.i("competition_id", 0);
        List<JSONObject> rows = Store.newestFirst(r.s.where("activities", a -> cid <= 0
                || a.optInt("competition_id") == cid), "created_time");
        int page = Math.max(1, r.i("page", 1)), size = Math.max(1, r.i("page_size", 10));
        int from = Math.min(rows.size(), (page - 1) * size);
        put(out, "activities", Store.map(rows.subList(from, Math.min(rows.size(), from + size)),
                a -> activityView(r, a)));
        put(out, "cur_page", page);
        put(out, "total", rows.size());
    }

    static void postActivity(Req r, JSONObject out) throws Exception {
        int cid = competitionRow(r, r.i("competition_id", -1)).optInt("id");
        JSONArray ids = new JSONArray();
        JSONArray asked = r.arr("images");
        for (int i = 0; i < asked.length(); i++) {
            JSONObject img = r.s.get("images", asked.optJSONObject(i) == null ? asked.optInt(i)
                    : asked.optJSONObject(i).optInt("image_id"));
            if (img != null && img.optInt("creator_id") == r.uid()) {
                ids.put(img.optInt("image_id"));
            }
        }
        if (!r.has("content") && ids.length() == 0) {
            throw new Req.ApiError(270006, "activity is empty");
        }
        JSONObject a = r.s.add("activities", obj("competition_id", cid, "user_id", r.uid(), "type",
                r.i("type", 3), "content", r.str("content"), "image_ids", ids, "likes", 0));
        put(out, "activity", activityView(r, a));
    }

    static void competitionTags(Req r, JSONObject out) throws Exception {
        String city = r.str("city"), key = r.str("search_key");
        List<JSONObject> rows = r.s.where("competitions", c -> inArea(c, city) && Store.like(c.optString("title"), key));
        put(out, "competitions", Store.map(Store.page(rows, r, 20), c -> obj("id", c.optInt("id"), "title",
                c.optString("title"), "cover_url", c.optString("cover_url"))));
    }

    // ---------------------------------------------------------------- news and videos

    static String firstImage(JSONObject news) {
        JSONArray images = news.optJSONArray("images");
        return images == null || images.length() == 0 ? "" : images.optString(0);
    }

    private static int commentCount(Req r, String kind, int id) {
        return TeamApi.comments(r, kind, id).size();
    }

    static JSONObject newsView(Req r, JSONObject n) {
        JSONObject v = Store.pick(n, "id", "title", "summary", "content", "copyfrom", "created_time", "updated_time",
                "information_share");
        JSONArray images = n.optJSONArray("images");
        put(v, "images", (images == null ? new JSONArray() : images).toString());
        put(v, "comment_count", commentCount(r, "news1", n.optInt("id")));
        return v;
    }

    static JSONObject videoItem(Req r, JSONObject n) {
        JSONObject v = Store.pick(n, "id", "title", "video_thumb", "video_time", "play_time", "copyfrom",
                "created_time", "updated_time", "flash_url", "video_url");
        put(v, "comment_count", commentCount(r, "news2", n.optInt("id")));
        put(v, "video_thumb", thumbs(n));
        return v;
    }

    /** video_thumb as the app reads it: text holding a JSON array of image addresses. */
    private static String thumbs(JSONObject video) {
        String thumb = video.optString("video_thumb");
        return thumb.isEmpty() ? "" : new JSONArray().put(thumb).toString();
    }

    /** Newest first; page_index, else end_sync_time (older), else last_sync_time (changed since). */
    private static List<JSONObject> newsWindow(Req r, String table, JSONObject out) {
        List<JSONObject> rows = Store.newestFirst(r.s.rows(table), "created_time");
        long end = r.l("end_sync_time", 0), last = r.l("last_sync_time", 0);
        List<JSONObject> pick;
        if (r.i("page_index", 0) > 0) {
            pick = Store.page(rows, r, 20);
        } else {
            pick = new ArrayList<>();
            int len = Math.max(1, r.i("page_length", 20));
            for (JSONObject n : rows) {
                if ((end > 0 && n.optLong("created_time") >= end) || (last > 0 && n.optLong("updated_time") < last)) {
                    continue;
                }
                if (pick.size() < len) {
                    pick.add(n);
                }
            }
        }
        put(out, "last_sync_time", r.s.now());
        put(out, "end_sync_time", pick.isEmpty() ? end : pick.get(pick.size() - 1).optLong("created_time"));
        return pick;
    }

    /** type 1: the headlines; otherwise the news window. */
    static void newsList(Req r, JSONObject out) throws Exception {
        List<JSONObject> rows = r.i("type", 0) == 1
                ? Store.newestFirst(r.s.where("news", n -> n.optInt("headline") == 1), "created_time")
                : newsWindow(r, "news", out);
        put(out, "news", Store.map(rows, n -> newsView(r, n)));
        if (!out.has("last_sync_time")) {
            put(out, "last_sync_time", r.s.now());
            put(out, "end_sync_time", 0);
        }
    }

    private static JSONObject newsRow(Req r, String table, int id) throws Req.ApiError {
        JSONObject n = r.s.get(table, id);
        if (n == null) {
            throw new Req.ApiError(240002, "news does not exist");
        }
        return n;
    }

    static void news(Req r, JSONObject out) throws Exception {
        put(out, "news", newsView(r, newsRow(r, "news", r.i("id", -1))));
    }

    static void videoList(Req r, JSONObject out) throws Exception {
        put(out, "videos", Store.map(newsWindow(r, "videos", out), n -> videoItem(r, n)));
    }

    static void video(Req r, JSONObject out) throws Exception {
        JSONObject n = newsRow(r, "videos", r.i("id", -1));
        JSONObject v = Store.pick(n, "id", "ios_video_url", "youku_video_url", "video_time", "video_thumb", "title",
                "copyfrom", "play_time", "created_time", "updated_time", "information_share", "content");
        put(v, "comment_count", commentCount(r, "news2", n.optInt("id")));
        put(v, "video_thumb", thumbs(n));
        put(out, "video", v);
    }

    /** The playable addresses, as a string holding a JSON array. */
    static void videoUrl(Req r, JSONObject out) throws Exception {
        JSONArray urls = newsRow(r, "videos", r.i("id", -1)).optJSONArray("android_video_url");
        put(out, "android_video_url", (urls == null ? new JSONArray() : urls).toString());
    }

    /** keyword in title or summary; type 1 articles and videos, 2 videos; 20 older than end_sync_time. */
    static void searchNews(Req r, JSONObject out) throws Exception {
        String key = r.str("keyword").trim();
        long end = r.l("end_sync_time", 0);
        boolean videosOnly = r.i("type", 1) == 2;
        List<JSONObject> news = videosOnly ? new ArrayList<>() : Store.newestFirst(r.s.where("news", n -> !key.isEmpty()
                && (Store.like(n.optString("title"), key) || Store.like(n.optString("summary"), key))), "created_time");
        List<JSONObject> videos = Store.newestFirst(r.s.where("videos", n -> !key.isEmpty()
                && Store.like(n.optString("title"), key)), "created_time");
        JSONObject info = obj("news_count", news.size(), "videos_count", videos.size());
        news.removeIf(n -> end > 0 && n.optLong("created_time") >= end);
        videos.removeIf(n -> end > 0 && n.optLong("created_time") >= end);
        put(info, "news", Store.map(news.subList(0, Math.min(20, news.size())), n -> newsView(r, n)));
        put(info, "videos", Store.map(videos.subList(0, Math.min(20, videos.size())), n -> videoItem(r, n)));
        put(out, "information", info);
    }

    private static String newsKind(int type) {
        return type == 2 ? "news2" : "news1";
    }

    /** 180002 when there are none. */
    static void newsComments(Req r, JSONObject out) throws Exception {
        String kind = newsKind(r.i("type", 1));
        int id = r.i("id", -1);
        long last = r.l("last_sync_time", 0);
        List<JSONObject> rows = Store.newestFirst(r.s.where("comments", c -> kind.equals(c.optString("kind"))
                && c.optInt("reply_id") == id && c.optInt("deleted") == 0
                && (last <= 0 || c.optLong("updated_time") >= last)), "created_time");
        if (rows.isEmpty()) {
            throw new Req.ApiError(180002, "no comments");
        }
        put(out, "comments", Store.map(rows, c -> obj("comment_id", c.optInt("comment_id"), "creator_id",
                c.optInt("creator_id"), "content", c.optString("content"), "created_time", c.optLong("created_time"),
                "user", r.s.userBrief(c.optInt("creator_id")))));
        put(out, "last_sync_time", r.s.now());
    }

    /** type 1 with content: a comment on news_type 1 (article) / 2 (video); type 2: one more play of a video. */
    static void newsComment(Req r, JSONObject out) throws Exception {
        int newsType = r.i("news_type", 1), id = r.i("id", -1);
        JSONObject n = newsRow(r, newsType == 2 ? "videos" : "news", id);
        if (r.i("type", 1) == 2 && !r.has("content")) {
            put(n, "play_time", n.optInt("play_time") + 1);
            return;
        }
        if (!r.has("content")) {
            throw new Req.ApiError(180003, "comment is empty");
        }
        put(out, "comment", TeamApi.commentView(r, TeamApi.addComment(r, newsKind(newsType), id, 0)));
    }

    // ---------------------------------------------------------------- stadiums and adverts

    static JSONObject stadiumItem(Req r, JSONObject s, double lat, double lng) {
        JSONObject v = Store.pick(s, "id", "name", "stadium_type", "address", "recommend", "image_url", "district",
                "city", "latitude", "longitude");
        put(v, "distance", Store.distance(lat, lng, s.optDouble("latitude", 0), s.optDouble("longitude", 0)));
        return v;
    }

    /** The app's stadium_type codes 1-4 (SearchHelper), by the stored "5"/"7"/"11"/"8"; 0 is any. */
    private static final String[] STADIUM_TYPES = { "", "5", "7", "11", "8" };

    private static List<JSONObject> stadiumSearch(Req r, boolean byType) {
        String city = r.str("city"), district = r.str("district"), key = r.str("search_key");
        int code = r.i("stadium_type", 0);
        String type = code > 0 && code < STADIUM_TYPES.length ? STADIUM_TYPES[code] : "";
        double lat = r.d("latitude", 0), lng = r.d("longitude", 0);
        List<JSONObject> rows = r.s.where("stadiums", s -> inArea(s, city)
                && (district.isEmpty() || district.equals("-999") || district.equals(s.optString("district")))
                && (Store.like(s.optString("name"), key) || Store.like(s.optString("address"), key))
                && (!byType || type.isEmpty() || type.equals(s.optString("stadium_type"))));
        rows.sort(Comparator.comparingDouble((JSONObject s) -> Store.distance(lat, lng, s.optDouble("latitude", 0),
                s.optDouble("longitude", 0))).thenComparing(s -> -s.optInt("recommend")));
        return rows;
    }

    static void stadiums(Req r, JSONObject out) throws Exception {
        put(out, "stadiums", Store.map(Store.page(stadiumSearch(r, true), r, 20), s -> stadiumItem(r, s,
                r.d("latitude", 0), r.d("longitude", 0))));
    }

    static void stadiumTags(Req r, JSONObject out) throws Exception {
        stadiums(r, out);
    }

    static void stadium(Req r, JSONObject out) throws Exception {
        JSONObject s = r.s.get("stadiums", r.i("id", -1));
        if (s == null) {
            throw new Req.ApiError(250001, "stadium does not exist");
        }
        JSONObject v = new JSONObject(s.toString());
        JSONArray urls = s.optJSONArray("images");
        JSONArray images = new JSONArray();
        for (int i = 0; urls != null && i < urls.length(); i++) {
            images.put(obj("image_url", urls.optString(i), "width", 120, "height", 90));
        }
        put(v, "images", images);
        put(out, "stadium", v);
    }

    /** Adverts of the city (or of everywhere); competition adverts carry the competition's data. */
    static void adverts(Req r, JSONObject out) throws Exception {
        String city = r.str("city");
        JSONArray ads = new JSONArray();
        for (JSONObject a : r.s.where("advertisements", a -> inArea(a, city))) {
            JSONObject info = a.optJSONObject("type_info") == null ? obj() : new JSONObject(a.optJSONObject("type_info").toString());
            JSONObject c = a.optInt("type") == 3 ? r.s.get("competitions", info.optInt("object_id")) : null;
            if (c != null) {
                put(info, "competition_title", c.optString("title"));
                put(info, "cover_url", c.optString("cover_url"));
                put(info, "from_date", c.optString("start_date"));
                put(info, "to_date", c.optString("end_date"));
                put(info, "status", c.optInt("status"));
            }
            ads.put(obj("title", a.optString("title"), "image_url", a.optString("image_url"), "type", a.optInt("type"),
                    "type_info", info));
        }
        put(out, "advertisements", ads);
    }

    /** Counts per kind for search_key in the city, with recommended stadiums and competitions. */
    static void searchHome(Req r, JSONObject out) throws Exception {
        String city = r.str("city"), key = r.str("search_key");
        List<JSONObject> comps = r.s.where("competitions", c -> inArea(c, city) && Store.like(c.optString("title"), key));
        List<JSONObject> stadiums = r.s.where("stadiums", s -> inArea(s, city) && Store.like(s.optString("name"), key));
        int groups = r.s.where("groups", g -> g.optInt("status", 1) == 1 && inArea(g, city)
                && Store.like(g.optString("name"), key)).size();
        int users = r.s.where("users", u -> u.optBoolean("registered", true) && inArea(u, city)
                && Store.like(u.optString("nickname"), key)).size();
        stadiums.sort(Comparator.comparingInt((JSONObject s) -> -s.optInt("recommend")));
        JSONObject result = obj("competition_count", comps.size(), "group_count", groups, "user_count", users,
                "stadium_count", stadiums.size(),
                "stadiums", Store.map(stadiums.subList(0, Math.min(4, stadiums.size())), s -> stadiumItem(r, s, 0, 0)),
                "competitions", Store.map(comps.subList(0, Math.min(4, comps.size())), c -> obj("id", c.optInt("id"),
                        "competition_title", c.optString("title"), "cover_url", c.optString("cover_url"), "from_date",
                        c.optString("start_date"), "to_date", c.optString("end_date"), "status", c.optInt("status"))));
        put(out, "result", result);
    }

    // ---------------------------------------------------------------- feed

    private static final Pattern TAG = Pattern.compile("#([^#]+)#");

    private static JSONObject feedRow(Req r, int id) throws Req.ApiError {
        JSONObject d = r.s.get("dynamics", id);
        if (d == null || d.optInt("deleted") == 1) {
            throw new Req.ApiError(260001, "this post does not exist");
        }
        return d;
    }

    static JSONObject feedView(Req r, JSONObject d) {
        int id = d.optInt("id");
        JSONObject v = Store.pick(d, "id", "sub_type", "content", "extra", "images", "created_time", "updated_time");
        put(v, "favour_count", r.s.where("favours", f -> f.optInt("dynamic_id") == id).size());
        put(v, "is_favour", r.s.first("favours", f -> f.optInt("dynamic_id") == id
                && f.optInt("user_id") == r.viewer()) != null ? 1 : 0);
        put(v, "user", r.s.userBrief(d.optInt("user_id")));
        List<JSONObject> comments = TeamApi.comments(r, "dynamic", id);
        put(v, "comment_count", comments.size());
        put(v, "comments", Store.map(comments, c -> TeamApi.commentView(r, c)));
        return v;
    }

    /** The competition or stadium a topic names, if any. */
    private static JSONObject topicOf(Req r, String table, String key, String tag) {
        return r.s.first(table, x -> tag.equalsIgnoreCase(x.optString(key)));
    }

    /**
     * tag = a topic (with search_result: the competition or stadium it names); else type 0 all,
     * 1 city (id), 2 competitions (id &gt; 0: that one), 3 friends and me, 4 a team (id, else mine).
     */
    static void feeds(Req r, JSONObject out) throws Exception {
        int me = r.uid(), type = r.i("type", 0), id = r.i("id", 0);
        String tag = r.str("tag").trim();
        if (!r.p.has("type") && tag.isEmpty()) {
            legacyAll(r, out);
            return;
        }
        int team = type == 4 ? (id > 0 ? id : r.s.groupOf(me)) : -1;
        List<JSONObject> rows = Store.newestFirst(r.s.where("dynamics", d -> {
            if (d.optInt("deleted") == 1) {
                return false;
            }
            if (!tag.isEmpty()) {
                JSONArray tags = d.optJSONObject("extra").optJSONArray("tags");
                for (int i = 0; tags != null && i < tags.length(); i++) {
                    if (tag.equalsIgnoreCase(tags.optString(i))) {
                        return true;
                    }
                }
                return false;
            }
            switch (type) {
                case 1:
                    return id <= 0 || String.valueOf(id).equals(d.optString("city"));
                case 2:
                    return id > 0 ? d.optInt("competition_id") == id : d.optInt("competition_id") > 0;
                case 3:
                    return d.optInt("user_id") == me || r.s.friendship(me, d.optInt("user_id")) == 1;
                case 4:
                    return team > 0 && d.optInt("group_id") == team;
                default:
                    return r.s.friendship(me, d.optInt("user_id")) != 4;
            }
        }), "created_time");
        JSONObject search = obj("dynamics_count", rows.size(), "type", 0);
        if (!tag.isEmpty()) {
            JSONObject c = topicOf(r, "competitions", "title", tag), s = topicOf(r, "stadiums", "name", tag);
            if (c != null) {
                put(search, "type", 1);
                put(search, "competition", competitionView(r, c));
            } else if (s != null) {
                put(search, "type", 2);
                put(search, "stadium", s);
            }
        }
        JSONArray dynamics = Store.map(Store.page(rows, r, 10), d -> feedView(r, d));
        put(out, "result", obj("search_result", search, "dynamics", dynamics));
    }

    static void feed(Req r, JSONObject out) throws Exception {
        put(out, "dynamic", feedView(r, feedRow(r, r.i("dynamic_id", -1))));
    }

    /** type 0: the caller's own post (366), 1: for the caller's team (362); #topic# marks tag it. */
    static void feedCreate(Req r, JSONObject out) throws Exception {
        JSONObject me = r.me();
        int type = r.i("type", 0);
        JSONArray images = r.arr("images");
        if (!r.has("content") && images.length() == 0) {
            throw new Req.ApiError(260003, "post is empty");
        }
        int gid = type == 1 ? r.myGroup() : r.s.groupOf(r.uid());
        JSONArray tags = new JSONArray();
        Matcher m = TAG.matcher(r.str("content"));
        int competition = 0, stadium = 0;
        while (m.find()) {
            String tag = m.group(1).trim();
            tags.put(tag);
            JSONObject c = topicOf(r, "competitions", "title", tag), s = topicOf(r, "stadiums", "name", tag);
            competition = c != null ? c.optInt("id") : competition;
            stadium = s != null ? s.optInt("id") : stadium;
        }
        JSONObject g = gid > 0 ? r.s.get("groups", gid) : null;
        JSONObject extra = obj("group_id", Math.max(0, gid), "group_name", g == null ? "" : g.optString("name"),
                "user_id", r.uid(), "user_name", me.optString("nickname"), "challenge_id", 0, "tags", tags);
        JSONObject d = r.s.add("dynamics", obj("user_id", r.uid(), "sub_type", type == 1 ? 362 : 366, "content",
                r.str("content"), "extra", extra, "images", images, "city", me.optString("city"), "group_id",
                type == 1 ? gid : 0, "competition_id", competition, "stadium_id", stadium, "deleted", 0));
        put(out, "dynamic", feedView(r, d));
    }

    /** By its author, or for a team post by the team's leaders. */
    static void feedDelete(Req r, JSONObject out) throws Exception {
        JSONObject d = feedRow(r, r.i("dynamic_id", -1));
        if (d.optInt("user_id") != r.uid() && !(d.optInt("group_id") > 0 && r.s.isLeader(r.uid(), d.optInt("group_id")))) {
            throw new Req.ApiError(260002, "no permission to delete this post");
        }
        put(d, "deleted", 1);
        r.s.touch(d);
    }

    /**
     * The type 8 notice of a comment (comment_type 1) or a like (2) on a post: FeedMessageActivity
     * reads dynamic_id, title (the comment), image_url (the post's first image) and creator (the
     * commenter as JSON text).
     */
    private static void feedNotice(Req r, JSONObject d, int to, int commentType, int commentId) throws Req.ApiError {
        JSONArray images = d.optJSONArray("images");
        JSONObject image = images == null ? null : images.optJSONObject(0);
        r.s.notice(8, r.uid(), to, -999, 801, r.str("content"), "dynamic_id", d.optInt("id"), "comment_id", commentId,
                "user_id", r.uid(), "comment_type", commentType, "title", r.str("content"), "image_url",
                image == null ? "" : image.optString("image_url"), "creator", r.s.userBrief(r.uid()).toString());
    }

    /** type 1 favour, 2 take the favour back, 3 comment (reply_user_id: a reply); the author is told (type 8). */
    static void feedComment(Req r, JSONObject out) throws Exception {
        JSONObject d = feedRow(r, r.i("id", -1));
        int id = d.optInt("id"), me = r.uid();
        JSONObject fav = r.s.first("favours", f -> f.optInt("dynamic_id") == id && f.optInt("user_id") == me);
        switch (r.i("type", 3)) {
            case 1:
                if (fav == null) {
                    fav = r.s.add("favours", obj("dynamic_id", id, "user_id", me));
                    if (d.optInt("user_id") != me) {
                        feedNotice(r, d, d.optInt("user_id"), 2, 0);
                    }
                }
                put(out, "comment", obj("comment_id", 0, "table_id", TeamApi.tableOf("dynamic"), "creator_id", me,
                        "created_time", fav.optLong("created_time"), "content", ""));
                break;
            case 2:
                if (fav != null) {
                    r.s.remove("favours", fav.optInt("id"));
                }
                break;
            case 3:
                if (!r.has("content")) {
                    throw new Req.ApiError(180003, "comment is empty");
                }
                JSONObject c = TeamApi.addComment(r, "dynamic", id, r.i("reply_user_id", 0));
                java.util.Set<Integer> to = new java.util.LinkedHashSet<>();
                to.add(d.optInt("user_id"));
                to.add(c.optInt("reply_user_id"));
                for (int uid : to) {
                    if (uid > 0 && uid != me) {
                        feedNotice(r, d, uid, 1, c.optInt("comment_id"));
                    }
                }
                put(out, "comment", TeamApi.commentView(r, c));
                break;
            default:
                throw new Req.ApiError(180004, "unknown comment type");
        }
        r.s.touch(d);
    }

    /** A comment on a feed post, by its author or the post's author; 180001 otherwise. */
    static void commentDelete(Req r, JSONObject out) throws Exception {
        JSONObject c = r.s.get("comments", r.i("comment_id", -1));
        if (c == null || c.optInt("deleted") == 1) {
            throw new Req.ApiError(180005, "comment does not exist");
        }
        JSONObject d = "dynamic".equals(c.optString("kind")) ? r.s.get("dynamics", c.optInt("reply_id")) : null;
        if (c.optInt("creator_id") != r.uid() && (d == null || d.optInt("user_id") != r.uid())) {
            throw new Req.ApiError(180001, "no permission to delete this comment");
        }
        put(c, "deleted", 1);
        r.s.touch(c);
        if (d != null) {
            r.s.touch(d);
        }
    }

    /**
     * The older aggregated feeds, each entry {type, content (JSON text of the item), created_time}:
     * area = posts in the caller's city, group = the team's matches (2), announcements (3) and
     * space posts (4), group/area = team posts of other teams in the city, system = system notices.
     */
    static void legacyFeeds(Req r, JSONObject out) throws Exception {
        String path = r.str("path").replaceAll("/+$", "");
        put(out, "feeds", Store.map(r.s.sync(legacyItems(r, path), r, "created_time", 20, out), x -> x));
    }

    /**
     * The older feed page's first request (dynamic_list without type or tag): the newest page of
     * each legacy feed and of the competition activities at once.
     */
    private static void legacyAll(Req r, JSONObject out) throws Exception {
        JSONObject feeds = new JSONObject();
        String[][] kinds = { { "areas", "/feed/area" }, { "groups", "/feed/group" }, { "systems", "/feed/system" },
                { "group_areas", "/feed/group/area" } };
        for (String[] kind : kinds) {
            put(feeds, kind[0], Store.map(r.s.sync(legacyItems(r, kind[1]), r, "created_time", 20, new JSONObject()),
                    x -> x));
        }
        List<JSONObject> rows = Store.newestFirst(r.s.where("activities", a -> true), "created_time");
        put(feeds, "competitions", Store.map(rows.subList(0, Math.min(rows.size(), 20)), a -> activityView(r, a)));
        put(out, "feeds", feeds);
    }

    private static List<JSONObject> legacyItems(Req r, String path) throws Exception {
        JSONObject me = r.me();
        int gid = r.s.groupOf(r.uid());
        List<JSONObject> items = new ArrayList<>();
        if (path.endsWith("/feed/group")) {
            for (JSONObject m : r.s.where("matches", m -> gid > 0 && (m.optInt("group_a_id") == gid
                    || m.optInt("group_b_id") == gid))) {
                items.add(obj("type", 2, "content", MatchApi.view(r, m).toString(), "created_time",
                        m.optLong("created_time")));
            }
            for (JSONObject a : r.s.where("announces", a -> a.optInt("group_id") == gid)) {
                items.add(obj("type", 3, "content", TeamApi.announceView(r, a).toString(), "created_time",
                        a.optLong("created_time")));
            }
            for (JSONObject p : r.s.where("posts", p -> p.optInt("group_id") == gid)) {
                items.add(obj("type", 4, "content", TeamApi.postView(r, p).toString(), "created_time",
                        p.optLong("created_time")));
            }
        } else if (path.endsWith("/feed/system")) {
            for (JSONObject m : r.s.where("messages", m -> m.optInt("type") == 7 && m.optInt("receiver_id") == r.viewer())) {
                items.add(obj("type", 1, "content", m.optString("content"), "created_time", m.optLong("created_time")));
            }
        } else {
            boolean teams = path.endsWith("/feed/group/area");
            for (JSONObject d : r.s.where("dynamics", d -> d.optInt("deleted") == 0
                    && me.optString("city").equals(d.optString("city"))
                    && (!teams || (d.optInt("group_id") > 0 && d.optInt("group_id") != gid)))) {
                items.add(obj("type", d.optInt("sub_type"), "content", feedView(r, d).toString(), "created_time",
                        d.optLong("created_time")));
            }
        }
        return items;
    }
}
