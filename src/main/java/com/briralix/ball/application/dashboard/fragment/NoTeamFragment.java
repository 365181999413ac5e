/*
 * Screen for a logged-in user without a team membership: it offers create-team and join-team
 * buttons and lists recruiting teams fetched in the background. onResume starts
 * BackgroundTaskApplyTeamList only when the user has no membership. Its callback turns the
 * SearchGroupListCollector result into SearchItemTeam items, switches between the welcome layout
 * and the list with its count, and passes the list to the adapter. The running task is held in
 * mTask so that onPause can cancel it, and the callback clears it when it finishes. Join-team
 * opens a search screen for a city taken from settings or, failing that, from the user's profile.
 */
package com.briralix.ball.application.dashboard.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvirex.mobile.socialengine.common.utils.StrUtils;
import com.briralix.ball.R;
import com.briralix.ball.application.dashboard.work.BackgroundTaskApplyTeamList;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.search.SearchApplication;
import com.briralix.ball.application.search.activity.CommonSearchActivity;
import com.briralix.ball.application.search.adapter.TeamListAdapter;
import com.briralix.ball.application.search.model.SearchItemTeam;
import com.briralix.ball.application.team.activity.CreateTeamActivity;
import com.briralix.ball.application.team.activity.ViewTeamInfoActivity;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.database.SettingDatabaseHelper;
import com.briralix.ball.common.fragment.BaseFragment;
import com.briralix.ball.common.model.User;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.common.view.CommonPullRefreshView;
import com.briralix.ball.http.collector.SearchGroupListCollector;

import java.util.List;

public class NoTeamFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Null until the first successful fetch, then replaced by each result; item clicks index into
     * it.
     */
    private List<SearchItemTeam> mIsRecruitingTeamList;

    /**
     * The task in flight, or null when none is running.
     */
    private BackgroundTaskApplyTeamList mTask;

    private CommonPullRefreshView mCommonPullRefreshView;
    private CommonPullRefreshListView mListViewIsRecruitingTeam;

    private Button mButtonCreateTeam;
    private Button mButtonJoinTeam;
    private TextView mTextViewApplyTeamNum;
    private LinearLayout mLinearLayoutApplying;
    private LinearLayout mLinearLayoutWelcome;

    /**
     * Also registered as the list's scroll-state listener in initData.
     */
    private TeamListAdapter mTeamListAdatper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_no_team, container, false);
        initView(v);
        initData();
        return v;
    }

    private void initView(View v) {
        mButtonCreateTeam = (Button) v.findViewById(R.id.activity_dash_board_no_team_button_create_team);
        mButtonJoinTeam = (Button) v.findViewById(R.id.activity_dash_board_no_team_button_join_team);
        mTextViewApplyTeamNum = (TextView) v.findViewById(R.id.activity_dash_board_no_team_apply_teams_number);
        mCommonPullRefreshView = (CommonPullRefreshView) v.findViewById(R.id.activity_dash_board_no_team_pull_refresh_view);
        mListViewIsRecruitingTeam = (CommonPullRefreshListView) v.findViewById(R.id.activity_dash_board_no_team_common_list_view);
        mLinearLayoutApplying = (LinearLayout) v.findViewById(R.id.activity_dash_board_no_team_linear_layout_applying);
        mLinearLayoutWelcome = (LinearLayout) v.findViewById(R.id.activity_dash_board_no_team_linear_layout_welcome);

        mButtonCreateTeam.setOnClickListener(this);
        mButtonJoinTeam.setOnClickListener(this);

        // Starts in the welcome state; the applying layout and its count appear only once a
        // non-empty result arrives.
        mLinearLayoutApplying.setVisibility(View.GONE);
        mLinearLayoutWelcome.setVisibility(View.VISIBLE);
        mListViewIsRecruitingTeam.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
                // Subtracts the header count and bounds-checks the result; with one header, a tap
                // on position 0 gives -1 and is ignored, as is any tap before a list has loaded.
                int index = position - mListViewIsRecruitingTeam.getHeaderViewsCount();
                if (mIsRecruitingTeamList == null || index < 0 || index >= mIsRecruitingTeamList.size()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), ViewTeamInfoActivity.class);
                intent.putExtra("com.briralix.ball.application.team.activity.ViewTeamInfoActivity.group.id",
                        mIsRecruitingTeamList.get(index).getGroupId());
                startActivity(intent);
            }
        });

    }

    private void initData() {
        // Built on whatever list is held at this point, which is null before the first fetch;
        // updateList supplies the data later.
        mTeamListAdatper = new TeamListAdapter(getActivity(), mIsRecruitingTeamList);
        mListViewIsRecruitingTeam.setAdapter(mTeamListAdatper);
        mListViewIsRecruitingTeam.setOnScrollingStateListener(mTeamListAdatper);
    }

    /**
     * get no team data from server
     */
    private void getNoTeamDataFromServer() {

        mTask = new BackgroundTaskApplyTeamList(new IFeedBack() {
            @Override
            public void callBack(boolean isSucceed, int state, String msg, Object data) {
                // Cleared first, so that onPause does not cancel a task that has already finished.
                mTask = null;
                if (!isSucceed) {
                    showToast(msg);
                } else {
                    SearchGroupListCollector sgrc = (SearchGroupListCollector)data;
                    List<SearchItemTeam> teamList = SearchApplication.getInstance().getTeamListItemList(sgrc, -1);
                    mIsRecruitingTeamList = teamList;

                    // An empty or null result shows only the welcome layout; otherwise the list
                    // and the applying layout are shown, with the team count as text.
                    if (mIsRecruitingTeamList == null || mIsRecruitingTeamList.size() == 0) {
                        mLinearLayoutWelcome.setVisibility(View.VISIBLE);
                        mLinearLayoutApplying.setVisibility(View.GONE);
                        mCommonPullRefreshView.setVisibility(View.GONE);

                    } else {
                        mLinearLayoutWelcome.setVisibility(View.GONE);
                        mLinearLayoutApplying.setVisibility(View.VISIBLE);
                        mCommonPullRefreshView.setVisibility(View.VISIBLE);
                        mTextViewApplyTeamNum.setText(String.valueOf(mIsRecruitingTeamList.size()));
                    }
                    // Called in both cases, so an empty result also clears the list the adapter
                    // shows.
                    mTeamListAdatper.updateList(mIsRecruitingTeamList);
                }
            }
        }, 0);
        mTask.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // if the user has no team yet, gets data from server
        User user = LoginApplication.getInstance().getLoginUser();
        if (user != null) {
            // Fetches on every resume, but only while the user has no membership.
            if (user.getMemberShip() == null) {
                getNoTeamDataFromServer();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the task still running, passing true so its thread may be interrupted.
        if (mTask != null) {
            mTask.cancel(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id, since the fragment is the listener for both
        // buttons.
        switch (v.getId()) {
            case R.id.activity_dash_board_no_team_button_create_team:
                gotoCreateTeamActivity();
                break;
            case R.id.activity_dash_board_no_team_button_join_team:
                gotoSearchActivity();
                break;
            default:
                break;
        }
    }

    private void gotoCreateTeamActivity() {
        Intent intent = new Intent(getActivity(), CreateTeamActivity.class);
        startActivity(intent);
    }

    private void gotoSearchActivity() {
        User user = LoginApplication.getInstance().getLoginUser();
        // With nobody logged in, the host activity is closed instead of opening the search.
        if(user == null) {
            getActivity().finish();
            return;
        }
        String cityId = SettingDatabaseHelper.getInstatnce(getActivity())
                .getValue(
                        "com.briralix.ball.common.database.SettingDatabaseHelper.user.located.city.id",
                        0);
        // The city located in settings is preferred, and the profile's city is used when that
        // value is empty.
        if (StrUtils.isEmpty(cityId)) {
            cityId = user.getCity();
        }
        Intent intent = new Intent(getActivity(),
                CommonSearchActivity.class);
        intent.putExtra("com.briralix.ball.application.search.activity.CommonSearchActivity.search.type", 3);
        // An empty keyword is sent, so the search opens without a query already filled in.
        intent.putExtra("com.briralix.ball.application.search.activity.CommonSearchActivity.key.word", "");
        intent.putExtra("com.briralix.ball.application.search.activity.CommonSearchActivity.city.id", cityId);
        startActivity(intent);
    }

}
