/*
 * Drives the news search under Robolectric against the test server, screen by screen. The board's
 * title-bar button starts the search screen, a typed keyword starts the result screen, and the
 * result pager's lists open article and video screens. Each step takes the Intent captured from
 * one activity's shadow and passes it to the next buildActivity call, so the tests check each
 * Intent's component and extras instead of really navigating. The first test also comes back to
 * the same search screen to find the keyword in its history list.
 */
package com.briralix.ball.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.TestServer;
import com.briralix.ball.application.news.activity.NewsBoardActivity;
import com.briralix.ball.application.news.activity.NewsMediaActivity;
import com.briralix.ball.application.news.activity.NewsSearchActivity;
import com.briralix.ball.application.news.activity.NewsSearchResultActivity;
import com.briralix.ball.application.news.activity.NewsVideoActivity;
import com.briralix.ball.feed.FeedSteps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A keyword from the news board's search finds articles and is kept as history. (The result
 * pager has two pages, articles and videos, each tab showing its count.)
 */
@RunWith(RobolectricTestRunner.class)
public class NewsSearchTest {

    @Before
    public void setUp() {
        // Started before each test so every screen's requests get answers, including the article
        // and video titles and the article id the assertions name.
        TestServer.start();
    }

    @Test
    public void searchFindsArticlesAndKeepsKeyword() throws Exception {
        // setup() takes the board through create, start and resume, so its views exist and their
        // click handlers are bound before the title bar's right button is clicked.
        NewsBoardActivity board = Robolectric.buildActivity(NewsBoardActivity.class).setup().get();
        board.findViewById(R.id.layout_common_title_bar_linear_layout_right).performClick();
        // getNextStartedActivity pops the Intent the click asked for. Nothing is launched, so the
        // search screen is built from this Intent by hand.
        Intent searchIntent = shadowOf(board).getNextStartedActivity();
        assertEquals(NewsSearchActivity.class.getName(), searchIntent.getComponent().getClassName());

        // The controller is kept, not just the activity, so this same search screen can be paused
        // and resumed at the end.
        ActivityController<NewsSearchActivity> controller = Robolectric.buildActivity(NewsSearchActivity.class, searchIntent).setup();
        NewsSearchActivity search = controller.get();
        ((EditText) search.findViewById(R.id.activity_news_edittext_search_key_word)).setText("goalkeeper");
        search.findViewById(R.id.activity_news_search_button_search_do).performClick();
        Intent resultIntent = shadowOf(search).getNextStartedActivity();
        // The keyword travels as the KEY_WORD extra, which the result screen reads from the Intent
        // it is built with.
        assertEquals("goalkeeper", resultIntent.getStringExtra(NewsSearchResultActivity.KEY_WORD));

        NewsSearchResultActivity result = Robolectric.buildActivity(NewsSearchResultActivity.class, resultIntent).setup().get();
        // The lists live in pager fragments filled after the server answers, so settle waits until
        // the article list view exists before any label is read.
        FeedSteps.settle(() -> result.findViewById(R.id.fragment_news_search_media_list_view) != null);
        // The article tab's label is the resource string formatted with a count of 1, so exactly
        // one article matches the keyword.
        assertEquals(result.getString(R.string.news_search_text_top_media, 1),
                ((TextView) result.findViewById(R.id.activity_news_search_result_textview_content)).getText().toString());
        ListView articles = result.findViewById(R.id.fragment_news_search_media_list_view);
        // The row is named by its title, and the returned Intent is the one its tap started. It
        // must carry the article's id, 6, as KEY_NEWS_ID.
        Intent article = NewsBoardTest.open(result, articles, "Five tips for goalkeepers");
        assertEquals(NewsMediaActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(6, article.getIntExtra(NewsMediaActivity.KEY_NEWS_ID, -1));

        // Pausing and resuming the search screen after the search should show the keyword at
        // position 0 of its history list.
        controller.pause().resume();
        ListView history = search.findViewById(R.id.activity_news_search_listview_recommend);
        assertEquals("goalkeeper", history.getItemAtPosition(0));
    }

    @Test
    public void searchFindingArticlesAndVideosKeepsTheVideos() throws Exception {
        // The result screen is built straight from an Intent holding only KEY_WORD, skipping the
        // board and search screens that the first test covers.
        Intent intent = new Intent().putExtra(NewsSearchResultActivity.KEY_WORD, "goalkeeper");
        ActivityController<NewsSearchResultActivity> controller = Robolectric.buildActivity(NewsSearchResultActivity.class, intent).setup();
        NewsSearchResultActivity result = controller.get();
        try {
            FeedSteps.settle(() -> result.findViewById(R.id.fragment_news_search_media_list_view) != null);
            assertEquals(result.getString(R.string.news_search_text_top_media, 1),
                    ((TextView) result.findViewById(R.id.activity_news_search_result_textview_content)).getText().toString());
            // Both tabs show a count of 1, so this keyword matches one article and one video.
            assertEquals(result.getString(R.string.news_search_text_top_video, 1),
                    ((TextView) result.findViewById(R.id.activity_news_search_result_textview_video)).getText().toString());
            // The video list only exists after its tab is clicked, hence the second settle before
            // it is read.
            result.findViewById(R.id.activity_news_search_result_linear_layout_video).performClick();
            FeedSteps.settle(() -> result.findViewById(R.id.fragment_news_search_video_list_view) != null);
            ListView videos = result.findViewById(R.id.fragment_news_search_video_list_view);
            Intent video = NewsBoardTest.open(result, videos, "Goalkeeper training session");
            assertEquals(NewsVideoActivity.class.getName(), video.getComponent().getClassName());
        } finally {
            // The result fragments are kept in statics until the screen is destroyed.
            controller.pause().stop().destroy();
        }
    }
}
