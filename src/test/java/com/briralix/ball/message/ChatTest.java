/*
 * Tests one-to-one chat end to end against the test server. A message is typed in
 * ChatFriendActivity, its row and sending status are checked, and then the recipient reads it
 * through a direct server request and through the Messages tab. Users are switched with Steps'
 * signIn and signInAs, so each user's token is saved before another user signs in. Rows are always
 * read through the list adapter, from after the header views to before the footer views.
 */
package com.briralix.ball.message;

import static com.briralix.ball.friend.Steps.run;
import static com.briralix.ball.friend.Steps.settle;
import static com.briralix.ball.friend.Steps.signInAs;
import static com.briralix.ball.friend.Steps.token;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.TestServer;
import com.briralix.ball.TestUsers;
import com.briralix.ball.application.home.activity.HomeMenuActivity;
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

import java.util.ArrayList;
import java.util.List;

/**
 * A message typed in the chat with a friend (picked from Messages "+") shows as sent and reaches
 * the friend, who reads two messages in the order sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Each test calls TestServer.start before any user signs in.
     */
    @Before
    public void setUp() {
        TestServer.start();
    }

    /** Opens the chat the intent names, sends the text and waits for the server's answer. */
    static ChatFriendActivity openAndSend(Intent open, String text) throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the text is typed.
        ChatFriendActivity chat = Robolectric.buildActivity(ChatFriendActivity.class, open).setup().get();
        ((EditText) chat.findViewById(R.id.activity_chat_edit_text_content)).setText(text);
        chat.findViewById(R.id.activity_chat_button_send).performClick();
        ListView list = chat.findViewById(R.id.activity_chat_list_view_chat_list);
        // The first row after the headers is the message just sent; settle repeats the check until
        // its status differs from 2, and the callers then assert which status it reached.
        settle(() -> ((MessageEntity) list.getAdapter().getItem(list.getHeaderViewsCount())).getStatus() != 2);
        return chat;
    }

    /**
     * Quin sends two messages from the chat opened in the Messages "+" list; Rae then finds both,
     * in order, on the server and in the chat opened from the Messages tab.
     */
    @Test
    public void sentMessageShowsAndReachesTheFriend() throws Exception {
        // Rae's token is kept so the test can sign back in as Rae after Quin has acted.
        int rae = TestUsers.signIn("Rae");
        String raeToken = token();
        TestUsers.signIn("Quin");
        // Quin, signed in last, adds Rae as a friend, so Rae appears in the friend list below.
        run(new BackgroundTaskAddFriend(rae, "", null, 1));

        // Messages "+": the friends to chat with
        MessageFriendListActivity friends = Robolectric.buildActivity(MessageFriendListActivity.class).setup().get();
        ListView friendList = friends.findViewById(R.id.activity_message_friend_list_common_pull_refresh_list_view);
        // This waits for one real row besides the headers and footers; Rae is the one friend
        // added, so the first row is Rae's.
        settle(() -> friendList.getCount() > friendList.getHeaderViewsCount() + friendList.getFooterViewsCount());
        shadowOf(friendList).performItemClick(friendList.getHeaderViewsCount());
        // The item click starts the chat only as an intent; openAndSend turns that intent into a
        // real activity and sends the first text.
        ChatFriendActivity chat = openAndSend(shadowOf(friends).getNextStartedActivity(), "kick-off at 7");
        ListView list = chat.findViewById(R.id.activity_chat_list_view_chat_list);
        // The first message must have settled on status 1; the next lines check that it renders on
        // the right side without the failure mark.
        assertEquals(1, ((MessageEntity) list.getAdapter().getItem(list.getHeaderViewsCount())).getStatus());
        // The row view is built straight from the adapter, so its child views can be read without
        // scrolling the list.
        View v = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("kick-off at 7",
                ((TextView) v.findViewById(R.id.layout_chat_right_text_view_content)).getText().toString());
        // no "failed, resend" mark
        assertEquals(View.INVISIBLE, v.findViewById(R.id.layout_chat_right_image_view_send_status).getVisibility());
        // The input field is cleared after a send.
        assertEquals("", ((EditText) chat.findViewById(R.id.activity_chat_edit_text_content)).getText().toString());
        ((EditText) chat.findViewById(R.id.activity_chat_edit_text_content)).setText("bring shin pads");
        chat.findViewById(R.id.activity_chat_button_send).performClick();
        // The second message is the last row before the footers, and settle waits for it to reach
        // status 1 as well.
        settle(() -> ((MessageEntity) list.getAdapter().getItem(list.getCount() - list.getFooterViewsCount() - 1))
                .getStatus() == 1);

        // The test switches back to Rae with the saved token, so the request below runs as Rae.
        signInAs(rae, raeToken);
        ConversationListCollector collector = new ConversationListCollector();
        // The collector is read right after doRequest, so the call is expected to have filled it
        // by then.
        new MessageConversationRequest(null, 0L).doRequest(new HttpResponse(collector), true);
        // The single conversation carries the latest message as its content and a count of 2, one
        // for each message sent.
        assertEquals("bring shin pads", collector.getConversation().get(0).getMessage_content().getContent());
        assertEquals(2, collector.getConversation().get(0).getCount());

        // Rae's Messages tab syncs the conversations, then the chat opens from its row
        HomeMenuActivity home = Robolectric.buildActivity(HomeMenuActivity.class).setup().get();
        // Clicking the Messages tab starts the sync, and idling the main looper runs what the
        // click posted.
        home.findViewById(R.id.layout_home_tab_host_linearlayout_message).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView conversations = home.findViewById(R.id.activity_findball_message_list_view_message);
        // Two rows are awaited before looking for Quin's, whose row reads as the title "Quin"
        // followed by the last message.
        settle(() -> ConversationsTest.rows(conversations).size() == 2);
        // row returns an adapter position with the headers counted, which is the position
        // performItemClick expects.
        shadowOf(conversations).performItemClick(ConversationsTest.row(conversations, "Quin: bring shin pads"));
        ChatFriendActivity read = Robolectric.buildActivity(ChatFriendActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ListView incoming = read.findViewById(R.id.activity_chat_list_view_chat_list);
        // received keeps only the left-side rows, so this waits until both incoming messages are
        // listed.
        settle(() -> received(incoming).size() == 2);
        // Top to bottom must match the order the messages were sent.
        assertEquals(List.of("kick-off at 7", "bring shin pads"), received(incoming));
    }

    /** The texts of the received messages, top to bottom. */
    static List<String> received(ListView list) {
        List<String> out = new ArrayList<>();
        // Positions run from after the headers to before the footers, so only message rows are
        // read.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            // Rows whose left layout is not visible are skipped, so only received messages are
            // collected.
            if (v.findViewById(R.id.layout_chat_linear_layout_left).getVisibility() == View.VISIBLE) {
                out.add(((TextView) v.findViewById(R.id.layout_chat_left_text_view_content)).getText().toString());
            }
        }
        return out;
    }

    /**
     * Rae, signed in last, puts Quin on the black list; Quin's message to Rae is then refused,
     * with a toast and the resend mark.
     */
    @Test
    public void refusedMessageShowsTheErrorAndResendMark() throws Exception {
        int quin = TestUsers.signIn("Quin");
        String quinToken = token();
        int rae = TestUsers.signIn("Rae");
        run(new TeamAddBlackListWorker(quin, null, 0));
        signInAs(quin, quinToken);

        // The chat is opened with only the friend id as its extra.
        ChatFriendActivity chat = openAndSend(new Intent().putExtra(ChatFriendActivity.FRIEND_ID, rae), "hello?");
        ListView list = chat.findViewById(R.id.activity_chat_list_view_chat_list);
        // the text the app keeps for the server's status 100020 (black listed)
        assertEquals(DataUtils.getResponseErrorMsg(100020), Steps.toast());
        View v = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        // On the refused row the send-status image is visible; after a successful send the first
        // test finds it INVISIBLE.
        assertEquals(View.VISIBLE, v.findViewById(R.id.layout_chat_right_image_view_send_status).getVisibility());
    }
}
