/*
 * Checks that a comment written from the feed list reaches the server and shows on the post's
 * detail page, and that a like given there reaches the server too. One user posts, and a second
 * user comments and likes. Each UI step is confirmed on screen and again by reading the "all" feed
 * back through FeedSteps. settle waits for asynchronous loads and requests, and onServer and
 * hasComment are the server-side checks it polls.
 */
package com.briralix.ball.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.TestServer;
import com.briralix.ball.TestUsers;
import com.briralix.ball.application.feed.activity.FeedCommentActivity;
import com.briralix.ball.application.feed.activity.FeedDetailActivity;
import com.briralix.ball.application.feed.model.FeedListItem;
import com.briralix.ball.application.home.activity.HomeMenuActivity;
import com.briralix.ball.common.model.Comment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A comment from the feed row's comment icon, and a like in the post's detail page. */
@RunWith(RobolectricTestRunner.class)
public class FeedCommentTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    /** The post as the server gives it to the signed-in user in the "all" feed. */
    static FeedListItem onServer(int feedId) throws Exception {
        // Scans feed 0 for the id and returns null when the post is absent, which hasComment then
        // treats as having no such comment.
        for (FeedListItem item : FeedSteps.feed(0)) {
            if (item.getFeedId() == feedId) {
                return item;
            }
        }
        return null;
    }

    /**
     * Exact, case-sensitive match against each comment's content; a null item or a null comment
     * list gives false.
     */
    static boolean hasComment(FeedListItem item, String text) {
        if (item != null && item.getCommentList() != null) {
            for (Comment c : item.getCommentList()) {
                if (text.equals(c.getContent())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void commentsFromListAndLikesInDetail() throws Exception {
        TestUsers.signIn("Feed Owner");
        FeedSteps.post("Pitch booked for Friday");
        // The owner's newest post comes first, so index 0 is the one just posted.
        int feedId = FeedSteps.feed(0).get(0).getFeedId();
        // Switching user makes the comment and the like come from someone other than the post's
        // owner.
        TestUsers.signIn("Feed Commenter");

        HomeMenuActivity home = Robolectric.buildActivity(HomeMenuActivity.class).setup().get();
        home.findViewById(R.id.layout_home_tab_host_linearlayout_feed).performClick();
        // The feed tab loads its list view after the tab click, so the list is waited for before
        // it is read.
        FeedSteps.settle(() -> home.findViewById(R.id.activity_findball_feed_list_view_feed) != null);
        ListView list = home.findViewById(R.id.activity_findball_feed_list_view_feed);
        // Rows are found by their text, so the test does not depend on where the post sits in the
        // list.
        FeedSteps.settle(() -> FeedSteps.row(list, "Pitch booked for Friday") != null);
        FeedSteps.row(list, "Pitch booked for Friday").findViewById(R.id.layout_feed_list_item_text_view_comment).performClick();
        Intent commentIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(FeedCommentActivity.class.getName(), commentIntent.getComponent().getClassName());

        FeedCommentActivity comment = Robolectric.buildActivity(FeedCommentActivity.class, commentIntent).setup().get();
        ((EditText) comment.findViewById(R.id.activity_team_member_edit_text_content)).setText("Count me in");
        comment.findViewById(R.id.layout_common_title_bar_linear_layout_right).performClick();
        // The title bar's right button commits, and the screen closes with RESULT_OK without
        // waiting for the server, which is why the server is polled afterwards.
        assertTrue(comment.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(comment).getResultCode());
        // The lambda must return a boolean, so checked exceptions from onServer come back as
        // AssertionError and a failed request fails the test.
        FeedSteps.settle(() -> {
            try {
                return hasComment(onServer(feedId), "Count me in");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Asserting again after settle gives a plain message if the comment never arrived.
        assertTrue("the comment did not reach the server", hasComment(onServer(feedId), "Count me in"));

        // The detail page is opened directly by feed id rather than through a row click.
        Intent detailIntent = new Intent(home, FeedDetailActivity.class).putExtra(FeedDetailActivity.INTENT_KEY_FEED_ID, feedId);
        FeedDetailActivity detail = Robolectric.buildActivity(FeedDetailActivity.class, detailIntent).setup().get();
        ListView comments = detail.findViewById(R.id.activity_base_feed_common_pull_refresh_list_view);
        FeedSteps.settle(() -> FeedSteps.row(comments, "Count me in") != null);
        assertNotNull("the detail page lacks the comment", FeedSteps.row(comments, "Count me in"));
        TextView favour = detail.findViewById(R.id.layout_feed_list_item_text_view_favour);
        // The count starts at "0" because nobody has liked the post yet.
        assertEquals("0", favour.getText().toString());
        favour.performClick();
        // The count on screen changes at once on the click, while the server's count is polled
        // below.
        assertEquals("1", favour.getText().toString());
        FeedSteps.settle(() -> {
            try {
                return onServer(feedId).getFavourCount() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(1, onServer(feedId).getFavourCount());
    }
}
