/*
 * Lists the members of one team, which is either the user's own team or another team. onCreate
 * reads the extras, checks that the user's own group exists in the local database, sets the title
 * bar, links pull-to-refresh to getDataFromServer, and binds the adapter to mDataItems. A refresh
 * runs the member-list task. For another team, rows are built from response entries whose status
 * is 0; for the own team, updateData reads them from the user database. updateData then orders the
 * rows by role and toggles between the list and the not-found view. onResume reads the own-team
 * rows again, and tapping a row opens that member's info screen.
 */
package com.briralix.ball.application.team.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.application.friend.activity.FriendAddActivity;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.team.adapter.MemberListAdapter;
import com.briralix.ball.application.team.model.TeamMember;
import com.briralix.ball.application.team.work.BackgroundTaskGetMemberList;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.activity.BaseTitleBarActivity;
import com.briralix.ball.common.database.GroupDatabaseHelper;
import com.briralix.ball.common.database.UserDatabaseHelper;
import com.briralix.ball.common.model.Group;
import com.briralix.ball.common.model.MemberShip;
import com.briralix.ball.common.model.User;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.common.view.CommonPullRefreshView;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.MemberListCollector;
import com.briralix.ball.http.collector.model.MemberCollector;
import com.briralix.ball.lib.log.SysLog;
import com.briralix.ball.lib.util.MD5Utils;

import java.util.ArrayList;
import java.util.List;

public class TeamMembersActivity extends BaseTitleBarActivity implements AdapterView.OnItemClickListener {
    private static final String LOG_TAG = TeamMembersActivity.class.getSimpleName();
    /**
     * Extra key for the group id; it is read with Bundle.getInt, so a missing key gives 0.
     */
    public static String GROUP_ID = "com.briralix.ball.application.team.activity.TeamMembersActivity.group.id";
    /**
     * A missing extra gives false, and the screen is treated as another team's list.
     */
    public static String IS_SELF_TEAM = "com.briralix.ball.application.team.activity.TeamMembersActivity.is.self.team";

    private View mViewNotFound;
    private ImageView mImageViewNotFound;
    private CommonPullRefreshView mCommonPullRefreshView;
    private CommonPullRefreshListView mListViewTeamMembers;
    private MemberListAdapter mMemberListAdapter;
    /**
     * mDataItems is the list held by the adapter and is refilled in place; mDataList is the
     * working copy that updateData rebuilds in role order.
     */
    private List<TeamMember> mDataItems;
    private List<TeamMember> mDataList;
    private TextView mTextView;
    private boolean mIsSelfTeam;
    private int mGroupId;
    private int mLoginId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_members);

        mLoginId = LoginApplication.getInstance().getLoginId();

        // getExtras returns null when the intent carries no extras, and the screen closes before
        // any field depends on them.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            showToast("传递参数出错");
            finish();
            return;
        }

        mIsSelfTeam = bundle.getBoolean(IS_SELF_TEAM, false);
        mGroupId = bundle.getInt(GROUP_ID);

        if (mIsSelfTeam) {
            // For the own team, a group row must exist for this group and login id; otherwise the
            // error is logged and the screen closes before the title bar is set.
            Group group = GroupDatabaseHelper.getInstatnce(this)
                    .getGroupInfoByGroupId(mGroupId, mLoginId);
            if (group == null) {
                showToast("Bundle is none ");
                SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "onCreate(Bundle savedInstanceState)",
                        new Exception("group should not be null here"));
                finish();
                return;
            }
        }

        // Only the own team gets the add button; performTitleBarRightButtonClick checks
        // mIsSelfTeam again before acting.
        if (mIsSelfTeam) {
            initTitleBar(R.drawable.img_back,
                    getResources().getString(R.string.team_members_page_title), R.drawable.btn_add);
        } else {
            initTitleBar(R.drawable.img_back,
                    getResources().getString(R.string.team_members_page_title_other_team));
        }

        initView();
        mListViewTeamMembers.setRefreshing();

        mListViewTeamMembers.setOnHeaderRefreshListener(new CommonPullRefreshListView.OnHeaderRefreshListener() {
            @Override
            public void onRefresh() {
                getDataFromServer();
            }
        });

        mDataItems = new ArrayList<TeamMember>();
        mDataList = new ArrayList<TeamMember>();
        // The adapter keeps mDataItems, which updateData clears and refills, so the same list
        // object is used for the whole life of the screen.
        mMemberListAdapter = new MemberListAdapter(this, mDataItems);
        mListViewTeamMembers.setAdapter(mMemberListAdapter);
        // The adapter also receives the list's scroll-state changes.
        mListViewTeamMembers.setOnScrollingStateListener(mMemberListAdapter);
    }

    private void getDataFromServer() {
        BackgroundTaskGetMemberList task = new BackgroundTaskGetMemberList(mLoginId, mGroupId,
                mIsSelfTeam, new IFeedBack() {
                    @Override
                    public void callBack(boolean isSucceed, int state, String msg, Object data) {
                        // The refresh indicator stops before the result is checked, so a failed
                        // request also ends it.
                        mListViewTeamMembers.onRefreshComplete();
                        if (!isSucceed) {
                            showToast(msg);
                        } else {
                            // Another team's rows come only from the response; the own team's rows
                            // are read from the local database in updateData.
                            if (!mIsSelfTeam) {
                                HttpResponse response = (HttpResponse) data;
                                if (response != null) {
                                    MemberListCollector collector = (MemberListCollector) response
                                            .getCollector();
                                    if (collector != null) {
                                        List<MemberCollector> coll = collector.getList();
                                        List<TeamMember> list = null;
                                        if (coll != null && coll.size() > 0) {
                                            list = new ArrayList<TeamMember>();
                                            for (MemberCollector c : coll) {
                                                // Only entries with status 0 become rows, so a
                                                // response where every status is non-zero yields an
                                                // empty list and the placeholder.
                                                if (c.getStatus() == 0) {
                                                    TeamMember m = new TeamMember();
                                                    m.setAttendenceRate("");
                                                    m.setDistrict(c.getDistrict());
                                                    m.setRole(c.getRole());
                                                    m.setName(c.getNick_name());
                                                    m.setTeamPosition(c.getPosition());
                                                    String headUrl = c.getHead_image_url();
                                                    // The header key is the MD5Utils hash of the image
                                                    // URL, and the raw URL is stored alongside it.
                                                    m.setUserHeader(MD5Utils.genMD5String(headUrl));
                                                    m.setUserHeaderUrl(headUrl);
                                                    m.setUserId(c.getUser_id());
                                                    list.add(m);
                                                }
                                            }
                                        }
                                        // The list stays null when the response list is null or
                                        // empty, and updateData treats that like an empty list; a
                                        // null collector skips the update and leaves the view
                                        // unchanged.
                                        updateData(false, list);
                                    }
                                }
                            } else {
                                updateData(true, null);
                            }
                        }
                    }
                }, 0);
        task.execute(100);
    }

    private void initView() {
        mViewNotFound = findViewById(R.id.activity_team_members_view_not_found);
        mImageViewNotFound = (ImageView) mViewNotFound.findViewById(R.id.layout_common_image_view);
        mCommonPullRefreshView = (CommonPullRefreshView) findViewById(R.id.activity_team_members_common_pull_refresh_view);
        mListViewTeamMembers = (CommonPullRefreshListView) findViewById(R.id.activity_team_members_list_view_team_members);
        mListViewTeamMembers.setOnItemClickListener(this);

        mImageViewNotFound.setImageResource(R.drawable.img_no_member);
    }

    private void updateData(boolean isSelf, List<TeamMember> list) {
        // For the own team the list argument is ignored and the rows are read from the database
        // for this group and login id.
        if (isSelf) {
            list = UserDatabaseHelper.getInstatnce(this).getTeamMemberListByGroupId(mGroupId,
                    mLoginId);
        }

        // This early return changes only visibility; mDataItems and the adapter keep the previous
        // rows.
        if (list == null || list.isEmpty()) {
            mCommonPullRefreshView.setVisibility(View.GONE);
            mViewNotFound.setVisibility(View.VISIBLE);
            return;
        } else {
            mCommonPullRefreshView.setVisibility(View.VISIBLE);
            mViewNotFound.setVisibility(View.GONE);
        }

        if (mListViewTeamMembers.getFooterViewsCount() > 0) {
            mListViewTeamMembers.removeFooterView(mTextView);
        }

        // Ordering puts role 1 first, then role 2, then all others, and keeps the input order
        // inside each group; roles [3,2,1,2] become [1,2,2,3], with the two role-2 rows in their
        // original order.
        List<TeamMember> leader = new ArrayList<TeamMember>();
        List<TeamMember> member = new ArrayList<TeamMember>();
        mDataList.clear();

        // order by role
        for (TeamMember m : list) {
            if (m.getRole() == 1) {
                mDataList.add(m);
            } else if (m.getRole() == 2) {
                leader.add(m);
            } else {
                member.add(m);
            }
        }

        mDataList.addAll(leader);
        mDataList.addAll(member);
        // Refilled in place because the adapter was built on this list object.
        mDataItems.clear();
        mDataItems.addAll(mDataList);

        mMemberListAdapter.update(mDataItems);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only for the own team, and only when the login user and their membership are present;
        // each return to this screen reads the rows from the database again.
        if (mIsSelfTeam) {
            User user = LoginApplication.getInstance().getLoginUser();
            if (user != null) {
                MemberShip memberShip = user.getMemberShip();
                if (memberShip != null) {
                    updateData(true, null);
                }
            }
        }
    }

    @Override
    protected void performTitleBarRightButtonClick() {
        super.performTitleBarRightButtonClick();
        if (mIsSelfTeam) {
            Intent intent = new Intent(TeamMembersActivity.this, FriendAddActivity.class);
            intent.putExtra("com.briralix.ball.application.friend.activity.FriendAddActivity.intent.key.type", 2);
            startActivity(intent);
        }
    }

    @Override
    protected void performTitleBarLeftButtonClick() {
        finish();
    }

    @Override
    public void onItemClick(AdapterView< ? > parent, View view, int position, long id) {
        // Positions below the header count are header rows; subtracting the count gives the index
        // into mDataItems, so with one header, position 3 selects mDataItems[2].
        if (position >= mListViewTeamMembers.getHeaderViewsCount()) {
            TeamMember teamMember = mDataItems.get(position
                    - mListViewTeamMembers.getHeaderViewsCount());
            int userId = teamMember.getUserId();
            Intent intent = new Intent(TeamMembersActivity.this, TeamMemberInfoActivity.class);
            intent.putExtra(TeamMemberInfoActivity.USER_ID, userId);
            startActivity(intent);
        }
    }

}
