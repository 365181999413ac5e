/*
 * Stand-in for the Umeng SDKs' connection to Umeng's servers (the update and feedback SDKs are
 * served by no registry): their requests go to the server stand-in's API at BASE_URL, which the
 * host sets (the tests and the launcher point it at the server stand-in).
 */
package com.umeng.common;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends the Umeng SDKs' requests to the server.
 */
public class UmengServer {

    /** The server's API, to which the path of each request is added. */
    public static String BASE_URL = "http://app.host.example/api.php";

    private static final int TIMEOUT_MILLIS = 10000;

    private UmengServer() {
    }

    /**
     * Posts the parameters (name, value, name, value...) to the API path, on the calling thread,
     * and answers the reply; an IOException when the request fails or the server refuses it.
     */
    public static JSONObject request(String path, String... params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i + 1 < params.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(params[i]).append('=')
                    .append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(BASE_URL + "?op=findball&path="
                + URLEncoder.encode(path, "UTF-8")).openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0;) {
                body.write(buffer, 0, n);
            }
        } finally {
            connection.disconnect();
        }
        try {
            JSONObject reply = new JSONObject(body.toString("UTF-8"));
            if (reply.optInt("status", -1) != 0) {
                throw new IOException("refused: " + reply.optString("error_msg"));
            }
            return reply;
        } catch (JSONException e) {
            throw new IOException("bad reply", e);
        }
    }
}
