package com.briralix.ball.application.dashboard.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages a fixed list of fragments in list order, e.g. the team tabs 0 match, 1 announce, 2 space.
 * A null list gives no pages.
 */
public class TeamFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Kept by reference. Later changes to the list show only after notifyDataSetChanged.
     */
    private List<? extends Fragment> mFragmentList;

    public TeamFragmentAdapter(FragmentManager fm, List<? extends Fragment> fragmentList) {
        super(fm);
        mFragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        // Called only below getCount, so a null list is never read here.
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList == null ? 0 : mFragmentList.size();
    }
}
