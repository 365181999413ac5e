/*
 * Checks the topic screen against a started TestServer: each test signs in, posts messages tagged
 * with a topic between two # marks, then opens FeedTopicActivity with that topic name as its
 * intent extra. The first test expects the post in the list and a competition header whose click
 * starts CompetitionInfoActivity. The second test deletes one post and then loads the next page,
 * expecting that post to stay gone and the row count to stay the same.
 */
package com.briralix.ball.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.TestServer;
import com.briralix.ball.TestUsers;
import com.briralix.ball.application.competition.activity.CompetitionInfoActivity;
import com.briralix.ball.application.feed.activity.FeedTopicActivity;
import com.briralix.ball.common.view.CommonPullRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** A competition topic lists its posts under the competition, which opens CompetitionInfo. */
@RunWith(RobolectricTestRunner.class)
public class FeedTopicTest {

    @Before
    public void setUp() {
        // Runs before every test, so each test's sign-ins and posts reach a started TestServer.
        TestServer.start();
    }

    @Test
    public void topicShowsCompetitionAndPosts() throws Exception {
        TestUsers.signIn("Topic Poster");
        FeedSteps.post("Our first match #Haidian Weekend League#");
        // The extra must match the text between the # marks exactly, or the screen would ask for a
        // different topic.
        Intent intent = new Intent().putExtra(FeedTopicActivity.INTENT_KEY_TOPIC, "Haidian Weekend League");
        FeedTopicActivity topic = Robolectric.buildActivity(FeedTopicActivity.class, intent).setup().get();
        ListView list = topic.findViewById(R.id.activity_base_feed_common_pull_refresh_list_view);
        // The list fills asynchronously, so the test waits for the row before asserting on it.
        FeedSteps.settle(() -> FeedSteps.row(list, "Our first match") != null);
        assertNotNull("the post is not listed", FeedSteps.row(list, "Our first match"));
        View competition = topic.findViewById(R.id.layout_feed_topic_head_view_linearlayout_competition);
        assertEquals(View.VISIBLE, competition.getVisibility());
        assertEquals("Haidian Weekend League",
                ((TextView) topic.findViewById(R.id.layout_feed_topic_head_view_textview_competition_name)).getText().toString());

        competition.performClick();
        Intent info = shadowOf(topic).getNextStartedActivity();
        assertEquals(CompetitionInfoActivity.class.getName(), info.getComponent().getClassName());
        // The id travels under a literal key, not a constant, and -1 is the default, so a missing
        // extra fails the check.
        assertEquals(2, info.getIntExtra("com.briralix.ball.competition.info.id", -1));
    }

    @Test
    public void deletedPostStaysGoneAfterTheNextPage() throws Exception {
        TestUsers.signIn("Topic Deleter");
        // Twenty-one posts: the row count of 19 after deleting one shows that 20 were listed on
        // the first load.
        for (int i = 1; i <= 21; i++) {
            FeedSteps.post("Drill " + i + " done #Tuesday Drills#");
        }
        Intent intent = new Intent().putExtra(FeedTopicActivity.INTENT_KEY_TOPIC, "Tuesday Drills");
        FeedTopicActivity topic = Robolectric.buildActivity(FeedTopicActivity.class, intent).setup().get();
        CommonPullRefreshListView list = topic.findViewById(R.id.activity_base_feed_common_pull_refresh_list_view);
        FeedSteps.settle(() -> FeedSteps.row(list, "Drill 21 done") != null);

        FeedSteps.row(list, "Drill 21 done").findViewById(R.id.layout_feed_list_item_imageview_delete).performClick();
        // Delete asks for confirmation in an AlertDialog, and pressing its positive button is what
        // sends the deletion.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        FeedSteps.settle(() -> FeedSteps.row(list, "Drill 21 done") == null);
        assertEquals(19, rows(list));

        // Starts a next-page load as a pull on the footer would, and the test waits until
        // refreshing ends.
        list.setFooterRefreshing();
        FeedSteps.settle(() -> !list.isRefreshing());
        assertNull("the deleted post is back", FeedSteps.row(list, "Drill 21 done"));
        assertEquals(19, rows(list));
    }

    private static int rows(ListView list) {
        // The adapter's count includes header and footer views. For example, 22 with one header
        // and one footer gives 20 post rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
