/*
 * Covers posting to the feed. The first test takes the text option from the "+" dialog, writes a
 * post, tags it with a competition from the topic chooser, sends it and finds it first in feed
 * type 2. The second test opens the editor in camera mode and backs out of the topic chooser,
 * checking that the editor stays open with its text. Results between screens are handed over with
 * receiveResult, because Robolectric does not return them by itself.
 */
package com.briralix.ball.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.briralix.ball.R;
import com.briralix.ball.TestServer;
import com.briralix.ball.TestUsers;
import com.briralix.ball.application.feed.activity.FeedChooseTopicActivity;
import com.briralix.ball.application.feed.activity.FeedEditActivity;
import com.briralix.ball.application.feed.model.FeedListItem;
import com.briralix.ball.application.home.activity.HomeMenuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** "+" on the feed tab, a text post tagged with a competition, posted to the server. */
@RunWith(RobolectricTestRunner.class)
public class FeedPostTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void postsTextTaggedWithCompetition() throws Exception {
        TestUsers.signIn("Feed Poster");
        HomeMenuActivity home = Robolectric.buildActivity(HomeMenuActivity.class).setup().get();
        home.findViewById(R.id.layout_home_tab_host_linearlayout_feed).performClick();
        // The add button exists only once the feed tab has been shown.
        FeedSteps.settle(() -> home.findViewById(R.id.fragment_main_feed_button_add) != null);
        home.findViewById(R.id.fragment_main_feed_button_add).performClick();
        String word = home.getString(R.string.dialog_feed_publish_text_word);
        // The publish dialog's text option is found by its label in the latest dialog's view tree.
        Button option = (Button) FeedSteps.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), word);
        option.performClick();
        Intent editIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(FeedEditActivity.class.getName(), editIntent.getComponent().getClassName());
        // The -1 default makes a missing edit type fail the check.
        assertEquals(FeedEditActivity.INTENT_VALUE_EDIT_TYPE_WORD, editIntent.getIntExtra(FeedEditActivity.INTENT_KEY_EDIT_TYPE, -1));

        FeedEditActivity edit = Robolectric.buildActivity(FeedEditActivity.class, editIntent).setup().get();
        ((EditText) edit.findViewById(R.id.activity_feed_edit_edittext_content)).setText("Who is up for Saturday? ");
        edit.findViewById(R.id.activity_feed_edit_imageview_competition).performClick();
        Intent topicIntent = shadowOf(edit).getNextStartedActivity();
        FeedChooseTopicActivity chooser = Robolectric.buildActivity(FeedChooseTopicActivity.class, topicIntent).setup().get();
        ListView topics = chooser.findViewById(R.id.activity_feed_choose_topic_listview);
        // Waits until the adapter holds more than its header and footer rows; with one header and
        // no footer the count must reach 2, meaning one topic has loaded.
        FeedSteps.settle(() -> topics.getAdapter().getCount() > topics.getHeaderViewsCount() + topics.getFooterViewsCount());
        // Adapter positions include the headers, so the first topic sits at getHeaderViewsCount(),
        // and its item is the topic's name.
        String competition = (String) topics.getAdapter().getItem(topics.getHeaderViewsCount());
        shadowOf(topics).performItemClick(topics.getHeaderViewsCount());
        assertTrue(chooser.isFinishing());
        // The chooser's result intent is handed to the editor as the answer to the request that
        // opened the chooser.
        shadowOf(edit).receiveResult(topicIntent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        String content = ((EditText) edit.findViewById(R.id.activity_feed_edit_edittext_content)).getText().toString();
        // The chosen topic is appended as "#name# "; for a topic "Spring Cup" the text becomes
        // "Who is up for Saturday? #Spring Cup# ".
        assertEquals("Who is up for Saturday? #" + competition + "# ", content);

        edit.findViewById(R.id.layout_common_title_bar_linear_layout_right).performClick();
        // Posting needs a server round trip, so the editor's finishing is waited for.
        FeedSteps.settle(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        List<FeedListItem> competitionFeed = FeedSteps.feed(2);
        // The stored content is compared with the text trimmed, so the trailing space after the
        // last "#" is not expected on the server.
        assertEquals(content.trim(), competitionFeed.get(0).getContent());
    }

    @Test
    public void backingOutOfTheTopicChooserKeepsTheCameraPost() throws Exception {
        TestUsers.signIn("Camera Poster");
        // The intent carries only the edit type, since the editor is built directly rather than
        // from a started intent.
        Intent cameraMode = new Intent().putExtra(FeedEditActivity.INTENT_KEY_EDIT_TYPE,
                FeedEditActivity.INTENT_VALUE_EDIT_TYPE_CAMERA);
        FeedEditActivity edit = Robolectric.buildActivity(FeedEditActivity.class, cameraMode).setup().get();
        // In camera mode the editor starts an activity during setup, and that request is answered
        // with RESULT_OK and no data.
        Intent camera = shadowOf(edit).getNextStartedActivity();
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        ((EditText) edit.findViewById(R.id.activity_feed_edit_edittext_content)).setText("Goal of the week");

        edit.findViewById(R.id.activity_feed_edit_imageview_competition).performClick();
        Intent topicIntent = shadowOf(edit).getNextStartedActivity();
        assertEquals(FeedChooseTopicActivity.class.getName(), topicIntent.getComponent().getClassName());
        // A cancel with no data stands for backing out of the chooser.
        shadowOf(edit).receiveResult(topicIntent, Activity.RESULT_CANCELED, null);

        // After the cancel the editor must neither close nor change the text typed before.
        assertFalse("the editor closed", edit.isFinishing());
        assertEquals("Goal of the week",
                ((EditText) edit.findViewById(R.id.activity_feed_edit_edittext_content)).getText().toString());
    }
}
