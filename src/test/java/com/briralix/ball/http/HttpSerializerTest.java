package com.briralix.ball.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.briralix.ball.common.model.User;
import com.briralix.ball.http.collector.BaseCollector;
import com.briralix.ball.http.collector.MemberListCollector;
import com.briralix.ball.http.collector.UserInfoCollector;
import com.briralix.ball.http.collector.model.MemberCollector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A reply body mapped onto the app's collectors, as HttpResponse hands it to HttpSerializer. */
@RunWith(RobolectricTestRunner.class)
public class HttpSerializerTest {

    @Test
    public void nestedObjectsAndAnnotatedListsAreFilled() {
        HttpResponse<UserInfoCollector> info = new HttpResponse<>(new UserInfoCollector());
        info.resultToCollector("{\"status\":0,\"user\":{\"user_id\":\"12\",\"nickname\":\"Ann\",\"weight\":\"61.5\","
                + "\"created_time\":1700000000,\"membership\":{\"group_id\":70,\"group_name\":\"Reds\",\"role\":1}}}");
        assertTrue(info.isSuccess());
        User user = info.getCollector().getUser().toUser(12);
        assertEquals(12, user.getUserId());
        assertEquals(61.5f, user.getWeight(), 0f);
        assertEquals(1700000000000L, user.getCreatedTime().getTime());
        assertEquals(70, user.getMemberShip().getGroupId());
        assertEquals(1, user.getMemberShip().getRole());

        HttpResponse<MemberListCollector> members = new HttpResponse<>(new MemberListCollector());
        members.resultToCollector("{\"status\":0,\"last_sync_time\":99,"
                + "\"users\":[{\"user_id\":7,\"nickname\":\"Bo\",\"role\":1},{\"user_id\":8,\"nickname\":\"Cy\"}]}");
        List<MemberCollector> list = members.getCollector().getList();
        assertEquals(2, list.size());
        assertEquals("Bo", list.get(0).getNick_name());
        assertEquals(1, list.get(0).getRole());
        assertEquals(8, list.get(1).getUser_id());
        assertEquals(99, members.getCollector().getLast_sync_time());
    }

    @Test
    public void unusableValuesLeaveFieldsAndABodyNotAnObjectFails() {
        HttpResponse<UserInfoCollector> info = new HttpResponse<>(new UserInfoCollector());
        info.resultToCollector("{\"status\":0,\"user\":{\"user_id\":12,\"height\":\"tall\",\"membership\":\"none\"}}");
        User user = info.getCollector().getUser().toUser(12);
        assertEquals("a wrong type leaves the field", 0, user.getHeight());
        assertEquals("a missing key leaves the field", -999f, user.getLatitude(), 0f);
        assertNull(user.getMemberShip());

        HttpResponse<BaseCollector> page = new HttpResponse<>(new BaseCollector());
        page.resultToCollector("[{\"status\":0}]");
        assertEquals(HttpResponse.STATUS_JSON_PARSER_EXCEPTION, page.getStatus());
    }
}
