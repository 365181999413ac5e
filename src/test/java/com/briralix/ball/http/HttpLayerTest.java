/*
 * Checks two parts of the app's HTTP layer: how HttpResponse.resultToCollector maps a JSON reply
 * onto collector objects, and what query a request sends. The first test feeds literal JSON
 * strings and reads the results back through the collectors' getters and toUser. The second points
 * the static HttpRequest.BASE_URL at a local recording server and sends two requests, one signed
 * in and one after logout. It then checks the decoded query of each. BASE_URL is shared static
 * state, so it is put back in a finally block before any assertion runs.
 */
package com.briralix.ball.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.briralix.ball.TestServer;
import com.briralix.ball.TestUsers;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.common.model.User;
import com.briralix.ball.http.collector.BaseCollector;
import com.briralix.ball.http.collector.MemberListCollector;
import com.briralix.ball.http.collector.UserFriendCollector;
import com.briralix.ball.http.collector.UserInfoCollector;
import com.briralix.ball.http.collector.model.MemberCollector;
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
import java.util.List;

/** Replies mapped onto the app's collectors (HttpSerializer), and the URL a request sends. */
@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {

    @Test
    public void collectorsFilledByFieldNameUnusableValuesLeftOut() {
        HttpResponse<UserInfoCollector> info = new HttpResponse<>(new UserInfoCollector());
        // The numeric fields come as strings ("12", "61.5") and created_time comes in seconds; the
        // asserts below expect them to become an int, a float and a Date.
        info.resultToCollector("{\"status\":0,\"user\":{\"user_id\":\"12\",\"weight\":\"61.5\","
                + "\"created_time\":1700000000,\"membership\":{\"group_id\":70,\"role\":1}}}");
        User user = info.getCollector().getUser().toUser(12);
        assertEquals(12, user.getUserId());
        assertEquals(61.5f, user.getWeight(), 0f);
        // The time is in seconds, so it is multiplied by 1000: 1700000000 s becomes 1700000000000
        // ms.
        assertEquals(1700000000000L, user.getCreatedTime().getTime());
        assertEquals(70, user.getMemberShip().getGroupId());

        HttpResponse<MemberListCollector> members = new HttpResponse<>(new MemberListCollector());
        members.resultToCollector("{\"status\":0,\"users\":[{\"user_id\":7,\"nickname\":\"Bo\"},{\"user_id\":8}]}");
        List<MemberCollector> list = members.getCollector().getList();
        assertEquals(2, list.size());
        assertEquals("Bo", list.get(0).getNick_name());
        assertEquals(8, list.get(1).getUser_id());

        info = new HttpResponse<>(new UserInfoCollector());
        // Latitude has the wrong type, longitude is missing and membership is a string, not an
        // object; each is expected to be left out, not to fail the whole reply.
        info.resultToCollector("{\"status\":0,\"user\":{\"latitude\":\"north\",\"membership\":\"none\"}}");
        user = info.getCollector().getUser().toUser(12);
        assertEquals("wrong type", -999f, user.getLatitude(), 0f);
        assertEquals("missing key", -999f, user.getLongitude(), 0f);
        assertNull(user.getMemberShip());

        HttpResponse<BaseCollector> page = new HttpResponse<>(new BaseCollector());
        // A top-level array where an object is expected sets the parser-error status and does not
        // throw.
        page.resultToCollector("[{\"status\":0}]");
        assertEquals(HttpResponse.STATUS_JSON_PARSER_EXCEPTION, page.getStatus());
    }

    @Test
    public void pathPlaceholderAndCommonParameters() throws Exception {
        TestServer.start();
        int me = TestUsers.signIn("Una");
        String token = LoginApplication.getInstance().getAccessToken();
        List<String> sent = new ArrayList<>();
        // Port 0 lets the system choose a free port, which is read back to build BASE_URL.
        HttpServer recorder = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        recorder.createContext("/", ex -> {
            // Wrapping the decoded query in '&' makes each "&key=value&" check match a whole
            // parameter only, so "&token=ab&" cannot match inside "&token=abc&".
            sent.add("&" + URLDecoder.decode(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8) + "&");
            // The length 2 is the byte count of the "{}" body written next.
            ex.sendResponseHeaders(200, 2);
            ex.getResponseBody().write("{}".getBytes());
            ex.close();
        });
        recorder.start();
        String base = HttpRequest.BASE_URL;
        HttpRequest.BASE_URL = "http://127.0.0.1:" + recorder.getAddress().getPort() + "/api.php";
        try {
            new UserInfoRequest(42).doRequest(new HttpResponse<>(new UserInfoCollector()));
            // After logout the next request is expected to carry no token parameter.
            LoginApplication.getInstance().logout();
            new UserFriendRequest(0, 1).doRequest(new HttpResponse<>(new UserFriendCollector()));
        } finally {
            HttpRequest.BASE_URL = base;
            recorder.stop(0);
        }
        // The 42 given to UserInfoRequest is expected inside the path, and the login id, token and
        // device type are added to every request.
        assertContains(sent.get(0), "&path=/user/info/42&", "&login_user_id=" + me + "&", "&token=" + token + "&",
                "&device_type=2&");
        assertContains(sent.get(1), "&path=/user/friend/list/&");
        assertFalse(sent.get(1), sent.get(1).contains("&token="));
    }

    /**
     * The whole query is passed as the failure message, so a failed check shows every parameter
     * that was sent.
     */
    private static void assertContains(String text, String... parts) {
        for (String part : parts) {
            assertEquals(text, true, text.contains(part));
        }
    }
}
