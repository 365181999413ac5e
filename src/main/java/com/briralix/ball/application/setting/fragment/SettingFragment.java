/*
 * Builds the home-menu user page, which shows the logged-in user's nickname, team name, leader
 * badge, avatar and up to five friend avatars, and opens other screens when its rows or avatars
 * are tapped. On creation and on each resume, updateData reads the login user and the locally
 * stored friend list and redraws the views. It then starts two background tasks: the user-info
 * task reruns updateData on success, and the friend-list task reloads friends from the local
 * database. The fields mUser, mLoginId and mListFriend are set by updateData and read by the tasks
 * and by the click handler, so initView must run before updateData because updateData writes into
 * the views.
 */
package com.briralix.ball.application.setting.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.application.competition.activity.CompetitionListActivity;
import com.briralix.ball.application.friend.activity.FriendActivity;
import com.briralix.ball.application.friend.activity.FriendBlackListActivity;
import com.briralix.ball.application.friend.work.BackgroundTaskGetFriendsList;
import com.briralix.ball.application.home.fragment.BaseHomeMenuFragment;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.login.work.BackgroundTaskGetUserInfoById;
import com.briralix.ball.application.match.activity.MatchListActivity;
import com.briralix.ball.application.setting.activity.SettingActivity;
import com.briralix.ball.application.team.activity.TeamMemberInfoActivity;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.database.UserDatabaseHelper;
import com.briralix.ball.common.model.MemberShip;
import com.briralix.ball.common.model.User;
import com.briralix.ball.common.view.CommonHeadImageView;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.UserFriendCollector;
import com.briralix.ball.http.collector.model.UserFriendListItemCollector;
import com.briralix.ball.lib.util.DataUtils;

import java.util.ArrayList;
import java.util.List;

public class SettingFragment extends BaseHomeMenuFragment implements View.OnClickListener {

    private LinearLayout mLinearLayoutUserInfo;
    private LinearLayout mLinearLayoutFriend;
    private LinearLayout mLinearLayoutEvent;
    private LinearLayout mLinearLayoutMatch;

    private LinearLayout mLinearLayoutCollect;
    private LinearLayout mLinearLayoutSetting;
    private LinearLayout mLinearLayoutBlackList;
    private LinearLayout mLinearLayoutFriendList;
    private CommonHeadImageView mImageUserHead;
    /**
     * Holds exactly five avatar slots in display order; slot i shows mListFriend.get(i), so the
     * friend list must never hold more than five users.
     */
    private List<CommonHeadImageView> mListImageFriendHeads;

    private TextView mTextViewUserName;
    private TextView mTextViewTeamName;
    private TextView mTextViewLeader;
    /**
     * Rebuilt by updateData and refilled by the friend-list callback, each time capped at five
     * entries.
     */
    private List<User> mListFriend;
    private User mUser;
    /**
     * Stays 0 until updateData sees a logged-in user; the click handler passes this value on as
     * the user id.
     */
    private int mLoginId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.activity_user_info, container, false);
        initView(view);
        // Runs before the two tasks because both check mUser and read mLoginId, which updateData
        // sets; with no login user neither task is started.
        updateData();
        getUserFromServer();
        getFriendFromServer();
        return view;
    }

    private void initView(View view) {
        mTextViewUserName = (TextView) view.findViewById(R.id.activity_user_info_textview_user_name);
        mTextViewLeader = (TextView) view.findViewById(R.id.activity_user_info_textview_leader);
        mTextViewTeamName = (TextView) view.findViewById(R.id.activity_user_info_textview_team_name);
        mLinearLayoutUserInfo = (LinearLayout) view.findViewById(R.id.activity_user_info_linearlayout_my_info);
        mLinearLayoutFriend = (LinearLayout) view.findViewById(R.id.activity_user_info_linearlayout_my_friend);
        mLinearLayoutEvent = (LinearLayout) view.findViewById(R.id.activity_user_info_linearlayout_my_event);
        mLinearLayoutMatch = (LinearLayout) view.findViewById(R.id.activity_user_info_linearlayout_my_match);

        mLinearLayoutCollect = (LinearLayout) view.findViewById(R.id.activity_user_info_linearlayout_my_collect);
        mLinearLayoutBlackList = (LinearLayout) view.findViewById(R.id.activity_user_info_linearlayout_black_list_user);
        mLinearLayoutSetting = (LinearLayout) view.findViewById(R.id.activity_user_info_linearlayout_setting);

        mLinearLayoutFriendList = (LinearLayout) view.findViewById(R.id.activity_user_info_linearlayout_my_friend_head);
        mTextViewUserName.getPaint().setFakeBoldText(true);
        mImageUserHead = (CommonHeadImageView) view.findViewById(R.id.activity_user_info_imageview_my_info_head);

        // The order of these adds sets the slot index, so head_1 becomes index 0 and head_5
        // becomes index 4.
        mListImageFriendHeads = new ArrayList<CommonHeadImageView>();
        mListImageFriendHeads.add((CommonHeadImageView)view.findViewById(R.id.activity_user_info_imageview_my_friend_head_1));
        mListImageFriendHeads.add((CommonHeadImageView)view.findViewById(R.id.activity_user_info_imageview_my_friend_head_2));
        mListImageFriendHeads.add((CommonHeadImageView)view.findViewById(R.id.activity_user_info_imageview_my_friend_head_3));
        mListImageFriendHeads.add((CommonHeadImageView)view.findViewById(R.id.activity_user_info_imageview_my_friend_head_4));
        mListImageFriendHeads.add((CommonHeadImageView)view.findViewById(R.id.activity_user_info_imageview_my_friend_head_5));

        mLinearLayoutUserInfo.setOnClickListener(this);
        mLinearLayoutFriend.setOnClickListener(this);
        mLinearLayoutEvent.setOnClickListener(this);
        mLinearLayoutMatch.setOnClickListener(this);
        mLinearLayoutCollect.setOnClickListener(this);
        mLinearLayoutBlackList.setOnClickListener(this);
        mLinearLayoutSetting.setOnClickListener(this);
       
        // Every avatar shares this fragment as its listener; onClick routes all five to the same
        // friends screen.
        for (CommonHeadImageView headImageView : mListImageFriendHeads) {
            headImageView.setOnClickListener(this);
        }
        
        
    }
    
    @Override
    public void onFragmentResumed( boolean isTop ) {
        // Repeats the creation sequence so that changes made on other screens show when this page
        // returns; isTop is not used.
        updateData();
        getUserFromServer();
        getFriendFromServer();
    }

    private void updateData() {
        mUser = LoginApplication.getInstance().getLoginUser();
        // With no login user, mUser becomes null and the method returns early, so the views keep
        // their earlier text and later tasks and clicks see no user.
        if (mUser == null) {
            if (mActivity != null) {
            }
            return;
        }
        mLoginId = mUser.getLoginId();
        // A fresh list on each call drops the previous friends before the local database is read
        // again.
        mListFriend = new ArrayList<User>();

        mTextViewUserName.setText(mUser.getNickName());
        // Team name and leader badge start hidden and are shown only for a membership whose status
        // is 0; the badge also needs DataUtils.isLeader to accept the role.
        mTextViewTeamName.setVisibility(View.GONE);
        mTextViewLeader.setVisibility(View.GONE);

        // set group name
        MemberShip memberShip = mUser.getMemberShip();
        if (memberShip != null && memberShip.getStatus() == 0) {
            mTextViewTeamName.setText(mUser.getMemberShip().getGroupName());
            mTextViewTeamName.setVisibility(View.VISIBLE);
            if (DataUtils.isLeader(memberShip.getRole())) {
                mTextViewLeader.setVisibility(View.VISIBLE);
            }
        }
        // set user head image
        String imageUserHeadPath = Environment.getExternalStorageDirectory().toString() + "/findball/images/userheader/small/" + mUser.getUserHeaderImage();

        DataUtils.updateImageView(mImageUserHead.getHeadImage(), imageUserHeadPath, mUser.getUserHeaderImageUrl(), R.drawable.img_avatar_default_user);

        List<User> tempFriend = UserDatabaseHelper.getInstatnce(mActivity).getFriendUserListByUserId(mLoginId);

        if (tempFriend != null) {
            // Caps the count at five to match the avatar slots: 8 stored friends give count 5, and
            // 3 give count 3.
            int count = 5;
            if (tempFriend.size() <= 5) {
                count = tempFriend.size();
            }
            for (int i = 0; i < count; i++) {
                mListFriend.add(tempFriend.get(i));
            }
            // Runs only when the database returns a list; if it returns null, the list stays empty
            // and the friend row is left as it was.
            initFriendHeadView();
        }
    }

    private void getUserFromServer() {
        if (mUser != null) {
            // Requests info for the logged-in user's own id; a successful callback reruns
            // updateData, which reloads the login user and the local friends.
            BackgroundTaskGetUserInfoById task = new BackgroundTaskGetUserInfoById(mLoginId, mLoginId, true, new IFeedBack() {

                @Override
                public void callBack(boolean isSucceed, int errorCode, String operation, Object object) {
                    if (isSucceed) {
                        updateData();
                    }
                }
            });

            // Runs in the background; if it fails, the callback does nothing and the views keep
            // the local data.
            task.execute();
        }
    }

    private void getFriendFromServer() {
        if (mUser != null) {
            BackgroundTaskGetFriendsList task = new BackgroundTaskGetFriendsList(mUser.getLoginId(), new IFeedBack() {

                @Override
                public void callBack(boolean isSucceed, int errorCode, String operation, Object object) {
                    if (isSucceed) {

                        // The cast assumes that on success the object is an HttpResponse whose
                        // collector is a UserFriendCollector.
                        HttpResponse response = (HttpResponse) object;
                        // get the friend list from response
                        UserFriendCollector collector = (UserFriendCollector) response.getCollector();
                        List<UserFriendListItemCollector> friendsCollectors = collector.getUserFriendList();
                        // An empty or missing server list returns early, so the avatars already
                        // drawn from local data stay on screen.
                        if (friendsCollectors == null || friendsCollectors.size() == 0) {
                            return;
                        }
                        int count = 5;
                        // The response serves only as a non-empty check; the friends shown come
                        // from the local database.
                        List<User> tempFriendList = UserDatabaseHelper.getInstatnce(mActivity).getFriendUserListByUserId(mLoginId);

                        if (tempFriendList != null) {
                            // Clears before refilling so the local friends added earlier by
                            // updateData are not duplicated; the five-entry cap is applied the
                            // same way.
                            mListFriend.clear();
                            if (tempFriendList.size() <= 5) {
                                count = tempFriendList.size();
                            }
                            for (int i = 0; i < count; i++) {
                                mListFriend.add(tempFriendList.get(i));
                            }
                            initFriendHeadView();
                        }

                    }
                }
            });
            task.execute();
        }
    }

    private void initFriendHeadView() {
        // With no friends the whole avatar row is hidden rather than showing five empty slots.
        if (mListFriend.size() == 0) {
            mLinearLayoutFriendList.setVisibility(View.GONE);
            return;
        }else{
            mLinearLayoutFriendList.setVisibility(View.VISIBLE);
        }
        int i = 0;
        for (i = 0; i < mListFriend.size(); i++) {
            User User = mListFriend.get(i);
            // Safe only because both fillers cap mListFriend at five, the number of slots.
            CommonHeadImageView imageHead = mListImageFriendHeads.get(i);
            imageHead.setVisibility(View.VISIBLE);
            // Builds each friend's avatar path the same way as the user's own, falling back to the
            // default drawable.
            String imageUserHeadPath = Environment.getExternalStorageDirectory().toString() + "/findball/images/userheader/small/" + User.getUserHeaderImage();
            DataUtils.updateImageView(imageHead.getHeadImage(), imageUserHeadPath, User.getUserHeaderImageUrl(), R.drawable.img_avatar_default_user);
        }

        // hide the unused head slots
        for (i = mListFriend.size(); i < 5; i++) {
            // With 2 friends, slots 2, 3 and 4 become INVISIBLE, which keeps their space so the
            // shown avatars stay where they are in the layout.
            mListImageFriendHeads.get(i).setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.activity_user_info_linearlayout_my_info:
                Intent intentMyInfo = new Intent(mActivity, TeamMemberInfoActivity.class);
                // Opens the member info screen for the logged-in user's own id; this is 0 if no
                // user has been loaded.
                intentMyInfo.putExtra(TeamMemberInfoActivity.USER_ID, mLoginId);
                startActivity(intentMyInfo);
                break;
            // The friends row and all five avatar ids fall through to one case, so any of them
            // opens the friends screen.
            case R.id.activity_user_info_linearlayout_my_friend:
            case R.id.activity_user_info_imageview_my_friend_head_1:
            case R.id.activity_user_info_imageview_my_friend_head_2:
            case R.id.activity_user_info_imageview_my_friend_head_3:
            case R.id.activity_user_info_imageview_my_friend_head_4:
            case R.id.activity_user_info_imageview_my_friend_head_5:
                Intent intent = new Intent(mActivity, FriendActivity.class);
                startActivity(intent);
                break;
            case R.id.activity_user_info_linearlayout_my_match:
                gotoTeamMatchListActivity();
                break;
            case R.id.activity_user_info_linearlayout_my_event:
                gotoCompetitionPage();
                break;
            // Opens the blacklist screen with no extras.
            case R.id.activity_user_info_linearlayout_black_list_user:
                Intent intentBlackList = new Intent(mActivity, FriendBlackListActivity.class);
                startActivity(intentBlackList);
                break;
            case R.id.activity_user_info_linearlayout_setting:
                Intent intentSetting = new Intent(mActivity, SettingActivity.class);
                startActivity(intentSetting);
                break;
            // Clicks that reach this fragment's listener but match no case above open nothing.
            default:
                break;
        }
    }

    private void gotoCompetitionPage() {
        Intent intent = new Intent(mActivity, CompetitionListActivity.class);
        // Opens the competition list with the type value 3 under this key.
        intent.putExtra("com.briralix.ball.application.competition.activity.CompetitionListActivity.intent.key.competition.type", 3);
        startActivity(intent);
    }

    private void gotoTeamMatchListActivity() {

        // mUser is set by updateData, but stays null if no user was logged in when the fragment
        // was built; then no membership is used.
        MemberShip ms = mUser != null ? mUser.getMemberShip() : null;
        Intent intent = null;
        // With a membership, the list also receives the group id; either way the title type is 1.
        if (ms != null) {
            intent = new Intent(mActivity, MatchListActivity.class);
            intent.putExtra("com.briralix.ball.application.match.activity.MatchListActivity.title.type", 1);
            intent.putExtra("com.briralix.ball.application.match.activity.MatchListActivitiy.group.id", ms.getGroupId());
            startActivity(intent);

        } else {
            intent = new Intent(mActivity, MatchListActivity.class);
            intent.putExtra("com.briralix.ball.application.match.activity.MatchListActivity.title.type", 1);
            startActivity(intent);
        }
    }

    /**
     * Adds nothing to the base class's destroy handling.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
