/*
 * Lets the logged-in user sign members of their own group up for a competition, with a contact
 * name and phone. onCreate checks the competition id from the intent, the logged-in user and that
 * user's group id, and closes the screen if any of them is missing. It then fills the list from
 * the local database and starts the list's pull refresh. A successful server fetch reloads the
 * rows from the database. Tapping a row flips that member's chosen flag and updates a running
 * count. commit sends the chosen user ids through the sign-up worker and returns RESULT_OK on
 * success.
 */
package com.briralix.ball.application.competition.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.application.competition.work.CompetitionSignUpWorker;
import com.briralix.ball.application.feed.adapter.SignupUserAdapter;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.team.model.TeamMember;
import com.briralix.ball.application.team.work.BackgroundTaskGetMemberList;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.activity.BaseTitleBarActivity;
import com.briralix.ball.common.database.UserDatabaseHelper;
import com.briralix.ball.common.model.MemberShip;
import com.briralix.ball.common.model.User;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.common.view.CommonPullRefreshView;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the adapter's check callback, so row toggles from SignupUserAdapter arrive in
 * onItemChecked.
 */
public class CompetitionSignUpActivity extends BaseTitleBarActivity
		implements SignupUserAdapter.IOnItemCheckedListener {
	/**
	 * Intent extra holding the competition id; a missing value reads as -1, and any value of zero
	 * or below closes the screen.
	 */
	public static final String INTENT_KEY_COMPETITION_ID = "com.briralix.ball.application.competition.activity.CompetitionSignUpActivity.intent.key.competition.id";

	private EditText mEditTextName;
	private EditText mEditTextPhone;
	private CommonPullRefreshListView mListView;
	private CommonPullRefreshView mCommonPullRefreshView;
	private LinearLayout mLinearLayoutCommit;
	/**
	 * A pinned copy of the chosen-member count that sits outside the list; the scroll listener
	 * shows it only after the in-list count header has scrolled away.
	 */
	private LinearLayout mLinearLayoutTopView;
	private TextView mTextViewTopViewSignedNumbers;

	private int mCompetitionId;
	private int mLoginId;
	private int mGroupId;

	/**
	 * Holds the ordered rows built by updateData; mItemList is refilled from it and is the list
	 * the adapter shows, so both share the same TeamMember objects and their chosen flags.
	 */
	private List<TeamMember> mDataList;
	private List<TeamMember> mItemList;
	private SignupUserAdapter mAdapter;
	private User mUser;
	private TextView mTextViewSignedNumbers;
	/**
	 * Count of chosen rows; it changes only in onItemChecked, one step per toggle.
	 */
	private int mSignedNumber = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_competition_sign_up);
		initTitleBar(R.drawable.img_back, this.getResources().getString(R.string.competition_sign_up_title));
		// Views are bound before the intent checks so the list exists when the adapter is attached
		// below.
		initView();
		Intent intent = getIntent();
		if (intent == null) {
			finish();
			return;
		}
		mCompetitionId = intent.getIntExtra(INTENT_KEY_COMPETITION_ID, -1);
		if (mCompetitionId <= 0) {
			finish();
			return;
		}
		mUser = LoginApplication.getInstance().getLoginUser();
		if (mUser == null) {
			finish();
			return;
		} else {
			mLoginId = mUser.getLoginId();
		}
		mDataList = new ArrayList<TeamMember>();
		mItemList = new ArrayList<TeamMember>();
		// The adapter receives mItemList and this activity as its check listener.
		mAdapter = new SignupUserAdapter(this, mItemList, this);
		mListView.setAdapter(mAdapter);
		MemberShip memberShip = mUser.getMemberShip();
		if (memberShip != null) {
			mGroupId = memberShip.getGroupId();
		}
		// mGroupId stays 0 when the user has no membership, so only users in a group reach the
		// data load; cached database rows appear at once, before the refresh starts.
		if (mGroupId > 0) {
			updateData();
			mListView.setRefreshing();
		} else {
			finish();
		}
	}

	private void initView() {
		mCommonPullRefreshView = (CommonPullRefreshView) findViewById(R.id.activity_competition_sign_up_common_pull_refresh_view);
		mListView = (CommonPullRefreshListView) findViewById(R.id.activity_competition_sign_up_common_pull_refresh_list_view);
		mLinearLayoutCommit = (LinearLayout) findViewById(R.id.activity_competition_sign_up_linearlayout_commit);
		mLinearLayoutTopView = (LinearLayout) findViewById(R.id.activity_competition_sign_up_linearlayout_sign_numbers);
		mTextViewTopViewSignedNumbers = (TextView) findViewById(R.id.activity_competition_sign_up_textview_sign_numbers);

		// Both header views are inflated without a parent and added to the list, so list positions
		// 0 and 1 are the contact form and the in-list count.
		View headView = LayoutInflater.from(this)
				.inflate(R.layout.layout_competition_sign_up_head_view, null);
		mEditTextName = (EditText) headView
				.findViewById(R.id.layout_competition_sign_up_head_view_edittext_name);
		mEditTextPhone = (EditText) headView
				.findViewById(R.id.layout_competition_sign_up_head_view_edittext_phone);
		mListView.addHeaderView(headView);
		View headViewTwo = LayoutInflater.from(this).inflate(
				R.layout.layout_competition_sign_up_head_view_two, null);
		mTextViewSignedNumbers = (TextView) headViewTwo
				.findViewById(R.id.layout_competition_sign_up_head_view_textview_signed_number);
		mListView.addHeaderView(headViewTwo);
		mLinearLayoutTopView.setVisibility(View.GONE);
		mListView.setOnHeaderRefreshListener(new CommonPullRefreshListView.OnHeaderRefreshListener() {

			@Override
			public void onRefresh() {
				getDataFromServer();
			}
		});

		mLinearLayoutCommit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				commit();
			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// While position 0 or 1 (the two headers) is the first visible item, the in-list
				// count can be seen and the pinned copy stays hidden; at firstVisibleItem 2 the
				// pinned copy appears.
				if (firstVisibleItem <= 1) {
					mLinearLayoutTopView.setVisibility(View.GONE);
				} else {
					mLinearLayoutTopView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Checks run in order (name, phone, at least one chosen member); each failure shows its own
	 * toast and returns before any request is made.
	 */
	private void commit() {
		String name = mEditTextName.getText().toString().trim();
		if (StrUtils.isEmpty(name)) {
			this.showToast(getResources().getString(
			        R.string.competition_sign_up_contactor_can_not_be_null));
			return;
		}

		String phone = mEditTextPhone.getText().toString().trim();
		if (StrUtils.isEmpty(phone)) {
			this.showToast(getResources().getString(
			        R.string.competition_sign_up_contactor_phone_can_not_be_null));
			return;
		}

		// Collects the user id of every row whose chosen flag is set; the order of the ids follows
		// the row order from updateData.
		List<Integer> ids = new ArrayList<Integer>();
		if (mItemList != null && mItemList.size() > 0) {
			for (TeamMember member : mItemList) {
				if (member.isChoosed()) {
					ids.add(member.getUserId());
				}
			}
		}
		if (ids.isEmpty()) {
			this.showToast(getResources().getString(
			        R.string.competition_sign_up_please_choose_member));
			return;
		}
		// The dialog is dismissed in the worker callback on both success and failure.
		this.startProgressDialog(getResources().getString(R.string.competition_sign_up_committing), false, true);
		CompetitionSignUpWorker work = new CompetitionSignUpWorker(
				mCompetitionId, ids, name, phone, new IFeedBack() {

					@Override
					public void callBack(boolean isSucceed, int state,
							String msg, Object data) {
						dismissProgressDialog();
						if (isSucceed) {
							showToast(getResources().getString(
							        R.string.competition_sign_up_success));
							// RESULT_OK before finish tells the calling screen that the sign-up
							// went through.
							setResult(RESULT_OK);
							finish();
						} else {
							showToast(msg);
						}
					}
				});
		work.execute();
	}

	/**
	 * Fetches the group's member list for this login. On failure it shows the server message. On
	 * success it turns off further pull refresh and rebuilds the rows from the database through
	 * updateData. onRefreshComplete runs first in both cases.
	 */
	private void getDataFromServer() {
		BackgroundTaskGetMemberList task = new BackgroundTaskGetMemberList(
				mLoginId, mGroupId, true, new IFeedBack() {

					@Override
					public void callBack(boolean isSucceed, int state,
							String msg, Object data) {
						mListView.onRefreshComplete();
						if (!isSucceed) {
							showToast(msg);
						} else {
							mCommonPullRefreshView.setAllowRefresh(false);
							updateData();
						}
					}
				}, 0);
		task.execute();
	}

	/**
	 * Rebuilds the rows from the database with the logged-in user first, then leaders, then other
	 * members, each group keeping database order. For example, database order [A member, B leader,
	 * self] becomes [self, B, A].
	 */
	private void updateData() {
		mDataList.clear();
		List<TeamMember> tempList = UserDatabaseHelper.getInstatnce(this)
				.getTeamMemberListByGroupId(mGroupId, mLoginId);
		// With no stored members, a single unchosen row is built from the logged-in user's own
		// profile, so the user can still sign up alone.
		if (null == tempList || tempList.isEmpty()) {
			TeamMember teamMember = new TeamMember();
			teamMember.setUserHeaderUrl(mUser.getUserHeaderImageUrl());
			teamMember.setUserId(mLoginId);
			teamMember.setName(mUser.getNickName());
			teamMember.setChoosed(false);
			mDataList.add(teamMember);
		} else {
			List<TeamMember> leader = new ArrayList<TeamMember>();
			List<TeamMember> member = new ArrayList<TeamMember>();
			for (TeamMember teamMember : tempList) {
				if (teamMember.getUserId() == mLoginId) {
					mDataList.add(teamMember);
				} else if (DataUtils.isLeader(teamMember.getRole())) {
					leader.add(teamMember);
				} else {
					member.add(teamMember);
				}
			}
			mDataList.addAll(leader);
			mDataList.addAll(member);
		}
		// mItemList is cleared and refilled rather than replaced, so the adapter keeps its
		// reference to the same list object.
		mItemList.clear();
		mItemList.addAll(mDataList);
		mAdapter.updateList(mItemList);
	}

	@Override
	protected void performTitleBarLeftButtonClick() {
		super.performTitleBarLeftButtonClick();
		finish();
	}

	/**
	 * position indexes mItemList; an out-of-range value is ignored. The row's flag is flipped and
	 * the count moves with it: for example, with 2 chosen, checking an unchosen row gives 3. Both
	 * count views then get the same formatted text.
	 */
	@Override
	public void onItemChecked(int position) {
		if (mItemList.size() > position) {
			boolean isChecked = mItemList.get(position).isChoosed();
			mItemList.get(position).setChoosed(!isChecked);
			mAdapter.updateList(mItemList);
			if (!isChecked) {
				mSignedNumber++;
			} else {
				mSignedNumber--;
			}
			mTextViewSignedNumbers.setText(this.getResources().getString(
			        R.string.competition_sign_up_chosen_member, mSignedNumber));
			mTextViewTopViewSignedNumbers
			        .setText(this.getResources().getString(
			                R.string.competition_sign_up_chosen_member,
			                mSignedNumber));
		}
	}
}
