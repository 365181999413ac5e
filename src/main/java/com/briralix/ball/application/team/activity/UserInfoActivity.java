/*
 * Shows the logged-in user's profile page: nickname, avatar, team name with a leader badge, and up
 * to five friend avatars, plus rows that open other screens. Data is reloaded on every onResume.
 * initData reads the login user and fills the header views, draws friends from the local database
 * at once, then starts a background friend-list fetch whose success callback rereads the database
 * and redraws the same heads. mListFriend is shared by initData, that callback and
 * initFriendHeadView, and must never hold more than the five head views gathered in initView.
 * onClick routes taps by view id, and initView must run before initData because initData writes
 * into the views it finds.
 */
package com.briralix.ball.application.team.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.application.competition.activity.CompetitionListActivity;
import com.briralix.ball.application.friend.activity.FriendActivity;
import com.briralix.ball.application.friend.activity.FriendBlackListActivity;
import com.briralix.ball.application.friend.work.BackgroundTaskGetFriendsList;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.match.activity.MatchListActivity;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.activity.BaseTitleBarActivity;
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

public class UserInfoActivity extends BaseTitleBarActivity implements View.OnClickListener {
    /**
     * Login user, read in initData on each resume. The click helpers such as
     * gotoTeamMatchListActivity read it and rely on initData having closed the activity when it is
     * null.
     */
    private User mUser;

    private CommonHeadImageView mImageUserHead;
    private TextView mTextViewUserName;
    private LinearLayout mLinearLayoutUserInfo;
    private LinearLayout mLinearLayoutFriend;
    private LinearLayout mLinearLayoutEvent;
    private LinearLayout mLinearLayoutMatch;
    private LinearLayout mLinearLayoutCollect;
    private TextView mTextViewTeamName;
    private TextView mTextViewLeader;
    private LinearLayout mLinearLayoutBlackList;
    /**
     * Copied from mUser.getLoginId(). It is the database key for friends and the user id passed
     * when opening the own-profile screen.
     */
    private int mLoginId;
    /**
     * Exactly five head views in layout order, filled in initView. Index i shows
     * mListFriend.get(i).
     */
    private List<CommonHeadImageView> mListImageFriendHeads;
    /**
     * Friends currently displayed, capped at five. It is replaced with a new list on each resume
     * and cleared before refilling in the fetch callback.
     */
    private List<User> mListFriend;
    /**
     * Container for the five heads. It is hidden entirely when there are no friends to show.
     */
    private LinearLayout mLinearLayoutFriendList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        // Views are looked up and listeners are set once here. Data is filled later in onResume,
        // so returning to the screen refreshes it.
        initView();
    }

    private void initView() {
        initTitleBar(R.drawable.img_back, getResources().getString(
                R.string.user_info_text_title));

        mTextViewUserName = (TextView) findViewById(R.id.activity_user_info_textview_user_name);
        mTextViewLeader = (TextView) findViewById(R.id.activity_user_info_textview_leader);
        mTextViewTeamName = (TextView) findViewById(R.id.activity_user_info_textview_team_name);

        mLinearLayoutUserInfo = (LinearLayout) findViewById(R.id.activity_user_info_linearlayout_my_info);

        mLinearLayoutFriend = (LinearLayout) findViewById(R.id.activity_user_info_linearlayout_my_friend);

        mLinearLayoutEvent = (LinearLayout) findViewById(R.id.activity_user_info_linearlayout_my_event);

        mLinearLayoutMatch = (LinearLayout) findViewById(R.id.activity_user_info_linearlayout_my_match);

        mLinearLayoutCollect = (LinearLayout) findViewById(R.id.activity_user_info_linearlayout_my_collect);

        mLinearLayoutBlackList = (LinearLayout) findViewById(R.id.activity_user_info_linearlayout_black_list_user);

        mLinearLayoutFriendList = (LinearLayout) findViewById(R.id.activity_user_info_linearlayout_my_friend_head);

        // Fake bold makes the paint draw the name heavier without needing a bold font face.
        mTextViewUserName.getPaint().setFakeBoldText(true);

        mImageUserHead = (CommonHeadImageView) findViewById(R.id.activity_user_info_imageview_my_info_head);

        mListImageFriendHeads = new ArrayList<CommonHeadImageView>();
        mListImageFriendHeads
                .add((CommonHeadImageView) findViewById(R.id.activity_user_info_imageview_my_friend_head_1));
        mListImageFriendHeads
                .add((CommonHeadImageView) findViewById(R.id.activity_user_info_imageview_my_friend_head_2));
        mListImageFriendHeads
                .add((CommonHeadImageView) findViewById(R.id.activity_user_info_imageview_my_friend_head_3));
        mListImageFriendHeads
                .add((CommonHeadImageView) findViewById(R.id.activity_user_info_imageview_my_friend_head_4));
        mListImageFriendHeads
                .add((CommonHeadImageView) findViewById(R.id.activity_user_info_imageview_my_friend_head_5));
        // All rows and heads share this activity as their listener, and onClick tells them apart
        // by view id.
        mLinearLayoutUserInfo.setOnClickListener(this);
        mLinearLayoutFriend.setOnClickListener(this);
        mLinearLayoutEvent.setOnClickListener(this);
        mLinearLayoutMatch.setOnClickListener(this);
        mLinearLayoutCollect.setOnClickListener(this);
        mLinearLayoutBlackList.setOnClickListener(this);
        for (CommonHeadImageView image : mListImageFriendHeads) {
            image.setOnClickListener(this);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate picks up profile or friend changes made in
        // screens opened from this page.
        initData();
    }

    private void initData() {
        mUser = LoginApplication.getInstance().getLoginUser();

        // With no login user there is nothing to show. The activity closes before any view or the
        // background task is touched.
        if (mUser == null) {
            finish();
            return;
        }
        mLoginId = mUser.getLoginId();
        mListFriend = new ArrayList<User>();
        mTextViewUserName.setText(mUser.getNickName());
        // Both team views start hidden, so a user with no membership, or a membership status other
        // than 0, does not keep text left from an earlier resume.
        mTextViewTeamName.setVisibility(View.GONE);
        mTextViewLeader.setVisibility(View.GONE);
        MemberShip memberShip = mUser.getMemberShip();
        if (memberShip != null && memberShip.getStatus() == 0) {
            mTextViewTeamName.setText(mUser.getMemberShip().getGroupName());
            mTextViewTeamName.setVisibility(View.VISIBLE);
            if (DataUtils.isLeader(memberShip.getRole())) {
                mTextViewLeader.setVisibility(View.VISIBLE);
            }
        }

        // Cached avatar path under external storage, built from the stored image name.
        // updateImageView also gets the remote URL and a default drawable.
        String imageUserHeadPath = Environment
                .getExternalStorageDirectory()
                .toString()
                + "/findball/images/userheader/small/"
                + mUser.getUserHeaderImage();
        DataUtils.updateImageView(mImageUserHead.getHeadImage(),
                imageUserHeadPath, mUser.getUserHeaderImageUrl(),
                R.drawable.img_avatar_default_user);
        // The database copy shows friends immediately, before the network request answers. A null
        // result skips drawing and leaves the heads as they were.
        List<User> tempFriend = UserDatabaseHelper.getInstatnce(this)
                .getFriendUserListByUserId(mLoginId);
        if (tempFriend != null) {
            // at most five friend heads are shown
            int count = tempFriend.size() > 5 ? 5 : tempFriend.size();
            for (int i = 0; i < count; i++) {
                mListFriend.add(tempFriend.get(i));
            }
            initFriendHeadView();
        }
        // The callback only redraws when the request succeeded and returned at least one friend.
        // Otherwise the heads drawn from the database stay.
        BackgroundTaskGetFriendsList task = new BackgroundTaskGetFriendsList(
                mUser.getLoginId(), new IFeedBack() {

                    @Override
                    public void callBack(boolean isSucceed, int state,
                            String msg,
                            Object data) {
                        if (isSucceed) {
                            UserFriendCollector collector = ((UserFriendCollector) ((HttpResponse)data).getCollector());
                            List<UserFriendListItemCollector> list = collector.getUserFriendList();
                            if (list == null || list.size() == 0) {
                                return;
                            }
                            // Friends are reread from the database rather than built from the
                            // response list. That list is only checked for emptiness here.
                            List<User> tempFriendList = UserDatabaseHelper
                                    .getInstatnce(UserInfoActivity.this)
                                    .getFriendUserListByUserId(mLoginId);
                            if (tempFriendList != null) {
                                // Clearing first keeps the list at five or fewer, since
                                // initFriendHeadView indexes the fixed five-item view list.
                                mListFriend.clear();
                                int count = tempFriendList.size() > 5 ? 5 : tempFriendList.size();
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

    private void initFriendHeadView() {
        // With no friends the whole strip is hidden instead of showing five blank heads.
        if (mListFriend.size() == 0) {
            mLinearLayoutFriendList.setVisibility(View.GONE);
        } else {
            mLinearLayoutFriendList.setVisibility(View.VISIBLE);
            for (int i = 0; i < mListFriend.size(); i++) {
                User user = mListFriend.get(i);
                // get(i) needs i < 5. The cap applied in initData and in the callback keeps that
                // true.
                CommonHeadImageView imageHead = mListImageFriendHeads.get(i);
                imageHead.setVisibility(View.VISIBLE);
                String imageUserHeadPath = Environment
                        .getExternalStorageDirectory()
                        .toString()
                        + "/findball/images/userheader/small/"
                        + user.getUserHeaderImage();
                DataUtils.updateImageView(imageHead.getHeadImage(),
                        imageUserHeadPath, user.getUserHeaderImageUrl(),
                        R.drawable.img_avatar_default_user);
            }
            // Unused heads become INVISIBLE, not GONE, so they keep their space and the filled
            // heads stay in place. For example, with 3 friends, heads 4 and 5 are hidden.
            for (int i = mListFriend.size(); i < 5; i++) {
                mListImageFriendHeads.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_user_info_linearlayout_my_info:
                Intent intent1 = new Intent(this, TeamMemberInfoActivity.class);
                intent1.putExtra(TeamMemberInfoActivity.USER_ID, mLoginId);
                startActivity(intent1);
                break;
            // The friends row and each of the five heads open the same friend screen, without
            // passing which friend was tapped.
            case R.id.activity_user_info_linearlayout_my_friend:
            case R.id.activity_user_info_imageview_my_friend_head_1:
            case R.id.activity_user_info_imageview_my_friend_head_2:
            case R.id.activity_user_info_imageview_my_friend_head_3:
            case R.id.activity_user_info_imageview_my_friend_head_4:
            case R.id.activity_user_info_imageview_my_friend_head_5:
                Intent intent2 = new Intent(this, FriendActivity.class);
                startActivity(intent2);
                break;
            case R.id.activity_user_info_linearlayout_my_match:
                gotoTeamMatchListActivity();
                break;
            case R.id.activity_user_info_linearlayout_my_event:
                gotoCompetitionPage();
                break;
            case R.id.activity_user_info_linearlayout_black_list_user:
                Intent intent = new Intent(this, FriendBlackListActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void gotoCompetitionPage() {
        Intent intent = new Intent(
                this,
                CompetitionListActivity.class);
        // The competition type extra is passed as the literal 3 under a full string key.
        intent.putExtra(
                "com.briralix.ball.application.competition.activity.CompetitionListActivity.intent.key.competition.type",
                3);
        startActivity(intent);

    }

    private void gotoTeamMatchListActivity() {
        // When the user has a membership, its group id is added as an extra. Otherwise only title
        // type 1 is sent.
        MemberShip ms = mUser.getMemberShip();
        if (ms != null) {
            Intent intent = new Intent(this, MatchListActivity.class);
            intent.putExtra("com.briralix.ball.application.match.activity.MatchListActivity.title.type",
                    1);
            intent.putExtra("com.briralix.ball.application.match.activity.MatchListActivitiy.group.id",
                    ms.getGroupId());
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, MatchListActivity.class);
            intent.putExtra("com.briralix.ball.application.match.activity.MatchListActivity.title.type",
                    1);
            startActivity(intent);
        }
    }

    /**
     * The title bar's left button runs the base behaviour, then closes this screen.
     */
    @Override
    protected void performTitleBarLeftButtonClick() {
        super.performTitleBarLeftButtonClick();
        finish();
    }

}
