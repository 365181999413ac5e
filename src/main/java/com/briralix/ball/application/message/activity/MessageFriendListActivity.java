/*
 * Shows the logged-in user's friends so that one can be picked to start a chat. Tapping a row
 * opens ChatFriendActivity with that friend's user id. The list is first filled from the local
 * user database, with each friend given its MemberShip row for the login id. A background
 * friends-list task then refreshes it, started on create and on each pull-down. When that task
 * succeeds, the callback re-reads the same local database instead of using the task's data,
 * refills the shared mListData and hands it to the adapter, and updateView switches between the
 * list and an empty-state view depending on whether mListData holds anything.
 */
package com.briralix.ball.application.message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.R;
import com.briralix.ball.application.friend.work.BackgroundTaskGetFriendsList;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.message.adapter.MessageFriendAdapter;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.activity.BaseTitleBarActivity;
import com.briralix.ball.common.database.MemberShipDatabaseHelper;
import com.briralix.ball.common.database.UserDatabaseHelper;
import com.briralix.ball.common.model.MemberShip;
import com.briralix.ball.common.model.User;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.common.view.CommonPullRefreshView;

import java.util.ArrayList;
import java.util.List;

public class MessageFriendListActivity extends BaseTitleBarActivity {

	private CommonPullRefreshView mRefreshView;
	private CommonPullRefreshListView mListViewFriendList;
	/**
	 * Backing list shared by the adapter, the click handler and both loaders; getDataFromLocal
	 * replaces the reference, while the server callback clears and refills the existing object in
	 * place.
	 */
	private List<User> mListData;
	private MessageFriendAdapter mFriendAdapter;
	private int mLoginId;
	private View mViewNotFound;
	private ImageView mImageViewNotFound;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_friend_list);
		initTitleBar(R.drawable.img_back, "\u53d1\u8d77\u804a\u5929");
		// Read before initView and initData because both loaders query friends and memberships by
		// this id.
		mLoginId = LoginApplication.getInstance().getLoginId();
		initView();
		initData();
	}

	private void initView() {
		mRefreshView = (CommonPullRefreshView) findViewById(R.id.activity_message_friend_list_common_pull_refresh_view);
		mListViewFriendList = (CommonPullRefreshListView) findViewById(R.id.activity_message_friend_list_common_pull_refresh_list_view);
		mViewNotFound = findViewById(R.id.activity_message_friend_list_view_not_found);
		mImageViewNotFound = (ImageView) findViewById(R.id.layout_common_image_view);
		mImageViewNotFound.setImageResource(R.drawable.img_no_friends);
		mListViewFriendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clicks on header or footer rows are ignored, so only data rows are mapped into
				// mListData.
				if (position < mListViewFriendList.getHeaderViewsCount()
						|| position >= mListViewFriendList.getCount() - mListViewFriendList.getFooterViewsCount()) {
					return;
				}
				Intent intent = new Intent(MessageFriendListActivity.this,
						ChatFriendActivity.class);
				// Position is shifted by the header count, so with one header, list position 3
				// reads mListData index 2.
				intent.putExtra(ChatFriendActivity.FRIEND_ID,
						mListData.get(
								position
										- mListViewFriendList
												.getHeaderViewsCount())
								.getUserId());
				startActivity(intent);
			}
		});
	}

	private void initData() {
		mListData = new ArrayList<User>();

		// Local data is loaded and the view toggled before any network call, so the list or the
		// empty-state view appears at once.
		getDataFromLocal();
		updateView();

		mFriendAdapter = new MessageFriendAdapter(this, mListData);
		mListViewFriendList.setAdapter(mFriendAdapter);

		// 设置下拉刷新listener
		mListViewFriendList
				.setOnHeaderRefreshListener(new CommonPullRefreshListView.OnHeaderRefreshListener() {

					@Override
					public void onRefresh() {

						getDataFromServer();
					}
				});
		getDataFromServer();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume so that friend changes made on other screens show up; the
		// adapter gets the new list object because getDataFromLocal replaces the reference.
		getDataFromLocal();
		updateView();
		mFriendAdapter.updateData(mListData);
	}

	private void updateView() {
		if (mListData != null && mListData.size() != 0) {
			mRefreshView.setVisibility(View.VISIBLE);
			mViewNotFound.setVisibility(View.GONE);
		} else {
			mRefreshView.setVisibility(View.GONE);
			mViewNotFound.setVisibility(View.VISIBLE);
		}
	}

	private void getDataFromLocal() {
		mListData = UserDatabaseHelper.getInstatnce(this)
				.getFriendUserListByUserId(mLoginId);
		// Each friend's MemberShip is looked up by that friend's user id together with the login
		// id and stored on the User object.
		if(mListData != null && mListData.size() != 0){
			int length = mListData.size();
			for(int i=0;i<length;i++){
				User friend = mListData.get(i);
				MemberShip memberShip = MemberShipDatabaseHelper.getInstatnce(FindBallApp.getContext()).getMemberShipByUserId(friend.getUserId(), 
						mLoginId);
				friend.setMemberShip(memberShip);
			}
		}
	}

	/**
	 * 从服务器获取好友列表
	 */
	private void getDataFromServer() {

		BackgroundTaskGetFriendsList task = new BackgroundTaskGetFriendsList(
				mLoginId, new IFeedBack() {

					@Override
					public void callBack(boolean isSucceed, int state,
							String msg, Object data) {
						// Ends the pull-down animation on both success and failure.
						mListViewFriendList.onRefreshComplete();
						if (isSucceed) {
							mListData.clear();
							// On success the friends are re-read from the local database rather
							// than taken from the callback's data argument.
							List<User> mAllFriendList = UserDatabaseHelper.getInstatnce(
									MessageFriendListActivity.this)
									.getFriendUserListByUserId(mLoginId);
							int length = mAllFriendList.size();
							// Only indexes below length add a friend, so mListData ends up with
							// exactly the friends read, each with its membership attached.
							for(int i=0;i<(length+1);i++){
								if(i<length){
									User friend = mAllFriendList.get(i);
									MemberShip memberShip = MemberShipDatabaseHelper.getInstatnce(FindBallApp.getContext()).getMemberShipByUserId(friend.getUserId(), 
											mLoginId);
									friend.setMemberShip(memberShip);
									mListData.add(friend);
								}
							}
							
							updateView();
							mFriendAdapter.updateData(mListData);
						} else {
							MessageFriendListActivity.this.showToast(msg);
						}
					}
				});

		task.execute(100);
	}

	@Override
	protected void performTitleBarLeftButtonClick() {
		super.performTitleBarLeftButtonClick();
		// The back button in the title bar closes this screen after the base handling runs.
		finish();
	}

}
