/*
 * Shows the team tab of the home menu. On creation and on each resume it reads the logged-in
 * user's membership. Without a team it shows a no-team child fragment; with one it shows a
 * three-page ViewPager (match, announce, space), kept in step with a TabView by listeners in both
 * directions. The group id is written into the host activity's intent so the page fragments can
 * read it when built. While resumed, a broadcast receiver reruns refresh on the refresh-team
 * action, and a pop-up menu opened from the right button leads to the team detail and date-match
 * screens.
 */
package com.briralix.ball.application.dashboard.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.briralix.ball.R;
import com.briralix.ball.application.dashboard.adapter.TeamFragmentAdapter;
import com.briralix.ball.application.dashboard.view.TabView;
import com.briralix.ball.application.home.fragment.BaseHomeMenuFragment;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.match.activity.DateMatchActivity;
import com.briralix.ball.application.team.activity.ViewTeamInfoActivity;
import com.briralix.ball.common.fragment.BaseFragment;
import com.briralix.ball.common.model.MemberShip;
import com.briralix.ball.common.model.User;

import java.util.ArrayList;
import java.util.List;

public class TeamFragment extends BaseHomeMenuFragment implements View.OnClickListener {
    /**
     * Action the receiver listens for between onFragmentResumed and onFragmentPaused; sending it
     * makes the fragment call refresh() again.
     */
    public final static String              SEND_BROADCAST_ACTION_REFESH_TEAM  = "com.briralix.ball.application.dashboard.fragment.TeamFragment.SEND_BROADCAST_ACTION_REFESH_TEAM";
    /**
     * Extra key under which refresh() stores the current group id in the activity intent, or -1
     * when the user has no team.
     */
    public final static String              INTENT_KEY_GROUP_ID                = "com.briralix.ball.application.dashboard.fragment.TeamFragment.intent.key.group.id";
    /**
     * Tag for finding the no-team child fragment again, so refresh() adds it to its container only
     * once.
     */
    private final static String             FRAGMENT_TAG_NO_TEAM               = "no_team";

    /**
     * Group id last seen; -1 once refresh() finds no membership. refresh() compares it to detect a
     * group change, and the team detail page receives it.
     */
    private int                             mLoginUserGroupId;
    private LinearLayout                    mLinearLayoutBack;
    private LinearLayout                    mLinearLayoutRight;
    private LinearLayout                    mLinearLayoutMenu;
    private LinearLayout                    mLinearLayoutMenuBottom;
    private LinearLayout                    mLinearlayoutMenuTeamDetail;
    private LinearLayout                    mLinearLayoutDateMatch;
    private RelativeLayout                  mRelativeLayoutWaiting;
    private RelativeLayout                  mRelativeLayoutNoTeam;
    private TabView                         mTabView;
    private ViewPager                       mPager;
    private View                            mView;
    private TeamFragmentAdapter             mAdapter;
    /**
     * Page fragments in pager order: match at 0, announce at 1, space at 2. Stays null until the
     * posted setup in refresh() runs, which is why callers check it first.
     */
    List<BaseFragment>                      mList;
    private BroadcastReceiver               mReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.activity_team, container, false);
        initView(mView);
        // Seeds the group id before the first refresh(), so a later refresh for the same group
        // does not reload the pages; with no user or membership it stays 0 here.
        User user = LoginApplication.getInstance().getLoginUser();
        if (user != null) {
            MemberShip m = user.getMemberShip();
            if (m != null) {
                mLoginUserGroupId = m.getGroupId();
            }
        }
        refresh();
        return mView;
    }

    private void initView(View v) {
        mLinearLayoutBack = (LinearLayout) v.findViewById(R.id.team_main_linear_layout_left);
        mLinearLayoutRight = (LinearLayout) v.findViewById(R.id.team_main_linear_layout_right);
        mLinearLayoutMenu = (LinearLayout) v.findViewById(R.id.team_main_linear_layout_menu);
        mLinearLayoutMenuBottom = (LinearLayout) v.findViewById(R.id.team_main_linear_layout_menu_bottom);
        mLinearlayoutMenuTeamDetail = (LinearLayout) v.findViewById(R.id.team_main_linear_layout_menu_team_detail);
        mLinearLayoutDateMatch = (LinearLayout) v.findViewById(R.id.team_main_linear_layout_menu_team_date_match);

        mRelativeLayoutWaiting = (RelativeLayout) v.findViewById(R.id.team_main_linear_layout_waiting);
        // The waiting overlay starts hidden; nothing in this class shows it again.
        mRelativeLayoutWaiting.setVisibility(View.GONE);
        mRelativeLayoutNoTeam = (RelativeLayout) v.findViewById(R.id.team_main_relative_layout_no_team);

        mTabView = (TabView) v.findViewById(R.id.team_main_linear_layout_tab_view);
        mPager = (ViewPager) v.findViewById(R.id.pager);

        mLinearLayoutBack.setOnClickListener(this);
        mLinearLayoutRight.setOnClickListener(this);
        mLinearLayoutMenu.setOnClickListener(this);
        mLinearlayoutMenuTeamDetail.setOnClickListener(this);
        mLinearLayoutDateMatch.setOnClickListener(this);

        // The pop-up menu starts hidden and is opened only by the right button in onClick.
        mLinearLayoutMenu.setVisibility(View.GONE);
        // A limit of 3 is more than the two neighbours any of the three pages can have, so no page
        // is destroyed while swiping between them.
        mPager.setOffscreenPageLimit(3);
        // A swipe to another page moves the tab highlight; the tab click listener below covers the
        // other direction.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mTabView.showItem(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        mTabView.setOnItemSelectedListener(new TabView.OnFragmentSelectedListner() {
            @Override
            public void onItemClicked(int position) {
                // TabView updates its own highlight after calling this, so only the pager needs
                // moving here.
                mPager.setCurrentItem(position);
            }
        });

        // Any touch on the lower menu area closes the menu; returning false leaves the touch for
        // other handlers.
        mLinearLayoutMenuBottom.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mLinearLayoutMenu.setVisibility(View.GONE);
                return false;
            }
        });
    }

    @Override
    public void onFragmentResumed(boolean changeTab) {
        // The receiver is registered only while resumed, paired with the unregister call on pause;
        // refresh() then picks up membership changes made while away.
        registerBroadcastReceiver();
        refresh();
    }

    @Override
    public void onFragmentPaused(boolean isTabChanged) {
        unregisterBroadcastReceiver();
    }

    /**
     * Does nothing when no user is logged in. With no membership it shows the no-team fragment;
     * otherwise it shows the pager, builds the pages on first use, and afterwards reloads them
     * only when the group id changes.
     */
    private void refresh() {
        User user = LoginApplication.getInstance().getLoginUser();
        if (user != null) {
            MemberShip m = user.getMemberShip();

            if (m == null) { // No team
                // -1 marks "no team"; the same value goes into the intent extra below, so page
                // fragments built later see it too.
                mLoginUserGroupId = -1;
                showTeamView(false);
                // Looking the fragment up by tag first keeps repeated refreshes from stacking
                // several no-team fragments in the same container.
                Fragment f = getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG_NO_TEAM);
                if (null == f) {
                    f = new NoTeamFragment();
                    getChildFragmentManager().beginTransaction().add(R.id.team_main_relative_layout_no_team, f, FRAGMENT_TAG_NO_TEAM).commit();
                } else {
                    getChildFragmentManager().beginTransaction().show(f);
                    ((NoTeamFragment) f).onResume();
                }

                // Set intent extra, when initial three tab fragment would use it
                Intent intent = mActivity.getIntent();
                if (null != intent) {
                    intent.putExtra(INTENT_KEY_GROUP_ID, -1);
                    intent.putExtra("com.briralix.ball.cordova.plugin.MatchListPlugin.match.list.page.type", 2);
                }
            } else {
                showTeamView(true);
                int groupId = m.getGroupId();

                // Set intent extra, when initial three tab fragment would use it
                Intent intent = mActivity.getIntent();
                // Written on every refresh, so the intent always carries the latest group id when
                // pages read it.
                if (null != intent) {
                    intent.putExtra(INTENT_KEY_GROUP_ID, groupId);
                    intent.putExtra("com.briralix.ball.cordova.plugin.MatchListPlugin.match.list.page.type", 2);
                }

                if (mAdapter == null) { // First time to show
                    // Marks the third tab right away, so the strip already matches the page the
                    // posted setup will select.
                    mTabView.showItem(2);
                    // Building the adapter is posted to a Handler on the current thread's looper,
                    // so it runs after this call returns; until then mList and mAdapter stay null.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            mList = new ArrayList<BaseFragment>();
                            BaseFragment match = new MatchFragment();
                            BaseFragment announce = new AnnounceFragment();
                            BaseFragment space = new SpaceFragment();
                            mList.add(match);
                            mList.add(announce);
                            mList.add(space);

                            mAdapter = new TeamFragmentAdapter(getChildFragmentManager(), mList);
                            mPager.setAdapter(mAdapter);
                            // The pager opens on the space page, index 2, matching the tab marked
                            // above.
                            mPager.setCurrentItem(2);
                            mTabView.showItem(2);
                        }
                    });
                } else {
                    // Pages reload only on a real change: a stored 5 with membership now 7 updates
                    // all three pages, while a stored 7 with membership 7 does nothing.
                    if (mLoginUserGroupId != groupId) {
                        mLoginUserGroupId = groupId;

                        // mList can still be null if the posted setup has not run yet.
                        if (null != mList) {
                            ((MatchFragment) mList.get(0)).updateData();
                            ((AnnounceFragment) mList.get(1)).updateData();
                            ((SpaceFragment) mList.get(2)).updateData();
                        }
                    }
                }

            }
        }
    }

    /**
     * Switches between the team layout (pager, tabs and right menu button) and the no-team
     * container.
     */
    private void showTeamView(boolean hasTeam) {
        if (hasTeam) {
            mLinearLayoutRight.setVisibility(View.VISIBLE);
            mRelativeLayoutNoTeam.setVisibility(View.GONE);
            mPager.setVisibility(View.VISIBLE);
            mTabView.setVisibility(View.VISIBLE);
        } else {
            mLinearLayoutRight.setVisibility(View.GONE);
            mRelativeLayoutNoTeam.setVisibility(View.VISIBLE);
            mPager.setVisibility(View.GONE);
            mTabView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the match and space pages only, and are skipped before the pages exist or
        // once the fragment is detached.
        if (null != mList && !isDetached()) {
            ((MatchFragment) mList.get(0)).activityResult(requestCode, resultCode, data);
            ((SpaceFragment) mList.get(2)).activityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.team_main_linear_layout_right:
                // The right button toggles the menu open and closed.
                if (mLinearLayoutMenu.getVisibility() == View.VISIBLE) {
                    mLinearLayoutMenu.setVisibility(View.GONE);
                } else {
                    mLinearLayoutMenu.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.team_main_linear_layout_menu_team_detail:
                // The menu is closed before the new screen starts, so it is not still open on
                // return.
                mLinearLayoutMenu.setVisibility(View.GONE);
                // GoTo Team Detail Page
                gotoTeamDetailPage();
                break;
            case R.id.team_main_linear_layout_menu_team_date_match:
                mLinearLayoutMenu.setVisibility(View.GONE);
                // GoTo Team Date Match Page
                gotoDateMatchPage();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeydownConsumed(int keyCode) {
        boolean consumed;
        // Back closes an open menu and counts as handled; any other key, or back with the menu
        // closed, is left to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && mLinearLayoutMenu.getVisibility() == View.VISIBLE) {
            mLinearLayoutMenu.setVisibility(View.GONE);
            consumed = true;
        } else {
            consumed = super.onKeydownConsumed(keyCode);
        }
        return consumed;
    }

    private void gotoDateMatchPage() {
        Intent intent = new Intent(mActivity, DateMatchActivity.class);
        startActivity(intent);
    }

    private void gotoTeamDetailPage() {
        Intent intent = new Intent(mActivity, ViewTeamInfoActivity.class);
        // Passes the last seen group id, which is -1 after a no-team refresh.
        intent.putExtra("com.briralix.ball.application.team.activity.ViewTeamInfoActivity.group.id", mLoginUserGroupId);
        startActivity(intent);
    }

    private void registerBroadcastReceiver() {
        // A null mReceiver means "not registered", which stops a second registration on repeated
        // resumes.
        if (mReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(SEND_BROADCAST_ACTION_REFESH_TEAM);
            mReceiver = new TeamReceiver();
            mActivity.registerReceiver(mReceiver, filter);
        }
    }

    private void unregisterBroadcastReceiver() {
        if (mReceiver != null) {
            mActivity.unregisterReceiver(mReceiver);
            // Cleared so the next resume registers a fresh receiver.
            mReceiver = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reruns refresh() on the refresh-team action, but only while a user is logged in.
     */
    private class TeamReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (SEND_BROADCAST_ACTION_REFESH_TEAM.equals(intent.getAction())) {
                User user = LoginApplication.getInstance().getLoginUser();
                if (user != null) {
                    refresh();
                }
            }
        }
    }
}
