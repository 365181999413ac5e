/*
 * Lists the partner teams of a group so the login user can pick one as opponent; picking a team
 * opens EditMatchActivity with match type 2 and that team's id. After onCreate, a posted task
 * shows a progress dialog and starts loading. The background step starts a server task for the
 * partner list and reads the partner teams from GroupDatabaseHelper; the UI step hands the list to
 * the adapter and shows either the list or the not-found view. When the server task succeeds with
 * partners, the list is reread from the database and the adapter updated; on failure its message
 * goes through mHandler, which dismisses the dialog and shows a toast.
 */
package com.briralix.ball.application.match.activity;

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

public class ChooseMatchOpponentActivity extends BaseTitleBarActivity{
    
    private Context mContext;
    
    /**
     * Intent extra keys; only GROUP_ID is read here, in onCreate.
     */
    public static final String OPPO_GROUP_ID = "com.briralix.ball.ChooseMatchOppoentActivity.oppo.group.id";
    public static final String GROUP_ID = "com.briralix.ball.ChooseMatchOppoentActivity.group.id";
    
    private int mLoginId;
    private int mGroupId;
    
    /**
     * Replaced rather than edited by each load, so every change is passed to the adapter with
     * updateList.
     */
    private List<Group> mOpponentGroupList;
    private CommonPullRefreshListView mListViewOpponentTeam;
    
    private CommonPullRefreshView mCommonPullRefreshView;
    private DateMatchOpponentTeamListAdapter mDateMatchOpponentGroupListAdapter;
    
    private View mViewNotFound;
    private ImageView mImageViewNotFound;

    private final int HANDLER_INFO_FRIEND_JUDGE_NET = 1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_match_opponent);

        initTitleBar(R.drawable.img_back, getResources().getString(R.string.choose_match_opponent_title_bar_choose_opponent));
        mContext = this;
        mLoginId = LoginApplication.getInstance().getLoginId();
        Intent intent = getIntent();
        // Without the extra this is -1, and that value is passed as is to the partner queries.
        mGroupId = intent.getIntExtra(GROUP_ID, -1);
        initView();
        // Created before the adapter and the first load, so the click handler and the adapter
        // never start with a null list.
        mOpponentGroupList = new ArrayList<Group>();

        mListViewOpponentTeam.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the list header
                if (position >= 1 && position - 1 < mOpponentGroupList.size()) {
                    final int oppoGroupId = mOpponentGroupList.get(position - 1).getGroupId();
                    Intent intent = new Intent(ChooseMatchOpponentActivity.this, EditMatchActivity.class);
                    intent.putExtra("com.briralix.ball.application.match.activity.EditMatchActivity.match.type", 2);
                    intent.putExtra("com.briralix.ball.application.match.activity.EditMatchActivity.partner.group.id", oppoGroupId);
                    startActivity(intent);
                }
            }
        });
        mDateMatchOpponentGroupListAdapter = new DateMatchOpponentTeamListAdapter(this, mOpponentGroupList);
        mListViewOpponentTeam.setAdapter(mDateMatchOpponentGroupListAdapter);
        // Posting defers the dialog and the load until after onCreate returns and the list view is
        // set up.
        mListViewOpponentTeam.post(new Runnable() {
            @Override
            public void run() {
                startProgressDialog(getResources().getString(R.string.friend_page_dialog_info_shuaxin), false, true);
                startLoading();
            }
        });
        
    }
    
    private void initView() {
        mViewNotFound = findViewById(R.id.choose_match_opponent_view_not_found);
        mImageViewNotFound = (ImageView) mViewNotFound.findViewById(R.id.layout_common_image_view);
        mCommonPullRefreshView = (CommonPullRefreshView) findViewById(R.id.choose_match_opponent_common_pull_refresh_view);
        mListViewOpponentTeam = (CommonPullRefreshListView) findViewById(R.id.choose_match_opponent_common_list_view);
        mImageViewNotFound.setImageResource(R.drawable.img_no_friend_team);
    }
    
    private void startLoading() {
        startLoading(new DataLoadingSyncTask.OnDataLoadingListner() {

            @Override
            public void onUIThread() {

                // Pushes whatever list onBackgroundThread last stored; a null or empty list shows
                // the not-found view.
                mDateMatchOpponentGroupListAdapter.updateList(mOpponentGroupList);

                if (mOpponentGroupList != null && mOpponentGroupList.size() > 0) {
                    hideListView(false);
                } else {
                    hideListView(true);
                }
            }

            @Override
            public void onBackgroundThread() {
                // This only starts the server task. The database read below does not wait for it,
                // which is why the success callback reads the database again.
                getTeamPartnerFromService();
                mOpponentGroupList = GroupDatabaseHelper.getInstatnce(mContext).getPartnerTeamListByUserId(mGroupId, mLoginId);
            }
        });  
    }
    
    private void getTeamPartnerFromService() {
        BackgroundTaskGetPartnersList backgroundTaskGetPartnersList = new BackgroundTaskGetPartnersList(mLoginId, mGroupId, new IFeedBack() {
            @Override
            public void callBack(boolean isSucceed, int errorCode, String msg, Object obj) {
                if (isSucceed) {
                    // The success path dismisses the dialog here; the failure path does it in
                    // mHandler.
                    dismissProgressDialog();

                    HttpResponse httpResponse = (HttpResponse) obj;
                    PartnerGroupListCollector partnerGroupListCollector = (PartnerGroupListCollector) httpResponse
                            .getCollector();
                    List<GroupPartnerCollector> groupPartnerCollectorList = partnerGroupListCollector
                            .getGroupPartner();

                    // Only a non-empty server result triggers a reload. A null or empty result
                    // keeps the current list, and the empty check below then decides whether the
                    // not-found view is shown.
                    if (null != groupPartnerCollectorList && groupPartnerCollectorList.size() > 0) {
                        hideListView(false);
                        mOpponentGroupList.clear();
                        mOpponentGroupList = GroupDatabaseHelper.getInstatnce(mContext).getPartnerTeamListByUserId(mGroupId, mLoginId);
                        mDateMatchOpponentGroupListAdapter.updateList(mOpponentGroupList);
                    }

                    if (mOpponentGroupList.isEmpty()) {
                        hideListView(true);
                    }
                }else {
                    // The error text travels in obj and is shown as a toast by mHandler.
                    Message mesg = new Message();
                    mesg.obj = msg;
                    mesg.what = HANDLER_INFO_FRIEND_JUDGE_NET;
                    mHandler.sendMessage(mesg);
                }
            }
        });
        backgroundTaskGetPartnersList.execute(new Void[] {});
    }
    
    /**
     * true hides the pull-to-refresh list and shows the not-found view; false does the reverse.
     */
    private void hideListView(boolean hide) {
        if (hide) {
            mCommonPullRefreshView.setVisibility(View.GONE);
            mViewNotFound.setVisibility(View.VISIBLE);
        } else {
            mCommonPullRefreshView.setVisibility(View.VISIBLE);
            mViewNotFound.setVisibility(View.GONE);
        }
    }

    @Override
    protected void performTitleBarLeftButtonClick() {
        finish();
    }
    
    /**
     * Every message dismisses the progress dialog; only HANDLER_INFO_FRIEND_JUDGE_NET also shows a
     * toast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            dismissProgressDialog();
            switch (msg.what) {
                case HANDLER_INFO_FRIEND_JUDGE_NET:
                    showToast((String)msg.obj);
                    break;
            }
        }
    };

}
