package com.briralix.ball.message;

import static com.briralix.ball.friend.Steps.run;
import static com.briralix.ball.friend.Steps.settle;
import static com.briralix.ball.friend.Steps.signInAs;
import static com.briralix.ball.friend.Steps.token;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.TestServer;
import com.briralix.ball.TestUsers;
import com.briralix.ball.application.message.activity.ChatFriendActivity;
import com.briralix.ball.application.message.activity.MessageFriendListActivity;
import com.briralix.ball.application.message.model.MessageEntity;
import com.briralix.ball.application.team.work.BackgroundTaskAddFriend;
import com.briralix.ball.application.team.work.TeamAddBlackListWorker;
import com.briralix.ball.friend.Steps;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.ConversationListCollector;
import com.briralix.ball.http.request.MessageConversationRequest;
import com.briralix.ball.lib.util.DataUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J52: a message typed in the chat with a friend (picked from Messages "+") shows as sent and reaches the friend. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    /** Opens the chat the intent names, sends the text and waits for the server's answer. */
    static ChatFriendActivity openAndSend(Intent open, String text) throws Exception {
        ChatFriendActivity chat = Robolectric.buildActivity(ChatFriendActivity.class, open).setup().get();
        ((EditText) chat.findViewById(R.id.activity_chat_edit_text_content)).setText(text);
        chat.findViewById(R.id.activity_chat_button_send).performClick();
        ListView list = chat.findViewById(R.id.activity_chat_list_view_chat_list);
        settle(() -> ((MessageEntity) list.getAdapter().getItem(list.getHeaderViewsCount())).getStatus() != 2);
        return chat;
    }

    @Test
    public void sentMessageShowsAndReachesTheFriend() throws Exception {
        int rae = TestUsers.signIn("Rae");
        String raeToken = token();
        TestUsers.signIn("Quin");
        run(new BackgroundTaskAddFriend(rae, "", null, 1));

        // Messages "+": the friends to chat with
        MessageFriendListActivity friends = Robolectric.buildActivity(MessageFriendListActivity.class).setup().get();
        ListView friendList = friends.findViewById(R.id.activity_message_friend_list_common_pull_refresh_list_view);
        settle(() -> friendList.getCount() > friendList.getHeaderViewsCount() + friendList.getFooterViewsCount());
        shadowOf(friendList).performItemClick(friendList.getHeaderViewsCount());
        ChatFriendActivity chat = openAndSend(shadowOf(friends).getNextStartedActivity(), "kick-off at 7");
        ListView list = chat.findViewById(R.id.activity_chat_list_view_chat_list);
        assertEquals(1, ((MessageEntity) list.getAdapter().getItem(list.getHeaderViewsCount())).getStatus());
        View v = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("kick-off at 7",
                ((TextView) v.findViewById(R.id.layout_chat_right_text_view_content)).getText().toString());
        // no "failed, resend" mark
        assertEquals(View.INVISIBLE, v.findViewById(R.id.layout_chat_right_image_view_send_status).getVisibility());
        assertEquals("", ((EditText) chat.findViewById(R.id.activity_chat_edit_text_content)).getText().toString());

        signInAs(rae, raeToken);
        ConversationListCollector collector = new ConversationListCollector();
        new MessageConversationRequest(null, 0L).doRequest(new HttpResponse(collector), true);
        assertEquals("kick-off at 7", collector.getConversation().get(0).getMessage_content().getContent());
        assertEquals(1, collector.getConversation().get(0).getCount());
    }

    @Test
    public void refusedMessageShowsTheErrorAndResendMark() throws Exception {
        int quin = TestUsers.signIn("Quin");
        String quinToken = token();
        int rae = TestUsers.signIn("Rae");
        run(new TeamAddBlackListWorker(quin, null, 0));
        signInAs(quin, quinToken);

        ChatFriendActivity chat = openAndSend(new Intent().putExtra(ChatFriendActivity.FRIEND_ID, rae), "hello?");
        ListView list = chat.findViewById(R.id.activity_chat_list_view_chat_list);
        // the text the app keeps for the server's status 100020 (black listed)
        assertEquals(DataUtils.getResponseErrorMsg(100020), Steps.toast());
        View v = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals(View.VISIBLE, v.findViewById(R.id.layout_chat_right_image_view_send_status).getVisibility());
    }
}
