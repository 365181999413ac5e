/*
 * Shows the teams that have signed up for a competition and opens a team's info screen when a row
 * is tapped. onCreate reads the competition id, binds the views, attaches an empty adapter over
 * mTeamList, and puts the list into its refreshing state after a 500 ms delay. onResume and the
 * pull-refresh listener both call getDataFromServer. The worker callback turns each server group
 * into a CompetitionSignedTeam and replaces mTeamList, then switches between the list and a
 * not-found image depending on whether the list is empty.
 */
package com.briralix.ball.application.competition.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.briralix.ball.R;
import com.briralix.ball.application.competition.adapter.CompetitionSignedListAdapter;
import com.briralix.ball.application.competition.model.CompetitionSignedTeam;
import com.briralix.ball.application.competition.work.CompetitionSignedListWorker;
import com.briralix.ball.application.team.activity.ViewTeamInfoActivity;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.activity.BaseTitleBarActivity;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.common.view.CommonPullRefreshView;
import com.briralix.ball.http.collector.CompetitionSignedListCollector;
import com.briralix.ball.http.collector.model.CompetitionSignedListParams;

import java.util.ArrayList;
import java.util.List;

public class CompetitionSignedListActivity extends BaseTitleBarActivity {
	/**
	 * Intent extra holding the competition id; -1 stands for a missing value.
	 */
	public static final String KEY_COMPETITION_SIGNED_ID = "com.briralix.ball.application.competition.signed.list";

	private CommonPullRefreshListView mListViewSignedList;
	private CommonPullRefreshView mRefreshView;
	private CompetitionSignedListAdapter mGroupAdapter;
	private List<CompetitionSignedTeam> mTeamList;
	private ImageView mImageViewNotFound;
	private View mViewNotFound;
	private int mCompetitionId;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_competition_signed_list);
	    initTitleBar(R.drawable.img_back, this.getResources().getString(
	            R.string.competition_signed_in_title));
	    if (getIntent() == null) {
	    	finish();
	    }
	    mCompetitionId = getIntent().getIntExtra(KEY_COMPETITION_SIGNED_ID, -1);
	    if (-1 == mCompetitionId) {
	    	finish();
	    }
	    initView();
		initData();
		// Sets the list to refreshing 500 ms after creation, on a Handler bound to the main
		// thread's looper.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mListViewSignedList.setRefreshing();
			}
		}, 500);
	}
	
	private void initView() {
		mRefreshView = (CommonPullRefreshView) findViewById(R.id.activity_competition_signed_common_pull_refresh_view);
		mListViewSignedList = (CommonPullRefreshListView) findViewById(R.id.activity_competition_signed_common_pull_refresh_list_view);
		mViewNotFound = findViewById(R.id.activity_competition_signed_view_not_found);
		mImageViewNotFound = (ImageView) findViewById(R.id.layout_common_image_view);
		mImageViewNotFound.setImageDrawable(getResources().getDrawable(R.drawable.img_no_team_signed));
		mListViewSignedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only data rows are handled: the tapped position must fall between the header
				// rows and the footer rows. The header count is subtracted to get the team index;
				// for example, with one header, position 3 maps to mTeamList index 2.
				if ((position >= mListViewSignedList.getHeaderViewsCount()) && (position < mListViewSignedList.getCount() - mListViewSignedList.getFooterViewsCount())) {
					if (mTeamList.size() > position - mListViewSignedList.getHeaderViewsCount()) {
						CompetitionSignedTeam team = mTeamList.get(position - mListViewSignedList.getHeaderViewsCount());
						Intent intent = new Intent(CompetitionSignedListActivity.this, ViewTeamInfoActivity.class);
						// Passes the team's group id under the extra key string that
						// ViewTeamInfoActivity is given here.
						intent.putExtra("com.briralix.ball.application.team.activity.ViewTeamInfoActivity.group.id", team.getGroupId());
						startActivity(intent);
					}
				}
			}
		});
	}

	private void initData() {
		mTeamList = new ArrayList<CompetitionSignedTeam>();
		mGroupAdapter = new CompetitionSignedListAdapter(CompetitionSignedListActivity.this, mTeamList);
		mListViewSignedList.setAdapter(mGroupAdapter);
		mListViewSignedList.setOnHeaderRefreshListener(new CommonPullRefreshListView.OnHeaderRefreshListener() {

			@Override
			public void onRefresh() {
				getDataFromServer();
			}
		});
	}
	
	/**
	 * Fetches on every resume, the first start included, so the list is reloaded whenever the
	 * screen returns to the foreground.
	 */
	@Override
		protected void onResume() {
		super.onResume();
		getDataFromServer();
	}

	private void getDataFromServer() {
		CompetitionSignedListWorker worker = new CompetitionSignedListWorker(mCompetitionId, new IFeedBack() {
			
            @Override
			public void callBack(boolean isSucceed, int state, String msg, Object data) {
				// mTeamList is cleared and rebuilt only when the call succeeds and returns a
				// non-null group list; on failure, or when the data is of another type, the
				// previous teams stay.
				if (isSucceed) {
	                if (data instanceof CompetitionSignedListCollector) {
	                	CompetitionSignedListCollector collector = (CompetitionSignedListCollector) data;
	                	List<CompetitionSignedListParams> groups = collector.getGroups();
	                	if (groups != null) {
							mTeamList.clear();
							for (CompetitionSignedListParams group : groups) {
                                CompetitionSignedTeam team = new CompetitionSignedTeam();
                                team.setGroupId(group.getId());
                                team.setGroupName(group.getTitle());
                                team.setHeadImageUrl(group.getThumb());
                                team.setLocation(group.getLocation());
								// Copies the signed-member count, total matches and address parts
								// from the server group onto the team model one field at a time.
								team.setMemberNum(group.getSigned_members());
								team.setTotlaMatch(group.getTotal_matches());
								team.setDistrice(group.getDistrict());
								team.setProvince(group.getProvince());
								team.setCity(group.getCity());
								mTeamList.add(team);
							}
						}
				    }
				}
				// Ending the refresh and updating the view run for every outcome, so the refresh
				// indicator never stays active after a failed call.
				mListViewSignedList.onRefreshComplete();
				updateData();
			}
		});
		worker.execute();
	}
	
	/**
	 * Pushes mTeamList to the adapter. An empty list hides the whole refresh view and shows the
	 * not-found image; a non-empty list does the reverse.
	 */
	private void updateData() {
		mGroupAdapter.updateList(mTeamList);
		if (mTeamList.size() == 0) {
			mRefreshView.setVisibility(View.GONE);
			mViewNotFound.setVisibility(View.VISIBLE);
		} else {
			mRefreshView.setVisibility(View.VISIBLE);
			mViewNotFound.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void performTitleBarLeftButtonClick() {
	    super.performTitleBarLeftButtonClick();
	    finish();
    }
}
