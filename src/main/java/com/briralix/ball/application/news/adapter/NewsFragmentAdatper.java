package com.briralix.ball.application.news.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.briralix.ball.application.news.fragment.MediaFragment;
import com.briralix.ball.application.news.fragment.VideoFragment;

/**
 * Pages the news board as two fixed tabs: text news at index 0, videos at index 1. Both fragments
 * are the shared instances their newInstance methods return.
 */
public class NewsFragmentAdatper extends FragmentPagerAdapter {

    /**
     * Must stay in step with getItem, which handles only positions 0 and 1.
     */
    private static final int NUM_ITEMS = 2;

    public NewsFragmentAdatper(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Only position 1 is the video tab; every other position gets the text news fragment. The
        // position is passed on to newInstance.
        if (position == 1) {
            return VideoFragment.newInstance(position);
        }
        return MediaFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return NUM_ITEMS;
    }
}
