package com.briralix.ball.message;

import static com.briralix.ball.friend.Steps.settle;
import static com.briralix.ball.friend.Steps.signInAs;
import static com.briralix.ball.friend.Steps.token;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.briralix.ball.TestServer;
import com.briralix.ball.TestUsers;
import com.briralix.ball.application.message.MessageApplication;
import com.briralix.ball.application.message.activity.ChatFriendActivity;
import com.briralix.ball.common.database.MessageDatabaseHelper;
import com.briralix.ball.common.model.MessageConversation;
import com.briralix.ball.http.collector.model.MessageCollector;
import com.briralix.ball.service.NotificationHandService;
import com.pelvavia.android.PushManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** J53: a pushed chat message is fetched, stored in its conversation and raised as a notification. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    /** Hands the push to the app's message processor, as PushService does. */
    static void push(String nid, MessageCollector m, int loginId) throws Exception {
        JSONObject message = new JSONObject().put("conversation_id", m.getConversation_id())
                .put("message_id", m.getMessage_id()).put("login_user_id", loginId).put("type", m.getType());
        Intent intent = new Intent(PushManager.ACTION_MESSAGE_RECEIVED).putExtra("com_pushyun_nid", nid)
                .putExtra("message", message.toString());
        Robolectric.buildService(NotificationHandService.class, intent).create().startCommand(0, 1);
    }

    static String text(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void pushedMessagesAreStoredCountedAndNotified() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        int rae = TestUsers.signIn("Rae");
        String raeToken = token();
        int quin = TestUsers.signIn("Quin");
        String quinToken = token();
        MessageCollector first = ConversationsTest.send(rae, "are you in?");
        signInAs(rae, raeToken);
        ShadowNotificationManager notifications = shadowOf(
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

        push("n1", first, rae);
        settle(() -> notifications.size() == 1);
        assertEquals("are you in?", MessageDatabaseHelper.getInstance(context)
                .getMessageByMessageId(first.getMessage_id(), rae).getContent());
        Notification n = notifications.getAllNotifications().get(0);
        assertEquals("Quin:are you in?", text(n));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ChatFriendActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(quin, open.getIntExtra(ChatFriendActivity.FRIEND_ID, 0));

        // a second message adds to the conversation's unread count
        signInAs(quin, quinToken);
        MessageCollector second = ConversationsTest.send(rae, "bring the ball");
        signInAs(rae, raeToken);
        push("n2", second, rae);
        settle(() -> text(notifications.getAllNotifications().get(0)).endsWith("bring the ball"));
        MessageConversation c = MessageApplication.getInstance()
                .getMessageConversationByConversationId(context, first.getConversation_id(), rae);
        assertEquals(2, c.getUnreadMessageCount());
        assertEquals(second.getMessage_id(), MessageDatabaseHelper.getInstance(context)
                .getMessageById(c.getLatestMId(), rae).getMessageId());
    }
}
