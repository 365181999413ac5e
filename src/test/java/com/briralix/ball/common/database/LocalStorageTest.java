/*
 * Exercises the local database helpers for memberships, teams, announcements, users, conversations
 * and messages against the Robolectric application context. Every row carries the login id LOGIN,
 * and every read passes that id back, so the tests show that data is scoped to one login. They
 * also show that inserting a row with an existing key updates it rather than adding a second one.
 * The conversation test goes on to check unread totals per login and per team, through
 * MessageApplication.
 */
package com.briralix.ball.common.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.briralix.ball.application.message.MessageApplication;
import com.briralix.ball.common.model.Announce;
import com.briralix.ball.common.model.Group;
import com.briralix.ball.common.model.MemberShip;
import com.briralix.ball.common.model.Message;
import com.briralix.ball.common.model.MessageConversation;
import com.briralix.ball.common.model.User;
import com.briralix.ball.lib.time.DateTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local cache: rows kept per login user and written over in place; unread counts. */
@RunWith(RobolectricTestRunner.class)
public class LocalStorageTest {

    /**
     * Login id set on every row; LOGIN + 1 stands for a login that owns nothing.
     */
    private static final int LOGIN = 9101;
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void membershipAndGroupWrittenOverPerLogin() {
        MemberShipDatabaseHelper members = MemberShipDatabaseHelper.getInstatnce(mContext);
        MemberShip m = new MemberShip();
        m.setLoginId(LOGIN);
        m.setUserId(7);
        m.setGroupId(70);
        m.setGroupName("Reds");
        assertTrue(members.insertWithCheck(m));
        m.setRole(1);
        // A second insertWithCheck for the same user and team must overwrite, leaving one row that
        // carries the new role.
        assertTrue(members.insertWithCheck(m));
        assertEquals(1, members.getMemberShipListByGroupIdStatus(70, 0, LOGIN).size());
        assertEquals(1, members.getMemberShipByUserIdGroupId(7, 70, LOGIN).getRole());

        GroupDatabaseHelper groups = GroupDatabaseHelper.getInstatnce(mContext);
        Group team = new Group();
        team.setLoginId(LOGIN);
        team.setGroupId(70);
        team.setStatus(1);
        team.setIsRecruiting(true);
        team.setMatchCancelTimes(2);
        // The same holds for a team: inserting again after the rename must keep one row with the
        // new name, the recruiting flag and the cancel count.
        assertTrue(groups.insertWithCheck(team));
        team.setName("Reds FC");
        assertTrue(groups.insertWithCheck(team));
        Group back = groups.getGroupInfoByGroupIdStatus(1, 70, LOGIN);
        assertEquals("Reds FC", back.getName());
        assertTrue(back.isRecruiting());
        assertEquals(2, back.getCancelTimes());
        // The same team id under another login id is not found.
        assertNull(groups.getGroupInfoByGroupId(70, LOGIN + 1));
    }

    @Test
    public void membershipUpdateLeavesTheUsersOtherTeam() {
        MemberShipDatabaseHelper members = MemberShipDatabaseHelper.getInstatnce(mContext);
        MemberShip blues = new MemberShip();
        blues.setLoginId(LOGIN);
        blues.setUserId(17);
        blues.setGroupId(71);
        blues.setGroupName("Blues");
        assertTrue(members.insertWithCheck(blues));
        MemberShip reds = new MemberShip();
        reds.setLoginId(LOGIN);
        reds.setUserId(17);
        reds.setGroupId(70);
        reds.setGroupName("Reds");
        // The same user's membership in a second team is stored as a separate row.
        assertTrue(members.insertWithCheck(reds));
        reds.setRole(1);
        // update must change only the row for team 70, leaving the Blues membership as it was.
        assertTrue(members.update(reds));
        assertEquals(1, members.getMemberShipByUserIdGroupId(17, 70, LOGIN).getRole());
        assertEquals("Blues", members.getMemberShipByUserIdGroupId(17, 71, LOGIN).getGroupName());
    }

    @Test
    public void newAnnouncementLeavesOtherTeamsLatest() {
        AnnounceDatabaseHelper announces = AnnounceDatabaseHelper.getInstatnce(mContext);
        announces.insertWithCheck(announce(601, 70), true);
        // Each team keeps its own latest announcement, so inserting one for team 71 must not
        // displace team 70's.
        announces.insertWithCheck(announce(602, 71), true);
        assertEquals(601, announces.getLatestAnnounceByGroupId(70, LOGIN).getAnnounceId());
        assertEquals(602, announces.getLatestAnnounceByGroupId(71, LOGIN).getAnnounceId());
    }

    @Test
    public void userRowKeepsMatchCountAndTimes() {
        UserDatabaseHelper users = UserDatabaseHelper.getInstatnce(mContext);
        User user = new User();
        user.setLoginId(LOGIN);
        user.setUserId(18);
        user.setMatchTimes(12);
        // Fixed millisecond timestamps, so the round trip can be compared exactly through getTime.
        user.setLastLoginTime(new DateTime(1400000000000L));
        user.setCreatedTime(new DateTime(1300000000000L));
        assertTrue(users.insertWithCheck(user));
        User back = users.getUserInfoByUserId(18, LOGIN);
        assertEquals(12, back.getMatchTimes());
        assertEquals(1400000000000L, back.getLastLoginTime().getTime());
        assertEquals(1300000000000L, back.getCreatedTime().getTime());
    }

    @Test
    public void conversationKeepsItsMessagesAndUnreadCounts() {
        MessageConversationDatabaseHelper conversations = MessageConversationDatabaseHelper.getInstance(mContext);
        // insertWithCheck returns the local id of the conversation, which becomes the message's
        // conversation id.
        int chat = conversations.insertWithCheck(conversation(501, 3, 7, 2));
        Message message = new Message();
        message.setLoginId(LOGIN);
        message.setMessageId(88001);
        message.setCId(chat);
        MessageDatabaseHelper messages = MessageDatabaseHelper.getInstance(mContext);
        int id = messages.insert(message);
        message.setContent("see you at 8");
        // Inserting the same message id again returns the same local id and replaces the stored
        // content.
        assertEquals(id, messages.insert(message));
        assertEquals("see you at 8", messages.getMessageByCId(chat, LOGIN, 0).get(0).getContent());

        // The same server id 501 maps to the existing local row, whose unread count becomes 3.
        assertEquals(chat, conversations.insertWithCheck(conversation(501, 3, 7, 3)));
        conversations.insertWithCheck(conversation(502, 0, 70, 4));
        conversations.insertWithCheck(conversation(503, 1, 71, 5));
        int gone = conversations.insertWithCheck(conversation(504, 3, 9, 9));
        // Deleting the fourth conversation removes its 9 unread from the totals below.
        conversations.deleteMessageConversationById(gone, LOGIN, false);
        assertEquals(3, conversations.getMessageConversationList(LOGIN).size());
        // The remaining unread counts add up to 3 + 4 + 5 = 12.
        assertEquals(3 + 4 + 5, conversations.getUnreadMessageCountByLoginId(LOGIN));
        // team notices count only for the team shown
        MessageApplication app = MessageApplication.getInstance();
        // 3 + 4 matches the conversation updated to 3 plus the type-0 one addressed to team 70;
        // team 71's 5 is left out.
        assertEquals(3 + 4, app.getUnreadMessageCountByGroupIdUserId(mContext, 70, LOGIN));
        app.readMessageConversationByType(0, LOGIN);
        // Reading the type-0 conversations clears their 4, leaving 3.
        assertEquals(3, app.getUnreadMessageCountByGroupIdUserId(mContext, 70, LOGIN));
    }

    private static Announce announce(int announceId, int groupId) {
        Announce a = new Announce();
        a.setLoginId(LOGIN);
        a.setAnnounceId(announceId);
        a.setGroupId(groupId);
        return a;
    }

    /**
     * serverId becomes the conversation id that insertWithCheck recognises when the same
     * conversation is inserted again.
     */
    private static MessageConversation conversation(int serverId, int type, int to, int unread) {
        MessageConversation c = new MessageConversation();
        c.setLoginId(LOGIN);
        c.setConversationId(serverId);
        c.setType(type);
        c.setTo(to);
        c.setUnreadMessageCount(unread);
        return c;
    }
}
