/*
 * Shows the partner teams of one group for the logged-in user, reading the rows from the local
 * group database. onCreate reads the group id, wires the list and adapter, then posts the first
 * load so the progress dialog opens once the view is ready. The loading listener starts a server
 * request for the partner list, reads the rows from the database, and then the UI step hands them
 * to the adapter and switches between the list and the not-found view. When the request succeeds
 * its callback reads the database again; when it fails the error text goes to mHandler, which
 * closes the dialog and shows a toast. Tapping a row opens the team info screen for that team.
 */
package com.briralix.ball.application.team.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.briralix.ball.R;
import com.briralix.ball.application.friend.work.BackgroundTaskGetPartnersList;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.match.adapter.DateMatchOpponentTeamListAdapter;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.activity.BaseTitleBarActivity;
import com.briralix.ball.common.database.GroupDatabaseHelper;
import com.briralix.ball.common.model.Group;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.common.view.CommonPullRefreshView;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.PartnerGroupListCollector;
import com.briralix.ball.http.collector.model.GroupPartnerCollector;
import com.briralix.ball.lib.thread.DataLoadingSyncTask;

import java.util.ArrayList;
import java.util.List;

public class PartnerTeamActivity extends BaseTitleBarActivity {
    /**
     * Intent extra key for the group whose partners are listed; if the extra is absent the id
     * becomes -1.
     */
    public static final String GROUP_ID = "com.briralix.ball.ChooseMatchOppoentActivity.group.id";
    public static final String OPPO_GROUP_ID = "com.briralix.ball.ChooseMatchOppoentActivity.oppo.group.id";

    private Context mContext;
    private int mLoginId;
    private int mGroupId;

    private View mViewNotFound;
    private ImageView mImageViewNotFound;
    private CommonPullRefreshView mCommonPullRefreshView;
    private CommonPullRefreshListView mListViewOpponentTeam;
    private DateMatchOpponentTeamListAdapter mDateMatchOpponentGroupListAdapter;
    /**
     * Rows behind the adapter; each database read replaces the reference instead of filling the
     * old list, so every new list is passed on through updateList.
     */
    private List<Group> mOpponentGroupList;

    /**
     * The what value posted to mHandler when the server request fails; the message's obj carries
     * the error text.
     */
    private final int HANDLER_INFO_FRIEND_JUDGE_NET = 0x1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_match_opponent);
        initTitleBar(R.drawable.img_back, "好友球队");

        mContext = this;
        mLoginId = LoginApplication.getInstance().getLoginId();

        // The id is passed unchanged to both the server task and the database query, including the
        // -1 default.
        mGroupId = getIntent().getIntExtra(GROUP_ID, -1);

        initView();
        mOpponentGroupList = new ArrayList<Group>();

        mListViewOpponentTeam.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView< ? > parent, View view, int position, long id) {
                // Position is shifted by one because the pull-refresh list counts a header row at
                // 0. The bound check ignores taps on footer rows past the data and a tap on the
                // header itself, which gives position 0.
                if (position >= 1 && position - 1 < mOpponentGroupList.size()) {
                    int oppoGroupId = mOpponentGroupList.get(position - 1).getGroupId();

                    Intent intent = new Intent(PartnerTeamActivity.this, ViewTeamInfoActivity.class);
                    intent.putExtra("com.briralix.ball.application.team.activity.ViewTeamInfoActivity.group.id",
                            oppoGroupId);
                    startActivity(intent);
                }
            }
        });
        mDateMatchOpponentGroupListAdapter = new DateMatchOpponentTeamListAdapter(this,
                mOpponentGroupList);
        mListViewOpponentTeam.setAdapter(mDateMatchOpponentGroupListAdapter);

        // Runs later on the UI thread, after onCreate has finished, so the dialog and first load
        // start only once the activity is set up.
        mListViewOpponentTeam.post(new Runnable() {

            @Override
            public void run() {
                // The dialog is closed either by a successful server callback or by mHandler on
                // failure.
                startProgressDialog(getResources().getString(R.string.friend_page_dialog_info_shuaxin), false, true);
                startLoading();
            }

        });
    }

    private void initView() {
        mViewNotFound = findViewById(R.id.choose_match_opponent_view_not_found);
        mImageViewNotFound = (ImageView) mViewNotFound
                .findViewById(R.id.layout_common_image_view);
        mCommonPullRefreshView = (CommonPullRefreshView) findViewById(R.id.choose_match_opponent_common_pull_refresh_view);
        mListViewOpponentTeam = (CommonPullRefreshListView) findViewById(R.id.choose_match_opponent_common_list_view);

        mImageViewNotFound.setImageResource(R.drawable.img_no_friend_team);
    }

    private void startLoading() {
        startLoading(new DataLoadingSyncTask.OnDataLoadingListner() {
            @Override
            public void onUIThread() {
                mDateMatchOpponentGroupListAdapter.updateList(mOpponentGroupList);
                // Covers a null or empty result from the database helper; either case shows the
                // not-found placeholder.
                if (mOpponentGroupList == null || mOpponentGroupList.size() <= 0) {
                    hideListView(true);
                } else {
                    hideListView(false);
                }
            }

            @Override
            public void onBackgroundThread() {
                // The request runs as its own task, so the read below does not wait for its
                // response; a successful callback reads the database again with the same ids.
                getTeamPartnerFromService();

                mOpponentGroupList = GroupDatabaseHelper.getInstatnce(mContext)
                        .getPartnerTeamListByUserId(mGroupId, mLoginId);
            }
        });
    }

    private void getTeamPartnerFromService() {
        BackgroundTaskGetPartnersList task = new BackgroundTaskGetPartnersList(mLoginId, mGroupId,
                new IFeedBack() {
                    @Override
                    public void callBack(boolean isSucceed, int state, String msg, Object data) {
                        // Success closes the dialog here; failure reaches mHandler, which closes
                        // it as well.
                        if (isSucceed) {
                            dismissProgressDialog();
                            PartnerGroupListCollector collect = (PartnerGroupListCollector) ((HttpResponse) data)
                                    .getCollector();
                            List<GroupPartnerCollector> partners = collect.getGroupPartner();
                            // The server list only decides whether to read again; the rows shown
                            // always come from the database query for this group and login id.
                            if (partners != null && partners.size() > 0) {
                                hideListView(false);
                                mOpponentGroupList.clear();
                                mOpponentGroupList = GroupDatabaseHelper.getInstatnce(mContext)
                                        .getPartnerTeamListByUserId(mGroupId, mLoginId);
                                mDateMatchOpponentGroupListAdapter
                                        .updateList(mOpponentGroupList);
                            }
                            // Also runs when the response had no partners, so earlier rows stay
                            // visible if there are any, and the placeholder is shown only when the
                            // current list is empty.
                            if (mOpponentGroupList.isEmpty()) {
                                hideListView(true);
                            }
                        } else {
                            Message mesg = new Message();
                            mesg.obj = msg;
                            mesg.what = HANDLER_INFO_FRIEND_JUDGE_NET;
                            mHandler.sendMessage(mesg);
                        }
                    }
                });
        task.execute();
    }

    /**
     * Every message closes the progress dialog; only HANDLER_INFO_FRIEND_JUDGE_NET also shows
     * msg.obj as a toast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissProgressDialog();
            switch (msg.what) {
                case HANDLER_INFO_FRIEND_JUDGE_NET:
                    showToast((String) msg.obj);
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * True shows the not-found placeholder in place of the pull-refresh container, and false does
     * the reverse, so exactly one of the two is visible.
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

    /**
     * The title bar back button closes the screen.
     */
    protected void performTitleBarLeftButtonClick() {
        finish();
    }

}
