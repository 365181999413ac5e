package backend;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

import static backend.Store.obj;
import static backend.Store.put;

/**
 * Stands in for the Umeng update and feedback servers, which the Umeng stand-ins reach through
 * {@code com.umeng.common.UmengServer.BASE_URL} (this API). Each request names the app's
 * {@code package}.
 * <ul>
 * <li>{@code /app/version/publish} (version_code, version, update_log, download_url): publishes a
 * version of the package.</li>
 * <li>{@code /app/version}: the version last published for the package (version_code, version,
 * update_log, download_url); no fields when none is.</li>
 * <li>{@code /app/feedback} (content): keeps a feedback text; {@code /app/feedback/list}: the
 * texts kept for the package, oldest first.</li>
 * </ul>
 */
final class AppApi {

    private AppApi() {
    }

    static void routes(Map<String, Req.Handler> r) {
        r.put("/app/version/publish", AppApi::publish);
        r.put("/app/version", AppApi::version);
        r.put("/app/feedback", AppApi::feedback);
        r.put("/app/feedback/list", AppApi::feedbacks);
    }

    private static void publish(Req r, JSONObject out) {
        r.s.add("app_versions", obj("package", r.str("package"), "version_code", r.i("version_code", 0),
                "version", r.str("version"), "update_log", r.str("update_log"), "download_url", r.str("download_url")));
    }

    private static void version(Req r, JSONObject out) {
        List<JSONObject> versions = r.s.where("app_versions", v -> v.optString("package").equals(r.str("package")));
        if (!versions.isEmpty()) {
            JSONObject latest = versions.get(versions.size() - 1);
            for (String key : new String[] { "version_code", "version", "update_log", "download_url" }) {
                put(out, key, latest.opt(key));
            }
        }
    }

    private static void feedback(Req r, JSONObject out) {
        r.s.add("feedbacks", obj("package", r.str("package"), "content", r.str("content")));
    }

    private static void feedbacks(Req r, JSONObject out) {
        put(out, "feedbacks", Store.map(r.s.where("feedbacks", f -> f.optString("package").equals(r.str("package"))),
                f -> Store.pick(f, "content", "created_time")));
    }
}
