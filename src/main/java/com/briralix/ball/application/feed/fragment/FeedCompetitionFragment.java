/*
 * Shows the feed for tag 2, first filling the list from locally stored items and then starting a
 * refresh. One shared instance is created lazily and cleared when that instance is destroyed.
 */
package com.briralix.ball.application.feed.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.briralix.ball.application.feed.FeedApplication;
import com.briralix.ball.application.feed.model.FeedListItem;

import java.util.List;

public class FeedCompetitionFragment extends BaseFeedFragment {

    private static FeedCompetitionFragment mInstance;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The tag is set after super.onCreateView returns, and before the local lookup that uses
        // it.
        mFeedTag = 2;
        List<FeedListItem> list = FeedApplication.getInstance().getFeedFromLocal(mContext, mFeedTag, mLoginId);
        // A null or empty result adds nothing, but the refresh below still runs.
        if (list != null && !list.isEmpty()) {
            for (FeedListItem item : list) {
                toContentSpan(item);
                toCommentSpan(item);
            }
            mDataList.addAll(list);
            updateListView();
        }
        mListView.setRefreshing();
        return view;
    }

    @Override
    protected void getDataFromServer() {
        super.getDataFromServer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared reference only when it still points to this fragment, so destroying an
        // older fragment keeps a newer one.
        if (mInstance == this) {
            mInstance = null;
        }
    }

    /**
     * Creates a fragment on the first call, or after the stored one was destroyed.
     */
    public static FeedCompetitionFragment getInstance() {
        if (mInstance == null) {
            mInstance = new FeedCompetitionFragment();
        }
        return mInstance;
    }
}
