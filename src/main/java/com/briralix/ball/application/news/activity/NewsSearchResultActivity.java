/*
 * Shows news search results for a keyword passed in through KEY_WORD, split into a media page and
 * a video page of a ViewPager. onCreate finishes at once if the intent or keyword is missing.
 * Otherwise it builds the views, shows a progress dialog and runs a NewsSearchWorker. The worker's
 * callback does not carry the results. On success it reads the lists and totals from the
 * NewsApplication singleton, writes the totals into the two tab labels and builds the pager
 * adapter. showPageItem keeps the tabs and the pager in step, whether the user taps a tab or
 * swipes a page.
 */
package com.briralix.ball.application.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briralix.analytics.util.StringUtil;
import com.briralix.ball.R;
import com.briralix.ball.application.news.NewsApplication;
import com.briralix.ball.application.news.adapter.NewsSearchResultAdapter;
import com.briralix.ball.application.news.model.NewsMediaEntity;
import com.briralix.ball.application.news.model.NewsVideoEntity;
import com.briralix.ball.application.news.work.NewsSearchWorker;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.activity.BaseTitleBarActivity;
import com.briralix.ball.lib.util.StrUtils;

import java.util.List;

/**
 * class NewsSearchResultActivity
 *
 */
public class NewsSearchResultActivity extends BaseTitleBarActivity implements View.OnClickListener {
    /**
     * The caller must put the keyword under this extra name; onCreate reads it and closes the page
     * if it is empty.
     */
    public static final String KEY_WORD = "com.briralix.ball.news.search.result.key.word";

    private TextView mTextViewMedia;               // media text
    private TextView mTextViewVideo;               // video text
    private ViewPager mViewPager;                  // ViewPager
    private NewsSearchResultAdapter mPagerAapter;  // ViewPager Adapter
    private String mKeyWord;                       // search result key word
    private LinearLayout mLinearlayoutMedia;       // media layout
    private LinearLayout mLinearlayoutVideo;       // video layout

    private long mLastSyncTimeMedia = 0;           // last sync time for media
    private long mLastSyncTimeVideo = 0;           // last sync time for video
    /**
     * These totals are filled from NewsApplication after a successful search and are shown in the
     * tab labels.
     */
    private int mCountTotalMedia = 0;              // the media count
    private int mCountTotalVideo = 0;              // the video count

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_search_result);
        initTitleBar(R.drawable.img_back,
                getResources().getString(R.string.search_page_result_title));

        Intent intent = getIntent();
        // Without an intent or keyword the activity finishes before initView, so the view fields
        // stay null and no search is started.
        if (intent == null) {
            finish();
        } else {
            mKeyWord = intent.getStringExtra(KEY_WORD);

            if (StrUtils.isEmpty(mKeyWord)) {
                finish();
            } else {
                initView();

                getDataFromServer();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 
     * initView
     */
    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.activity_news_search_result_view_pager);
        mLinearlayoutMedia = (LinearLayout) findViewById(R.id.activity_news_search_result_linear_layout_content);
        mLinearlayoutVideo = (LinearLayout) findViewById(R.id.activity_news_search_result_linear_layout_video);
        mTextViewMedia = (TextView) findViewById(R.id.activity_news_search_result_textview_content);
        mTextViewVideo = (TextView) findViewById(R.id.activity_news_search_result_textview_video);

        mLinearlayoutMedia.setOnClickListener(this);
        mLinearlayoutVideo.setOnClickListener(this);

        // The labels show a total of 0 until the search callback replaces them with the real
        // counts.
        mTextViewMedia.setText(getResources().getString(R.string.news_search_text_top_media, 0));
        mTextViewVideo.setText(getResources().getString(R.string.news_search_text_top_video, 0));
    }

    /**
     * 
     * setAdapter
     * 
     * @param keyword
     * @param listMedia
     * @param listVideo
     */
    private void setAdapter(String keyword, List<NewsMediaEntity> listMedia,
            List<NewsVideoEntity> listVideo) {
        // The page listener is attached only once data exists; each swipe passes the new page
        // index to showPageItem so the tab highlight follows the pager.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                showPageItem(position);

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        mTextViewMedia.setText(getResources().getString(R.string.news_search_text_top_media,
                mCountTotalMedia));
        mTextViewVideo.setText(getResources().getString(R.string.news_search_text_top_video,
                mCountTotalVideo));

        // The pager adapter gets the support fragment manager, the keyword and both result lists;
        // page 0 is media and page 1 is video.
        mPagerAapter = new NewsSearchResultAdapter(getSupportFragmentManager(), keyword, listMedia,
                listVideo);
        mViewPager.setAdapter(mPagerAapter);
        mViewPager.setCurrentItem(0);

        // The pager already sits at page 0, so setCurrentItem(0) fires no page-selected event and
        // the media tab is marked here directly.
        showPageItem(0);
    }

    /**
     * 
     * showPageItem(first show media or video)
     * 
     * @param position
     */
    public void showPageItem(int position) {
        // Both tabs are enabled first and then the one for the current page is disabled. For
        // example, position 1 leaves media enabled and video disabled, and any position other than
        // 0 or 1 leaves both enabled.
        mLinearlayoutMedia.setEnabled(true);
        mLinearlayoutVideo.setEnabled(true);

        switch (position) {
            case 0:
                mLinearlayoutMedia.setEnabled(false);
                break;

            case 1:
                mLinearlayoutVideo.setEnabled(false);
                break;

            default:
                break;
        }
    }

    /**
     * 
     * getDataFromServer
     */
    private void getDataFromServer() {
        // show dialog
        startProgressDialog(getResources().getString(R.string.news_search_text_wait), false, true);

        // The dialog opened just above stays up until the worker's callback or onPause dismisses
        // it.
        doSearchTop(mKeyWord);
    }

    @Override
    protected void performTitleBarLeftButtonClick() {
        super.performTitleBarLeftButtonClick();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tab tap marks the tab at once and then moves the pager. If the page actually
            // changes, the page listener calls showPageItem again with the same index.
            case R.id.activity_news_search_result_linear_layout_content:
                showPageItem(0);
                mViewPager.setCurrentItem(0);

                break;

            case R.id.activity_news_search_result_linear_layout_video:
                showPageItem(1);
                mViewPager.setCurrentItem(1);

                break;

            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing on pause keeps the dialog from staying up after the page leaves the screen
        // while a search is still pending.
        dismissProgressDialog();
    }
    
    /**
     * search Top
     *
     * @param keyWord
     */
    private void doSearchTop(String keyWord) {
        if (StringUtil.isEmpty(keyWord)) {
            showToast(getResources().getString(R.string.news_search_text_empty_tip));
        } else {
            // Both sync times are reset to 0 before each new search.
            mLastSyncTimeMedia = 0;
            mLastSyncTimeVideo = 0;
    
            // Results come back through the NewsApplication singleton and not through the
            // callback's data argument, so the callback reads them from there.
            NewsSearchWorker worker = new NewsSearchWorker(true, true, 0, keyWord,
                    new IFeedBack() {
    
                        @Override
                        public void callBack(boolean isSucceed, int state, String msg,
                                Object data) {
    
                            // On success the counts are stored in fields first, because setAdapter
                            // writes the labels again from those same fields.
                            if (isSucceed) {
                                List<NewsMediaEntity> listMedia = NewsApplication.getInstance()
                                        .getSearchResultMediaList();
                                List<NewsVideoEntity> listVideo = NewsApplication.getInstance()
                                        .getSearchResultVideoList();
    
                                mCountTotalMedia = NewsApplication.getInstance()
                                        .getSearchResultMediaCount();
                                mTextViewMedia.setText(getResources().getString(
                                        R.string.news_search_text_top_media, mCountTotalMedia));
    
                                mCountTotalVideo = NewsApplication.getInstance()
                                        .getSearchResultVideoCount();
                                mTextViewVideo.setText(getResources().getString(
                                        R.string.news_search_text_top_video, mCountTotalVideo));
                                setAdapter(mKeyWord, listMedia, listVideo);
    
                                dismissProgressDialog();
                            } else {
                                // On failure the dialog is closed and the worker's message is
                                // shown, and no pager adapter is built.
                                dismissProgressDialog();
                                showToast(msg);
                            }
                        }
                    });
            worker.execute();
        }
    }
}
