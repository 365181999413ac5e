/*
 * Hosts a ViewPager of fragments from NewsFragmentAdatper, with two tappable layouts acting as
 * tabs for pages 0 and 1. Tab taps and swipes both end in showPageItem, which disables the tab of
 * the current page and enables the other, so the tabs track the pager. The adapter is created only
 * once, and each onResume hands the pager to a new MediaFragment. The title bar's left button
 * closes the screen and its right button opens NewsSearchActivity.
 */
package com.briralix.ball.application.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.briralix.ball.R;
import com.briralix.ball.application.news.adapter.NewsFragmentAdatper;
import com.briralix.ball.application.news.fragment.MediaFragment;
import com.briralix.ball.common.activity.BaseTitleBarActivity;

/**
 * 
 * Shows the news board with its text and video pages.
 * 
 */
public class NewsBoardActivity extends BaseTitleBarActivity implements View.OnClickListener {

    private static final String LOG_TAG = NewsBoardActivity.class.getSimpleName();

    private LinearLayout mLinearLayoutText;

    private LinearLayout mLinearLayoutVideo;

    private ViewPager mPager;

    private NewsFragmentAdatper mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findball_news);

        initView();
        initTitleBar(R.drawable.img_back, getResources().getString(R.string.news_board_text_title), R.drawable.bg_img_search_title_right);

    }

    private void initView() {
        mLinearLayoutText = (LinearLayout) findViewById(R.id.activity_news_board_linear_layout_text);
        mLinearLayoutVideo = (LinearLayout) findViewById(R.id.activity_news_board_linear_layout_video);

        mLinearLayoutText.setOnClickListener(this);
        mLinearLayoutVideo.setOnClickListener(this);
        mPager = (ViewPager) findViewById(R.id.activity_news_board_pager);
        initAdapter();

        // Swipes update the tabs only through this listener; without it a swipe would leave the
        // old tab disabled.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                showPageItem(position);
                Log.e(LOG_TAG + ">>mPager.setOnPageChangeListener()", "onPageSelected->position:" + position);
            }

            @Override
            public void onPageScrolled(int position, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }
        });
    }

    private void initAdapter() {
        // Runs from initView in onCreate and again on every onResume; the null check keeps later
        // calls from replacing the adapter or resetting the page.
        if (mAdapter == null) {
            mAdapter = new NewsFragmentAdatper(getSupportFragmentManager());
            mPager.setAdapter(mAdapter);
            mPager.setCurrentItem(0);
            // The page listener is registered only after this first call, so the first tab is
            // disabled here directly.
            showPageItem(0);
        }        
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_news_board_linear_layout_text: {
                // setCurrentItem also fires onPageSelected when the page changes, which repeats
                // this same showPageItem call.
                showPageItem(0);
                mPager.setCurrentItem(0);
                break;
            }
            case R.id.activity_news_board_linear_layout_video: {
                showPageItem(1);
                mPager.setCurrentItem(1);
                break;
            }
        }
    }

    @Override
    protected void performTitleBarLeftButtonClick() {
        super.performTitleBarLeftButtonClick();
        // goto Home page.
        backToHome();
    }

    @Override
    protected void performTitleBarRightButtonClick() {
        super.performTitleBarRightButtonClick();
        // Enter search activity.    
        Intent intent = new Intent(this, NewsSearchActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initAdapter();
        // A fresh MediaFragment is made on each resume and given this pager; the activity keeps no
        // reference to it.
        MediaFragment.newInstance(0).setViewPager(mPager);
    }
    
    public void showPageItem(int position) {
        // Both tabs are enabled first so that at most one ends up disabled: position 1 leaves text
        // enabled and video disabled, and any value other than 0 or 1 leaves both enabled.
        mLinearLayoutVideo.setEnabled(true);
        mLinearLayoutText.setEnabled(true);
        switch (position) {
            case 0: {
                mLinearLayoutText.setEnabled(false);
                break;
            }
            case 1: {
                mLinearLayoutVideo.setEnabled(false);
                break;
            }
        }
    }

    // Back to home page.
    private void backToHome() {
        finish();
    }
}
