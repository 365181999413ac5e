/*
 * Robolectric tests of reading the feed as a different user from the one who posted, against a
 * test server started before each test. The first test drives the home screen's feed tab. It
 * checks the listed row's author name, its head image link and its single topic link, reading each
 * link back from the intent it starts. The second test runs the post and fetch workers directly,
 * blocking on each. It then looks in the feed application instance's entity list for the other
 * team's post.
 */
package com.briralix.ball.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.TestServer;
import com.briralix.ball.TestUsers;
import com.briralix.ball.application.feed.FeedApplication;
import com.briralix.ball.application.feed.model.FeedEntity;
import com.briralix.ball.application.feed.work.FeedCreateWorker;
import com.briralix.ball.application.feed.work.FeedGetEachFeedWorker;
import com.briralix.ball.application.feed.activity.FeedTopicActivity;
import com.briralix.ball.application.home.activity.HomeMenuActivity;
import com.briralix.ball.application.team.activity.TeamMemberInfoActivity;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.view.CommonHeadImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

/** The feed tab lists other players' posts; a row links to its author and its topics. */
@RunWith(RobolectricTestRunner.class)
public class FeedReadTest {

    @Before
    public void setUp() {
        // Runs before every test, so each test's sign-ins and posts go to the running server.
        TestServer.start();
    }

    @Test
    public void feedTabShowsPostsAndLinksAuthorAndTopic() throws Exception {
        int author = TestUsers.signIn("Feed Author");
        // The post is made as the author; signing in again as the reader means the row is seen by
        // someone else.
        FeedSteps.post("Morning kickabout #Sunday Cup#");
        TestUsers.signIn("Feed Reader");

        HomeMenuActivity home = Robolectric.buildActivity(HomeMenuActivity.class).setup().get();
        home.findViewById(R.id.layout_home_tab_host_linearlayout_feed).performClick();
        // The feed list view only exists after the tab click has been handled, so it is awaited
        // before being looked up.
        FeedSteps.settle(() -> home.findViewById(R.id.activity_findball_feed_list_view_feed) != null);
        ListView list = home.findViewById(R.id.activity_findball_feed_list_view_feed);
        // A second wait, for the posted row, which can arrive after the list itself exists.
        FeedSteps.settle(() -> FeedSteps.row(list, "Morning kickabout") != null);
        View row = FeedSteps.row(list, "Morning kickabout");
        assertNotNull("the post is not listed", row);
        // The row title shows the author's name, not the post text.
        assertEquals("Feed Author", ((TextView) row.findViewById(R.id.layout_feed_list_item_text_view_title)).getText().toString());

        ((CommonHeadImageView) row.findViewById(R.id.layout_feed_list_item_image_view_head)).getHeadImage().performClick();
        // The head image click must start the member screen with the id that signIn returned for
        // the author.
        Intent member = shadowOf(home).getNextStartedActivity();
        assertEquals(TeamMemberInfoActivity.class.getName(), member.getComponent().getClassName());
        assertEquals(author, member.getIntExtra(TeamMemberInfoActivity.USER_ID, -1));

        TextView content = row.findViewById(R.id.layout_feed_list_item_text_view_content);
        Spanned text = (Spanned) content.getText();
        // The cast requires the content text to be Spanned; "#Sunday Cup#" should yield exactly
        // one ClickableSpan across the whole text.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        // Invokes the span as a tap on the content view would.
        links[0].onClick(content);
        Intent topic = shadowOf(home).getNextStartedActivity();
        assertEquals(FeedTopicActivity.class.getName(), topic.getComponent().getClassName());
        // The topic extra holds the name without the surrounding # marks.
        assertEquals("Sunday Cup", topic.getStringExtra(
                "com.briralix.ball.application.feed.activity.FeedTopicActivity.intent.key.topic"));
    }

    @Test
    public void olderGroupAreaPageListsOtherTeamsPosts() throws Exception {
        TestUsers.signInWithTeam("Rival Captain", "Rival Rovers");
        FeedCreateWorker post = new FeedCreateWorker(1, null, "Rovers train on Tuesday", null);
        // execute followed by get blocks until the post worker completes, so the post exists
        // before the second sign-in.
        post.execute();
        post.get();
        TestUsers.signInWithTeam("Home Captain", "Home United");

        // Called before the fetch, so the shared feed application starts from reset conditions.
        FeedApplication.getInstance().resetAllCondition();
        AtomicBoolean ok = new AtomicBoolean();
        FeedGetEachFeedWorker worker = new FeedGetEachFeedWorker(false, 0, false, 0, false, 0, true, 0,
                new IFeedBack() {
                    @Override
                    public void callBack(boolean isSucceed, int state, String msg, Object data) {
                        // Only the success flag is kept; state, message and data are ignored here.
                        ok.set(isSucceed);
                    }
                });
        worker.execute();
        worker.get();
        // The flag is polled with settle before asserting, rather than read straight after get.
        FeedSteps.settle(ok::get);
        assertTrue("the group-area page failed", ok.get());

        boolean listed = false;
        // |= keeps listed true once any entity matches; a match needs both the group-area head
        // type and the exact content.
        for (FeedEntity entity : FeedApplication.getInstance().getFeedEntityList()) {
            listed |= entity.getHeadType() == FeedEntity.HEAD_TYPE_AREA_GROUP
                    && "Rovers train on Tuesday".equals(entity.getContent());
        }
        assertTrue("the other team's post is not in the group-area page", listed);
    }
}
