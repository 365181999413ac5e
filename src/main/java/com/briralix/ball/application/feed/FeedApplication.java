package com.briralix.ball.application.feed;

import android.content.Context;

import com.briralix.ball.application.feed.model.FeedListItem;
import com.briralix.ball.common.BaseApplication;
import com.briralix.ball.common.database.CommentDatabaseHelper;
import com.briralix.ball.common.database.FeedDatabaseHelper;
import com.briralix.ball.common.model.Comment;
import com.briralix.ball.common.model.Feed;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds feed list items from the local database, attaching each feed's stored comments.
 */
public class FeedApplication extends BaseApplication {

    private static final String LOG_TAG = FeedApplication.class
            .getSimpleName();

    private static FeedApplication mInstance;

    /**
     * Lazy singleton with no synchronization; concurrent first calls can create two instances.
     */
    public static FeedApplication getInstance() {
        if (null == mInstance) {
            mInstance = new FeedApplication();
        }
        return mInstance;
    }

    /**
     * Returns null, not an empty list, when no feeds are stored for this tag and login.
     */
    public List<FeedListItem> getFeedFromLocal(Context context,
            int feedTag, int loginId) {
        FeedDatabaseHelper feedDBHelper = FeedDatabaseHelper
                .getInstance(context);
        // Reads at most 20 feeds per call.
        List<Feed> feedList = feedDBHelper.getFeedListByFeedTag(feedTag,
                loginId, 20);
        if (null != feedList && !feedList.isEmpty()) {
            List<FeedListItem> feedItemList = new ArrayList<FeedListItem>();
            FeedListItem feedListItem;
            for (Feed feed : feedList) {
                feedListItem = new FeedListItem();
                feedListItem.fromFeed(feed);
                CommentDatabaseHelper commentDBHelper = CommentDatabaseHelper
                        .getInstance(context);
                List<Comment> commentList = commentDBHelper.getCommentByFeedId(
                        feed.getFeedId(), loginId);
                // The comment list is left unset on feeds with no stored comments, so readers may
                // see it unset.
                if (null != commentList && commentList.size() > 0) {
                    feedListItem.setCommentList(commentList);
                }
                feedItemList.add(feedListItem);
            }
            return feedItemList;
        }
        return null;
    }

}
