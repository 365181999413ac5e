/*
 * Shows the video news feed in a pull-to-refresh list. Cached videos from the local database are
 * shown first, then the list is put into its refreshing state. A header pull runs
 * NewsVideoListWorker to replace the feed, and a footer pull runs it to append the next page from
 * mEndSyncTime. mDataItems collects the loaded entities and updateListView copies them into
 * mItems, which the adapter and the click handler both read. One static instance is reused.
 */
package com.briralix.ball.application.news.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.briralix.ball.R;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.news.NewsApplication;
import com.briralix.ball.application.news.activity.NewsBoardActivity;
import com.briralix.ball.application.news.activity.NewsVideoActivity;
import com.briralix.ball.application.news.adapter.NewsVideoAdapter;
import com.briralix.ball.application.news.model.NewsVideoEntity;
import com.briralix.ball.application.news.work.NewsVideoListWorker;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.fragment.BaseFragment;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.common.view.CommonPullRefreshView;
import com.briralix.ball.http.collector.NewsVideoListCollector;
import com.briralix.ball.http.collector.model.NewsVideoListInfoCollector;

import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends BaseFragment {

	private static final String TAG = VideoFragment.class.getSimpleName();

	private static VideoFragment mInstance;
	private List<NewsVideoEntity> mItems;
	/**
	 * Accumulates every loaded entity; mItems is rebuilt from it so the adapter's list only
	 * changes in updateListView.
	 */
	private List<NewsVideoEntity> mDataItems;

	private CommonPullRefreshListView mListView;
	private CommonPullRefreshView mRefreshView;
	private NewsBoardActivity mActivity;
	private NewsVideoAdapter mAdapter;

	private static int MAX_COUNT = 20;

	/**
	 * Paging cursor sent with each request, taken from the server's end_sync_time and updated only
	 * when a response holds videos.
	 */
	private long mEndSyncTime = 0L;

	private int mLoginId;

	/**
	 * Stays true until the first successful fetch, and onResume uses it to decide whether to
	 * refresh again.
	 */
	private boolean mIsFirstIn = true;

	/**
	 * The num argument is ignored; every call returns the same static instance.
	 */
	public static VideoFragment newInstance(int num) {
		if (mInstance == null) {
			mInstance = new VideoFragment();
		}
		return mInstance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = (NewsBoardActivity) getActivity();
		mLoginId = LoginApplication.getInstance().getLoginId();
		View v = inflater.inflate(R.layout.fragment_news_video, container, false);

		initView(v);
		initData();

		return v;
	}

	private void initView(View v) {
		mListView = (CommonPullRefreshListView) v.findViewById(R.id.activity_news_page_video_listview);
		mRefreshView = (CommonPullRefreshView) v.findViewById(R.id.activity_news_page_video_refreshview);
		// The footer starts hidden and is shown only after a fetch returns a full page.
		hideFooter(true);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Skips header and footer rows and subtracts the header count, so the position
				// maps to an index in mItems.
				if (position >= mListView.getHeaderViewsCount() && position < mListView.getCount() - mListView.getFooterViewsCount()) {
					Intent intent = new Intent(mActivity, NewsVideoActivity.class);
					intent.putExtra("com.briralix.ball.application.news.activity.NewsVideoActivity.news.id", mItems.get(position - mListView.getHeaderViewsCount()).getNewsId());
					startActivity(intent);
				}
			}
		});
	}

	private void initData() {
		mItems = new ArrayList<NewsVideoEntity>();
		mDataItems = new ArrayList<NewsVideoEntity>();
		mAdapter = new NewsVideoAdapter(mActivity, mItems);
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollingStateListener(mAdapter);

		mListView.setOnHeaderRefreshListener(new CommonPullRefreshListView.OnHeaderRefreshListener() {
			@Override
			public void onRefresh() {
				retrievesData(true);
			}
		});
		mListView.setOnFooterRefreshListener(new CommonPullRefreshListView.OnFooterRefreshListener() {
			@Override
			public void onRefresh() {
				retrievesData(false);
			}
		});

        List<NewsVideoEntity> list = NewsApplication.getInstance().getNewsVideoFromLocalDB(mActivity, mLoginId);
        if (list != null && !list.isEmpty()) {
            mDataItems.addAll(list);
            updateListView();
        }

        // Runs after any cached data is shown, so the user sees cached videos while the list is
        // refreshing.
        mListView.setRefreshing();
	}

	/**
	 * isLastest true replaces all data with the newest page, and false appends an older page after
	 * mEndSyncTime.
	 */
	private void retrievesData(final boolean isLastest) {
		NewsVideoListWorker worker = new NewsVideoListWorker(isLastest, mEndSyncTime, new IFeedBack() {

			@Override
			public void callBack(boolean isSucceed, int state, String msg, Object data) {

				mListView.onRefreshComplete();
				if (!isSucceed) {
					showToast(msg);
				} else {
					mIsFirstIn = false;
					if (data != null) {
						if (data instanceof NewsVideoListCollector) {

							NewsVideoListCollector c = (NewsVideoListCollector) data;
							List<NewsVideoListInfoCollector> collectorList = c.getVideos();
							// Entities are built from the collector data and the login id through
							// NewsApplication, with isLastest passed along.
							List<NewsVideoEntity> list = NewsApplication.getInstance().getVideoList(collectorList, isLastest, mLoginId);
							if (list != null && !list.isEmpty()) {
								mEndSyncTime = c.getEnd_sync_time();
								if (isLastest) {
									mDataItems.clear();// clear video news data
								}
								mDataItems.addAll(list);
								updateListView();
								// A short page means there is nothing left to load; for example,
								// 20 videos keep the footer and 12 hide it.
								if (list.size() < MAX_COUNT) {
									hideFooter(true);
								} else {
									hideFooter(false);
								}
							} else {
								// An empty result hides the footer and leaves the current data and
								// mEndSyncTime unchanged.
								hideFooter(true);
							}
						}
					}
				}
			}
		});
		worker.execute();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Posting to the Handler delays the check until after the current message has been
		// handled; a refresh starts only if the first fetch has not succeeded or no items are
		// shown, and none is already running.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				if ((mIsFirstIn || mItems.isEmpty()) && !mListView.isRefreshing()) {
					mListView.setRefreshing();
				}
			}
		});
	}

	private void hideFooter(boolean isHidden) {
		mListView.hiddenFooter(isHidden);
	}

	private void updateListView() {
		mItems.clear();
		mItems.addAll(mDataItems);
		mAdapter.updateData(mItems);
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.e(TAG + ">>onPause()", "onPause");
		// Ends any refresh still in progress when the screen is paused, so the list does not stay
		// in its refreshing state.
		if (mListView.isRefreshing()) {
			mListView.onRefreshComplete();
		}
	}
}
