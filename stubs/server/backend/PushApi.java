package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import static backend.Store.obj;
import static backend.Store.put;

/**
 * Stands in for the push library's server (RegisterManager.BASE_URL, served here under
 * {@code /push/api/}), written from RegisterManager: form requests carrying the device
 * {@code token}; every reply a JSON object whose {@code ackCode} is 0 on success, 1 otherwise.
 * <ul>
 * <li>{@code devices/login} (appId, appKey, packageName, appVersion, appCode, token?): a known
 * token keeps its device, else a new device and token.</li>
 * <li>{@code devices/vars} (vars JSON), {@code devices/tags} (POST adds, DELETE removes the
 * comma-joined tags), {@code devices/locations} (locations JSON): kept on the device.</li>
 * <li>{@code devices/geolocation} (location): answered with the last location the device sent.</li>
 * <li>{@code devices/geofences}: this backend sets up no geofences, so the list is empty.</li>
 * <li>{@code devices/messages}: the pushes queued for the device (Store.send, to the users whose
 * signed-in requests carried this token as push_token), handed out once.</li>
 * <li>{@code notifications/feedback} and {@code notifications/read} (nid): recorded.</li>
 * </ul>
 */
final class PushApi {

    /** Devices by token: {appId, packageName, tags [], vars, locations, read []}. */
    final Map<String, JSONObject> mDevices = new HashMap<>();

    JSONObject handle(Store s, Req r, String path, String method) {
        if ("devices/login".equals(path)) {
            if (!r.has("appId")) {
                return obj("ackCode", 1, "message", "appId is required");
            }
            String token = r.str("token");
            if (!mDevices.containsKey(token)) {
                token = s.token();
                mDevices.put(token, obj("appId", r.str("appId"), "packageName", r.str("packageName"), "tags",
                        new JSONArray(), "read", new JSONArray()));
            }
            return obj("ackCode", 0, "token", token);
        }
        JSONObject device = mDevices.get(r.str("token"));
        if (device == null) {
            return obj("ackCode", 1, "message", "unknown device");
        }
        switch (path) {
            case "devices/vars":
                put(device, "vars", r.str("vars"));
                break;
            case "devices/tags":
                JSONArray tags = new JSONArray();
                JSONArray old = device.optJSONArray("tags");
                String asked = "," + r.str("tags") + ",";
                for (int i = 0; i < old.length(); i++) {
                    if (!asked.contains("," + old.optString(i) + ",")) {
                        tags.put(old.optString(i));
                    }
                }
                if (!"DELETE".equals(method)) {
                    for (String tag : r.str("tags").split(",")) {
                        if (!tag.trim().isEmpty()) {
                            tags.put(tag.trim());
                        }
                    }
                }
                put(device, "tags", tags);
                break;
            case "devices/locations":
                put(device, "locations", r.str("locations"));
                break;
            case "devices/geolocation":
                return obj("ackCode", 0, "result", obj("location", r.str("location"), "reported",
                        device.optString("locations")));
            case "devices/geofences":
                return obj("ackCode", 0, "geofences", new JSONArray());
            case "devices/messages":
                JSONArray queued = s.mPushQueues.remove(r.str("token"));
                return obj("ackCode", 0, "messages", queued == null ? new JSONArray() : queued);
            case "notifications/feedback":
            case "notifications/read":
                device.optJSONArray("read").put(obj("kind", path, "nid", r.str("nid")));
                break;
            default:
                return obj("ackCode", 1, "message", "unknown push api " + path);
        }
        return obj("ackCode", 0);
    }
}
