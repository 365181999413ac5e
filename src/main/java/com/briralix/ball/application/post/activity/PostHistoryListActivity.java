/*
 * Lists the announcements of the logged-in user's group in a pull-to-refresh list and shows an
 * empty-state image when there are none. onCreate requires a logged-in user with a MemberShip, and
 * adds a create button to the title bar only for leaders. initData shows whatever
 * AnnounceApplication returns straight away and starts RetrieveAnnounceListWorker, whose success
 * callback reloads the list from AnnounceApplication. getData copies that list into a staging
 * list, and updateData moves it into the adapter's list and switches the empty state. onResume
 * repeats both steps each time the screen returns to the foreground.
 */
package com.briralix.ball.application.post.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.briralix.ball.R;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.post.AnnounceApplication;
import com.briralix.ball.application.post.adapter.PostHistoryListAdapter;
import com.briralix.ball.application.post.worker.RetrieveAnnounceListWorker;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.activity.BaseTitleBarActivity;
import com.briralix.ball.common.model.Announce;
import com.briralix.ball.common.model.MemberShip;
import com.briralix.ball.common.model.User;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.common.view.CommonPullRefreshView;
import com.briralix.ball.lib.util.DataUtils;

import java.util.ArrayList;
import java.util.List;

public class PostHistoryListActivity extends BaseTitleBarActivity {

    private CommonPullRefreshView mCommonPullRefreshView;
    private CommonPullRefreshListView mListViewAnnounceList;

    /**
     * Backing list given to the adapter; updateData refills it in place rather than replacing it.
     */
    private List<Announce> mHistoryPostList;
    private PostHistoryListAdapter mHistoryPostListAdapter;

    private View mViewNotFound;
    private ImageView mImageViewNotFound;
    private int mLoginId;
    private int mGroupId;
    /**
     * Staging list that getData fills and updateData copies into mHistoryPostList.
     */
    private List<Announce> mHistotyPostListData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_post);
        User loginUser = LoginApplication.getInstance()
                .getLoginUser();
        // Without a login user or a membership there is no group to list, so the screen closes.
        if (loginUser == null) {
            finish();
        } else {
            MemberShip membership = loginUser.getMemberShip();
            if (membership != null) {
                mLoginId = membership.getLoginId();
                mGroupId = membership.getGroupId();
                // Only leaders get the right-hand add button, which opens PostEditActivity in
                // create mode.
                boolean isLeader = DataUtils.isLeader(membership.getRole());
                if (isLeader) {
                    initTitleBar(R.drawable.img_back,
                            getResources().getString(
                                    R.string.announce_title_bar_title),
                            R.drawable.btn_add);
                } else {
                    initTitleBar(R.drawable.img_back,
                            getResources().getString(
                                    R.string.announce_title_bar_title));
                }
                initView();
                initData();
            } else {
                finish();
            }
        }
    }

    private void initView() {

        mCommonPullRefreshView = (CommonPullRefreshView) findViewById(R.id.announce_list_common_pull_refresh_view);
        mListViewAnnounceList = (CommonPullRefreshListView) findViewById(R.id.announce_list_common_list_view);
        mViewNotFound = findViewById(R.id.announce_list_view_not_found);

        mImageViewNotFound = (ImageView) mViewNotFound
                .findViewById(R.id.layout_common_image_view);

        mImageViewNotFound.setImageResource(R.drawable.img_no_history_notice);
    }

    private void initData() {
        mHistoryPostList = new ArrayList<Announce>();
        mHistotyPostListData = new ArrayList<Announce>();
        mHistoryPostListAdapter = new PostHistoryListAdapter(this,
                mHistoryPostList);
        mListViewAnnounceList.setAdapter(mHistoryPostListAdapter);
        mListViewAnnounceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> listView, View listViewItem, int itemPosition,
                    long itemRowId) {
                // Subtracts the header views so the position maps onto the data list; for example,
                // with one header, tapping position 3 opens element 2.
                Announce post = mHistoryPostList.get(itemPosition
                        - mListViewAnnounceList.getHeaderViewsCount());
                Intent intent = new Intent(PostHistoryListActivity.this,
                        PostActivity.class);
                // Passes the announcement id under a PostActivity-prefixed literal key, which
                // PostActivity must read under the same string.
                intent.putExtra("com.briralix.ball.application.post.activity.PostActivity.post.id", post.getAnnounceId());
                startActivity(intent);
            }
        });

        hideListView(false);
        mListViewAnnounceList.setRefreshing();

        RetrieveAnnounceListWorker task = new RetrieveAnnounceListWorker(
                PostHistoryListActivity.this,
                mLoginId,
                LoginApplication.getInstance().getLoginUser().getMemberShip()
                        .getGroupId(), true, new IFeedBack() {

                    @Override
                    public void callBack(boolean isSucceed, int state,
                            String msg, Object data) {
                        if (isSucceed) {
                            // The callback's data is not used directly; the list is read again
                            // from AnnounceApplication.
                            getData();
                            updateData();
                        } else {
                            showToast(msg);
                            // On failure the empty state is shown only when nothing is loaded, so
                            // a failed refresh keeps earlier items visible.
                            if (mHistoryPostList.size() == 0) {
                                hideListView(true);
                            }
                        }
                        // Called on both outcomes so the refresh indicator always stops.
                        mListViewAnnounceList.onRefreshComplete();
                    }
                });
        task.execute();

        // Runs right after the worker starts and before its callback, so existing entries appear
        // while the refresh is running.
        getData();
        updateData();
    }

    private void hideListView(boolean hide) {
        if (hide) {
            mCommonPullRefreshView.setVisibility(View.GONE);
            mViewNotFound.setVisibility(View.VISIBLE);
        } else {
            mCommonPullRefreshView.setVisibility(View.VISIBLE);
            mViewNotFound.setVisibility(View.GONE);
        }
    }

    private void getData() {

        List<Announce> postList = AnnounceApplication
                .getInstance().getAnnounceListByGroupId(
                        PostHistoryListActivity.this, mGroupId, mLoginId);
        // Cleared first, so a null or empty result leaves the staging list empty and updateData
        // then shows the empty state.
        mHistotyPostListData.clear();
        if (postList != null && postList.size() > 0) {
            mHistotyPostListData.addAll(postList);
        }
    }

    private void updateData() {
        mHistoryPostList.clear();
        mHistoryPostList.addAll(mHistotyPostListData);
        // mHistoryPostList is the same list object given to the adapter's constructor.
        mHistoryPostListAdapter.updateList(mHistoryPostList);
        if (mHistoryPostList.size() > 0) {
            hideListView(false);
        } else {
            hideListView(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the foreground; on first start this runs after initData's own
        // load.
        getData();
        updateData();
    }

    @Override
    protected void performTitleBarLeftButtonClick() {
        finish();
    }

    @Override
    protected void performTitleBarRightButtonClick() {
        super.performTitleBarRightButtonClick();
        // Opens the editor in create mode; the new item appears through the reload in onResume
        // when this screen comes back.
        Intent intent = new Intent(this, PostEditActivity.class);
        intent.putExtra(PostEditActivity.OP_TYPE, PostEditActivity.OP_TYPE_CREATE);
        startActivity(intent);
    }
}
