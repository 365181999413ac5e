package com.briralix.ball.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.TestServer;
import com.briralix.ball.TestUsers;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.common.database.GroupDatabaseHelper;
import com.briralix.ball.common.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestUsersCheckTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void signIn() {
        int id = TestUsers.signIn("Alice");
        User user = LoginApplication.getInstance().getLoginUser();
        assertEquals(id, user.getUserId());
        assertEquals("Alice", user.getNickName());
        assertTrue(LoginApplication.getInstance().isLogin());
    }

    @Test
    public void signInWithTeam() {
        int id = TestUsers.signInWithTeam("Bob", "Bob FC");
        User user = LoginApplication.getInstance().getLoginUser();
        assertEquals(id, user.getUserId());
        assertEquals("Bob", user.getNickName());
        assertNotNull(user.getMemberShip());
        int gid = user.getMemberShip().getGroupId();
        assertTrue(gid > 0);
        assertNotNull(GroupDatabaseHelper.getInstatnce(FindBallApp.getContext()).getGroupInfoByGroupId(gid, id));
    }
}
