package com.briralix.ball.application.dashboard.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.briralix.ball.application.feed.FeedApplication;
import com.briralix.ball.application.feed.fragment.BaseFeedFragment;
import com.briralix.ball.application.feed.model.FeedListItem;

import java.util.List;

/**
 * Space page of the Team tab: the feed of the login user's own team. The request names no team,
 * so the server answers for the team of the login user (login_group_id). Cached feeds are shown
 * first, then a refresh starts.
 */
public class SpaceFragment extends BaseFeedFragment {

    /**
     * Feed tag of a team's feed.
     */
    private static final int FEED_TAG_TEAM = 4;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Set before reading the cache, which is looked up by tag and login id.
        mFeedTag = FEED_TAG_TEAM;
        List<FeedListItem> list = FeedApplication.getInstance().getFeedFromLocal(mContext, mFeedTag, mLoginId);
        if (list != null && !list.isEmpty()) {
            // Cached items need their content and comment spans built before the list shows them.
            for (FeedListItem item : list) {
                toContentSpan(item);
                toCommentSpan(item);
            }
            mDataList.addAll(list);
            updateListView();
        }
        // The refresh runs even when cached rows are shown. It replaces the cached content with
        // fresh data.
        mListView.setRefreshing();
        return view;
    }

    /**
     * Called when the user's team changed: the old team's rows are dropped and the first page of
     * the new team is requested. Before the view exists there is nothing to reload.
     */
    public void updateData() {
        if (mListView == null) {
            return;
        }
        mDataList.clear();
        updateListView();
        // Paging restarts at 1 so the refresh loads page one of the new team.
        mPageIndex = 1;
        mListView.setRefreshing();
    }
}
