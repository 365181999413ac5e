/*
 * Checks that a reply to the owner's post shows as one new message on the owner's feed header,
 * that the message list shows the reply with its author, and that tapping the reply opens the
 * post. The reply is created directly through CommentApplication while the second user is signed
 * in, and the owner is then signed back in with the saved id and token. After that the UI path
 * runs from the home feed tab.
 */
package com.briralix.ball.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.TestServer;
import com.briralix.ball.TestUsers;
import com.briralix.ball.application.comment.CommentApplication;
import com.briralix.ball.application.feed.activity.FeedDetailActivity;
import com.briralix.ball.application.feed.activity.FeedMessageActivity;
import com.briralix.ball.application.home.activity.HomeMenuActivity;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.common.model.Comment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A reply to my post shows as "new messages" on the feed, lists in FeedMessage and opens the post. */
@RunWith(RobolectricTestRunner.class)
public class FeedMessageTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void replyToMyPostOpensThePost() throws Exception {
        // The returned id is kept with the access token so that signInAgain can bring this owner's
        // session back later.
        int owner = TestUsers.signIn("Reply Owner");
        String ownerToken = LoginApplication.getInstance().getAccessToken();
        FeedSteps.post("Looking for a keeper");
        // The newest post comes first, so index 0 is the one just posted.
        int feedId = FeedSteps.feed(0).get(0).getFeedId();
        TestUsers.signIn("Reply Keeper");
        Comment reply = new Comment();
        reply.setFeedId(feedId);
        // The reply carries the second user's login id, which is the name later checked on the
        // message row.
        reply.setLoginId(LoginApplication.getInstance().getLoginId());
        reply.setContent("I can play in goal");
        reply.setExtendTag(3);
        // Created directly, skipping the comment screen, so that only the owner's side is driven
        // through the UI.
        CommentApplication.getInstance().createFeedComment(reply);
        FeedSteps.signInAgain(owner, ownerToken);

        HomeMenuActivity home = Robolectric.buildActivity(HomeMenuActivity.class).setup().get();
        home.findViewById(R.id.layout_home_tab_host_linearlayout_feed).performClick();
        // The header must both exist and be visible, since it sits in the layout hidden until
        // there are new messages.
        FeedSteps.settle(() -> home.findViewById(R.id.layout_feed_list_head_view_textview_message) != null
                && home.findViewById(R.id.layout_feed_list_head_view_textview_message).getVisibility() == View.VISIBLE);
        TextView header = home.findViewById(R.id.layout_feed_list_head_view_textview_message);
        // Formatting the string with 1 checks that exactly one new message is counted.
        assertEquals(home.getString(R.string.feed_text_you_receive_new_msg, 1), header.getText().toString());
        header.performClick();
        Intent messagesIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(FeedMessageActivity.class.getName(), messagesIntent.getComponent().getClassName());

        FeedMessageActivity messages = Robolectric.buildActivity(FeedMessageActivity.class, messagesIntent).setup().get();
        ListView list = messages.findViewById(R.id.activity_feed_message_list_listview);
        // The list is read right after setup, and the row is found by the reply's text.
        View row = FeedSteps.row(list, "I can play in goal");
        assertNotNull("the reply is not listed", row);
        assertEquals("Reply Keeper", ((TextView) row.findViewById(R.id.layout_feed_message_list_item_textview_title)).getText().toString());
        // The reply is the only message, at position 0, and the intent it starts must carry the
        // post's feed id.
        shadowOf(list).performItemClick(0);
        Intent detail = shadowOf(messages).getNextStartedActivity();
        assertEquals(FeedDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(feedId, detail.getIntExtra(FeedDetailActivity.INTENT_KEY_FEED_ID, -1));
    }
}
