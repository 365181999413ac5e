/*
 * Team tab hosted inside a FindBallActivityGroup parent. When the logged-in user has a membership
 * it shows a pager of team fragments with a tab strip; otherwise it shows a NoTeamFragment. Each
 * onResume re-reads the login user, rebuilds this state and registers a receiver whose broadcast
 * triggers the same refresh; onStop unregisters it. Throughout, the parent container's allowMove
 * is switched so the container can move only when there is no pager or the pager rests on its
 * first page.
 */
package com.briralix.ball.application.dashboard.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.briralix.ball.R;
import com.briralix.ball.application.dashboard.adapter.TeamFragmentAdapter;
import com.briralix.ball.application.dashboard.fragment.NoTeamFragment;
import com.briralix.ball.application.dashboard.view.TabView;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.match.activity.DateMatchActivity;
import com.briralix.ball.common.activity.BaseActivity;
import com.briralix.ball.common.activity.FindBallActivityGroup;
import com.briralix.ball.common.model.MemberShip;
import com.briralix.ball.common.model.User;
import com.briralix.ball.lib.util.DataUtils;

public class TeamActivity extends BaseActivity implements
        FindBallActivityGroup.OnChangeActivityListener, TabView.OnFragmentSelectedListner, View.OnClickListener {

    /**
     * While registered (from onResume until onStop), this broadcast makes the screen refresh and
     * then call notify.
     */
    public static final String SEND_BROADCAST_ACTION_REFESH_TEAM = "com.briralix.ball.application.dashboard.activity.SEND_BROADCAST_ACTION_REFESH_TEAM";
    private static final String FRAGMENT_TAG_NO_TEAM = "no_team";
    private TeamFragmentAdapter mAdapter;
    private ViewPager mPager;
    private TabView mTabView;
    private LinearLayout mLinearLayoutBack;
    private LinearLayout mLinearLayoutDateMatch;
    private RelativeLayout mRelativeLayoutNoTeam;

    private BroadcastReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team);
        initView();
    }

    private void initView() {
        mLinearLayoutBack = (LinearLayout) findViewById(R.id.team_main_linear_layout_left);
        mLinearLayoutDateMatch = (LinearLayout) findViewById(R.id.team_main_linear_layout_right);
        mRelativeLayoutNoTeam = (RelativeLayout) findViewById(R.id.team_main_relative_layout_no_team);
        mTabView = (TabView) findViewById(R.id.team_main_linear_layout_tab_view);
        mPager = (ViewPager) findViewById(R.id.pager);
        mLinearLayoutBack.setOnClickListener(this);
        mLinearLayoutDateMatch.setOnClickListener(this);
        // Page changes update the tab strip here, and tab clicks move the pager in onItemClicked,
        // keeping the two in step.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                mTabView.showItem(position);
                Log.e("TeamActivity>>onPageSelected()",
                        "onPageSelected->position:" + position);

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {

                // Movement is allowed only when the pager rests exactly on page 0; any scroll away
                // from it, or resting on a later page, turns it off. The isCanMove check skips the
                // call when movement is already off.
                if (position == 0 && positionOffset == 0) {
                    ((FindBallActivityGroup) getParent()).container
                            .allowMove(true);
                } else if (((FindBallActivityGroup) getParent()).container
                        .isCanMove()) {
                    ((FindBallActivityGroup) getParent()).container
                            .allowMove(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("TeamActivity>>onResume()", "onResume");
        refresh(false);
        registerBroadcastReceiver();
    }

    /**
     * Reads the current login user each time and closes the screen if there is none. notifiy is
     * true only for broadcast-driven refreshes.
     */
    private void refresh(boolean notifiy) {
        User user = LoginApplication.getInstance().getLoginUser();

        if (user == null) {
            this.finish();
            return;
        }
        MemberShip membership = user.getMemberShip();
        // 判断是否拥有团队
        if (membership == null) {
            ((FindBallActivityGroup) getParent()).container.allowMove(true);
            // Without a membership the date-match button, pager and tabs are hidden and only the
            // no-team container is shown.
            mLinearLayoutDateMatch.setVisibility(View.GONE);
            showNoTeamView();
            mRelativeLayoutNoTeam.setVisibility(View.VISIBLE);

            Fragment fr = getSupportFragmentManager().findFragmentByTag(
                    FRAGMENT_TAG_NO_TEAM);
            // The fragment is found by tag, so repeated refreshes add it only once.
            if (fr == null) {
                fr = new NoTeamFragment();
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.team_main_relative_layout_no_team, fr, FRAGMENT_TAG_NO_TEAM)
                        .commit();
            } else {
                getSupportFragmentManager().beginTransaction().show(fr);
            }
        } else {
            // Only a leader role sees the date-match button.
            if (DataUtils.isLeader(membership.getRole())) {
                mLinearLayoutDateMatch.setVisibility(View.VISIBLE);
            } else {
                mLinearLayoutDateMatch.setVisibility(View.GONE);
            }
            mRelativeLayoutNoTeam.setVisibility(View.GONE);
            // initAdapter does its work only on the first refresh that finds a membership; later
            // refreshes reuse the adapter.
            initAdapter();
            showHasTeamView();
            // Container movement then follows whatever page the pager is on.
            if (mPager.getCurrentItem() > 0) {
                ((FindBallActivityGroup) getParent()).container
                        .allowMove(false);
            } else {
                ((FindBallActivityGroup) getParent()).container.allowMove(true);
            }
        }
        if (notifiy) {
            notify(membership);
        }

    }

    private void initAdapter() {
        if (mAdapter == null) {
            mAdapter = new TeamFragmentAdapter(getSupportFragmentManager(),
                    null);
            mPager.setAdapter(mAdapter);
            // A new adapter opens on page 2 with the tab strip moved to match, and because that is
            // not page 0 container movement is switched off.
            mPager.setCurrentItem(2);
            mTabView.showItem(2);
            ((FindBallActivityGroup) getParent()).container.allowMove(false);
        }
    }

    private void notify(MemberShip membership) {
        if (membership != null) {
            if (DataUtils.isLeader(membership.getRole())) {
            }
        }
    }

    private void showHasTeamView() {
        mPager.setVisibility(View.VISIBLE);
        mTabView.setVisibility(View.VISIBLE);
    }

    private void showNoTeamView() {
        mPager.setVisibility(View.GONE);
        mTabView.setVisibility(View.GONE);
    }

    @Override
    public void endScroll(Intent intent) {
        Log.e("TeamActivity>>endScroll()", "endScroll");
    }

    @Override
    public void onItemClicked(int position) {
        mPager.setCurrentItem(position);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.team_main_linear_layout_left:
            backToHome();
            break;

        case R.id.team_main_linear_layout_right:
            gotoDateMatchActivity();
            break;
        default:
            break;
        }
    }

    private void backToHome() {
        ((FindBallActivityGroup) getParent()).container.closeContainer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ((FindBallActivityGroup) getParent()).container.allowMove(true);
    }

    private void gotoDateMatchActivity() {
        Intent intent = new Intent(this, DateMatchActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterBroadcastReceiver();
    }

    private void registerBroadcastReceiver() {
        // mReceiver doubles as the registered flag: it is set on register and cleared on
        // unregister. Two resumes in a row register only once, and a resume after a stop registers
        // again.
        if (mReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(SEND_BROADCAST_ACTION_REFESH_TEAM);
            mReceiver = new DashboardReceiver();
            registerReceiver(mReceiver, filter);
        }
    }

    private void unregisterBroadcastReceiver() {
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    private class DashboardReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (SEND_BROADCAST_ACTION_REFESH_TEAM.equals(intent.getAction())) {
                User user = LoginApplication.getInstance().getLoginUser();
                // A refresh with no user would finish the activity, so the broadcast is ignored
                // once nobody is logged in.
                if (user != null) {
                    refresh(true);
                }
            }
        }
    }
}
