package com.briralix.ball.application.competition.adapter;

import android.support.v4.app.FragmentManager;

import com.briralix.ball.application.dashboard.adapter.TeamFragmentAdapter;
import com.briralix.ball.common.fragment.BaseFragment;

import java.util.List;

/**
 * Pages the competition tabs (detail, schedule, top list, feed) in list order.
 */
public class CompetitionInfoAdapter extends TeamFragmentAdapter {

    /**
     * Tab positions follow the list order, so reordering the list reorders the tabs.
     */
    public CompetitionInfoAdapter(FragmentManager fm, List<BaseFragment> fragmentList) {
        super(fm, fragmentList);
    }
}
