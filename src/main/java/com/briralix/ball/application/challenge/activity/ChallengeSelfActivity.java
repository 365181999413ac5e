/*
 * Shows the logged-in user's own challenges in a pull-to-refresh list. Rows always come from
 * ChallengeApplication.getChallengeListOnSelfPage, and ChallengeSelfListWorker is run to fetch
 * pages. On each resume and after each successful fetch, that list is copied into mDataList and
 * then into mEntityList, which the adapter displays. The screen then switches between the list and
 * an empty-state view. Header pulls fetch page 1 and footer pulls fetch mPageIndex; the footer is
 * hidden when a page returns with a size other than mPageLength. Tapping a row opens
 * MatchDetailActivity for that challenge unless its show type is 3.
 */
package com.briralix.ball.application.challenge.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.briralix.ball.R;
import com.briralix.ball.application.challenge.ChallengeApplication;
import com.briralix.ball.application.challenge.adapter.ChallengeSelfAdapter;
import com.briralix.ball.application.challenge.model.ChallengeEntity;
import com.briralix.ball.application.challenge.work.ChallengeSelfListWorker;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.match.activity.MatchDetailActivity;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.activity.BaseTitleBarActivity;
import com.briralix.ball.common.model.MemberShip;
import com.briralix.ball.common.model.User;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.common.view.CommonPullRefreshView;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.ChallengeListCollector;

import java.util.ArrayList;
import java.util.List;

public class ChallengeSelfActivity extends BaseTitleBarActivity 
					implements AdapterView.OnItemClickListener {
	/**
	 * Page size sent with each request; a response list with exactly this many items keeps the
	 * footer available for another pull, and any other size hides it.
	 */
	private static int mPageLength = 20;
	private View mViewNotFound;
	private ImageView mImageViewNotFound;
	
	private CommonPullRefreshListView mListViewChallenge;
	/**
	 * mEntityList is the list the adapter was built with and is refilled in place by updateList;
	 * mDataList is the staging copy rebuilt from ChallengeApplication before each update.
	 */
	private List<ChallengeEntity> mEntityList;
	private List<ChallengeEntity> mDataList;
	private ChallengeSelfAdapter mChallengeSelfAdapter;
	private int mLoginId;
	/**
	 * Stays -1 when the user has no membership, and is passed unchanged to the worker and to
	 * ChallengeApplication.
	 */
	private int mLoginGroupId = -1;
	/**
	 * True until the first successful fetch; while true, every onResume starts a header refresh,
	 * so a failed first load is tried again on the next resume.
	 */
	private boolean mIsFirstIn = true;
	/**
	 * Next page to ask for on a footer pull; it is set to the page after the one just loaded by
	 * each successful response that carries a collector, so a header refresh of page 1 restarts it.
	 */
	private int mPageIndex = 1;
	private CommonPullRefreshView mCommonPullRefreshView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_challenge_self);
		
		// Writes TYPE=1 into this activity's own launching intent, so later reads of getIntent()
		// see that value.
		Intent intent = getIntent();
		if (intent != null) {
			intent.putExtra("TYPE", 1);
		}
		
		User user = LoginApplication.getInstance().getLoginUser();
		// With no logged-in user the activity finishes without building views, lists or refresh
		// listeners.
		if (user == null) {
			finish();
		} else {
			mLoginId = user.getLoginId();
			MemberShip membership = user.getMemberShip();
			if (membership != null) {
				mLoginGroupId = membership.getGroupId();
			}
			
			initView();
			initTitleBar(R.drawable.img_back, getResources().getString(
					R.string.challenge_self_text_title));
			// The lists must exist before the adapter is created, since the adapter is given
			// mEntityList and updateList later refills that same list object.
			mEntityList = new ArrayList<ChallengeEntity>();
			mDataList = new ArrayList<ChallengeEntity>();
			
			mChallengeSelfAdapter = new ChallengeSelfAdapter(this, mEntityList);
		
			mListViewChallenge.setAdapter(mChallengeSelfAdapter);
			mListViewChallenge.setOnScrollingStateListener(mChallengeSelfAdapter);
			
			mListViewChallenge.setOnHeaderRefreshListener(
					new CommonPullRefreshListView.OnHeaderRefreshListener() {
						
				@Override
				public void onRefresh() {
					refreshList();
				}
			});
			
			mListViewChallenge.setOnFooterRefreshListener(
					new CommonPullRefreshListView.OnFooterRefreshListener() {
						
				@Override
				public void onRefresh() {
					refreshFooterList();
				}
			});
		}
		
	}
	
	protected void refreshList() {
		// A header pull always asks for the first page; a successful reload restarts mPageIndex,
		// so a later footer pull continues from page 2.
		getChallengeListFromServer(1);
	}
	
	protected void refreshFooterList() {
		// mPageIndex advances only on a successful response with a collector, so a failed footer
		// pull asks for the same page again next time.
		getChallengeListFromServer(mPageIndex);
	}


	@Override
	protected void onResume() {
		super.onResume();
		
		// Shows whatever ChallengeApplication currently returns straight away, before any server
		// response arrives.
		List<ChallengeEntity> tempList = ChallengeApplication
				.getInstance().getChallengeListOnSelfPage(
						this, mLoginId, mLoginGroupId);
		mDataList.clear();
		if (tempList != null && !tempList.isEmpty()) {
			mDataList.addAll(tempList);
		}
		updateList();
		
		// The progress dialog appears only when the returned list is non-null and empty, with the
		// empty-state view hidden behind it; a null list starts the refresh without a dialog.
		if (mIsFirstIn) {
			if (tempList != null && tempList.isEmpty()) {
				mViewNotFound.setVisibility(View.GONE);
				startProgressDialog(getString(R.string.common_text_getting_data),
                        false, true);
			}
			mListViewChallenge.setRefreshing();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions include header and footer views, so clicks on those are ignored, and other
		// positions are shifted by the header count; with one header, position 1 maps to
		// mEntityList entry 0.
		if (position < mListViewChallenge.getHeaderViewsCount()
                || position >= (mListViewChallenge.getCount() - mListViewChallenge.getFooterViewsCount())) {
            return;
        } else {
            ChallengeEntity entity = mEntityList.get(position
                    - mListViewChallenge.getHeaderViewsCount());
            // Rows with show type 3 do nothing on click; every other type opens the match detail
            // screen with the challenge id under that fully qualified extra key.
            if (entity.getShowType() != 3) {
                int challengeId = entity.getChallengeId();
                Intent intentChallenge = new Intent(this,
                        MatchDetailActivity.class);
                intentChallenge
                        .putExtra(
                                "com.briralix.ball.application.match.activity.MatchDetailActivity.challenge.id",
                                challengeId);
                startActivity(intentChallenge);
            }
        }
	}
	
	private void getChallengeListFromServer(final int pageIndex) {
		ChallengeSelfListWorker task = new ChallengeSelfListWorker(this, 
				pageIndex, mPageLength, 
				mLoginId, mLoginGroupId, new IFeedBack() {
					
			@Override
			public void callBack(boolean isSucceed, int state, String msg, Object data) {
				// Both outcomes end the pull animation first.
				mListViewChallenge.onRefreshComplete();
				if (!isSucceed) {
					dismissProgressDialog();
					showToast(msg);
					// On failure, a visible footer is hidden and then shown again after 1000 ms so
					// the user can pull again; a footer that was already hidden stays hidden.
					if (!mListViewChallenge.isFooterHiden()) {
						mListViewChallenge.hiddenFooter(true);
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								mListViewChallenge.hiddenFooter(false);
							}
						}, 1000);
					}
				} else {
					dismissProgressDialog();
					// Clearing this stops onResume from starting further automatic refreshes.
					mIsFirstIn = false;
					if (data != null) {
						HttpResponse challengeListResponse = (HttpResponse) data;
						if (challengeListResponse != null) {
							ChallengeListCollector collector = (ChallengeListCollector) 
									challengeListResponse.getCollector();
							if (collector != null) {
								// After page 1 loads, mPageIndex becomes 2; a list of 20 items
								// keeps the footer, while 19, 0 or a null list hides it.
								mPageIndex = pageIndex + 1;
	                            if (collector.getChallengeList() != null && collector.getChallengeList().size() == mPageLength) {
	                            	mListViewChallenge.hiddenFooter(false);
	                            } else {
	                            	mListViewChallenge.hiddenFooter(true);
	                            }
							}
						}
					}
					
					// The displayed rows are read again from ChallengeApplication rather than
					// taken from the collector, so even a success without data rebuilds the list
					// this way.
					mDataList.clear();
					
					List<ChallengeEntity> tempList = ChallengeApplication
							.getInstance().getChallengeListOnSelfPage(
									ChallengeSelfActivity.this, mLoginId, 
									mLoginGroupId);
					if (tempList != null && !tempList.isEmpty()) {
						mDataList.addAll(tempList);
					}
					
					updateList();
				}
			}
		});
		task.execute();
	}
	
	/**
	 * An empty result shows the not-found view and hides the pull-refresh container; any rows do
	 * the reverse.
	 */
	private void updateList() {
		mEntityList.clear();
		mEntityList.addAll(mDataList);
		mChallengeSelfAdapter.updateList(mEntityList);
		if (mEntityList.isEmpty()) {
			mViewNotFound.setVisibility(View.VISIBLE);
			mCommonPullRefreshView.setVisibility(View.GONE);
		} else {
			mViewNotFound.setVisibility(View.GONE);
			mCommonPullRefreshView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Must run before the adapter and listeners are wired up, because the other methods use these
	 * fields. The footer starts hidden until a full page arrives, and the empty view stays hidden
	 * until updateList decides.
	 */
	private void initView() {
		mViewNotFound = findViewById(R.id.challenge_self_view_not_found);
		mImageViewNotFound = (ImageView) mViewNotFound.findViewById(
				R.id.layout_common_image_view);
		mCommonPullRefreshView = (CommonPullRefreshView) findViewById(R.id.
				activity_challenge_self_common_pull_refresh_view);
		mListViewChallenge = (CommonPullRefreshListView) findViewById(R.id.
				activity_challenge_self_list_view_match_list);
		mImageViewNotFound.setImageResource(R.drawable.img_no_my_macth);
		mListViewChallenge.hiddenFooter(true);
		mViewNotFound.setVisibility(View.GONE);
		mListViewChallenge.setOnItemClickListener(this);
	}
	
	@Override
	protected void performTitleBarLeftButtonClick() {
		super.performTitleBarLeftButtonClick();
		finish();
	}

}
