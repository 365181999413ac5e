/*
 * Shows video search results for a keyword in a pull-to-refresh list and lets the user load more
 * results by pulling up the footer. newInstance keeps one static fragment, keyword and result
 * list, so they persist between calls until onDestroy clears all three. initView hands that list
 * to the adapter and shows the footer only for a full page. A footer pull runs a NewsSearchWorker
 * whose callback appends the results stored on NewsApplication. Tapping a row opens
 * NewsVideoActivity with that row's news id.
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
import com.briralix.ball.application.news.activity.NewsVideoActivity;
import com.briralix.ball.application.news.adapter.NewsSearchVideoAdapter;
import com.briralix.ball.application.news.model.NewsVideoEntity;
import com.briralix.ball.application.news.work.NewsSearchWorker;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.fragment.BaseFragment;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.common.view.CommonPullRefreshView;

import java.util.ArrayList;
import java.util.List;

public class NewsSearchResultVideoFragment extends BaseFragment implements AdapterView.OnItemClickListener{
	private NewsSearchVideoAdapter mVideoAdapter;
	private CommonPullRefreshListView mListViewVideo;
	private ImageView mImageViewNotFound;
	private static NewsSearchResultVideoFragment mInstance;
	private static List<NewsVideoEntity> mListVideo;
	private static String mKeyword;
	private static int SEARCH_NUM = 20;
	private CommonPullRefreshView mRefreshView;

	/**
	 * Returns the shared instance and sets the static keyword on every call. The stored list is
	 * replaced only when listVideo has items, so passing null or an empty list keeps the earlier
	 * results.
	 */
	public static NewsSearchResultVideoFragment newInstance(String keyword,
			List<NewsVideoEntity> listVideo) {
		mKeyword = keyword;
		if (mInstance == null) {
			mInstance = new NewsSearchResultVideoFragment();
		}
		if (mListVideo == null) {
			mListVideo = new ArrayList<NewsVideoEntity>();
		}
		if (listVideo != null && !listVideo.isEmpty()) {
			mListVideo.clear();
			mListVideo.addAll(listVideo);
		}
		return mInstance;
	}

	/**
	 * Replaces the static list reference itself, so later appends in the search callback go into
	 * the caller's list.
	 */
	public void updateData(List<NewsVideoEntity> listVideo) {
		mListVideo = listVideo;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_news_search_result_video, container, false);
		initView(v);
		return v;
	}

	private void initView(View v) {
		mImageViewNotFound = (ImageView) v.findViewById(R.id.fragment_news_search_video_image_view_not_found);
		mRefreshView = (CommonPullRefreshView)v.findViewById(R.id.fragment_news_search_video_common_pull_refresh_view);
		mListViewVideo = (CommonPullRefreshListView) v.findViewById(R.id.fragment_news_search_video_list_view);
		mVideoAdapter = new NewsSearchVideoAdapter(getActivity());
		mListViewVideo.setAdapter(mVideoAdapter);
		
		mVideoAdapter.updateData(mListVideo);
		// A page is taken as full only at exactly SEARCH_NUM items; for example 20 results show
		// the footer, while 7 or 0 hide it because no further page is expected.
		if (mListVideo == null
				|| mListVideo.size() != SEARCH_NUM) {
			mListViewVideo.hiddenFooter(true);
		} else {
			mListViewVideo.hiddenFooter(false);
		}
		mListViewVideo.setOnItemClickListener(this);
		mListViewVideo.setOnScrollingStateListener(mVideoAdapter);
		// Pulling the footer asks for videos only (isNeedMedia false), continuing from the
		// adapter's last sync time.
		mListViewVideo.setOnFooterRefreshListener(new CommonPullRefreshListView.OnFooterRefreshListener() {

			@Override
			public void onRefresh() {
				doSearchByType(mKeyword, false, true,
						mVideoAdapter.getLastSyncTime());
			}
		});
		updateView();
	}

	private void updateView() {
		if (mListVideo == null || mListVideo.isEmpty()) {
			mRefreshView.setVisibility(View.GONE);
			mImageViewNotFound.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parentView, View v, int position, long _id) {
		// Header and footer rows also reach this listener, so only data rows are handled; with one
		// header, position 3 maps to list index 2.
		if (position >= mListViewVideo.getHeaderViewsCount()
				&& position < mListViewVideo.getCount()
						- mListViewVideo.getFooterViewsCount()) {
			NewsVideoEntity item = mListVideo.get(position
					- mListViewVideo.getHeaderViewsCount());
			int newsId = item.getNewsId();
			Intent intent = new Intent(getActivity(),
					NewsVideoActivity.class);
			intent.putExtra(
					"com.briralix.ball.application.news.activity.NewsVideoActivity.news.id",
					newsId);
			startActivity(intent);
		}
	}

	private void doSearchByType(String keyWord, boolean isNeedMedia, final boolean isNeedVideo, long lastSyncTime) {
		if (StringUtil.isEmpty(keyWord)) {
			showToast(getResources().getString(
					R.string.news_search_text_empty_tip));
		} else {
			NewsSearchWorker worker = new NewsSearchWorker(isNeedMedia,
					isNeedVideo, lastSyncTime, keyWord, new IFeedBack() {
				@Override
				public void callBack(boolean isSucceed, int state, String msg,
						Object data) {
					// onDestroy sets the static list to null, so a result arriving after the
					// fragment is gone is dropped here.
					if (mListVideo == null) {
						return;
					}
					mListViewVideo.onRefreshComplete();
					if (isSucceed) {
						if (isNeedVideo) {
							// The worker's results are read from NewsApplication rather than from
							// the callback's data argument.
							List<NewsVideoEntity> videoList = NewsApplication.getInstance().getSearchResultVideoList();
							if (videoList == null || videoList.size() == 0) {
								mListViewVideo.hiddenFooter(true);
								showToast(getResources().getString(R.string.news_search_text_no_more_result));
							}
							// This size check runs before the new results are appended, so it
							// measures the list as it stood before this page.
							if (mListVideo.size() < SEARCH_NUM) {
								mListViewVideo.hiddenFooter(true);
							}
							if (videoList != null) {
								mListVideo.addAll(videoList);
							}
							mVideoAdapter.updateData(mListVideo);
						}
					}else {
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
		mInstance = null;
		mListVideo = null;
		mKeyword = null;
	}

}
