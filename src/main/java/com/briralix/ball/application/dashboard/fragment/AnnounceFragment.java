/*
 * Shows the announcements of the logged-in user's group in a pull-to-refresh list, with an add
 * button for leaders and an empty-state view when nothing is listed. A header pull runs
 * RetrieveAnnounceListWorker for the latest items and a footer pull runs it for older ones. The
 * callback ignores the returned data: on success getData re-reads the stored list from
 * AnnounceApplication into mDataList, and updateView copies it into mItemList, the list the
 * adapter was built on. onResume and updateData refresh the login id, group id and leader flag
 * from the logged-in user, and both the worker and the local query use those values.
 */
package com.briralix.ball.application.dashboard.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.briralix.ball.R;
import com.briralix.ball.application.home.activity.HomeMenuActivity;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.post.AnnounceApplication;
import com.briralix.ball.application.post.activity.PostActivity;
import com.briralix.ball.application.post.activity.PostEditActivity;
import com.briralix.ball.application.post.adapter.PostHistoryListAdapter;
import com.briralix.ball.application.post.worker.RetrieveAnnounceListWorker;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.fragment.BaseFragment;
import com.briralix.ball.common.model.Announce;
import com.briralix.ball.common.model.MemberShip;
import com.briralix.ball.common.model.User;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.common.view.CommonPullRefreshView;
import com.briralix.ball.lib.util.DataUtils;

import java.util.ArrayList;
import java.util.List;

public class AnnounceFragment extends BaseFragment {
    private CommonPullRefreshView mCommonPullRefreshView;

    private CommonPullRefreshListView mListView;
    private View mViewNotFound;
    private Button mButtonAdd;

    /**
     * Ids passed to both the worker and the local query; mGroupId is -1 when the user has no
     * membership.
     */
    private int mLoginId;
    private int mGroupId;
    /**
     * Set only in onResume and updateData; updateView reads it to show or hide the add button.
     */
    private boolean mIsLeader = false;

    /**
     * The list the adapter was created with; it is cleared and refilled in place rather than
     * replaced, then passed to updateList.
     */
    private List<Announce> mItemList;
    /**
     * Staging copy of what AnnounceApplication returned for the current group; getData fills it
     * and updateView copies it into mItemList.
     */
    private List<Announce> mDataList;
    private PostHistoryListAdapter mAdapter;

    private HomeMenuActivity mActivity;

    public static AnnounceFragment getInstance() {
        AnnounceFragment instance = new AnnounceFragment();
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The hosting activity must be a HomeMenuActivity, or this cast throws ClassCastException.
        mActivity = (HomeMenuActivity) getActivity();
        View v = inflater.inflate(R.layout.fragment_announce, container, false);
        initView(v);
        // Must run after initView, because it sets the adapter and listeners on mListView.
        initData();
        // The ids are read before setRefreshing so that a refresh started here uses the logged-in
        // user's ids rather than the defaults of 0.
        User user = LoginApplication.getInstance().getLoginUser();
        if (user != null) {
            mLoginId = user.getLoginId();
            mGroupId = user.getMemberShip() != null ? user.getMemberShip().getGroupId() : -1;
        }
        mListView.setRefreshing();

        return v;
    }

    /**
     * initial view
     */
    private void initView(View v) {
        mCommonPullRefreshView = (CommonPullRefreshView) v.findViewById(R.id.announce_list_common_pull_refresh_view);
        mListView = (CommonPullRefreshListView) v.findViewById(R.id.announce_list_common_list_view);
        mViewNotFound = v.findViewById(R.id.announce_list_view_not_found);
        ImageView imgView = (ImageView) mViewNotFound.findViewById(R.id.layout_common_image_view);
        imgView.setImageResource(R.drawable.img_no_history_notice);
        mButtonAdd = (Button) v.findViewById(R.id.announce_list_button_add);

        // The empty view and add button stay hidden until a result arrives; only updateView shows
        // the button, and only for leaders.
        mViewNotFound.setVisibility(View.GONE);
        mButtonAdd.setVisibility(View.GONE);
        mListView.hiddenFooter(true);

        mButtonAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, PostEditActivity.class);
                intent.putExtra("com.briralix.ball.application.post.activity.PostEditActivity.op_type", 2);
                startActivity(intent);
            }

        });
    }

    /**
     * initial data
     */
    private void initData() {

        mItemList = new ArrayList<Announce>();
        mDataList = new ArrayList<Announce>();
        mAdapter = new PostHistoryListAdapter(mActivity, mItemList);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mActivity, PostActivity.class);
                // Positions include the list's header views, so the header count is subtracted to
                // index mItemList; with one header, position 1 maps to item 0.
                intent.putExtra("com.briralix.ball.application.post.activity.PostActivity.post.id",
                        mItemList.get(position - mListView.getHeaderViewsCount()).getAnnounceId());
                intent.putExtra("com.briralix.ball.application.post.activity.PostActivity.is.from.history.page", false);
                startActivity(intent);
            }
        });

        // set pull refresh and auto load
        mListView.setOnHeaderRefreshListener(new CommonPullRefreshListView.OnHeaderRefreshListener() {

            @Override
            public void onRefresh() {
                // Restores the list and hides the empty view before fetching, so a screen that was
                // empty can show new results.
                mListView.setVisibility(View.VISIBLE);
                mViewNotFound.setVisibility(View.GONE);
                getAnnounceListFromServer(true);
            }
        });

        mListView.setOnFooterRefreshListener(new CommonPullRefreshListView.OnFooterRefreshListener() {

            @Override
            public void onRefresh() {
                // Footer pull asks for older items (isLatest false).
                getAnnounceListFromServer(false);
            }
        });
    }

    private void getAnnounceListFromServer(boolean isLatest) {

        RetrieveAnnounceListWorker work = new RetrieveAnnounceListWorker(mActivity, mLoginId,
                mGroupId, isLatest, new IFeedBack() {

                    @Override
                    public void callBack(boolean isSucceed, int state, String msg, Object data) {
                        // Results that arrive after the fragment is detached are dropped, because
                        // its views and activity can no longer be used.
                        if (isDetached()) {
                            return;
                        }
                        mListView.onRefreshComplete();
                        if (isSucceed) {
                            // The footer is hidden first; updateView shows it again if the page is
                            // full.
                            mListView.hiddenFooter(true);
                            getData();
                            updateView();
                        } else {
                            showToast(msg);
                            // On failure, items already listed are kept, and the empty view is
                            // shown only when there are none.
                            if (mItemList.size() == 0) {
                                hideListView(true);
                            }
                        }
                    }
                });
        work.execute();
    }

    /**
     * Replaces mDataList with the announcements stored for mGroupId and mLoginId; a null or empty
     * result leaves it empty.
     */
    private void getData() {
        List<Announce> postList = AnnounceApplication.getInstance()
                .getAnnounceListByGroupId(mActivity, mGroupId, mLoginId);
        mDataList.clear();
        if (postList != null && postList.size() > 0) {
            mDataList.addAll(postList);
        }
    }

    /**
     * Re-renders from mDataList: it sets the add button by leader status, refreshes the adapter,
     * switches between the list and the empty view, and decides whether the footer can load more.
     */
    private void updateView() {
        if (mIsLeader) {
            mButtonAdd.setVisibility(View.VISIBLE);
        } else {
            mButtonAdd.setVisibility(View.GONE);
        }

        mItemList.clear();
        mItemList.addAll(mDataList);

        mAdapter.updateList(mItemList);

        if (mItemList.size() > 0) {
            hideListView(false);
        } else {
            hideListView(true);
        }

        // Example: 40 items gives 40 % 20 == 0, so the footer is shown; 35 items or 0 items hide
        // it.
        int size = mItemList.size();
        // a full page of 20 means more may follow
        if (size > 0 && size % 20 == 0) {
            mListView.hiddenFooter(false);
        } else {
            mListView.hiddenFooter(true);
        }
    }

    /**
     * true shows the empty-state view in place of the whole pull-to-refresh container; false does
     * the reverse.
     */
    private void hideListView(boolean isHide) {
        if (isHide) {
            mCommonPullRefreshView.setVisibility(View.GONE);
            mViewNotFound.setVisibility(View.VISIBLE);
        } else {
            mCommonPullRefreshView.setVisibility(View.VISIBLE);
            mViewNotFound.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume re-reads the user, so a change of group or role takes effect; it renders
        // from local storage without a network call, and does nothing when nobody is logged in.
        User user = LoginApplication.getInstance().getLoginUser();
        if (user != null) {
            mLoginId = user.getLoginId();
            if (user.getMemberShip() != null) {
                mGroupId = user.getMemberShip().getGroupId();
                mIsLeader = DataUtils.isLeader(user.getMemberShip().getRole());
            } else {
                mIsLeader = false;
                mGroupId = -1;
            }
            getData();
            updateView();
        }
    }

    /**
     * Public entry the host calls after the user's state changes; it returns early when nobody is
     * logged in, when the fragment is detached, or before onCreateView has created the views.
     */
    public void updateData() {
        User user = LoginApplication.getInstance().getLoginUser();
        if (user == null || isDetached()) {
            return;
        }
        if (mListView == null) {
            return;
        }
        mLoginId = user.getLoginId();
        MemberShip m = user.getMemberShip();
        // Without a membership the empty view is shown and no refresh is started.
        if (m == null) {
            hideListView(true);
            mGroupId = -1;
        } else {
            mLoginId = user.getLoginId();
            mIsLeader = DataUtils.isLeader(m.getRole());
            int groupId = m.getGroupId();
            // On a group change the old group's items are cleared before refreshing, so they are
            // not shown while the new list loads.
            if (mGroupId != groupId) {
                mItemList.clear();
                mAdapter.updateList(mItemList);
            }
            mGroupId = groupId;
            mListView.setRefreshing();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends a refresh still in progress, so the indicator is not left showing when the fragment
        // returns.
        if (mListView.isRefreshing()) {
            mListView.onRefreshComplete();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
