package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stands in for the FindBall backend server (and the image upload host), for the tests and the
 * launcher: a small server written from the app's request classes and collectors, with all its
 * state in memory; every reply is computed from the request and that state.
 * <ul>
 * <li>The API: {@code api.php?op=findball&path=/...} (also {@code findballdic=findball-/...}),
 * parameters from the query string, the JSON body (sent as text/plain), a form or a multipart
 * body; the flat reply {@code {"status":0,"error_msg":"","server_time":..., ...}} as
 * {@code application/json; charset=utf-8}. A request carrying {@code login_user_id} must carry
 * its token, else the relogin codes 980001/980002/980005/980006; endpoints that need a user answer
 * 980004 without one. The push_token of a signed-in request is kept as one of that user's push
 * devices, which get a push of each message sent to the user. The routes live in
 * {@link UserApi} (users, sign-in, friends, messages),
 * {@link TeamApi} (teams, members, partners, announcements, comments, team space),
 * {@link MatchApi} (matches, challenges) and {@link ContentApi} (competitions, news, stadiums,
 * adverts, feeds, search). Read-only content comes from {@code data.json} beside this class.</li>
 * <li>The image upload host (Qiniu's form upload: multipart {@code token}, {@code key},
 * {@code file}; reply {@code {"hash","key"}}), with the upload token from
 * {@code /user/qiniu_token/}; stored bytes are served back at {@code /<key>} on any host name, and
 * the API's own uploads at {@code /img/<name>}.</li>
 * <li>The social engine's connect server under {@code /connect/} ({@link ConnectApi}) and the
 * push server under {@code /push/api/} ({@link PushApi}).</li>
 * <li>Anything else (crash reports, analytics pixels): a plain 200.</li>
 * </ul>
 * The app reaches the API through {@code HttpRequest.BASE_URL = getBaseUrl()}. Host names the code
 * fixes (the Qiniu upload host, the image hosts) reach it through the JDK hosts file beside this
 * class ({@code -Djdk.net.hosts.file=stubs/server/backend/hosts}) with {@link #listen(int)} on port
 * 80 as well, or as an HTTP proxy: every path is answered whatever the Host header or an absolute
 * (proxy-style) request line names.
 */
public class BackendServer {

    private static final String LOG_TAG = "BackendServer";

    /** Largest upload the API takes (200002 above it). */
    private static final int MAX_IMAGE_BYTES = 4 * 1024 * 1024;

    private final Store mStore = new Store();
    private final ConnectApi mConnect = new ConnectApi();
    private final PushApi mPush = new PushApi();
    private final Map<String, Req.Handler> mRoutes = new HashMap<>();
    private final List<HttpServer> mServers = new ArrayList<>();
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, LOG_TAG);
        t.setDaemon(true);
        return t;
    });

    private BackendServer() {
        UserApi.routes(mRoutes);
        TeamApi.routes(mRoutes);
        MatchApi.routes(mRoutes);
        ContentApi.routes(mRoutes);
        AppApi.routes(mRoutes);
        mRoutes.put("/image/upload", this::imageUpload);
        mRoutes.put("/space/image/upload", this::imageUpload);
        mRoutes.put("/image/info", this::imageInfo);
        mRoutes.put("/image/info_private", this::imageInfo);
    }

    /** Starts the server on 127.0.0.1:port (0 = a free port) and loads the seed content. */
    public static BackendServer start(int port) {
        BackendServer server = new BackendServer();
        server.listen(port);
        try {
            server.mStore.load("http://127.0.0.1:" + server.getPort());
        } catch (IOException | JSONException e) {
            server.stop();
            throw new IllegalStateException("cannot load data.json: " + e.getMessage(), e);
        }
        return server;
    }

    /** Answers on one more port too, sharing all state (e.g. 80, for host names mapped to 127.0.0.1). */
    public BackendServer listen(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 64);
            http.createContext("/", this::handle);
            http.setExecutor(mExecutor);
            http.start();
            mServers.add(http);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot listen on port " + port, e);
        }
        return this;
    }

    /** The port of the first listener. */
    public int getPort() {
        return mServers.get(0).getAddress().getPort();
    }

    /** The value for HttpRequest.BASE_URL. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/api.php";
    }

    /** Lets every session run out, so the next signed-in request gets 980002. */
    public void expireSessions() {
        synchronized (mStore) {
            mStore.expireSessions();
        }
    }

    public void stop() {
        for (HttpServer http : mServers) {
            http.stop(0);
        }
        mServers.clear();
        mExecutor.shutdownNow();
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() + (uri.getPort() > 0 ? ":" + uri.getPort() : "")
                    : ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "127.0.0.1:" + getPort() : host;
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            JSONObject params = new JSONObject();
            query(uri.getRawQuery(), params);
            String apiPath = params.has("path") ? params.optString("path")
                    : params.optString("findballdic").replaceFirst("^findball-", "");
            Req r = new Req(mStore, params, host);
            body(body, type == null ? "" : type, r);
            String path = uri.getRawPath() == null ? "/" : URLDecoder.decode(uri.getRawPath(), StandardCharsets.UTF_8);
            synchronized (mStore) {
                if ("findball".equals(params.optString("op")) || params.has("findballdic")) {
                    api(ex, r, apiPath);
                } else if (path.startsWith("/connect/") && !mStore.mBlobs.containsKey(path)) {
                    if (type != null && type.startsWith("image/")) {
                        r.mFile = body;
                    }
                    json(ex, mConnect.handle(mStore, r, path.substring("/connect/".length()),
                            ex.getRequestHeaders().getFirst("token")));
                } else if (path.startsWith("/push/api/")) {
                    json(ex, mPush.handle(mStore, r, path.substring("/push/api/".length()), ex.getRequestMethod()));
                } else if ("POST".equals(ex.getRequestMethod()) && r.mFile != null && r.p.has("token")) {
                    qiniuUpload(ex, r);
                } else if (mStore.mBlobs.containsKey(path)) {
                    send(ex, 200, mStore.mBlobTypes.get(path), mStore.mBlobs.get(path));
                } else {
                    other(ex, path);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, Req r, String path) throws IOException {
        Store.put(r.p, "path", path);
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        Req.Handler h = mRoutes.get(path);
        int cut = path.lastIndexOf('/');
        if (h == null && cut > 0 && path.substring(cut + 1).matches("-?\\d+")) {
            r.mPathId = Integer.parseInt(path.substring(cut + 1));
            h = mRoutes.get(path.substring(0, cut));
        }
        JSONObject out = envelope(0, "");
        try {
            if (r.has("login_user_id")) {
                r.mMe = mStore.checkSession(r.i("login_user_id", -1), r.str("token"));
                if (r.has("push_token")) {
                    mStore.mPushTokens.computeIfAbsent(r.uid(), u -> new HashSet<>()).add(r.str("push_token"));
                }
            }
            if (h == null) {
                throw new Req.ApiError(990404, "unknown api path " + path);
            }
            h.handle(r, out);
            if (r.mReplyType != null) {
                if (r.mReplyBytes == null) {
                    send(ex, 404, "text/plain; charset=utf-8", "no such image".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, r.mReplyType, r.mReplyBytes);
                }
                return;
            }
        } catch (Req.ApiError e) {
            out = envelope(e.mCode, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            out = envelope(990000, "server error: " + e);
        }
        json(ex, out);
    }

    private JSONObject envelope(int status, String msg) {
        return Store.obj("status", status, "error_msg", msg, "server_time", mStore.now());
    }

    /** Hosts the server has no job for: crash reports, analytics; app downloads get a small archive. */
    private void other(HttpExchange ex, String path) throws IOException {
        String lower = path.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".gif")) {
            send(ex, 200, "image/gif", GIF);
        } else if ("GET".equals(ex.getRequestMethod()) && lower.endsWith(".apk")) {
            send(ex, 200, "application/vnd.android.package-archive", apk(path));
        } else if ("GET".equals(ex.getRequestMethod()) && lower.matches(".*\\.(jpg|jpeg|png|webp)$")) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            json(ex, envelope(0, ""));
        }
    }

    /**
     * The app downloads its update and the recommended apps as APKs: an archive (zip) naming the
     * file asked for, unsigned, so the app's signature check does not take it for itself.
     */
    private static byte[] apk(String path) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bos)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("README.txt"));
            zip.write(("Download stand-in for " + path + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bos.toByteArray();
    }

    // ---------------------------------------------------------------- images

    /**
     * /image/upload/ and /space/image/upload/: the multipart part "image". The first answers its
     * URL, the second an image row (image_id) that a space post or competition activity can use.
     */
    private void imageUpload(Req r, JSONObject out) throws Exception {
        if (r.mFile == null || r.mFile.length == 0) {
            throw new Req.ApiError(200001, "no image uploaded");
        }
        if (r.mFile.length > MAX_IMAGE_BYTES) {
            throw new Req.ApiError(200002, "image too large");
        }
        String name = mStore.now() + "_" + mStore.token().substring(0, 8) + ".jpg";
        mStore.blob("/img/" + name, r.mFile, "image/jpeg");
        String url = r.base() + "/img/" + name;
        int[] size = size(r.mFile);
        JSONObject image = mStore.add("images", Store.obj("image_url", url, "width", size[0], "height", size[1],
                "creator_id", r.viewer(), "group_id", r.viewer() > 0 ? mStore.groupOf(r.viewer()) : 0, "post_id", 0));
        Store.put(out, "image_url", url);
        Store.put(out, "image", Store.pick(image, "image_id", "image_url", "width", "height", "creator_id",
                "group_id", "post_id", "created_time"));
    }

    /**
     * /image/info/?image_url=U answers the bytes stored for U; /image/info_private/ the ID-card
     * image of member_id, for that member or a leader of the member's team.
     */
    private void imageInfo(Req r, JSONObject out) throws Exception {
        String url = r.str("image_url");
        if (!r.has("image_url")) {
            int member = r.id("member_id") > 0 ? r.id("member_id") : r.uid();
            int gid = mStore.groupOf(member);
            if (member != r.uid() && !(gid > 0 && mStore.isLeader(r.uid(), gid))) {
                throw new Req.ApiError(100009, "no permission");
            }
            JSONObject u = mStore.get("users", member);
            url = u == null ? "" : u.optString("id_card_image_url");
        }
        String path;
        try {
            path = URI.create(url.trim()).getPath();
        } catch (IllegalArgumentException e) {
            path = null;
        }
        r.mReplyBytes = path == null ? null : mStore.mBlobs.get(path);
        r.mReplyType = r.mReplyBytes == null ? "text/plain" : mStore.mBlobTypes.get(path);
    }

    /** Qiniu form upload: token from /user/qiniu_token/, optional key, the file; {"hash","key"}. */
    private void qiniuUpload(HttpExchange ex, Req r) throws Exception {
        JSONObject t = mStore.mUploadTokens.get(r.str("token"));
        if (t == null || t.optLong("deadline") < mStore.now()) {
            send(ex, 401, "application/json; charset=utf-8",
                    "{\"error\":\"expired token\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        MessageDigest sha = MessageDigest.getInstance("SHA-1");
        StringBuilder hash = new StringBuilder();
        for (byte b : sha.digest(r.mFile)) {
            hash.append(String.format("%02x", b));
        }
        String key = r.has("key") ? r.str("key") : hash.toString();
        mStore.blob("/" + key, r.mFile, "image/jpeg");
        json(ex, Store.obj("hash", hash.toString(), "key", key));
    }

    /** A plain PNG of one colour ("#rrggbb"), for the images data.json names. */
    static byte[] placeholder(String colour) throws IOException {
        BufferedImage img = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(Color.decode(colour));
        g.fillRect(0, 0, 120, 90);
        g.dispose();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bos);
        return bos.toByteArray();
    }

    /** Width and height of an image, 0 x 0 when it does not decode. */
    static int[] size(byte[] bytes) {
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(bytes));
            return img == null ? new int[] { 0, 0 } : new int[] { img.getWidth(), img.getHeight() };
        } catch (IOException e) {
            return new int[] { 0, 0 };
        }
    }

    // ---------------------------------------------------------------- request parsing

    private static void query(String raw, JSONObject into) {
        if (raw == null) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String value = pair.substring(eq + 1);
                try {
                    value = URLDecoder.decode(value.replace("+", "%2B"), StandardCharsets.UTF_8);
                } catch (IllegalArgumentException e) {
                    // kept raw
                }
                Store.put(into, pair.substring(0, eq), value);
            }
        }
    }

    /** Merges the body into the parameters: JSON object, form, or multipart (file into r.mFile). */
    private static void body(byte[] body, String type, Req r) throws JSONException {
        if (body.length == 0) {
            return;
        }
        String lower = type.toLowerCase(Locale.ROOT);
        if (lower.startsWith("multipart/")) {
            multipart(body, type.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1"), r);
            return;
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            JSONObject json = new JSONObject(text);
            java.util.Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                Store.put(r.p, k, json.get(k));
            }
        } else if (lower.contains("x-www-form-urlencoded") || text.contains("=")) {
            query(text.replace("+", "%20"), r.p);
        }
    }

    /** Multipart parts: fields into the parameters, the (last) file part into r.mFile. */
    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        int pos = indexOf(data, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(data, delim, start);
            int end = next < 0 ? data.length : next;
            int headEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > end) {
                break;
            }
            String head = new String(data, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] value = java.util.Arrays.copyOfRange(data, headEnd + 4, end);
            String name = head.replaceAll("(?is).*?\\bname=\"([^\"]*)\".*", "$1");
            if (head.toLowerCase(Locale.ROOT).contains("filename=")) {
                r.mFile = trimImage(value);
                r.mFileName = head.replaceAll("(?is).*filename=\"([^\"]*)\".*", "$1");
            } else {
                Store.put(r.p, name, new String(value, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    /** The app's multipart writer adds a CRLF after the file; drop it after a complete JPEG/PNG. */
    private static byte[] trimImage(byte[] v) {
        int n = v.length;
        if (n > 4 && v[n - 2] == '\r' && v[n - 1] == '\n'
                && ((v[n - 4] == (byte) 0xFF && v[n - 3] == (byte) 0xD9)
                        || (v[n - 4] == (byte) 0x60 && v[n - 3] == (byte) 0x82))) {
            return java.util.Arrays.copyOf(v, n - 2);
        }
        return v;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer: for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- replies

    private static void json(HttpExchange ex, JSONObject out) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** A 1x1 transparent GIF, the analytics pixel. */
    private static final byte[] GIF = { 71, 73, 70, 56, 57, 97, 1, 0, 1, 0, -128, 0, 0, 0, 0, 0, -1, -1, -1, 33,
            -7, 4, 1, 0, 0, 0, 0, 44, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 68, 1, 0, 59 };
}
