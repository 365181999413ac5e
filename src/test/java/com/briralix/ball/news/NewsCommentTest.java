/*
 * Follows one comment from an article to the server and back. A signed-in user opens article 4,
 * and its comment button starts NewsCommentActivity, which first shows the empty-list picture. The
 * typed comment is sent with the add button. The test then asks the server directly through
 * NewsCommentsRequest until the comment is stored. Last, it builds a second comment screen from
 * the same intent and checks the count header and the row with the author's name.
 */
package com.briralix.ball.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.TestServer;
import com.briralix.ball.TestUsers;
import com.briralix.ball.application.news.activity.NewsCommentActivity;
import com.briralix.ball.application.news.activity.NewsMediaActivity;
import com.briralix.ball.feed.FeedSteps;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.NewsCommentListCollector;
import com.briralix.ball.http.request.NewsCommentsRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A comment on an article, written from the article's comment button, is kept by the server. */
@RunWith(RobolectricTestRunner.class)
public class NewsCommentTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void commentsOnArticle() throws Exception {
        TestUsers.signIn("News Reader");
        // The article is opened straight from an id extra rather than from the board; the server
        // query below uses the same id 4.
        Intent articleIntent = new Intent().putExtra(NewsMediaActivity.KEY_NEWS_ID, 4);
        NewsMediaActivity article = Robolectric.buildActivity(NewsMediaActivity.class, articleIntent).setup().get();
        TextView title = article.findViewById(R.id.activity_news_media_textview_title);
        FeedSteps.settle(() -> title.getText().length() > 0);
        article.findViewById(R.id.activity_news_media_linearlayout_comment).performClick();
        Intent commentsIntent = shadowOf(article).getNextStartedActivity();
        assertEquals(NewsCommentActivity.class.getName(), commentsIntent.getComponent().getClassName());

        NewsCommentActivity comments = Robolectric.buildActivity(NewsCommentActivity.class, commentsIntent).setup().get();
        View none = comments.findViewById(R.id.activity_news_comment_imageview_no_comment);
        FeedSteps.settle(() -> none.getVisibility() == View.VISIBLE);
        assertEquals("a new article shows no comments", View.VISIBLE, none.getVisibility());
        ((EditText) comments.findViewById(R.id.comment_add_layout_edit_text)).setText("Studs matter more than brand");
        comments.findViewById(R.id.comment_add_layout_add_button).performClick();
        // Polls the server with a fresh collector on every check; a null or empty comment list
        // keeps the wait going, so the list is read again only after the add has been stored.
        FeedSteps.settle(() -> {
            NewsCommentListCollector stored = new NewsCommentListCollector();
            new NewsCommentsRequest(4, 1, 0).doRequest(new HttpResponse(stored), false);
            return stored.getComments() != null && !stored.getComments().isEmpty();
        });

        // A new activity from the unchanged intent has to load the comments again, so what it
        // shows comes from the server and not from the first screen.
        NewsCommentActivity again = Robolectric.buildActivity(NewsCommentActivity.class, commentsIntent).setup().get();
        TextView header = again.findViewById(R.id.activity_news_comment_list_header_textview);
        FeedSteps.settle(() -> header.getText().length() > 0);
        // The header is the formatted count string with 1, for the one comment just added.
        assertEquals(again.getString(R.string.news_text_comments_count, 1), header.getText().toString());
        ListView list = again.findViewById(R.id.activity_news_comment_pull_refresh_list_view);
        View row = FeedSteps.row(list, "Studs matter more than brand");
        assertNotNull("the server does not list the comment", row);
        // The row's name is the one signIn used, which ties the stored comment to the signed-in
        // user.
        assertEquals("News Reader", ((TextView) row.findViewById(R.id.news_comment_textview_name)).getText().toString());
    }
}
