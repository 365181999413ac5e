/*
 * Lists the users the login user has blacklisted, and opens a member-info page for a tapped row.
 * Each load runs FriendBlackListWorker for the login id; when it calls back, the list is rebuilt
 * from the local user database whatever the outcome, and each user gets its membership from the
 * membership database. An empty result swaps the refresh view for a not-found view. Loads start on
 * every onResume and on header pulls, and onCreate also puts the list into its refreshing state
 * 500 ms after creation.
 */
package com.briralix.ball.application.friend.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.R;
import com.briralix.ball.application.friend.adapter.BlackListUserAdapter;
import com.briralix.ball.application.friend.work.FriendBlackListWorker;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.team.activity.TeamMemberInfoActivity;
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

public class FriendBlackListActivity extends BaseTitleBarActivity {
    private CommonPullRefreshView mRefreshView;
    private CommonPullRefreshListView mListViewBlackList;
    private ImageView mImageViewNotFound;
    private View mViewNotFound;

    private BlackListUserAdapter mUserAdapter;
    /**
     * mUserFriendList is the list the adapter holds. mUserDataList is the scratch list that
     * updateData builds and then copies into it.
     */
    private List<User> mUserFriendList;
    private List<User> mUserDataList;

    private int mLoginId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_list);
        initTitleBar(R.drawable.img_back, getResources().getString(R.string.black_list_text_user));
        mLoginId = LoginApplication.getInstance().getLoginId();
        initView();
        initData();
        // Puts the list into its refreshing state 500 ms after creation, on top of the load that
        // onResume starts.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mListViewBlackList.setRefreshing();
            }
        }, 500);
    }

    @Override
    protected void performTitleBarLeftButtonClick() {
        super.performTitleBarLeftButtonClick();
        finish();
    }

    private void initView() {
        mRefreshView = (CommonPullRefreshView) findViewById(R.id.activity_black_list_common_pull_refresh_view);
        mListViewBlackList = (CommonPullRefreshListView) findViewById(R.id.activity_black_list_common_pull_refresh_list_view);
        mViewNotFound = findViewById(R.id.activity_black_list_view_not_found);
        mImageViewNotFound = (ImageView) findViewById(R.id.layout_common_image_view);

        mImageViewNotFound.setImageDrawable(getResources()
                .getDrawable(R.drawable.img_no_blacklist));

        mListViewBlackList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count header rows, so only rows between the headers and the footers
                // are users. For example, with one header, position 3 maps to mUserFriendList
                // index 2.
                if (position >= mListViewBlackList.getHeaderViewsCount()
                        && (position < (mListViewBlackList.getCount() - mListViewBlackList
                                .getFooterViewsCount()))) {
                    Intent intent = new Intent(FriendBlackListActivity.this,
                            TeamMemberInfoActivity.class);
                    intent.putExtra(TeamMemberInfoActivity.USER_ID, mUserFriendList.get(
                            position - mListViewBlackList.getHeaderViewsCount()).getUserId());
                    startActivity(intent);
                }
            }
        });
    }

    private void initData() {
        mUserFriendList = new ArrayList<User>();
        mUserDataList = new ArrayList<User>();
        mUserAdapter = new BlackListUserAdapter(this, mUserFriendList);
        mListViewBlackList.setAdapter(mUserAdapter);

        mListViewBlackList.setOnHeaderRefreshListener(new CommonPullRefreshListView.OnHeaderRefreshListener() {
            @Override
            public void onRefresh() {
                getDataFromServer();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads again each time the page comes back to the foreground, so the list is rebuilt from
        // the database on return from the member-info page.
        getDataFromServer();
    }

    private void getDataFromServer() {
        FriendBlackListWorker worker = new FriendBlackListWorker(mLoginId, new IFeedBack() {
            @Override
            public void callBack(boolean isSucceed, int state, String msg, Object data) {
                // Success and failure are handled alike: the refresh state ends and the list is
                // rebuilt from the database as it stands after the worker ran.
                mListViewBlackList.onRefreshComplete();
                updateData();
            }
        });
        worker.execute();
    }

    private void updateData() {
        // Cleared first so that repeated refreshes do not pile up duplicate rows.
        mUserDataList.clear();
        List<User> friendList = UserDatabaseHelper.getInstatnce(this)
                .getFriendBlackListByUserId(mLoginId);
        if (friendList != null && !friendList.isEmpty()) {
            for (User user : friendList) {
                // Makes one membership lookup per user, scoped to the login id. The result is set
                // on the user before the user is added to the list.
                MemberShip memberShip = MemberShipDatabaseHelper
                        .getInstatnce(FindBallApp.getContext()).getMemberShipByUserId(
                                user.getUserId(), mLoginId);
                user.setMemberShip(memberShip);
                mUserDataList.add(user);
            }
        }

        // The adapter's list is refilled in place rather than replaced, which keeps the same
        // reference the adapter was built with.
        mUserFriendList.clear();
        mUserFriendList.addAll(mUserDataList);
        mUserAdapter.updateData(mUserFriendList);

        // check Existed listView Item, for show different page
        if (mUserDataList.size() == 0) {// no Existed listView item
            mRefreshView.setVisibility(View.GONE);
            mViewNotFound.setVisibility(View.VISIBLE);
        } else {
            mRefreshView.setVisibility(View.VISIBLE);
            mViewNotFound.setVisibility(View.GONE);
        }
    }
}
