/*
 * Shows the logged-in user's team members, ordered by role, in a pull-to-refresh list, with a
 * placeholder view when none are found. Pulling the list starts a BackgroundTaskGetMemberList. On
 * success, updateData rebuilds the rows from UserDatabaseHelper rather than from the callback's
 * data. onResume posts a reread of the user's group, and onPause cancels any running task and
 * closes the refresh indicator. The adapter holds mDataItems itself, so updateData refills that
 * list in place.
 */
package com.briralix.ball.application.dashboard.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.application.friend.activity.FriendAddActivity;
import com.briralix.ball.application.home.activity.SlideMenuActivity;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.team.activity.TeamMemberInfoActivity;
import com.briralix.ball.application.team.adapter.MemberListAdapter;
import com.briralix.ball.application.team.model.TeamMember;
import com.briralix.ball.application.team.work.BackgroundTaskGetMemberList;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.database.UserDatabaseHelper;
import com.briralix.ball.common.fragment.BaseFragment;
import com.briralix.ball.common.model.MemberShip;
import com.briralix.ball.common.model.User;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.common.view.CommonPullRefreshView;

import java.util.ArrayList;
import java.util.List;

public class MemberFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * One fragment shared by every newInstance call; the num argument is only logged.
     */
    private static MemberFragment mInstance;

    private SlideMenuActivity mActivity;

    private View mViewNotFound;
    private ImageView mImageViewNotFound;

    private CommonPullRefreshView mCommonPullRefreshView;
    private CommonPullRefreshListView mListViewTeamMembers;
    private MemberListAdapter mMemberListAdapter;
    /**
     * mDataItems is the list the adapter was built with; mDataList is scratch space for the role
     * ordering.
     */
    private List<TeamMember> mDataItems;
    private List<TeamMember> mDataList;
    private TextView mTextView;
    private BackgroundTaskGetMemberList mTask;

    /**
     * Set from the login user in onCreateView; without a user or membership they keep their
     * previous values, 0 on first creation, and onResume refreshes mGroupId.
     */
    private int mLoginId;
    private int mGroupId;

    private Button mButtonAdd;

    public static MemberFragment newInstance(int num) {
        Log.e("MemberFragment>>newInstance()", "newInstance->num" + num);
        if (mInstance == null) {
            mInstance = new MemberFragment();
        }

        return mInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = (SlideMenuActivity) getActivity();
        View v = inflater.inflate(R.layout.fragment_member, container, false);

        // init mLoginId
        User user = LoginApplication.getInstance().getLoginUser();
        if (user != null) {
            mLoginId = user.getLoginId();
            MemberShip m = user.getMemberShip();
            if (m != null) {
                mGroupId = m.getGroupId();
            }
        }

        initView(v);

        mListViewTeamMembers.setRefreshing();
        mListViewTeamMembers.setOnHeaderRefreshListener(new CommonPullRefreshListView.OnHeaderRefreshListener() {
            @Override
            public void onRefresh() {
                getDataFromServer();
            }
        });

        // These lists must exist before onResume's posted update reads mDataItems; onCreateView
        // runs before onResume.
        mDataItems = new ArrayList<TeamMember>();
        mDataList = new ArrayList<TeamMember>();

        mMemberListAdapter = new MemberListAdapter(mActivity, mDataItems);

        mListViewTeamMembers.setAdapter(mMemberListAdapter);
        // The adapter also receives the list's scroll state changes.
        mListViewTeamMembers.setOnScrollingStateListener(mMemberListAdapter);

        return v;
    }

    /**
     * Cancels any earlier task before starting a new one; the callback always ends the refresh
     * indicator, then shows the message on failure or reloads from the database on success.
     */
    private void getDataFromServer() {
        if (mTask != null) {
            mTask.cancel(true);
        }

        mTask = new BackgroundTaskGetMemberList(mLoginId, mGroupId, true, new IFeedBack() {

            @Override
            public void callBack(boolean isSucceed, int state, String msg, Object data) {
                mListViewTeamMembers.onRefreshComplete();
                if (!isSucceed) {
                    showToast(msg);
                }
                else {
                    updateData();
                }
            }
        },

        0);

        mTask.execute(100);
    }

    private void initView(View v) {
        mViewNotFound = v.findViewById(R.id.activity_team_members_view_not_found);
        mImageViewNotFound = (ImageView) mViewNotFound.findViewById(R.id.layout_common_image_view);

        mCommonPullRefreshView = (CommonPullRefreshView) v.findViewById(R.id.activity_team_members_common_pull_refresh_view);
        mListViewTeamMembers = (CommonPullRefreshListView) v.findViewById(R.id.activity_team_members_list_view_team_members);
        mListViewTeamMembers.setOnItemClickListener(this);
        mImageViewNotFound.setImageResource(R.drawable.img_no_member);

        mButtonAdd = (Button) v.findViewById(R.id.activity_team_members_button_add);
        mButtonAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gotoAddFriendActivity();
            }
        });
    }

    private void gotoAddFriendActivity() {
        Intent intent = new Intent(mActivity, FriendAddActivity.class);

        intent.putExtra("com.briralix.ball.application.friend.activity.FriendAddActivity.intent.key.type", 2);
        startActivity(intent);
    }

    private void updateData() {
        // get data source
        UserDatabaseHelper mUserDatabaseHelper = UserDatabaseHelper.getInstatnce(mActivity);
        // Reads members for the current group and login id; a group id of 0 is passed through as
        // is.
        List<TeamMember> tempList = mUserDatabaseHelper.getTeamMemberListByGroupId(mGroupId, mLoginId);
        // A null or empty result hides the list and shows the not-found view, leaving mDataItems
        // as it was.
        if (tempList == null || tempList.isEmpty()) {
            mCommonPullRefreshView.setVisibility(View.GONE);
            mViewNotFound.setVisibility(View.VISIBLE);
        }
        else {
            mCommonPullRefreshView.setVisibility(View.VISIBLE);
            mViewNotFound.setVisibility(View.GONE);

            // remove footer
            if (mListViewTeamMembers.getFooterViewsCount() > 0) {
                mListViewTeamMembers.removeFooterView(mTextView);
            }

            // update adapter: creator first, then leaders, then other members
            List<TeamMember> leader = new ArrayList<TeamMember>();
            List<TeamMember> member = new ArrayList<TeamMember>();
            mDataList.clear();

            // Stable grouping by role: role 1 first, role 2 next, all other roles last, each group
            // kept in database order. Example: roles [3, 1, 2, 3] become [1, 2, 3, 3].
            for (TeamMember m : tempList) {
                if (m.getRole() == 1) {
                    mDataList.add(m);
                }
                else if (m.getRole() == 2) {
                    leader.add(m);
                }
                else {
                    member.add(m);
                }
            }

            mDataList.addAll(leader);
            mDataList.addAll(member);

            // Refills the adapter's own list instance instead of swapping it, then tells the
            // adapter to update.
            mDataItems.clear();
            mDataItems.addAll(mDataList);
            mMemberListAdapter.update(mDataItems);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posting defers the reload until after onResume returns. With no membership, the group
        // resets to 0 and the items are cleared before updateData; with no user, nothing happens.
        new Handler().post(new Runnable() {
            public void run() {
                User user = LoginApplication.getInstance().getLoginUser();
                if (user != null) {
                    MemberShip memberShip = user.getMemberShip();
                    if (memberShip != null) {
                        mGroupId = memberShip.getGroupId();
                        updateData();
                    }
                    else {
                        mDataItems.clear();
                        mGroupId = 0;
                        updateData();
                    }
                }
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mTask != null) {
            mTask.cancel(true);
        }

        // Closes a pending refresh indicator along with the cancelled task.
        if (mListViewTeamMembers.isRefreshing()) {
            mListViewTeamMembers.onRefreshComplete();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
        // Positions include header views, which are skipped and the rest shifted; with one header,
        // position 1 maps to mDataItems index 0.
        if (position >= mListViewTeamMembers.getHeaderViewsCount()) {
            TeamMember teamMember = mDataItems.get(position - mListViewTeamMembers.getHeaderViewsCount());
            int userId = teamMember.getUserId();
            Intent intent = new Intent(mActivity, TeamMemberInfoActivity.class);
            intent.putExtra(TeamMemberInfoActivity.USER_ID, userId);
            startActivity(intent);
        }
    }
}
