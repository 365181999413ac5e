/*
 * Shows media search results for a keyword, with a footer pull that fetches more. The keyword and
 * result list are static fields set by newInstance, and onDestroy clears them together with the
 * shared instance. initView binds the list to NewsSearchMediaAdapter and decides footer visibility
 * from the initial result count. A footer pull calls doSearchByType, whose NewsSearchWorker
 * callback reads NewsApplication's latest search results and appends them to mListMedia. Tapping
 * an item opens NewsMediaActivity with the chosen news id.
 */
package com.briralix.ball.application.news.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.briralix.analytics.util.StringUtil;
import com.briralix.ball.R;
import com.briralix.ball.application.news.NewsApplication;
import com.briralix.ball.application.news.activity.NewsMediaActivity;
import com.briralix.ball.application.news.adapter.NewsSearchMediaAdapter;
import com.briralix.ball.application.news.model.NewsMediaEntity;
import com.briralix.ball.application.news.work.NewsSearchWorker;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.fragment.BaseFragment;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.common.view.CommonPullRefreshView;

import java.util.ArrayList;
import java.util.List;

public class NewsSearchResultMediaFragment extends BaseFragment implements
        AdapterView.OnItemClickListener {

    private CommonPullRefreshListView mListViewMedia;
    private ImageView mImageViewNotFound;
    private CommonPullRefreshView mRefreshView;
    private NewsSearchMediaAdapter mMediaAdapter;
    /**
     * Static result list shared by the single instance; the adapter holds this same list object.
     */
    private static List<NewsMediaEntity> mListMedia;
    private static String mKeyword;

    /**
     * Page size for searches; exactly this many initial results means more may exist.
     */
    private static int SEARCH_NUM = 20;

    private static NewsSearchResultMediaFragment mInstance;

    /**
     * Returns one shared instance and overwrites the keyword on every call.
     */
    public static NewsSearchResultMediaFragment newInstance(String keyword,
            List<NewsMediaEntity> list) {
        
        mKeyword = keyword;
        if (mInstance == null) {
            mInstance = new NewsSearchResultMediaFragment();
        }
        // Created once and then refilled in place, so the adapter's reference stays valid.
        if (mListMedia == null) {
            mListMedia = new ArrayList<NewsMediaEntity>();
        }
        // A null or empty list leaves the previous results in place.
        if (list != null && !list.isEmpty()) {
            mListMedia.clear();
            mListMedia.addAll(list);
        }
        
        return mInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_news_search_result_media, container, false);

        initView(v);

        return v;

    }

    private void initView(View v) {
        mImageViewNotFound = (ImageView) v
                .findViewById(R.id.fragment_news_search_media_image_view_not_found);

        mRefreshView = (CommonPullRefreshView) v
                .findViewById(R.id.fragment_news_search_media_common_pull_refresh_view);

        mListViewMedia = (CommonPullRefreshListView) v
                .findViewById(R.id.fragment_news_search_media_list_view);

        mMediaAdapter = new NewsSearchMediaAdapter(getActivity());
        mListViewMedia.setAdapter(mMediaAdapter);
        mMediaAdapter.updateData(mListMedia);

        // Shows the footer only when the first page is exactly full; e.g. 20 results show it,
        // while 19 or 0 hide it.
        if (mListMedia == null || mListMedia.size() != SEARCH_NUM) {
            mListViewMedia.hiddenFooter(true);
        } else {
            mListViewMedia.hiddenFooter(false);
        }

        mListViewMedia.setOnItemClickListener(this);

        mListViewMedia.setOnScrollingStateListener(mMediaAdapter);

        mListViewMedia
                .setOnFooterRefreshListener(new CommonPullRefreshListView.OnFooterRefreshListener() {

                    @Override
                    public void onRefresh() {
                        // Fetches media only, starting from the adapter's last sync time, so the
                        // next page follows the rows already shown.
                        doSearchByType(mKeyword, true, false,
                                mMediaAdapter.getLastSyncTime());
                    }
                });

        updateView();
    }

    private void updateView() {
        // With no results, the list container is hidden and the not-found image is shown; nothing
        // in this class shows the list again.
        if (mListMedia == null || mListMedia.isEmpty()) {
            mRefreshView.setVisibility(View.GONE);
            mImageViewNotFound.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parentView, View v, int position, long _id) {
        
        // Skips header and footer rows, then subtracts the header count to index mListMedia.
        if (position >= mListViewMedia.getHeaderViewsCount()
                && position < mListViewMedia.getCount() - mListViewMedia.getFooterViewsCount()) {
            NewsMediaEntity item = mListMedia.get(position
                     - mListViewMedia.getHeaderViewsCount());
                        
                        int newsId = item.getNewsId();
                        Intent intent = new Intent(getActivity(), NewsMediaActivity.class);
                        intent.putExtra(
                                "com.briralix.findball.news.media.id",
                                newsId);
                        startActivity(intent);
        }
    }

    private void doSearchByType(String keyWord, boolean isNeedMedia,
            boolean isNeedVideo, long lastSyncTime) {
        // A blank keyword only shows a toast; no request is sent.
        if (StringUtil.isEmpty(keyWord)) {
            showToast(getResources().getString(R.string.news_search_text_empty_tip));
        } else {
            NewsSearchWorker worker = new NewsSearchWorker(isNeedMedia, isNeedVideo, lastSyncTime,
                    keyWord, new IFeedBack() {
                        
                        @Override
                        public void callBack(boolean isSucceed, int state, String msg, Object data) {
                            // onDestroy sets mListMedia to null, so a response arriving after
                            // destruction is dropped before any view is touched.
                            if (mListMedia == null) {
                                return;
                            }
                            mListViewMedia.onRefreshComplete();
                            
                            if (isSucceed) {
                                if (isNeedMedia) {
                                    // The results are not taken from the callback's data; they are
                                    // read from NewsApplication after the worker succeeds.
                                    List<NewsMediaEntity> mediaList = NewsApplication.getInstance()
                                            .getSearchResultMediaList();
                                    // An empty page hides the footer and tells the user there are
                                    // no more results.
                                    if (mediaList == null || mediaList.size() == 0) {
                                        mListViewMedia.hiddenFooter(true);
                                        showToast(getResources().getString(
                                                R.string.news_search_text_no_more_result));
                                    } else {
                                        // a short page means there are no more results
                                        if (mediaList.size() < SEARCH_NUM) {
                                            mListViewMedia.hiddenFooter(true);
                                        }
                                        // Appends to the same list the adapter holds, then
                                        // redraws.
                                        mListMedia.addAll(mediaList);
                                        mMediaAdapter.updateData(mListMedia);
                                    }
                                }
                            } else {
                                showToast(msg);
                            }

                        }
                    });
            worker.execute();
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static state makes the next newInstance create a fresh fragment and a fresh
        // result list.
        mInstance = null;
        mListMedia = null;
        mKeyword = null;
    }
}
