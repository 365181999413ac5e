/*
 * Supplies the two pages of the news search results pager from a keyword and the media and video
 * lists already fetched. Each page is a fragment built through its newInstance factory with the
 * shared keyword and its own list.
 */
package com.briralix.ball.application.news.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.briralix.ball.application.news.fragment.NewsSearchResultMediaFragment;
import com.briralix.ball.application.news.fragment.NewsSearchResultVideoFragment;
import com.briralix.ball.application.news.model.NewsMediaEntity;
import com.briralix.ball.application.news.model.NewsVideoEntity;

import java.util.List;

/**
 * <p>
 * Class Description: This is the adapter for the view pager of the news search
 * results
 */
public class NewsSearchResultAdapter extends FragmentPagerAdapter {

    /**
     * Position 0 is the media fragment, position 1 the video fragment.
     */
    private static final int NUM_ITEMS = 2;

    /**
     * The same keyword is handed to both fragments.
     */
    private String mKeyword;

    private List<NewsMediaEntity> mListMedia;
    private List<NewsVideoEntity> mListVideo;

    public NewsSearchResultAdapter(FragmentManager fragmentManager, String keyword,
            List<NewsMediaEntity> listMedia, List<NewsVideoEntity> listVideo) {
        super(fragmentManager);
        mKeyword = keyword;
        mListMedia = listMedia;
        mListVideo = listVideo;
    }

    /**
     * Position 1 gets the video fragment; 0 and any other position fall through to a media
     * fragment.
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = NewsSearchResultMediaFragment.newInstance(mKeyword, mListMedia);
        switch (position) {
            case 0:
                fragment = NewsSearchResultMediaFragment.newInstance(mKeyword, mListMedia);
                break;
            case 1:
                fragment = NewsSearchResultVideoFragment.newInstance(mKeyword, mListVideo);
                break;
            default:
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return NUM_ITEMS;
    }

}
