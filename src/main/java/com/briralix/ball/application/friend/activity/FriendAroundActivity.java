/*
 * Shows a paged list of users in the login user's district, loaded by FriendSearchAroundWorker
 * into an AddFriendUserAdapter. Pulling the header resets to page 1 and pulling the footer asks
 * for the next page; a response for page 1 replaces mData, while later pages are appended. A
 * progress dialog covers loads until the first successful response, and every response ends the
 * list's refresh state.
 */
package com.briralix.ball.application.friend.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.briralix.ball.R;
import com.briralix.ball.application.friend.Model.AddFriendUserItem;
import com.briralix.ball.application.friend.adapter.AddFriendUserAdapter;
import com.briralix.ball.application.friend.work.FriendSearchAroundWorker;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.activity.BaseTitleBarActivity;
import com.briralix.ball.common.model.User;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.common.view.CommonPullRefreshView;

import java.util.ArrayList;
import java.util.List;

public class FriendAroundActivity extends BaseTitleBarActivity {
    public static final int FRIEND_TYPE_PERSON = 1;
    public static final int FRIEND_TYPE_TEAM = 2;
    private CommonPullRefreshView mPullRefreshView;
    private CommonPullRefreshListView mPullRefreshListView;

    /**
     * A single list instance shared with the adapter. It is cleared and refilled in place and
     * never reassigned.
     */
    private List<AddFriendUserItem> mData;
    private AddFriendUserAdapter mUserAdapter;

    /**
     * A 1-based page counter. Callers of doSearchAround set it before the call, and the callback
     * reads the field again to decide whether to clear the list.
     */
    private int mPageIndex = 1;
    private boolean mIsFirst = true;
    private User mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_around_friend);
        initTitleBar(R.drawable.img_back,
                getResources().getString(R.string.friend_page_title_text_around_friend));
        mUser = LoginApplication.getInstance().getLoginUser();

        // Without a login user nothing else is set up and the page closes.
        if (mUser == null) {
            finish();
        } else {
            mData = new ArrayList<AddFriendUserItem>();

            mUserAdapter = new AddFriendUserAdapter(FriendAroundActivity.this, mData);

            mPullRefreshView = (CommonPullRefreshView) findViewById(R.id.activity_friend_around_friend_refresh_view);
            mPullRefreshListView = (CommonPullRefreshListView) findViewById(R.id.activity_friend_around_friend_refresh_list_view);
            mPullRefreshListView.setAdapter(mUserAdapter);

            mPullRefreshListView.setOnHeaderRefreshListener(new CommonPullRefreshListView.OnHeaderRefreshListener() {
                public void onRefresh() {
                    mPageIndex = 1;
                    doSearchAround(mPageIndex);
                }
            });
            mPullRefreshListView.setOnFooterRefreshListener(new CommonPullRefreshListView.OnFooterRefreshListener() {
                public void onRefresh() {
                    // The page is advanced before the request. An empty result leaves it advanced,
                    // so the next footer pull asks for the page after it.
                    mPageIndex++;
                    doSearchAround(mPageIndex);
                }
            });

            mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                }
            });
        }
    }

    @Override
    protected void performTitleBarLeftButtonClick() {
        super.performTitleBarLeftButtonClick();
        finish();
    }

    /**
     * Runs on every resume and reloads from page 1, so coming back after paging replaces the list
     * instead of appending to it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mPageIndex = 1;
        doSearchAround(mPageIndex);
    }

    private void doSearchAround(int pageIndex) {
        // mIsFirst is cleared only when a successful response arrives, so each call starts the
        // dialog again until then.
        if (mIsFirst) {
            startProgressDialog(getResources().getString(
                    R.string.friend_page_dialog_info_search), false, true);
        }
        // The search is keyed on the login user's district and the requested page.
        FriendSearchAroundWorker task = new FriendSearchAroundWorker(mUser.getDistrict(),
                pageIndex, new IFeedBack() {

                    @Override
                    public void callBack(boolean isSucceed, int state, String msg, Object data) {
                        if (isSucceed) {
                            @SuppressWarnings("unchecked")
                            List<AddFriendUserItem> list = (List<AddFriendUserItem>) data;
                            if (mIsFirst) {
                                dismissProgressDialog();
                                mIsFirst = false;
                            }
                            // A null or empty page only shows a toast and leaves the current list
                            // as it is.
                            if (list == null || list.size() < 1) {
                                showToast("没有用户信息");
                            } else {
                                // Checks the field at response time rather than the page that was
                                // requested. A header refresh sets it to 1, so that response
                                // replaces the list.
                                if (mPageIndex == 1) {
                                    mData.clear();
                                }
                                mData.addAll(list);
                                updateListViewOfUser();
                            }
                        } else {
                            showToast(msg);
                        }
                        // Called after both success and failure, so the list leaves its refreshing
                        // state either way.
                        mPullRefreshListView.onRefreshComplete();
                    }
                });
        task.execute(100);
    }

    private void updateListViewOfUser() {
        mUserAdapter.updateData(mData);
    }
}
