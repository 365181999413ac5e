package com.briralix.ball.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.briralix.ball.TestServer;
import com.briralix.ball.TestUsers;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.http.collector.UserFriendCollector;
import com.briralix.ball.http.collector.UserInfoCollector;
import com.briralix.ball.http.request.UserFriendRequest;
import com.briralix.ball.http.request.UserInfoRequest;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The URL a request sends: the path placeholder filled from the parameters (or dropped), the
 * signed-in user's id and token added to every request, read where they arrive.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    @Test
    public void pathPlaceholderAndCommonParameters() throws Exception {
        TestServer.start();
        int me = TestUsers.signIn("Una");
        String token = LoginApplication.getInstance().getAccessToken();

        List<String> queries = new ArrayList<>();
        HttpServer recorder = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        recorder.createContext("/", ex -> {
            queries.add(ex.getRequestURI().getRawQuery());
            byte[] body = "{\"status\":0}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        recorder.start();
        String base = HttpRequest.BASE_URL;
        HttpRequest.BASE_URL = "http://127.0.0.1:" + recorder.getAddress().getPort() + "/api.php";
        try {
            new UserInfoRequest(42).doRequest(new HttpResponse<>(new UserInfoCollector()));
            LoginApplication.getInstance().logout();
            new UserFriendRequest(0, UserFriendRequest.STATUS_FRIENDS).doRequest(
                    new HttpResponse<>(new UserFriendCollector()));
        } finally {
            HttpRequest.BASE_URL = base;
            recorder.stop(0);
        }

        Map<String, String> signedIn = params(queries.get(0));
        assertEquals("/user/info/42", signedIn.get("path"));
        assertEquals(String.valueOf(me), signedIn.get("login_user_id"));
        assertEquals(token, signedIn.get("token"));
        assertEquals("2", signedIn.get("device_type"));
        Map<String, String> signedOut = params(queries.get(1));
        assertEquals("no login_user_id: the placeholder is dropped", "/user/friend/list/", signedOut.get("path"));
        assertFalse(signedOut.containsKey("token"));
    }

    private static Map<String, String> params(String query) {
        Map<String, String> map = new HashMap<>();
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(kv[0], kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        return map;
    }
}
