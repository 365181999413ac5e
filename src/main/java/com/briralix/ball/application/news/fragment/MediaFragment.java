/*
 * A news media tab built on a pull-to-refresh list with a scrolling headline header. The list is
 * filled first from the local DB and then from NewsMediaListWorker requests. A header pull asks
 * for the newest media page (type 0) and for headlines (type 1); a footer pull asks for the next
 * media page, using mEndSyncTime as the cursor. Media results accumulate in mDataItems, and
 * updateListView copies them into mItems, the list that both the adapter and the click handler
 * read. onCreateView must run before onResume and onPause, because both use mListView.
 */
package com.briralix.ball.application.news.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.briralix.ball.R;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.news.NewsApplication;
import com.briralix.ball.application.news.activity.NewsBoardActivity;
import com.briralix.ball.application.news.activity.NewsMediaActivity;
import com.briralix.ball.application.news.adapter.NewsMediaAdapter;
import com.briralix.ball.application.news.model.NewsMediaEntity;
import com.briralix.ball.application.news.view.CustomListView;
import com.briralix.ball.application.news.view.CustomRefreshView;
import com.briralix.ball.application.news.view.ScrollLayout;
import com.briralix.ball.application.news.work.NewsMediaListWorker;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.fragment.BaseFragment;
import com.briralix.ball.http.collector.NewsMediaListCollector;
import com.briralix.ball.http.collector.model.NewsTextListInfoCollector;

import java.util.ArrayList;
import java.util.List;

public class MediaFragment extends BaseFragment {
    
    private static String TAG = MediaFragment.class.getSimpleName();
    
    /**
     * Holds the rows the adapter shows; item clicks index into it, so it must match the adapter's
     * rows one to one.
     */
    private List<NewsMediaEntity> mItems;
    /**
     * Accumulated media data; updateListView copies all of it into mItems at once.
     */
    private List<NewsMediaEntity> mDataItems;
    private static MediaFragment mInstance = null;
    /**
     * Static, so a pager set through any instance is shared by all of them.
     */
    private static ViewPager mViewPager;
    private NewsMediaAdapter mAdapter;
    /**
     * Page size for media requests; a page shorter than this hides the footer, e.g. 12 items means
     * there is nothing more to load.
     */
    private static int MAX_COUNT = 20;
    private ScrollLayout mScrollLayout;
    private NewsBoardActivity mActivity;
    private boolean mIsHeadLineRequested = false;
    /**
     * Paging cursor sent with every request of either type; it starts at 0 and only type 0
     * responses advance it.
     */
    private long mEndSyncTime = 0;
    /**
     * Stays true until some request succeeds; while it holds, onResume starts a refresh.
     */
    private boolean mIsFirstIn = true;
    private int mLoginId;
    private CustomListView mListView;
    private CustomRefreshView mRefreshView;
    
    /**
     * The num argument is not used; every call returns the same static instance.
     */
    public static MediaFragment newInstance(int num) {
        if (mInstance == null) {
            mInstance = new MediaFragment();
        }
        return mInstance;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the hosting activity to be a NewsBoardActivity; any other host throws
        // ClassCastException.
        mActivity = (NewsBoardActivity) getActivity();
        mLoginId = LoginApplication.getInstance().getLoginId();
        
        View v = inflater.inflate(R.layout.fragment_news_media, container, false);
        initView(v);
        return v;
    }
    
    private void initView(View v) {
        mListView = (CustomListView) v.findViewById(R.id.activity_news_page_media_listview);
        mRefreshView = (CustomRefreshView) v.findViewById(R.id.activity_news_page_media_refreshview);
        // add head scroll view to list view
        mScrollLayout = new ScrollLayout(mActivity, (List<NewsMediaEntity>) null);
        mListView.addHeaderView(mScrollLayout);
        // The footer starts hidden; only a full media page from the server shows it.
        hideFooter(true);
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions include the ScrollLayout header, so taps on the header or the footer
                // are ignored; with one header, position 3 opens mItems.get(2).
                if (position >= mListView.getHeaderViewsCount()
                        && position < mListView.getCount() - mListView.getFooterViewsCount()) {
                    Intent intent = new Intent(mActivity, NewsMediaActivity.class);

                    intent.putExtra(
                            "com.briralix.findball.news.media.id", mItems
                                    .get(position - mListView.getHeaderViewsCount())
                                    .getNewsId());
                    startActivity(intent);
                }
            }
        });
        // The lists are created after the click listener is attached, but clicks can only arrive
        // once rows exist.
        mItems = new ArrayList<NewsMediaEntity>();
        mDataItems = new ArrayList<NewsMediaEntity>();
        mAdapter = new NewsMediaAdapter(mActivity, mItems);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollingStateListener(mAdapter);
        mListView.setOnHeaderRefreshListener(new CustomListView.OnHeaderRefreshListener() {
            
            @Override
            public void onRefresh() {
                Log.v(TAG + ">>setOnHeaderRefreshListener()", "setOnHeaderRefreshListener");
                
                // request type 0: normal media list
                retrievesData(0, true);
                
                // The headline request runs alongside the media request, and each worker reports
                // through its own callback.
                retrieveHeadlines();
                
            }
        });
        
        mListView.setOnFooterRefreshListener(new CustomListView.OnFooterRefreshListener() {
            
            @Override
            public void onRefresh() {
                Log.v(TAG + ">>setOnFooterRefreshListener()", "setOnFooterRefreshListener");

                // A footer pull appends the page after mEndSyncTime instead of replacing the list.
                retrievesData(0, false);
            }
        });
        
        // get local data (16: head lines, 17: media list)
        List<NewsMediaEntity> headLineList = NewsApplication.getInstance().getNewsMediaFromLocalDB(
                mActivity, 16, mLoginId);
        // Cached headlines fill the header before any network result arrives.
        if (null != headLineList && !headLineList.isEmpty()) {
            mScrollLayout.updateData(headLineList);
        }
        List<NewsMediaEntity> mediaList = NewsApplication.getInstance().getNewsMediaFromLocalDB(
                mActivity, 17, mLoginId);
        if (null != mediaList && !mediaList.isEmpty()) {
            mDataItems.addAll(mediaList);
            // Cached media is shown at once; a later newest-first refresh clears it and replaces
            // it.
            updateListView();
        }
    }
    
    private void retrieveHeadlines() {
        Log.v(TAG + ">>retrieveHeadlines()", "retrieveHeadlines");

        long lastLoadTime = 0;
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastLoadTime) > 86400L) {
            // request type 1: head lines
            retrievesData(1, true);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Posting defers the check until the current main-thread work, including this resume, has
        // finished.
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                // Starts an automatic refresh on the first visit, or while the list is still
                // empty, unless one is already running.
                if ((mIsFirstIn || mItems.isEmpty()) && !mListView.isRefreshing()) {
                    mListView.setRefreshing();
                }
            }
        });
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Stops a visible refresh indicator when the tab is paused.
        if (mListView.isRefreshing()) {
            mListView.onRefreshComplete();
        }
    }
    
    private void updateListView() {
        // Clearing and refilling keeps mItems the same object the adapter and the click handler
        // hold.
        mItems.clear();
        mItems.addAll(mDataItems);
        mAdapter.updateData(mItems);

    }
    
    private void hideFooter(boolean isHidden) {
        mListView.hiddenFooter(isHidden);
    }
    
    /**
     * newsType 0 means media list and 1 means headlines; isLastest true asks for the newest data,
     * false for the page after mEndSyncTime.
     */
    private void retrievesData(final int newsType, final boolean isLastest) {
        NewsMediaListWorker worker = new NewsMediaListWorker(newsType, mEndSyncTime, isLastest,
                new IFeedBack() {

                    @Override
                    public void callBack(boolean isSucceed, int state, String msg, Object data) {

                        // Only the media request owns the pull indicator, so a headline result
                        // does not stop it.
                        if (newsType  == 0) {
                            mListView.onRefreshComplete();
                        }
                        
                        if (!isSucceed) { 
                            showToast(msg);
                        } else { 
                            // Any success, even an empty one, ends the first-load state, so
                            // onResume stops auto-refreshing.
                            mIsFirstIn = false;
                            if (data != null && (data instanceof NewsMediaListCollector)) {
                                NewsMediaListCollector c = (NewsMediaListCollector) data;
                                List<NewsTextListInfoCollector> collectorList = c.getNews();

                                // Maps the request type to the local storage type used in
                                // initView: 16 for headlines, 17 for media.
                                int type = 16; 
                                if (newsType == 0) {
                                    type = 17;
                                } 
                                List<NewsMediaEntity> list = NewsApplication.getInstance()
                                        .getMediaList(collectorList, type, isLastest, mLoginId);
                                
                                
                                
                                if (null != list && !list.isEmpty()) {
                                    // The cursor only advances when a non-empty list page arrives,
                                    // so an empty response leaves the next footer load at the same
                                    // point.
                                    if (newsType == 0) {
                                        mEndSyncTime = c.getEnd_sync_time();
                                    }
                                    
                                    if (newsType == 0) {
                                        
                                        if (isLastest) {
                                            // A newest-first refresh replaces the data, while a
                                            // footer load appends; e.g. 20 rows plus a 20-item
                                            // next page gives 40 rows.
                                            mDataItems.clear();
                                        } 
                                        mDataItems.addAll(list);
                                        updateListView();
                                        
                                        // A full page of MAX_COUNT shows the footer so the user
                                        // can pull for more.
                                        if (list.size() < MAX_COUNT) {
                                            hideFooter(true);
                                        } else {
                                            hideFooter(false);
                                        }
                                    } else if (newsType == 1) {
                                        // Headlines replace the header's content instead of being
                                        // appended.
                                        mScrollLayout.updateData(list);
                                        
                                    }
                                    
                                } else {
                                    // An empty result of either type hides the footer.
                                    hideFooter(true);
                                }
                                
                                if (newsType == 0) {
                                    if (mListView.isFooterHiden()) {
                                    }
                                } else if (newsType == 1) {
                                    mIsHeadLineRequested = true;
                                }
                            } else if (newsType == 0) {
                                // A successful media response without a NewsMediaListCollector
                                // payload also hides the footer.
                                hideFooter(true);
                            }
                        }
                    }
                });
        worker.execute();
    }
    
    /**
     * The pager is passed to the header only if the header already exists; otherwise it is just
     * stored in the static field.
     */
    public void setViewPager(ViewPager mPager) {
        mViewPager = mPager;
        if (mScrollLayout != null) {
            mScrollLayout.setPager(mViewPager);
        }
    }
}
