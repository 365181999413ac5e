/*
 * Adds no behaviour to TeamFragmentAdapter; it only narrows the accepted list to BaseFeedFragment,
 * so only feed pages can be handed in.
 */
package com.briralix.ball.application.feed.adapter;

import android.support.v4.app.FragmentManager;

import com.briralix.ball.application.dashboard.adapter.TeamFragmentAdapter;
import com.briralix.ball.application.feed.fragment.BaseFeedFragment;

import java.util.List;

/**
 * Pages the feed tabs in list order.
 */
public class FeedFragmentAdapter extends TeamFragmentAdapter {

    public FeedFragmentAdapter(FragmentManager fm, List<BaseFeedFragment> fragmentList) {
        super(fm, fragmentList);
    }
}
