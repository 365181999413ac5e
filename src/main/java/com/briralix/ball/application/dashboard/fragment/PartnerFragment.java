/*
 * Shows the partner teams of the logged-in user's group in a pull-to-refresh list, and opens a
 * team's info screen when a row is tapped. onCreateView inflates the layout, wires the list and
 * builds the adapter over mTeamPartnerList. onResume reads the user's membership group id, then
 * posts a step that reloads mTeamDataList from the local group database and copies it into
 * mTeamPartnerList for display. A background task can also fetch partners from the server and, on
 * a non-empty result, rerun that same local reload. mTeamDataList is the staging list and
 * mTeamPartnerList is what the adapter and click handler read, so the copy must follow every
 * reload.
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
import android.widget.ImageView;

import com.briralix.ball.R;
import com.briralix.ball.application.dashboard.adapter.PartnerAdapter;
import com.briralix.ball.application.friend.work.BackgroundTaskGetPartnersList;
import com.briralix.ball.application.home.activity.SlideMenuActivity;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.team.activity.ViewTeamInfoActivity;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.database.GroupDatabaseHelper;
import com.briralix.ball.common.fragment.BaseFragment;
import com.briralix.ball.common.model.Group;
import com.briralix.ball.common.model.MemberShip;
import com.briralix.ball.common.model.User;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.common.view.CommonPullRefreshView;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.PartnerGroupListCollector;
import com.briralix.ball.http.collector.model.GroupPartnerCollector;

import java.util.ArrayList;
import java.util.List;

public class PartnerFragment extends BaseFragment {

    private SlideMenuActivity mActivity;
    private View mViewNotFound;
    private ImageView mImageViewNotFound;
    private CommonPullRefreshListView mListView;
    private CommonPullRefreshView mCommonPullRefreshView;
    private BackgroundTaskGetPartnersList mTask;
    private PartnerAdapter mTeamAdapter;
    /**
     * Current group id; -1 (same value as GROUP_ID_NO_GROUP) means the user has no membership,
     * which skips every load and shows the empty image.
     */
    private int mGroupId = -1;
    private static final int GROUP_ID_NO_GROUP = -1;
    /**
     * List shared with the adapter and the row click handler; it is only ever cleared and
     * refilled, never replaced.
     */
    private List<Group> mTeamPartnerList;
    /**
     * Staging list filled from the database by getTeamPartnerList and copied into mTeamPartnerList
     * by updateListData.
     */
    private List<Group> mTeamDataList;
    private int mLoginId;

    private static PartnerFragment mInstance;

    /**
     * Returns one shared instance for the whole process; num is only logged and does not affect
     * the fragment.
     */
    public static PartnerFragment newInstance(int num) {
        Log.e("PartnerFragment>>newInstance()", "newInstance->num" + num);
        if (mInstance == null) {
            mInstance = new PartnerFragment();
        }
        return mInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The host must be a SlideMenuActivity, or this cast throws.
        mActivity = (SlideMenuActivity) getActivity();
        View mRootView = inflater.inflate(R.layout.fragment_partner, container, false);
        initViews(mRootView);
        initVariable();
        return mRootView;
    }

    private void initViews(View mRootView) {
        mCommonPullRefreshView = (CommonPullRefreshView) mRootView
                .findViewById(R.id.activity_friend_common_pull_refresh_view);
        mViewNotFound = mRootView.findViewById(R.id.activity_friend_view_not_found);
        mImageViewNotFound = (ImageView) mViewNotFound.findViewById(R.id.layout_common_image_view);

        mListView = (CommonPullRefreshListView) mRootView
                .findViewById(R.id.activity_friend_list_view_team_or_user_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Skips header and footer rows, then maps the position to the data index; with one
                // header, position 1 opens item 0.
                if (position >= mListView.getHeaderViewsCount()
                        && position < mListView.getCount() - mListView.getFooterViewsCount()) {
                    Group item = mTeamPartnerList.get(position - mListView.getHeaderViewsCount());
                    Intent intent = new Intent(mActivity, ViewTeamInfoActivity.class);
                    intent.putExtra("com.briralix.ball.application.team.activity.ViewTeamInfoActivity.group.id",
                            item.getGroupId());
                    startActivity(intent);
                }
            }
        });

    }

    private void initVariable() {
        mTeamPartnerList = new ArrayList<Group>();
        mTeamDataList = new ArrayList<Group>();
        mTeamAdapter = new PartnerAdapter(mActivity, mTeamPartnerList);
        mListView.setAdapter(mTeamAdapter);
        mLoginId = LoginApplication.getInstance().getLoginId();
        // On a first view creation mGroupId is still -1, so the server fetch only runs when the
        // view is rebuilt after onResume has set a group id.
        if (mGroupId != -1) {
            getTeamPartnerFromServer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no logged-in user the group id and the list are left unchanged.
        User user = LoginApplication.getInstance().getLoginUser();
        if (user != null) {
            MemberShip ship = user.getMemberShip();
            if(ship != null){
                mGroupId = ship.getGroupId();
            }else{
                mGroupId = -1;
                mTeamDataList.clear();
            }
            // Posting defers the reload and redraw until after the current lifecycle callback
            // returns.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    setListData();
                    updateListData();
                }
            });
        }
    }

    /**
     * true hides the list and shows the no-team image; false does the reverse.
     */
    private void hideListView(boolean showImageNotFound) {
        if (showImageNotFound) {
            mCommonPullRefreshView.setVisibility(View.GONE);
            mViewNotFound.setVisibility(View.VISIBLE);
            mImageViewNotFound.setImageResource(R.drawable.img_no_friend_team);
        } else {
            mCommonPullRefreshView.setVisibility(View.VISIBLE);
            mViewNotFound.setVisibility(View.GONE);
        }
    }

    private void setListData() {
        if (mGroupId != GROUP_ID_NO_GROUP) {
            getTeamPartnerList();
        }
    }

    /**
     * Copies the staged data into the adapter's list; with no group the list stays empty and the
     * no-team image is shown whatever was staged.
     */
    private void updateListData() {
        mTeamPartnerList.clear();
        mTeamPartnerList.addAll(mTeamDataList);
        if (mGroupId != GROUP_ID_NO_GROUP) {
            mTeamAdapter.updateList(mTeamPartnerList);
            if (mTeamPartnerList.size() == 0) {
                hideListView(true);
            } else {
                hideListView(false);
            }
        } else {
            mTeamPartnerList.clear();
            mTeamAdapter.updateList(mTeamPartnerList);
            hideListView(true);
        }
    }

    private void getTeamPartnerFromServer() {
        // On success the server reply is only checked for being non-empty; the rows shown still
        // come from the local database through setListData.
        mTask = new BackgroundTaskGetPartnersList(mLoginId, mGroupId, new IFeedBack() {
            @SuppressWarnings("unchecked")
            @Override
            public void callBack(boolean isSucceed, int statusCode, String errorMessage,
                    Object data) {
                if (isSucceed) {
                    HttpResponse response = (HttpResponse) data;
                    PartnerGroupListCollector collector = (PartnerGroupListCollector) response
                            .getCollector();
                    List<GroupPartnerCollector> friendList = collector.getGroupPartner();
                    // A null or empty partner list from the server leaves the current display as
                    // it is.
                    if (friendList == null || friendList.size() == 0) {
                        return;
                    }
                    setListData();
                    updateListData();
                    return;
                } else {
                    showToast(errorMessage);
                }
            }
        });
        mTask.execute();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mTask != null) {
            // If it is running, stop it.
            mTask.cancel(true);
        }
        // Ends a pull-to-refresh left running so the header does not stay in its loading state.
        if (mListView.isRefreshing()) {
            mListView.onRefreshComplete();
        }
    }

    /**
     * Reads the partner teams for the current group and login id; a null or empty result leaves
     * mTeamDataList empty.
     */
    private void getTeamPartnerList() {
        List<Group> mList = GroupDatabaseHelper.getInstatnce(mActivity).getPartnerTeamListByUserId(
                mGroupId, mLoginId);
        mTeamDataList.clear();
        if (mList != null && mList.size() > 0) {
            mTeamDataList.addAll(mList);
        }
    }
}
