/*
 * Robolectric tests of the news board against the TestServer. readsArticleAndPlaysVideo follows
 * list clicks by building each started intent into its own activity, then checks that the play
 * button hands off to an external ACTION_VIEW player. swipeAfterHeadlinesLosePictures measures and
 * lays out a ScrollLayout by hand and drives a drag with raw touch events.
 */
package com.briralix.ball.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.TestServer;
import com.briralix.ball.application.news.activity.NewsBoardActivity;
import com.briralix.ball.application.news.activity.NewsMediaActivity;
import com.briralix.ball.application.news.activity.NewsVideoActivity;
import com.briralix.ball.application.news.model.NewsMediaEntity;
import com.briralix.ball.application.news.view.ScrollLayout;
import com.briralix.ball.feed.FeedSteps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The news board lists articles and videos; an article opens with its text, a video plays. */
@RunWith(RobolectricTestRunner.class)
public class NewsBoardTest {

    @Before
    public void setUp() {
        // The board, article and video screens load their lists and details from this server.
        TestServer.start();
    }

    /** Clicks the list row that shows the text and returns the activity it started. */
    static Intent open(android.app.Activity activity, ListView list, String text) throws Exception {
        // Rows load later, so wait for the row and then look it up again. If settle timed out, the
        // lookup gives null and assertNotNull names the missing text.
        FeedSteps.settle(() -> FeedSteps.row(list, text) != null);
        View row = FeedSteps.row(list, text);
        assertNotNull(text + " is not listed", row);
        // performItemClick needs an adapter position, which getPositionForView gives.
        // getNextStartedActivity then consumes the started intent.
        shadowOf(list).performItemClick(list.getPositionForView(row));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void readsArticleAndPlaysVideo() throws Exception {
        NewsBoardActivity board = Robolectric.buildActivity(NewsBoardActivity.class).setup().get();
        ListView articles = board.findViewById(R.id.activity_news_page_media_listview);
        Intent article = open(board, articles, "Five tips for goalkeepers");
        assertEquals(NewsMediaActivity.class.getName(), article.getComponent().getClassName());
        // Building from the started intent passes the article's extras to the new screen.
        NewsMediaActivity media = Robolectric.buildActivity(NewsMediaActivity.class, article).setup().get();
        TextView title = media.findViewById(R.id.activity_news_media_textview_title);
        FeedSteps.settle(() -> title.getText().length() > 0);
        assertEquals("Five tips for goalkeepers", title.getText().toString());

        // Tapping the video tab switches the board to its video list before the second open.
        board.findViewById(R.id.activity_news_board_linear_layout_video).performClick();
        ListView videos = board.findViewById(R.id.activity_news_page_video_listview);
        Intent videoIntent = open(board, videos, "Best goals of the weekend");
        assertEquals(NewsVideoActivity.class.getName(), videoIntent.getComponent().getClassName());
        NewsVideoActivity video = Robolectric.buildActivity(NewsVideoActivity.class, videoIntent).setup().get();
        View play = video.findViewById(R.id.activity_news_video_imageview_play);
        // The play button only appears once the video details have loaded.
        FeedSteps.settle(() -> play.getVisibility() == View.VISIBLE);
        play.performClick();
        // peek leaves the intent queued, so getNextStartedActivity still returns it.
        FeedSteps.settle(() -> shadowOf(video).peekNextStartedActivity() != null);
        Intent player = shadowOf(video).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        assertEquals("video/*", player.getType());
    }

    /**
     * Builds a headline with its id in the title. thumbUrl may be null or empty to test headlines
     * without pictures.
     */
    static NewsMediaEntity headline(int id, String thumbUrl) {
        NewsMediaEntity entity = new NewsMediaEntity();
        entity.setNewsId(id);
        entity.setTitle("Headline " + id);
        entity.setImageThumbUrl(thumbUrl);
        entity.setImageThumbName("headline" + id);
        return entity;
    }

    /** Headlines that come back without pictures after pictured ones leave nothing to swipe to. */
    @Test
    public void swipeAfterHeadlinesLosePictures() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts with two pictured headlines. updateData then replaces them with one null and one
        // empty thumbnail URL.
        ScrollLayout headlines = new ScrollLayout(host, Arrays.asList(
                headline(1, "http://127.0.0.1:9/one.jpg"), headline(2, "http://127.0.0.1:9/two.jpg")));
        headlines.updateData(Arrays.asList(headline(3, null), headline(4, "")));
        int exactly = View.MeasureSpec.EXACTLY;
        // An exact 480×320 measure and layout make the drag distances known.
        headlines.measure(View.MeasureSpec.makeMeasureSpec(480, exactly), View.MeasureSpec.makeMeasureSpec(320, exactly));
        headlines.layout(0, 0, 480, 320);
        // A leftward drag from x=300 to x=40, 260 pixels on a 480-pixel-wide view.
        headlines.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0));
        headlines.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 180, 100, 0));
        headlines.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 40, 100, 0));
        TextView title = headlines.findViewById(R.id.layout_scroll_view_text_view_title);
        // The title still reads Headline 1 after the swipe.
        assertEquals("Headline 1", title.getText().toString());
    }
}
