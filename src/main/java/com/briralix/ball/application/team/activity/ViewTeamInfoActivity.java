/*
 * Shows one team's profile page and lets the login user act on it according to how they relate to
 * that team. onCreate reads the group id from the intent, paints what the local databases already
 * hold, then starts BackgroundTaskTeamPageInfo, whose callback repaints sections as new data is
 * stored. updateStatus derives mTeamRole from the login user's membership and mTeamType from the
 * group ids and mPartnerStatus; updateView, updateButtonInfo and updateParter read those two
 * fields, so they must run after it. Server operations started from buttons and menus report to
 * the shared mFeedBack, which branches on the OP_ code given to each task. A leader's edits to
 * their own team are only buffered in fields and flags, and saveData uploads them when the user
 * leaves the page; every branch of that save ends by finishing the activity.
 */
package com.briralix.ball.application.team.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.R;
import com.briralix.ball.application.PictureFilterActivity;
import com.briralix.ball.application.feed.activity.GalleryActivity;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.login.activity.ChooseDirectActivity;
import com.briralix.ball.application.map.activity.ChooseAddressActivity;
import com.briralix.ball.application.map.activity.MapShowActivity;
import com.briralix.ball.application.match.MatchApplication;
import com.briralix.ball.application.match.activity.EditMatchActivity;
import com.briralix.ball.application.match.activity.MatchListActivity;
import com.briralix.ball.application.message.activity.ChatFriendActivity;
import com.briralix.ball.application.post.activity.PostHistoryListActivity;
import com.briralix.ball.application.space.activity.TeamFeedListActivity;
import com.briralix.ball.application.team.TeamApplication;
import com.briralix.ball.application.team.model.TeamMember;
import com.briralix.ball.application.team.work.BackgroundTaskAddPartner;
import com.briralix.ball.application.team.work.BackgroundTaskAgreeInvitationToJoinTeam;
import com.briralix.ball.application.team.work.BackgroundTaskApplyJoinTeam;
import com.briralix.ball.application.team.work.BackgroundTaskChangeCaptain;
import com.briralix.ball.application.team.work.BackgroundTaskChangeTeamInfo;
import com.briralix.ball.application.team.work.BackgroundTaskDeletePartner;
import com.briralix.ball.application.team.work.BackgroundTaskQuitTeam;
import com.briralix.ball.application.team.work.BackgroundTaskRefuseAddPartner;
import com.briralix.ball.application.team.work.BackgroundTaskRefuseInvitationToJoinTeam;
import com.briralix.ball.application.team.work.BackgroundTaskTeamPageInfo;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.activity.BaseTitleBarActivity;
import com.briralix.ball.common.activity.QRInfoActivity;
import com.briralix.ball.common.database.AnnounceDatabaseHelper;
import com.briralix.ball.common.database.GroupDatabaseHelper;
import com.briralix.ball.common.database.MatchDatabaseHelper;
import com.briralix.ball.common.database.MemberShipDatabaseHelper;
import com.briralix.ball.common.database.PartnerDatabaseHelper;
import com.briralix.ball.common.database.UserDatabaseHelper;
import com.briralix.ball.common.dialog.ConfirmDialog;
import com.briralix.ball.common.dialog.EnterTextDialog;
import com.briralix.ball.common.dialog.EnterTextWithTipDialog;
import com.briralix.ball.common.dialog.ListDialog;
import com.briralix.ball.common.dialog.ListSelectCommonDialog;
import com.briralix.ball.common.dialog.ListSelectDialog;
import com.briralix.ball.common.dialog.ListSelectUserDialog;
import com.briralix.ball.common.dialog.TipDialog;
import com.briralix.ball.common.model.Announce;
import com.briralix.ball.common.model.Group;
import com.briralix.ball.common.model.Match;
import com.briralix.ball.common.model.MemberShip;
import com.briralix.ball.common.model.Partner;
import com.briralix.ball.common.model.User;
import com.briralix.ball.common.view.CommonHeadImageView;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.lib.image.ImageManager;
import com.briralix.ball.lib.image.Interface.IUploadBack;
import com.briralix.ball.lib.image.model.UploadResult;
import com.briralix.ball.lib.log.SysLog;
import com.briralix.ball.lib.time.DateTime;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.FileUtils;
import com.briralix.ball.lib.util.ImageGenerator;
import com.briralix.ball.lib.util.ImageUtils;
import com.briralix.ball.lib.util.MD5Utils;
import com.briralix.ball.lib.util.StrUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click listener: initView registers it on the page rows and action
 * buttons, and onClick dispatches on the view id to the handlers below, each of which repeats its
 * own role or type check.
 */
public class ViewTeamInfoActivity extends BaseTitleBarActivity implements
        OnClickListener {
    /**
     * Tag passed to SysLog when toUploadGroupInfo logs the coordinates it is about to send.
     */
    private static final String LOG_TAG = ViewTeamInfoActivity.class
            .getSimpleName();
    /** Key of extra data, group id */
    public static final String GROUP_ID = "com.briralix.ball.application.team.activity.ViewTeamInfoActivity.group.id";

    /** Key of extra data, if open this activity from msg */
    public static final String KEY_IS_FROM_MSG = "com.briralix.ball.application.team.activity.is.from.msg";

    /** Team user status, no team */
    private static final int TEAM_ROLE_NO_TEAM = 1;

    /** Team user status, member */
    private static final int TEAM_ROLE_MEMBER = 2;

    /** Team user status, leader */
    private static final int TEAM_ROLE_LEADER = 3;

    /** Team status, friend team */
    private static final int TEAM_TYPE_FRIEND_TEAM = 5;

    /** Team status, self team */
    private static final int TEAM_TYPE_SELF_TEAM = 6;

    /** Team status, stranger team */
    private static final int TEAM_TYPE_STRANGER_TEAM = 7;

    /** Operator type, add partner */
    private static final int OP_ADD_PARTNER = 16;

    /** Operator type, delete partner */
    private static final int OP_DELETE_PARTNER = 17;

    /** Operator type, refuse add partner */
    private static final int OP_REFUSE_ADD_PARTNER = 18;

    /**
     * Operator type, agree add partner
     */
    private static final int OP_AGREE_ADD_PARTNER = 19;

    /**
     * Operator type, apply join team
     */
    private static final int OP_APPLY_JOIN_TEAM = 20;

    /**
     * Operator type, quit team
     */
    private static final int OP_QUIT_TEAM = 22;

    /*
     * Operator type, disband team
     */
    private static final int OP_DISBAND_TEAM = 23;

    /*
     * Operator type, change captain
     */
    private static final int OP_CHANGE_CAPTAIN = 24;

    /**
     * Operator type, Refuse invitation to join team
     */
    private static final int OP_REFUSE_INVITATION = 25;
    
    /**
     * Operator type, Agree invitation to join team
     */
    private static final int OP_AGREE_INVITATION = 32;

    /**
     * Choose city request code
     */
    private static final int CHOOSE_CITY = 5;

    /**
     * Get picture from picture request code
     */
    private static final int PICTURE = 1;

    /**
     * Get picture from camera request code
     */
    private static final int CAMERA = 2;

    /**
     * Get stadium request code
     */
    private static final int CHOOSE_STADIUM = 4;

    /**
     * Team name limit length.
     */
    private static final int TEAM_NAME_MAX_LENGTH = DataUtils.TEXT_LENGTH_12;

    /**
     * Delay in milliseconds given to Handler.postDelayed before the page finishes after the server
     * reports the group as disbanded, so the page closes a moment after the toast appears rather
     * than at once.
     */
    private static final int LOAD_WAIT_TIME = 500;

    /**
     * Child 0 is the team page and child 1 the profile editor; back(), onKeyDown,
     * gotoEditTeamProfile and performTitleBarRightButtonClick all branch on getDisplayedChild, so
     * the child order in the layout must stay as it is.
     */
    private ViewFlipper mViewFlipper;

    /**
     * Group id
     */
    private int mGroupId;

    /**
     * Group
     */
    private Group mGroup;

    /**
     * Icon for edit
     */
    private ImageView mImageViewArrowTeamHead;

    /**
     * Edit mark beside the team name; updateView hides it first and shows it only for the leader
     * of their own team.
     */
    private TextView mTextViewNameEditSign;

    /**
     * Team status (leader, member or no team)
     */
    private int mTeamRole = TEAM_ROLE_NO_TEAM;

    /**
     * Team type(stranger team, friend team or self team)
     */
    private int mTeamType = TEAM_TYPE_SELF_TEAM;

    /**
     * Partner status between this team and the login user's team
     */
    private int mPartnerStatus = -2;

    /**
     * Two-item head menu built by doHeadClick; the previous instance is destroyed before a new one
     * is created, so repeated taps do not stack dialogs.
     */
    private ListSelectCommonDialog mListSelectCommonDialog;

    /**
     * Menu behind the title bar's right button; performTitleBarRightButtonClick destroys and
     * rebuilds it with the items the current role and relation allow.
     */
    private ListSelectDialog mListSelectDialog;

    /**
     * Fresh copy of the team row read in toUploadGroupInfo; the buffered edits are written onto
     * it, it is sent to the server, and on success it is written back to the local database.
     */
    private Group mSelfGroup;

    /**
     * Arrow for district
     */
    private ImageView mImageViewArrowTeamDistrict;

    /**
     * Arrow for usual stadium
     */
    private ImageView mImageViewArrowLocation;

    /**
     * Arrow for recruiting
     */
    private ImageView mImageViewArrowTeamRecruiting;

    /**
     * Camera icon on team logo
     */
    private ImageView mImageViewCamera;

    /**
     * Arrow for team description
     */
    private ImageView mImageViewArrowTeamDecription;

    /**
     * Is this team needs to save some info
     */
    private boolean mIsNeedSave = false;

    /**
     * Is image needs to save
     */
    private boolean mIsImageNeedSave = false;

    /**
     * Temp group image name
     */
    private String mGroupImageName;

    /**
     * Temp group name
     */
    private String mGroupName;

    /**
     * Layout container for changing team head
     */
    private LinearLayout mLinearLayoutTeamHead;

    /**
     * Layout container for counting team members, TextView to show team members
     */
    private LinearLayout mLinearLayoutTeamMember;

    /**
     * Layout container for editing district info, TextView to show team address
     */
    private LinearLayout mLinearLayoutTeamDistrict;

    /**
     * Layout container for editing usual stadium, TextView to show usual
     * stadium
     */
    private LinearLayout mLinearLayoutTeamLocation;

    /**
     * Layout container for team match
     */
    private LinearLayout mLinearLayoutRecentMatch;

    /**
     * Layout container for team friend
     */
    private LinearLayout mLinearLayoutTeamFriend;
    
    /**
     * Layout container for friend team heads
     */
    private LinearLayout mLinearLayoutTeamFriendHeads;

    /**
     * Layout container for team QR code
     */
    private LinearLayout mLinearLayoutTeamQRCode;

    /**
     * Is this team recruiting new member
     */
    private boolean mBooleanIsRecruiting;

    /**
     * Layout container for self edit recruiting info, TextView to show
     * recruiting info
     */
    private LinearLayout mLinearLayoutRecruiting;

    /**
     * Layout container for team space
     */
    private LinearLayout mLinearLayoutTeamSpace;
    
    /**
     * Layout container for team space heads
     */
    private LinearLayout mLinearLayoutTeamSpaceHead;
    /**
     * Layout container for team profile, TextView to show the content
     */
    private LinearLayout mLinearLayoutTeamProfile;

    /**
     * Layout container for team announce,
     */
    private LinearLayout mLinearLayoutAnnounce;

    /**
     * Team name; filled by initData and by a rename in changeTeamName, and its current text seeds
     * the rename dialog.
     */
    private TextView mTextViewTeamName;

    /**
     * Recruiting state: the yes text in green or the no text in red, set by initData and by
     * changeRecruitingState.
     */
    private TextView mTextViewRecruiting;

    /**
     * District line; initData builds it from region names, and a CHOOSE_CITY result replaces it
     * with the chosen city and district names.
     */
    private TextView mTextViewDistrict;

    /**
     * Usual stadium; initData shows the none string when the group has no site, and a
     * CHOOSE_STADIUM result shows the chosen place name.
     */
    private TextView mTextViewImageLocation;

    /**
     * Team profile text; gotoEditTeamProfile copies it into the editor and
     * performTitleBarRightButtonClick writes the edited text back.
     */
    private TextView mTextViewTeamProfile;

    /**
     * Content of the latest cached announcement, shown only for the user's own team.
     */
    private TextView mTextViewAnnounce;

    /**
     * Shows the none string when there is no announcement and is emptied when one is shown.
     */
    private TextView mTextViewAnnounceCount;
    
    /**
     * Match section label: the none string when no match row is filled, empty otherwise.
     */
    private TextView mTextViewMatchCount;

    /**
     * Win rate line formatted from the group's win and loss counts by a string resource with two
     * arguments.
     */
    private TextView mTextViewMatchRate;

    /**
     * Member count; initData sets it from the group total and updateTeamMember overwrites it with
     * the size of the cached member list.
     */
    private TextView mTextViewTeamMemberCount;

    /**
     * Divider under the team space section, visible only while space thumbnails are shown.
     */
    private TextView mTextViewSpaceDivide;

    /**
     * Divider of the first match row; updateRecentMatch hides it and updateMatchInfo shows it with
     * its row.
     */
    private TextView mTextViewMatchDivideFirst;

    /**
     * Divider of the second match row, handled the same way as the first.
     */
    private TextView mTextViewMatchDivideSecond;

    /**
     * Divider of the third match row, handled the same way as the first.
     */
    private TextView mTextViewMatchDivideThird;

    /**
     * Five thumbnails of team space images in layout order; updateTeamSpace fills at most indexes
     * 0 to 4.
     */
    private List<ImageView> mImageListTeamSpace;

    /**
     * Five member head views in layout order; updateTeamMember fills the first N for N up to five.
     */
    private List<CommonHeadImageView> mListCommonHeadTeamMembers;

    /**
     * Five partner team head views in layout order; updateParter fills one per resolved partner
     * group, up to five.
     */
    private List<CommonHeadImageView> mListCommonHeadTeamFriends;
    
    /**
     * TextView for team space count
     */
    private TextView mTextViewSpaceCount;

    /**
     * CommonHeadImageView of team header
     */
    private CommonHeadImageView mImageViewTeamLogo;

    /**
     * Button to message a team leader; sendMsgToLeader offers the members with role 2.
     */
    private RelativeLayout mRelativeLayoutConnectLeader;

    /**
     * Button to ask this team to become a partner, shown only to a leader viewing a stranger team.
     */
    private RelativeLayout mRelativeLayoutAddFriend;

    /**
     * Button to propose a match against this team, shown for friend teams and for stranger teams
     * to users who are in some team.
     */
    private RelativeLayout mRelativeLayoutOrderMatch;

    /**
     * Join request button, shown only to a user without a team who views a recruiting stranger
     * team.
     */
    private RelativeLayout mRelativeLayoutApplyJoin;

    /**
     * Accept button for an invitation, shown only when the page came from a message and an
     * invitation is pending.
     */
    private RelativeLayout mRelativeLayoutAgreeJoin;

    /**
     * Refuse button for an invitation, shown together with the accept button.
     */
    private RelativeLayout mRelativeLayoutRefuseJoin;

    /**
     * First recent match row; updateRecentMatch hides all three rows before filling them again.
     */
    private LinearLayout mLinearLayoutMatchFirst;

    private LinearLayout mLinearLayoutMatchSecond;

    private LinearLayout mLinearLayoutMatchThird;

    /**
     * TextView for the first team match info on the left
     */
    private TextView mTextViewMatchFirstLeft;

    /**
     * TextView for the first team match info on the center
     */
    private TextView mTextViewMatchFirstCenter;

    /**
     * TextView for the first team match info on the right
     */
    private TextView mTextViewMatchFirstRight;

    /**
     * TextView for the second team match info on the left
     */
    private TextView mTextViewMatchSecondLeft;

    /**
     * TextView for the second team match info on the center
     */
    private TextView mTextViewMatchSecondCenter;

    /**
     * TextView for the second team match info on the right
     */
    private TextView mTextViewMatchSecondRight;

    /**
     * TextView for the third team match info on the left
     */
    private TextView mTextViewMatchThirdLeft;

    /**
     * TextView for the third team match info on the center
     */
    private TextView mTextViewMatchThirdCenter;

    /**
     * TextView for the third team match info on the right
     */
    private TextView mTextViewMatchThirdRight;

    /**
     * Group id of the login user
     */
    private int mLoginUserGroupId;

    /**
     * User id for change captain
     */
    private int mUserId = -1;

    /**
     * Login user id
     */
    private int mLoginId;

    /**
     * Confirmation dialog used by deleteOrRefuseFriend; it destroys itself on either button.
     */
    private TipDialog mTipDialog;

    /**
     * Rename dialog; changeTeamName destroys the previous instance before creating a new one.
     */
    private EnterTextDialog mEnterTextDialog;

    /**
     * Join request dialog with a message field, built anew by addJoinTeamShenqingDialog each time.
     */
    private EnterTextWithTipDialog mEnterTextWithTipDialog;

    /**
     * Confirmation shared by quitting the team and removing a partner; each caller destroys the
     * previous one first, so only one is open.
     */
    private ConfirmDialog mConfirmDialog;

    /**
     * List dialog shared by the recruiting choice, the logo source choice and the captain choice;
     * the field always refers to the latest one built.
     */
    private ListDialog mListDialog;

    /**
     * Picker of team leaders to chat with, rebuilt by sendMsgToLeader each time.
     */
    private ListSelectUserDialog mListSelectUserDialog;

    /**
     * True while this team has a pending partner request to the user's team; updateStatus sets it
     * when mPartnerStatus is 0, and the refuse and agree partner results clear it.
     */
    private boolean mBooleanIsApplying = false;

    /**
     * True when the login user's membership row has status 1; together with mIsFromMsg it makes
     * updateButtonInfo show only accept and refuse.
     */
    private boolean mBooleanIsInviting = false;

    /**
     * Profile editor on the flipper's second child.
     */
    private EditText mEditTextTeamProfile;

    /**
     * Remaining character count of the profile editor, turning red when negative.
     */
    private TextView mTextViewCharacterNumber;

    /**
     * Buffered team name sent on save; changeTeamName compares against it to skip unchanged input.
     */
    private String mStringTeamName;

    /**
     * Buffered province code as a string, from the group on load or from a CHOOSE_CITY result;
     * changeDistrict parses it back with Integer.valueOf.
     */
    private String mStringProvince;

    /**
     * Buffered city code as a string, handled like the province code.
     */
    private String mStringCity;

    /**
     * Buffered district code as a string, handled like the province code.
     */
    private String mStringTeamDistrict;

    /**
     * Buffered usual stadium name, from the group on load or from a CHOOSE_STADIUM result.
     */
    private String mStringTeamLocation;

    /**
     * Buffered latitude; a CHOOSE_STADIUM result without the latitude extra sets it to -1.
     */
    private float mFloatLatitude;

    /**
     * Buffered longitude; a CHOOSE_STADIUM result without the longitude extra sets it to -1.
     */
    private float mFloatLongitude;

    /**
     * Buffered profile; the editor's save step compares the trimmed text against it and marks the
     * page for saving only on a change.
     */
    private String mStringProfile;

    /**
     * Url of the team QR code image
     */
    private String mQRcodeUrl;

    /*
     * Whether the activity is opened from msg box.
     */
    private boolean mIsFromMsg = false;

    /**
     * Shared result handler for the operation tasks started on this page. Each task is built with
     * one OP_ constant, which comes back as state. On failure only the message is toasted and no
     * field or view changes. On success the branch first updates the local databases through the
     * helpers, then sets mTeamType, mTeamRole or the flags, and then calls the update methods that
     * read them.
     */
    IFeedBack mFeedBack = new IFeedBack() {
        @Override
        public void callBack(boolean isSucceed, int state, String msg, Object data) {
            // Each operation opened a progress dialog before its task started, so it is closed
            // here on both outcomes.
            dismissProgressDialog();
            if (!isSucceed) {
                showToast(msg);
            } else {
                switch (state) {
                case OP_ADD_PARTNER:
                    // Reuses the stored partner row for this group pair and login id, or builds
                    // one, then stores it with status 1, the value updateStatus later reads as a
                    // friend team.
                    Partner mPartner = PartnerDatabaseHelper.getInstance(ViewTeamInfoActivity.this).getPartnerByGroupIdFriendId(
                            mLoginUserGroupId, mGroupId, mLoginId);
                    if (mPartner == null) {
                        mPartner = new Partner();
                        mPartner.setLoginId(mLoginId);
                        mPartner.setFriendId(mGroupId);
                        mPartner.setGroupId(mLoginUserGroupId);
                    }
                    mPartner.setStatus(1);
                    PartnerDatabaseHelper.getInstance(ViewTeamInfoActivity.this).insertWithCheck(mPartner);
                    // The type and status are changed locally without refetching; the add button
                    // is gone, and the more icon matches what updateButtonInfo gives a leader of a
                    // friend team, the only role that sees the add button.
                    mTeamType = TEAM_TYPE_FRIEND_TEAM;
                    mPartnerStatus = 1;
                    mRelativeLayoutAddFriend.setVisibility(View.GONE);
                    initTitleBar(R.drawable.img_back, getResources().getString(R.string.view_team_info_page_title), R.drawable.img_more);
                    break;

                case OP_DELETE_PARTNER:
                    // The local partner row is removed by TeamApplication; the page changes to a
                    // stranger team only when that reports success.
                    boolean isDeleted = TeamApplication.getInstance().deletePartnerByPartnerId(ViewTeamInfoActivity.this,
                            mLoginUserGroupId, mGroupId, mLoginId);
                    if (isDeleted) {
                        showToast(getString(R.string.view_team_info_page_text_delete_succeed));
                        mTeamType = TEAM_TYPE_STRANGER_TEAM;
                        updateButtonInfo();
                    }
                    break;

                case OP_REFUSE_ADD_PARTNER:
                    // After a refused request the team is a stranger and no request is pending, so
                    // updateButtonInfo shows the stranger buttons for the user's role.
                    boolean isRefused = TeamApplication.getInstance().refusePartnerByPartnerId(ViewTeamInfoActivity.this,
                            mLoginUserGroupId, mGroupId, mLoginId);
                    if (isRefused) {
                        mTeamType = TEAM_TYPE_STRANGER_TEAM;
                        mBooleanIsApplying = false;
                        updateButtonInfo();
                    }
                    break;

                case OP_AGREE_ADD_PARTNER:
                    // The other group is cached before the partnership is stored, so updateParter,
                    // which looks up each partner's group row, can resolve its header image.
                    GroupDatabaseHelper.getInstatnce(ViewTeamInfoActivity.this).insertWithCheck(mGroup);
                    boolean isAgreed = TeamApplication.getInstance().AgreeAddPartner(ViewTeamInfoActivity.this,
                            mLoginUserGroupId, mGroupId, mLoginId);
                    if (isAgreed) {
                        showToast(getString(R.string.view_team_info_page_text_add_partner_succeed));
                        mBooleanIsApplying = false;
                        mTeamType = TEAM_TYPE_FRIEND_TEAM;
                        updateButtonInfo();
                    }
                    break;

                // No local state changes for a join request; the toast tells the user it waits for
                // confirmation.
                case OP_APPLY_JOIN_TEAM:
                    showToast(getString(R.string.view_team_info_page_text_submit_succeed_waiting_confirm));
                    break;

                case OP_QUIT_TEAM:
                    // Role and type are set directly instead of through updateStatus; clearing the
                    // login user's cached membership keeps any later updateStatus call in line
                    // with them, and updateAnnounce hides the announcement block now that the type
                    // is stranger.
                    boolean isQuited = TeamApplication.getInstance().quitTeam(ViewTeamInfoActivity.this, mLoginId, mLoginId);
                    if (isQuited) {
                        mTeamRole = TEAM_ROLE_NO_TEAM;
                        mTeamType = TEAM_TYPE_STRANGER_TEAM;
                        User user = LoginApplication.getInstance().getLoginUser();
                        if (user != null) {
                            user.setMemberShip(null);
                        }

                        updateView();
                        updateButtonInfo();
                        updateAnnounce();
                    }
                    break;

                case OP_DISBAND_TEAM:

                    // After disbanding, the login user is reloaded and the page closes, since the
                    // team it shows no longer exists.
                    boolean isBreakedUp = TeamApplication.getInstance().breakUpTeam(ViewTeamInfoActivity.this, mGroupId, mLoginId, mLoginId);
                    if (isBreakedUp) {
                        LoginApplication.getInstance().updateUser();
                        showToast(getString(R.string.view_team_info_page_text_team_disband_succeed));
                        finish();
                    }
                    break;

                case OP_CHANGE_CAPTAIN:
                    // mUserId was set by the captain dialog in disposeTransferLeader before the
                    // task started; on success the login user drops to member and the edit marks
                    // and menus are redrawn.
                    boolean isChanged = TeamApplication.getInstance().changeTeamCaptain(ViewTeamInfoActivity.this, mGroupId, mLoginId, mUserId, mLoginId);
                    if (isChanged) {
                        LoginApplication.getInstance().updateUser();

                        mTeamRole = TEAM_ROLE_MEMBER;
                        updateView();
                        updateButtonInfo();
                    }
                    break;

                case OP_REFUSE_INVITATION:
                    // Clearing both flags makes updateButtonInfo fall through to the normal
                    // buttons for mTeamType.
                    mBooleanIsInviting = false;
                    mIsFromMsg = false;
                    // The pending row (status 1) goes, so the page no longer reads an invitation.
                    MemberShipDatabaseHelper.getInstatnce(ViewTeamInfoActivity.this).deleteUserFromMemberShip(mLoginId, mLoginId);
                    updateButtonInfo();
                    break;

                // Joining raises the cached member count by one and stores the group, then inserts
                // a membership with role 0, which updateStatus maps to member. updateData(mGroup)
                // then reruns the whole status, view and button pass with the new membership.
                case OP_AGREE_INVITATION:
                    mBooleanIsInviting = false;
                    mIsFromMsg = false;
                    mGroup.setTotalMembers(mGroup.getTotalMembers() + 1);
                    GroupDatabaseHelper.getInstatnce(ViewTeamInfoActivity.this).insertWithCheck(mGroup);
                    
                    MemberShip memberShip = new MemberShip();
                    memberShip.setGroupId(mGroupId);
                    memberShip.setGroupName(mGroupName);
                    memberShip.setLoginId(mLoginId);
                    memberShip.setRole(0);
                    memberShip.setStatus(0);
                    memberShip.setUserId(mLoginId);
                    MemberShipDatabaseHelper.getInstatnce(ViewTeamInfoActivity.this).insertWithCheck(memberShip);
                    LoginApplication.getInstance().updateUser();
                    
                    updateData(mGroup);
                    break;
                default:
                    break;
                }
            }
        }
    };

    /**
     * Order matters here: the group id, mLoginUserGroupId and mPartnerStatus are set before
     * updateData so updateStatus sees them, cached data is painted first, and the server task
     * started last refreshes it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_team_info);
        initTitleBar(R.drawable.img_back, getResources().getString(R.string.view_team_info_page_title));

        mLoginId = LoginApplication.getInstance().getLoginId();
        Bundle data = getIntent().getExtras();
        // getInt returns 0 for a missing key, so a missing id fails the same test as an id below 1
        // and the page closes with a toast.
        if (data == null || data.getInt(GROUP_ID) < 1) {
            showToast(getResources().getString(R.string.login_page_login_failed_group_not_exit));
            finish();
            return;
        }
        mGroupId = data.getInt(GROUP_ID);
        // Defaults to false when the extra is absent, so invitation buttons appear only for pages
        // opened from a message.
        mIsFromMsg = getIntent().getBooleanExtra(KEY_IS_FROM_MSG,false);
        // Must run before any update method, since all of them write into the views looked up
        // here.
        initView();

        User user = LoginApplication.getInstance().getLoginUser();
        // Without a login user the page closes; the views are already looked up, so nothing else
        // touches null views.
        if (user == null) {
            finish();
            return;
        }
        MemberShip m = user.getMemberShip();
        // Without a membership mLoginUserGroupId stays 0 and the partner lookup is skipped,
        // leaving mPartnerStatus at -2, which updateStatus reads as a plain stranger team with no
        // pending request.
        if (m != null) {
            mLoginUserGroupId = m.getGroupId();
            Partner partner = TeamApplication.getInstance().getPartnerByGroupIdFriendId(this, mLoginUserGroupId, mGroupId, mLoginId);
            if (partner != null) {
                mPartnerStatus = partner.getStatus();
            }
        }
        // The cached group may be null here; updateData then leaves the fields as they are and
        // shows buttons from role and type alone.
        mGroup = GroupDatabaseHelper.getInstatnce(ViewTeamInfoActivity.this).getGroupInfoByGroupIdStatus(1,mGroupId, mLoginId);

        updateData(mGroup);
        
        // A Handler created on the main thread posts to its queue, so these four section reads run
        // after onCreate returns instead of delaying the first paint.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                updateAnnounce();
                updateTeamSpace();
                updateTeamMember();
                updateRecentMatch();
            }
        });
        getDataFromServer();
    }

    /**
     * Looks up every view from the flipper's first child, the team page, and second child, the
     * profile editor, and registers the click listener. The head and thumbnail lists are filled in
     * slot order 1 to 5, so index i in the update loops maps to the i-th slot.
     */
    private void initView() {

        mViewFlipper = (ViewFlipper) findViewById(R.id.activity_view_team_info_view_flipper);

        View first = mViewFlipper.getChildAt(0);
        mImageViewTeamLogo = (CommonHeadImageView) first
                .findViewById(R.id.activity_view_team_info_image_view_team_logo);
        mImageViewArrowTeamDistrict = ((ImageView) first
                .findViewById(R.id.activity_view_team_info_image_view_district));
        mImageViewArrowLocation = ((ImageView) first
                .findViewById(R.id.activity_view_team_info_image_view_usual_stadium));
        mImageViewArrowTeamHead = (ImageView) first
                .findViewById(R.id.activity_view_team_info_imageview_team_head);
        mImageViewCamera = (ImageView) first
                .findViewById(R.id.activity_view_team_info_image_view_camera);
        mImageViewArrowTeamRecruiting = (ImageView) first
                .findViewById(R.id.activity_view_team_info_image_view_recruiting);
        mImageViewArrowTeamDecription = (ImageView) first
                .findViewById(R.id.activity_view_team_info_image_view_team_description);

        mLinearLayoutTeamHead = (LinearLayout) first
                .findViewById(R.id.activity_view_team_info_linear_layout_team_head);
        mLinearLayoutTeamMember = (LinearLayout) first
                .findViewById(R.id.activity_view_team_info_linearlayout_team_member);
        mLinearLayoutTeamDistrict = (LinearLayout) first
                .findViewById(R.id.activity_view_team_info_linear_layout_district);
        mLinearLayoutTeamLocation = (LinearLayout) first
                .findViewById(R.id.activity_view_team_info_linear_layout_usual_stadium);
        mLinearLayoutRecentMatch = (LinearLayout) first
                .findViewById(R.id.activity_view_team_info_linear_layout_team_recent_match);
        mLinearLayoutTeamFriend = (LinearLayout) first
                .findViewById(R.id.activity_view_team_info_linear_layout_friend_team);
        mLinearLayoutTeamFriendHeads = ((LinearLayout) first.findViewById(R.id.activity_view_team_info_linearlayout_friend_team_head));
        mLinearLayoutTeamQRCode = (LinearLayout) first
                .findViewById(R.id.activity_view_team_info_linear_layout_qrcode);
        mLinearLayoutRecruiting = (LinearLayout) first
                .findViewById(R.id.activity_view_team_info_linear_layout_recruiting);
        mLinearLayoutTeamSpace = (LinearLayout) first
                .findViewById(R.id.activity_view_team_info_linearlayout_team_space);
        mLinearLayoutTeamSpaceHead = (LinearLayout) first
                .findViewById(R.id.activity_view_team_info_text_view_team_space_head);
        mLinearLayoutTeamProfile = (LinearLayout) first
                .findViewById(R.id.activity_view_team_info_linear_layout_team_info);
        mLinearLayoutAnnounce = (LinearLayout) first
                .findViewById(R.id.activity_view_team_info_linear_layout_team_announce);
        mLinearLayoutSubAnnounce =  (LinearLayout) first
                .findViewById(R.id.activity_view_team_info_linear_layout_team_sub_announce);    

        mLinearLayoutMatchFirst = (LinearLayout) first
                .findViewById(R.id.activity_view_team_info_linear_layout_team_recent_match_1);
        mLinearLayoutMatchSecond = (LinearLayout) first
                .findViewById(R.id.activity_view_team_info_linear_layout_team_recent_match_2);
        mLinearLayoutMatchThird = (LinearLayout) first
                .findViewById(R.id.activity_view_team_info_linear_layout_team_recent_match_3);
        mTextViewMatchFirstLeft = (TextView) first
                .findViewById(R.id.activity_view_team_info_textview_recent_match_1_left);
        mTextViewMatchFirstCenter = (TextView) first
                .findViewById(R.id.activity_view_team_info_textview_recent_match_1_center);
        mTextViewMatchFirstRight = (TextView) first
                .findViewById(R.id.activity_view_team_info_textview_recent_match_1_right);
        mTextViewMatchSecondLeft = (TextView) first
                .findViewById(R.id.activity_view_team_info_textview_recent_match_2_left);
        mTextViewMatchSecondCenter = (TextView) first
                .findViewById(R.id.activity_view_team_info_textview_recent_match_2_center);
        mTextViewMatchSecondRight = (TextView) first
                .findViewById(R.id.activity_view_team_info_textview_recent_match_2_right);
        mTextViewMatchThirdLeft = (TextView) first
                .findViewById(R.id.activity_view_team_info_textview_recent_match_3_left);
        mTextViewMatchThirdCenter = (TextView) first
                .findViewById(R.id.activity_view_team_info_textview_recent_match_3_center);
        mTextViewMatchThirdRight = (TextView) first
                .findViewById(R.id.activity_view_team_info_textview_recent_match_3_right);

        mTextViewNameEditSign = ((TextView) first
                .findViewById(R.id.activity_view_team_info_text_view_edit));
        mTextViewDistrict = ((TextView) first
                .findViewById(R.id.activity_view_team_info_text_view_team_district));
        mTextViewTeamName = ((TextView) first
                .findViewById(R.id.activity_view_team_info_text_view_team_name));
        mTextViewImageLocation = ((TextView) first
                .findViewById(R.id.activity_view_team_info_text_view_img_location));
        mTextViewTeamProfile = ((TextView) first
                .findViewById(R.id.activity_view_team_info_text_view_team_info));
        mTextViewRecruiting = ((TextView) first
                .findViewById(R.id.activity_view_team_info_text_view_recruiting));
        mTextViewAnnounce = ((TextView) first
                .findViewById(R.id.activity_view_team_info_textview_team_announce));
        mTextViewMatchRate = ((TextView) first
                .findViewById(R.id.activity_view_team_info_text_view_match_rate));
        mTextViewAnnounceCount = ((TextView) first
                .findViewById(R.id.activity_view_team_info_text_view_announce_count));
        mTextViewMatchCount = ((TextView) first
                .findViewById(R.id.activity_view_team_info_text_view_match_count));
        mTextViewPartnerCount = ((TextView) first
                .findViewById(R.id.activity_view_team_info_textview_friend_team_count));        
        mTextViewSpaceCount = ((TextView) first
                .findViewById(R.id.activity_view_team_info_text_view_team_space_count));
        mTextViewTeamMemberCount = ((TextView) first
                .findViewById(R.id.activity_view_team_info_text_view_team_member_count));
        mTextViewSpaceDivide = ((TextView) first
                .findViewById(R.id.activity_view_team_info_text_view_team_space_divide));
        mTextViewMatchDivideFirst = ((TextView) first
                .findViewById(R.id.activity_view_team_info_text_view_match_divide_first));
        mTextViewMatchDivideSecond = ((TextView) first
                .findViewById(R.id.activity_view_team_info_text_view_match_divide_second));
        mTextViewMatchDivideThird = ((TextView) first
                .findViewById(R.id.activity_view_team_info_text_view_match_divide_third));
        
        mListCommonHeadTeamMembers = new ArrayList<CommonHeadImageView>();
        mListCommonHeadTeamMembers.add((CommonHeadImageView) first
                .findViewById(R.id.activity_view_team_info_text_view_team_member_head_1));
        mListCommonHeadTeamMembers.add((CommonHeadImageView) first
                .findViewById(R.id.activity_view_team_info_text_view_team_member_head_2));
        mListCommonHeadTeamMembers.add((CommonHeadImageView) first
                .findViewById(R.id.activity_view_team_info_text_view_team_member_head_3));
        mListCommonHeadTeamMembers.add((CommonHeadImageView) first
                .findViewById(R.id.activity_view_team_info_text_view_team_member_head_4));
        mListCommonHeadTeamMembers.add((CommonHeadImageView) first
                .findViewById(R.id.activity_view_team_info_text_view_team_member_head_5));

        mListCommonHeadTeamFriends = new ArrayList<CommonHeadImageView>();
        mListCommonHeadTeamFriends.add((CommonHeadImageView) first
                .findViewById(R.id.activity_view_team_info_imageview_friend_team_head_1));
        mListCommonHeadTeamFriends.add((CommonHeadImageView) first
                .findViewById(R.id.activity_view_team_info_imageview_friend_team_head_2));
        mListCommonHeadTeamFriends.add((CommonHeadImageView) first
                .findViewById(R.id.activity_view_team_info_imageview_friend_team_head_3));
        mListCommonHeadTeamFriends.add((CommonHeadImageView) first
                .findViewById(R.id.activity_view_team_info_imageview_friend_team_head_4));
        mListCommonHeadTeamFriends.add((CommonHeadImageView) first
                .findViewById(R.id.activity_view_team_info_imageview_friend_team_head_5));
        
       
        
        mImageListTeamSpace = new ArrayList<ImageView>();
        mImageListTeamSpace.add((ImageView) first
                .findViewById(R.id.activity_view_team_info_text_view_team_space_head_1));
        mImageListTeamSpace.add((ImageView) first
                .findViewById(R.id.activity_view_team_info_text_view_team_space_head_2));
        mImageListTeamSpace.add((ImageView) first
                .findViewById(R.id.activity_view_team_info_text_view_team_space_head_3));
        mImageListTeamSpace.add((ImageView) first
                .findViewById(R.id.activity_view_team_info_text_view_team_space_head_4));
        mImageListTeamSpace.add((ImageView) first
                .findViewById(R.id.activity_view_team_info_text_view_team_space_head_5));

        mRelativeLayoutConnectLeader = ((RelativeLayout) first
                .findViewById(R.id.activity_team_member_relativelayout_send_msg));
        mRelativeLayoutAddFriend = ((RelativeLayout) first
                .findViewById(R.id.activity_team_member_relativelayout_add_friend));
        mRelativeLayoutOrderMatch = ((RelativeLayout) first
                .findViewById(R.id.activity_team_member_relativelayout_order_match));
        mRelativeLayoutApplyJoin = ((RelativeLayout) first
                .findViewById(R.id.activity_team_member_relativelayout_apply_join));
        mRelativeLayoutAgreeJoin = ((RelativeLayout) first
                .findViewById(R.id.activity_team_member_relativelayout_agree_join));
        mRelativeLayoutRefuseJoin = ((RelativeLayout) first
                .findViewById(R.id.activity_team_member_relativelayout_refuse_join));

        // Whether an editing row reacts to a tap is decided later by updateView through
        // setEnabled, since a disabled view does not deliver clicks.
        mLinearLayoutTeamProfile.setOnClickListener(this);
        mLinearLayoutTeamDistrict.setOnClickListener(this);
        mLinearLayoutTeamLocation.setOnClickListener(this);
        mLinearLayoutTeamMember.setOnClickListener(this);
        mLinearLayoutRecentMatch.setOnClickListener(this);
        mLinearLayoutAnnounce.setOnClickListener(this);
        mLinearLayoutTeamHead.setOnClickListener(this);
        mLinearLayoutTeamQRCode.setOnClickListener(this);
        mLinearLayoutTeamSpace.setOnClickListener(this);
        mLinearLayoutRecruiting.setOnClickListener(this);
        mLinearLayoutTeamFriend.setOnClickListener(this);
        mRelativeLayoutConnectLeader.setOnClickListener(this);
        mRelativeLayoutAddFriend.setOnClickListener(this);
        mRelativeLayoutOrderMatch.setOnClickListener(this);
        mRelativeLayoutApplyJoin.setOnClickListener(this);
        mRelativeLayoutAgreeJoin.setOnClickListener(this);
        mRelativeLayoutRefuseJoin.setOnClickListener(this);

        // The editor fields live on the flipper's second child, so they are looked up from that
        // child and not from the page.
        View second = mViewFlipper.getChildAt(1);
        mEditTextTeamProfile = (EditText) second
                .findViewById(R.id.activity_team_member_edit_text_content);
        mTextViewCharacterNumber = (TextView) second
                .findViewById(R.id.activity_team_member_text_view_caracter_number);
    }

    /**
     * Closes any progress dialog when another screen covers this one; the task callbacks also
     * close it on completion.
     */
    @Override
    protected void onPause() {
        super.onPause();
        dismissProgressDialog();
    }

    /**
     * Shows a progress dialog and starts BackgroundTaskTeamPageInfo for the viewed group, telling
     * it whether this is the user's own team. The callback branches on opType: 1 rereads group,
     * partner and membership and repaints most of the page, 2 repaints announcements, 3 repaints
     * members, each from the local databases.
     */
    private void getDataFromServer() {
        startProgressDialog(getResources().getString(R.string.common_text_getting_data),
                false, true);
        boolean isMyTeam = false;
        // A group id of 0 or -1 means the user has no team, so isMyTeam stays false without
        // comparing ids.
        if (mLoginUserGroupId > 0) {
            isMyTeam = mLoginUserGroupId == mGroupId;
        }
        BackgroundTaskTeamPageInfo task = new BackgroundTaskTeamPageInfo(
                mLoginUserGroupId, mGroupId, mLoginId, isMyTeam, new IFeedBack() {
                    @Override
                    public void callBack(boolean isSucceed, int opType,
                            String msg, Object data) {
                        dismissProgressDialog();
                        if (!isSucceed) {
                            showToast(msg);
                            // For a disbanded group the local partner row is removed, all buttons
                            // are hidden, and the page finishes after LOAD_WAIT_TIME.
                            if (opType == HttpResponse.STATUS_GROUP_DISBAND) {
                                PartnerDatabaseHelper.getInstance(ViewTeamInfoActivity.this).deletePartnerByPartnerId(
                                        mLoginUserGroupId, mGroupId, mLoginId);
                                hideButtons();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, LOAD_WAIT_TIME);
                            }
                        } else {
                            switch (opType) {
                            case 1:
                                // The group is reread after the task stored it; when the row is
                                // missing the earlier mGroup is kept.
                                Group group = GroupDatabaseHelper.getInstatnce(ViewTeamInfoActivity.this).getGroupInfoByGroupId(
                                        mGroupId, mLoginId);
                                if (group != null) {
                                    mGroup = group;
                                }
                                // The status comes from the friendship lookup; updateStatus reads
                                // it when updateData runs below.
                                Partner partner = PartnerDatabaseHelper.getInstance(ViewTeamInfoActivity.this).getFriendShipByGroupIdAndFriendId(
                                        mLoginUserGroupId, mGroupId, mLoginId);
                                if (partner != null) {
                                    mPartnerStatus = partner.getStatus();
                                } else {
                                    mPartnerStatus = 0;
                                }
                                // Reset before recomputing, so a handled invitation does not leave
                                // accept and refuse on screen.
                                mBooleanIsInviting = false;
                                if (mGroup != null) {
                                    mBooleanIsRecruiting = mGroup.isRecruiting();
                                    MemberShip m = MemberShipDatabaseHelper.getInstatnce(ViewTeamInfoActivity.this).getMemberShipByUserId(
                                            mLoginId, mLoginId);
                                    if (m != null) {
                                        // Membership status 1 for the login user is read as a
                                        // pending invitation. Together with mIsFromMsg it
                                        // shows accept and refuse in updateButtonInfo.
                                        if (m.getStatus() == 1) {
                                            mBooleanIsInviting = true;
                                        }
                                    }
                                    // Reruns initData, updateStatus, updateView, updateButtonInfo
                                    // and updateParter with the fresh values.
                                    updateData(mGroup);
                                }
                                // Match and space sections read their own tables by group id, so
                                // they are refreshed even when mGroup is null.
                                updateRecentMatch();
                                updateTeamSpace();
                                break;

                            case 2:
                                updateAnnounce();
                                break;

                            case 3:
                                updateTeamMember();
                                break;
                            }
                        }
                    }
                });
        task.execute(new Integer[]{100});
    }
    
    /**
     * Hides all three match rows and dividers, then fills up to three from the cached recent match
     * list in list order. A match fills a row only when it has a start time and MatchApplication
     * gives it a non-empty displayed status; the counter i picks the next free row, and once it
     * reaches 3 later matches are passed over. Example: in a list of five where the second has no
     * status, the rows show the first, third and fourth. If no match fills a row, the section
     * label shows the none string.
     */
    private void updateRecentMatch() {
        mLinearLayoutMatchFirst.setVisibility(View.GONE);
        mLinearLayoutMatchSecond.setVisibility(View.GONE);
        mLinearLayoutMatchThird.setVisibility(View.GONE);
        mTextViewMatchDivideFirst.setVisibility(View.GONE);
        mTextViewMatchDivideSecond.setVisibility(View.GONE);
        mTextViewMatchDivideThird.setVisibility(View.GONE);

        List<Match> list = MatchDatabaseHelper.getInstance(this).getRecentMatchListByGroupId(mLoginId,mGroupId);
        if (list == null || list.isEmpty()) {
            mTextViewMatchCount.setText(getResources().getString(R.string.common_text_none));
        } else {
            int i = 0;
            // Opponent links start disabled; updateMatchInfo enables only the rows it fills.
            mTextViewMatchFirstRight.setEnabled(false);
            mTextViewMatchSecondRight.setEnabled(false);
            mTextViewMatchThirdRight.setEnabled(false);
            mTextViewMatchCount.setText("");

            for (Match m : list) {
                DateTime time = m.getStartTime();
                String status = MatchApplication.getInstance().getDisplayedStatus(this, m, mGroupId);
                if (time == null || StrUtils.isEmpty(status)) {
                    continue;
                }
                if(time != null){
                    long currentInterval = new DateTime().getTime() - time.getTime();
                    if(currentInterval < 60 * 60){
                        continue;
                    }
                }
                int groupId;
                // The opponent is whichever side is not the viewed group, and its name is shown
                // with an "@" prefix.
                if (m.getGroupAId() == mGroupId) {
                    groupId = m.getGroupBId();
                } else {
                    groupId = m.getGroupAId();
                }
                String groupName = "@" + (m.getGroupAId() == mGroupId ? m.getGroupBname() : m.getGroupAname());
                if (i == 0) {
                    i++;
                    mLinearLayoutMatchFirst.setVisibility(View.VISIBLE);
                    updateMatchInfo(1, DataUtils.getTime(time.getTime()), status, groupName, groupId);
                } else if (i == 1) {
                    i++;
                    mLinearLayoutMatchSecond.setVisibility(View.VISIBLE);
                    updateMatchInfo(2, DataUtils.getTime(time.getTime()), status, groupName, groupId);
                } else if (i == 2) {
                    i++;
                    mLinearLayoutMatchThird.setVisibility(View.VISIBLE);
                    updateMatchInfo(3, DataUtils.getTime(time.getTime()), status, groupName, groupId);
                }
            }
            if(i == 0){
                mTextViewMatchCount.setText(getResources().getString(R.string.common_text_none));
            }
        }
    }

    /**
     * item 1 to 3 picks the row whose time, status and opponent texts are set. Tapping the
     * opponent opens that team's page with CLEAR_TOP and BROUGHT_TO_FRONT, and the listener is
     * replaced on every call with the captured groupId. Ids below 1 are not opened, which matches
     * the check in onCreate that would close such a page at once.
     */
    private void updateMatchInfo(int item, String time, String status,
            String teamName, final int groupId) {
        switch (item) {
        case 1:
            mTextViewMatchDivideFirst.setVisibility(View.VISIBLE);
            mTextViewMatchFirstLeft.setText(time);
            mTextViewMatchFirstCenter.setText(status);
            mTextViewMatchFirstRight.setText(teamName);
            mTextViewMatchFirstRight.setEnabled(true);
            mTextViewMatchFirstRight.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if(groupId > 0){
                        Intent thirdIntent = new Intent(ViewTeamInfoActivity.this, ViewTeamInfoActivity.class);
                        thirdIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        thirdIntent.putExtra(ViewTeamInfoActivity.GROUP_ID, groupId);
                        startActivity(thirdIntent);
                    }
                }
            });

            break;
        case 2:
            mTextViewMatchDivideSecond.setVisibility(View.VISIBLE);
            mTextViewMatchSecondLeft.setText(time);
            mTextViewMatchSecondCenter.setText(status);
            mTextViewMatchSecondRight.setText(teamName);
            mTextViewMatchSecondRight.setEnabled(true);
            mTextViewMatchSecondRight.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if(groupId > 0){
                        Intent thirdIntent = new Intent(ViewTeamInfoActivity.this, ViewTeamInfoActivity.class);
                        thirdIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        thirdIntent.putExtra(ViewTeamInfoActivity.GROUP_ID, groupId);
                        startActivity(thirdIntent);
                    }
                }
            });
            break;
        case 3:
            mTextViewMatchDivideThird.setVisibility(View.VISIBLE);
            mTextViewMatchThirdLeft.setText(time);
            mTextViewMatchThirdCenter.setText(status);
            mTextViewMatchThirdRight.setText(teamName);
            mTextViewMatchThirdRight.setEnabled(true);
            mTextViewMatchThirdRight.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if(groupId > 0){
                        Intent thirdIntent = new Intent(ViewTeamInfoActivity.this, ViewTeamInfoActivity.class);
                        thirdIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        thirdIntent.putExtra(ViewTeamInfoActivity.GROUP_ID, groupId);
                        startActivity(thirdIntent);
                    }
                }
            });
            break;
        default:
            break;
        }

    }

    /**
     * The announcement block exists only for the user's own team. It shows the latest cached
     * announcement with an empty count label, or hides the sub block and shows the none string
     * when there is none.
     */
    private void updateAnnounce() {
        if (mTeamType == TEAM_TYPE_SELF_TEAM) {
            mLinearLayoutAnnounce.setVisibility(View.VISIBLE);
            Announce announce = AnnounceDatabaseHelper.getInstatnce(this)
                    .getLatestAnnounceByGroupId(mGroupId, mLoginId);
            if (announce != null) {
                mTextViewAnnounce.setText(announce.getContent());
                mTextViewAnnounceCount.setText("");
                mLinearLayoutSubAnnounce.setVisibility(View.VISIBLE);
            } else {
                mTextViewAnnounceCount.setText(getResources().getString(R.string.common_text_none));
                mLinearLayoutSubAnnounce.setVisibility(View.GONE);
            }
        } else {
            mLinearLayoutAnnounce.setVisibility(View.GONE);
        }
    }
    
    /**
     * Partner team count, set by updateParter.
     */
    private TextView mTextViewPartnerCount;
    /**
     * Holds the announcement content; updateAnnounce shows it only when an announcement exists.
     */
    private LinearLayout mLinearLayoutSubAnnounce;
    /**
     * Partner section for the user's own team only; mLoginUserGroupId equals mGroupId in that
     * case, so the list is this team's partners. Each partner's group row is looked up for its
     * header URL, and partners without a cached row are skipped without taking a slot, while the
     * count shows the full list size. Example: seven partners with the second missing locally show
     * heads from partners 1, 3, 4, 5 and 6 and a count of 7.
     */
    private void updateParter() {
        if (mTeamType == TEAM_TYPE_SELF_TEAM) {
            mLinearLayoutTeamFriend.setVisibility(View.VISIBLE);
            List<Partner> list = PartnerDatabaseHelper.getInstance(this)
                    .getFriendListByUserId(mLoginUserGroupId, mLoginId);
            if(list != null && list.size() > 0){
                mLinearLayoutTeamFriendHeads.setVisibility(View.VISIBLE);
                
                List<String> imageUrlList = new ArrayList<String>();
                List<String> imagePathList = new ArrayList<String>();
                for(Partner partner : list){
                    if(imageUrlList.size() == 5){
                        break;
                    }
                    int groupId = partner.getFriendId();
                    Group group = GroupDatabaseHelper.getInstatnce(this).getGroupInfoByGroupId(groupId,mLoginId);
                    if(group != null){
                        imageUrlList.add(group.getHeaderImageUrl());
                        imagePathList.add(MD5Utils.genMD5String(group.getHeaderImageUrl()));
                    }
                }
                mTextViewPartnerCount.setText(String.valueOf(list.size()));
                
                for(int i = 0; i < imageUrlList.size(); i++){
                    // The local file name of a head is the MD5 of its URL in the small header
                    // folder, the same naming toUploadGroupInfo uses when it sets a new header.
                    String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/findball/images/userheader/small/" 
                            + imagePathList.get(i);
                    mListCommonHeadTeamFriends.get(i).setVisibility(View.VISIBLE);
                    updateImageView(
                            mListCommonHeadTeamFriends.get(i).getHeadImage(), 
                            path,
                            imageUrlList.get(i),
                            R.drawable.img_avatar_default_team,true);
                }
            } else {
                mTextViewPartnerCount.setText(String.valueOf(0));
                mLinearLayoutTeamFriendHeads.setVisibility(View.GONE);
            }
            
            
            
        } else {
            mLinearLayoutTeamFriend.setVisibility(View.GONE);
        }
    }
    
    /**
     * Shows the size of the cached member list and the heads of its first five entries, with local
     * paths built from the MD5 of each URL; a null list shows 0.
     */
    private void updateTeamMember(){
        List<TeamMember> list = UserDatabaseHelper.getInstatnce(this).getTeamMemberListByGroupId(mGroupId, mLoginId);
        if(list != null){
            
            List<String> imageUrlList = new ArrayList<String>();
            List<String> imagePathList = new ArrayList<String>();
            for(TeamMember m : list){
                if(imageUrlList.size() == 5){
                    break;
                }
                imageUrlList.add(m.getUserHeaderUrl());
                imagePathList.add(MD5Utils.genMD5String(m.getUserHeaderUrl()));
            }
            mTextViewTeamMemberCount.setText(String.valueOf(list.size()));
            
            for(int i = 0; i < imageUrlList.size(); i++){
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/findball/images/userheader/small/" 
                        + imagePathList.get(i);
                mListCommonHeadTeamMembers.get(i).setVisibility(View.VISIBLE);
                updateImageView(
                        mListCommonHeadTeamMembers.get(i).getHeadImage(), 
                        path,
                        imageUrlList.get(i),
                        R.drawable.img_avatar_default_user,true);
            }
        } else {
            mTextViewTeamMemberCount.setText("0");
        }
    }

    /**
     * Shows at most five space thumbnails, since the loop stops at index 5. With none, the
     * thumbnail row and divider are hidden and the none string is shown; with any, the count label
     * is emptied and the divider shown.
     */
    private void updateTeamSpace() {
        List<String> imageUrlList = TeamApplication.getInstance().getSpaceImageUrlListByGroupId(
                this, mGroupId, mLoginId);
        if (imageUrlList == null || imageUrlList.isEmpty()) {
            mLinearLayoutTeamSpaceHead.setVisibility(View.GONE);
            mTextViewSpaceCount.setText(getResources().getString(R.string.common_text_none));
            mTextViewSpaceDivide.setVisibility(View.GONE);
        } else {
            mLinearLayoutTeamSpaceHead.setVisibility(View.VISIBLE);
            for (int i = 0; i < imageUrlList.size(); i++) {
                if (i > 4) {
                    break;
                }
                mImageListTeamSpace.get(i).setVisibility(View.VISIBLE);
                String url = imageUrlList.get(i);
                String path = Environment.getExternalStorageDirectory()
                        .getAbsolutePath()
                        + "/findball/images/userheader/small/"
                        + MD5Utils.genMD5String(url);
                updateImageView(
                        mImageListTeamSpace.get(i),
                        path,
                        url,R.drawable.img_avatar_default_image,true);
            }
            mTextViewSpaceCount.setText("");
            mTextViewSpaceDivide.setVisibility(View.VISIBLE);
        }
        
    }

    /**
     * Repaints the page from one group: initData fills the fields, then the status, view, button
     * and partner passes follow.
     */
    private void updateData(Group group) {
        initData(group);

        if (group == null || group.getStatus() == 120020) {
            hideButtons();
            initTitleBar(R.drawable.img_back, getResources().getString(R.string.view_team_info_page_title));
        }
        // updateStatus must come before updateView, updateButtonInfo and updateParter, because all
        // three read the mTeamRole and mTeamType it sets.
        updateStatus();
        updateView();
        updateButtonInfo();
        updateParter();
        if(mTeamType == TEAM_TYPE_SELF_TEAM && mTeamRole == TEAM_ROLE_LEADER){
            if(group != null && group.getTotalMembers() < 2){
            }
        }
    }

    /**
     * Copies a group into the views and into the buffered edit fields, so a later save starts from
     * the current values; a null group leaves everything untouched.
     */
    private void initData(Group group) {
        if (group != null) {
            mTextViewTeamName.setText(group.getName());
            mTextViewMatchRate.setText(getResources().getString(R.string.view_team_info_page_win_rate,group.getWinTimes(),group.getMatchLoseTimes()));
            mTextViewTeamMemberCount.setText(String.valueOf(group.getTotalMembers()));
            mTextViewTeamProfile.setText(group.getProfile());
            if(StrUtils.isEmpty(group.getSite())){
                mTextViewImageLocation.setText(getResources().getString(R.string.view_team_info_page_text_none));
            } else {
                mTextViewImageLocation.setText(group.getSite());
            }

            // The logo's local path uses the group's stored header image name in the small header
            // folder, with the URL and the default team drawable also passed to updateImageView.
            String imagePath = Environment.getExternalStorageDirectory()
                    .toString()
                    + "/findball/images/userheader/small/"
                    + group.getHeaderImage();
            updateImageView(
                    mImageViewTeamLogo.getHeadImage(), 
                    imagePath,
                    group.getHeaderImageUrl(), 
                    R.drawable.img_avatar_default_team,true);

            // mGroupName keeps the loaded name for dialogs and new memberships, while
            // mStringTeamName is the copy a rename changes.
            mGroupName = mStringTeamName = group.getName();
            mStringCity = group.getCity();
            mStringProvince =group.getProvince();
            mStringTeamDistrict = group.getDistrict();
            mQRcodeUrl = group.getQRcodeUrl();
            
            // Region text from DataUtils.getLivingRegion: the city name, then the district name
            // after a space, or the district alone when the city gives null, or the unknown string
            // when the result is empty. Example: city "A" and district "B" give "A B"; city null
            // and district "B" give "B".
            String district = DataUtils.getLivingRegion(mStringCity);
            if(district == null){
                district = DataUtils.getLivingRegion(mStringTeamDistrict);
            } else {
                String direct = DataUtils.getLivingRegion(mStringTeamDistrict);
                if(direct != null){
                    district = district + " " + direct;
                }
            }
            if(StrUtils.isEmpty(district)){
                district = getResources().getString(R.string.common_text_unknown);
            }
            
            mTextViewDistrict.setText(district);

            // The buffered recruiting flag follows the group so that changeRecruitingState
            // compares against the loaded value.
            mBooleanIsRecruiting = group.isRecruiting();
            if (mBooleanIsRecruiting) {
                mTextViewRecruiting.setText(getResources().getString(
                        R.string.view_team_info_page_recruiting_yes));
                mTextViewRecruiting.setTextColor(getResources().getColor(
                        R.color.COMMON_FONT_COLOR_GREEN_CONNECTION));
            } else {
                mTextViewRecruiting.setText(getResources().getString(
                        R.string.view_team_info_page_recruiting_no));
                mTextViewRecruiting.setTextColor(getResources().getColor(
                        R.color.COMMON_FONT_COLOR_WRANING_RED));
            }

            mStringTeamLocation = group.getSite();
            mFloatLatitude = group.getLatitude();
            mFloatLongitude = group.getLongitude();
            mStringProfile = group.getProfile();

        }
    }

    /**
     * Derives the login user's role and the page's team type. Role 0 maps to member, roles 1 and 2
     * to leader, any other value to no team; no membership gives no team and group id -1. The team
     * is the user's own only when the group ids match and the user's id is not negative.
     */
    private void updateStatus() {     
        User user = LoginApplication.getInstance().getLoginUser();
        if (user == null) {
            finish();
        } else {
            MemberShip memberShip = user.getMemberShip();
            if(memberShip == null){
                mTeamRole = TEAM_ROLE_NO_TEAM;
                mLoginUserGroupId = -1;
            } else {
                int role = memberShip.getRole();
                mLoginUserGroupId = memberShip.getGroupId();
    
                switch (role) {
                case 0:
                    mTeamRole = TEAM_ROLE_MEMBER;
                    break;
                case 1:
                case 2:
                    mTeamRole = TEAM_ROLE_LEADER;
                    break;
                default:
                    mTeamRole = TEAM_ROLE_NO_TEAM;
                }
            }
            // Cleared before the partner switch below, so a request is marked pending only when
            // the current status says so.
            mBooleanIsApplying = false;

            if ( mLoginUserGroupId > -1 && mLoginUserGroupId == mGroupId) {
                mTeamType = TEAM_TYPE_SELF_TEAM;
            } else {
                // Partner status 1 makes a friend team, every other status a stranger. Status 0
                // also marks the team as having applied to partner with the user's team.
                switch (mPartnerStatus) {
                    case 1:
                        mTeamType = TEAM_TYPE_FRIEND_TEAM;
                        break;
                    case 0:
                        mTeamType = TEAM_TYPE_STRANGER_TEAM;
                        mBooleanIsApplying = true;
                        break;
                    default:
                        mTeamType = TEAM_TYPE_STRANGER_TEAM;
                        break;
                }
            }
        }
    }

    /**
     * Hides all six action buttons; updateButtonInfo calls it first and then shows a subset, and
     * the disbanded path uses it to leave none.
     */
    private void hideButtons() {
        mRelativeLayoutConnectLeader.setVisibility(View.GONE);
        mRelativeLayoutAddFriend.setVisibility(View.GONE);
        mRelativeLayoutOrderMatch.setVisibility(View.GONE);
        mRelativeLayoutApplyJoin.setVisibility(View.GONE);
        mRelativeLayoutAgreeJoin.setVisibility(View.GONE);
        mRelativeLayoutRefuseJoin.setVisibility(View.GONE);
    }

    /**
     * Action buttons are rebuilt from scratch on each call. When the page was opened from a
     * message with an invitation pending, only accept and refuse are shown and the title has no
     * menu.
     */
    private void updateButtonInfo() {
        hideButtons();
        if(mIsFromMsg &&mBooleanIsInviting){
            initTitleBar(R.drawable.img_back, getResources().getString(R.string.view_team_info_page_title));
            mRelativeLayoutAgreeJoin.setVisibility(View.VISIBLE);
            mRelativeLayoutRefuseJoin.setVisibility(View.VISIBLE);
        }else {
            // For the user's own team no action buttons are shown; the more icon opens the quit or
            // transfer menu in performTitleBarRightButtonClick.
            switch (mTeamType) {
                case TEAM_TYPE_FRIEND_TEAM:
                    initTitleBar(R.drawable.img_back, getResources().getString(R.string.view_team_info_page_title));
                    // The leader's "more" menu removes the partnership.
                    if (mTeamRole == TEAM_ROLE_LEADER) {
                        initTitleBar(R.drawable.img_back, getResources().getString(R.string.view_team_info_page_title), R.drawable.img_more);
                    }
                    mRelativeLayoutConnectLeader.setVisibility(View.VISIBLE);
                    mRelativeLayoutOrderMatch.setVisibility(View.VISIBLE);
                    break;
    
                case TEAM_TYPE_SELF_TEAM:
                    initTitleBar(R.drawable.img_back, getResources().getString(R.string.view_team_info_page_title), R.drawable.img_more);
                    break;
    
                case TEAM_TYPE_STRANGER_TEAM:
                    initTitleBar(R.drawable.img_back, getResources().getString(R.string.view_team_info_page_title));
                    // A user who belongs to any team can contact the leader and propose a match
                    // against this stranger team; a leader can also ask it to partner.
                    if (mTeamRole == TEAM_ROLE_LEADER || mTeamRole == TEAM_ROLE_MEMBER) {
                        mRelativeLayoutConnectLeader.setVisibility(View.VISIBLE);
                        mRelativeLayoutOrderMatch.setVisibility(View.VISIBLE);
                        if (mTeamRole == TEAM_ROLE_LEADER) {
                            mRelativeLayoutAddFriend.setVisibility(View.VISIBLE);
                        }
                    } else if (mTeamRole == TEAM_ROLE_NO_TEAM) {
                        mRelativeLayoutConnectLeader.setVisibility(View.VISIBLE);
                        if (mBooleanIsRecruiting) {
                            mRelativeLayoutApplyJoin.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
            
                default:
                    break;
            }
        }
    }

    /**
     * Hides all edit marks and then enables editing by relation. The leader of their own team gets
     * every editing row enabled and every mark shown; other members of the team get the rows
     * disabled. For other teams only the stadium row can be enabled, and only when the group has a
     * site, so a tap opens the map in onClick.
     */
    private void updateView() {

        mTextViewNameEditSign.setVisibility(View.GONE);
        mImageViewArrowTeamHead.setVisibility(View.GONE);
        mImageViewArrowTeamRecruiting.setVisibility(View.GONE);
        mImageViewArrowLocation.setVisibility(View.GONE);
        mImageViewArrowTeamDistrict.setVisibility(View.GONE);
        mImageViewCamera.setVisibility(View.GONE);
        mImageViewArrowTeamDecription.setVisibility(View.GONE);

        if (mTeamType == TEAM_TYPE_SELF_TEAM) {
            if (mTeamRole == TEAM_ROLE_LEADER) {
                mLinearLayoutTeamDistrict.setEnabled(true);
                mLinearLayoutTeamProfile.setEnabled(true);
                mLinearLayoutTeamLocation.setEnabled(true);
                mLinearLayoutRecruiting.setEnabled(true);

                mImageViewCamera.setVisibility(View.VISIBLE);
                mTextViewNameEditSign.setVisibility(View.VISIBLE);
                mImageViewArrowTeamHead.setVisibility(View.VISIBLE);
                mImageViewArrowLocation.setVisibility(View.VISIBLE);
                mImageViewArrowTeamDistrict.setVisibility(View.VISIBLE);
                mImageViewArrowTeamDecription.setVisibility(View.VISIBLE);
                mImageViewArrowTeamRecruiting.setVisibility(View.VISIBLE);
            } else {
                mLinearLayoutTeamDistrict.setEnabled(false);
                mLinearLayoutTeamLocation.setEnabled(false);
                mLinearLayoutTeamProfile.setEnabled(false);
                mLinearLayoutRecruiting.setEnabled(false);
            }
        } else {
            mLinearLayoutTeamDistrict.setEnabled(false);
            mLinearLayoutTeamProfile.setEnabled(false);
            mLinearLayoutRecruiting.setEnabled(false);
            if (mGroup != null && !StrUtils.isEmpty(mGroup.getSite())) {
                mImageViewArrowLocation.setVisibility(View.VISIBLE);
                mLinearLayoutTeamLocation.setEnabled(true);
            } else {
                mImageViewArrowLocation.setVisibility(View.GONE);
                mLinearLayoutTeamLocation.setEnabled(false);
            }
        }

    }

    /**
     * A null result intent returns at once for every request code. The two picture codes read the
     * image from the shared path DataUtils.IMAGE_CAPTURE_URI, not from the returned intent, and
     * pass it to startFilterPicture. The place and city codes copy the chosen values into the
     * buffered fields, update the text and set mIsNeedSave, which saveData later acts on.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (data == null) {
            return;
        }
        String picturePathJPG = null;
        switch (requestCode) {
        case PICTURE:
            if (resultCode == RESULT_OK) {
                picturePathJPG = DataUtils.IMAGE_CAPTURE_URI.getPath();
                startFilterPicture(picturePathJPG);
            }
            break;

        case CAMERA:
            if (resultCode == RESULT_OK) {
                picturePathJPG = DataUtils.IMAGE_CAPTURE_URI.getPath();
                startFilterPicture(picturePathJPG);
            }
            break;

        case CHOOSE_STADIUM:
            if (resultCode == RESULT_OK) {
                // Latitude and longitude default to -1 when their extras are absent; only a
                // non-empty place name updates the text and marks the page for saving.
                mStringTeamLocation = data
                        .getStringExtra("com.briralix.ball.application.map.activity.choose.address.name");
                mFloatLatitude = data.getFloatExtra(
                        "com.briralix.ball.application.map.activity.choose.address.latitude", -1);
                mFloatLongitude = data.getFloatExtra(
                        "com.briralix.ball.application.map.activity.choose.address.longtitude", -1);
                if (!StrUtils.isEmpty(mStringTeamLocation)) {
                    mIsNeedSave = true;
                    mTextViewImageLocation.setText(mStringTeamLocation);
                    mTextViewImageLocation.setVisibility(View.VISIBLE);
                }
            }
            break;

        case CHOOSE_CITY:
            if (resultCode == RESULT_OK) {
                int provinceCode = data.getIntExtra(
                        "com.briralix.ball.application.login.activity.province.id", 0);
                int cityCode = data.getIntExtra("com.briralix.ball.application.login.activity.city.id", 0);
                int districtCode = data.getIntExtra(
                        "com.briralix.ball.application.login.activity.district.id", 0);
                String mGroupCity = data
                        .getStringExtra("com.briralix.ball.application.login.activity.city.name");
                String mGroupDistrict = data
                        .getStringExtra("com.briralix.ball.application.login.activity.district.name");
                // All three codes must be above 0 and both names present, otherwise the result is
                // dropped. Example: codes 11, 1101 and 110101 are stored as the strings "11",
                // "1101" and "110101", and the text shows the city and district names joined by a
                // space.
                if (mGroupCity != null && mGroupDistrict != null
                        && provinceCode > 0 && cityCode > 0
                        && districtCode > 0) {
                    mStringTeamDistrict = String.valueOf(districtCode);
                    mStringProvince = String.valueOf(provinceCode);
                    mStringCity = String.valueOf(cityCode);

                    mTextViewDistrict.setText(mGroupCity + " " + mGroupDistrict);
                    mIsNeedSave = true;
                }
            }
            break;

        default:
            break;
        }

    }
    
    /**
     * Decodes the picked file only to check that it is a readable image, otherwise a toast is
     * shown. The filter's callback returns the stored image name; when that file in the small
     * header folder decodes, it becomes the logo and mIsImageNeedSave makes saveData upload it
     * first, otherwise the default team drawable is shown.
     */
    private void startFilterPicture(String picturePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
        if (bitmap != null) {
            startProgressDialog(
                    getResources().getString(
                            R.string.create_team_page_toast_shenqing_team_ing), false, true);
            PictureFilterActivity pictureFilterActivity = new PictureFilterActivity(
                    picturePath, PictureFilterActivity.IMAGE_STORE_TYPE_GROUP,
                    new IFeedBack() {

                        @Override
                        public void callBack(boolean isSucceed, int state,
                                String msg, Object data) {
                            dismissProgressDialog();
                            String imageName = String.valueOf(data);
    
                            if (!StrUtils.isEmpty(imageName)) {
                                mGroupImageName = imageName;
                                String path = Environment
                                        .getExternalStorageDirectory().toString()
                                        + "/findball/images/userheader/small/"
                                        + mGroupImageName;
                                
                                Bitmap bmp = BitmapFactory.decodeFile(path);
                                if(bmp != null){
                                    mImageViewTeamLogo.setHeadImageDrawable(new BitmapDrawable(bmp));
                                    mIsImageNeedSave = true;
                                } else {
                                    mImageViewTeamLogo
                                    .setHeadImageResource(
                                            R.drawable.img_avatar_default_team);
                                }
                            }
                        }
                    });
            pictureFilterActivity.quitActivity();
        } else {
            showToast(getString(R.string.common_get_picture_failed));
        }
    }

    /**
     * The leader of their own team gets a menu where index 0 changes the logo and index 1 the
     * name; everyone else goes straight to changeTeamLogo, which for them opens the logo in the
     * gallery viewer.
     */
    private void doHeadClick() {
        if (mTeamType == TEAM_TYPE_SELF_TEAM && mTeamRole == TEAM_ROLE_LEADER) {
            destroyDialog(mListSelectCommonDialog);
            mListSelectCommonDialog = new ListSelectCommonDialog(this,
                    new ListSelectCommonDialog.IOnItemSelectComClickListener() {

                        @Override
                        public void onItemClick(int index) {
                            if (index == 0) {
                                changeTeamLogo();
                            } else if (index == 1) {
                                changeTeamName();
                            }
                        }
                    });
            mListSelectCommonDialog
                    .addItem(
                            getResources().getString(
                            R.string.common_text_change_head_image))
                    .addItem(
                            getResources().getString(
                            R.string.common_text_change_nickname));
            mListSelectCommonDialog.show();
        } else {
            changeTeamLogo();
        }
    }
    
    /**
     * Dispatches on the view id; the role and type checks live in each handler, so a row reached
     * by a tap still refuses actions the user may not take.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.activity_team_member_relativelayout_send_msg:
            sendMsgToLeader();
            break;

        case R.id.activity_team_member_relativelayout_add_friend:
            addPartner();
            break;

        case R.id.activity_view_team_info_linear_layout_team_head:
            doHeadClick();
            break;

        case R.id.activity_view_team_info_text_view_team_name:
            changeTeamName();
            break;

        case R.id.activity_view_team_info_linear_layout_qrcode:
            gotoTeamQRCode();
            break;

        case R.id.activity_view_team_info_linear_layout_team_announce:
            gotoAnnounceListPage();
            break;

        case R.id.activity_view_team_info_linearlayout_team_member:
            gotoMemberListActivity();
            break;

        case R.id.activity_view_team_info_linear_layout_friend_team:
            gotoPartnerListPage();
            break;

        case R.id.activity_view_team_info_linear_layout_district:
            changeDistrict();
            break;

        case R.id.activity_view_team_info_linear_layout_usual_stadium:
            // On the user's own team this edits the stadium, where changeTeamUsualStadium checks
            // for the leader; on other teams a group with a site opens the map with the site as
            // keyword, the city region name and the coordinates.
            if (mTeamType == TEAM_TYPE_SELF_TEAM) {
                changeTeamUsualStadium();
            } else {
                if (mGroup != null) {
                    if (!StrUtils.isEmpty(mGroup.getSite())) {
                        String city = DataUtils.getLivingRegion(mGroup.getCity());
                        Intent intent = new Intent(this, MapShowActivity.class);
                        intent.putExtra("com.briralix.ball.application.map.activity.MapShowActivity.intent.key.keyword",
                                mGroup.getSite());
                        intent.putExtra("com.briralix.ball.application.map.activity.MapShowActivity.intent.city.name", city);
                        intent.putExtra("com.briralix.ball.application.map.activity.MapShowActivity.intent.key.latitude",
                                mGroup.getLatitude());
                        intent.putExtra("com.briralix.ball.application.map.activity.MapShowActivity.intent.key.longitude",
                                mGroup.getLongitude());
                        startActivity(intent);
                    }
                }
            }
            break;

        case R.id.activity_view_team_info_linear_layout_recruiting:
            changeRecruitingState();
            break;

        case R.id.activity_view_team_info_linearlayout_team_space:
            gotoTeamSpace();
            break;

        case R.id.activity_view_team_info_linear_layout_team_info:
            gotoEditTeamProfile();
            break;

        case R.id.activity_view_team_info_linear_layout_team_recent_match:
            gotoTeamMatchListActivity();
            break;

        case R.id.activity_team_member_relativelayout_order_match:
            gotoAddMatchActivity();
            break;

        case R.id.activity_team_member_relativelayout_apply_join:
            addJoinTeamShenqingDialog();
            break;

        case R.id.activity_team_member_relativelayout_agree_join:
            agreeJoinTeam();
            break;

        case R.id.activity_team_member_relativelayout_refuse_join:
            refuseJoinTeam();
            break;

        default:
            break;
        }
    }
    
    /**
     * The partner list page opens only for the user's own team, the only case in which
     * updateParter shows the section.
     */
    private void gotoPartnerListPage(){
        if (mTeamType == TEAM_TYPE_SELF_TEAM) {
            Intent intent = new Intent(this,PartnerTeamActivity.class);
            intent.putExtra(PartnerTeamActivity.GROUP_ID, mGroupId);
            startActivity(intent);
        }
    }

    /**
     * The announcement list opens only for the user's own team, matching updateAnnounce.
     */
    private void gotoAnnounceListPage() {
        if (mTeamType == TEAM_TYPE_SELF_TEAM) {
            Intent intent = new Intent(this,PostHistoryListActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Collects the cached members with role 2 and lets the user pick one to chat with; when there
     * are none, or the list is null, a toast reports that leader info could not be found.
     */
    private void sendMsgToLeader() {
        List<TeamMember> memberList = new ArrayList<TeamMember>();
        List<TeamMember> list = UserDatabaseHelper.getInstatnce(this)
                .getTeamMemberListByGroupId(mGroupId, mLoginId);
        if (list != null) {
            for (TeamMember m : list) {
                if (m.getRole() == 2) {
                    memberList.add(m);
                }
            }
        }

        if (memberList.isEmpty()) {
            showToast(getResources().getString(
                    R.string.view_team_info_page_get_team_leader_info_failed));
        } else {
            destroyDialog(mListSelectUserDialog);
            mListSelectUserDialog = new ListSelectUserDialog(this, memberList, new ListSelectUserDialog.IOnItemSelectUserClickListener() {

                @Override
                public void onItemClick(int userId) {
                    Intent intent = new Intent(ViewTeamInfoActivity.this,
                            ChatFriendActivity.class);
                    intent.putExtra(ChatFriendActivity.FRIEND_ID, userId);
                    startActivity(intent);
                }
            });
            mListSelectUserDialog.show();
        }
    }
    
    /**
     * Opens the team space feed for the viewed group, whatever the user's relation to it.
     */
    private void gotoTeamSpace(){
        Intent intent = new Intent(this, TeamFeedListActivity.class);
        intent.putExtra(TeamFeedListActivity.GROUP_ID,mGroupId);
        startActivity(intent);
    }

    /**
     * Opens the QR info page with type 2 and this group id once the group is loaded; for any team
     * other than the user's own it also passes false for sharing.
     */
    private void gotoTeamQRCode() {
        if (mGroup != null) {
            Intent intent = new Intent(this, QRInfoActivity.class);
            intent.putExtra(
                    "com.briralix.ball.common.activity.qrcode.info.type",
                    2);
            intent.putExtra("com.briralix.ball.common.activity.qrcode.info.id", mGroupId);
            if(mTeamType != TEAM_TYPE_SELF_TEAM){
                intent.putExtra("com.briralix.ball.commmon.activity.qrcode.can.share", false);
            }
            startActivity(intent);
        }
    }

    /**
     * Only the leader of their own team, and only from the page child, can open the editor. The
     * editor gets the current profile, and the counter shows the limit minus its length, or 0 when
     * that is not positive. The watcher then shows the limit minus the text length without
     * clamping, gray while it is 0 or above and red below. Example: with limit L and L + 3
     * characters typed it shows -3 in red, and saving is refused in
     * performTitleBarRightButtonClick.
     */
    private void gotoEditTeamProfile() {
        if (mTeamType == TEAM_TYPE_SELF_TEAM && mTeamRole == TEAM_ROLE_LEADER) {
            if (mViewFlipper.getDisplayedChild() == 0) {
                mViewFlipper.setInAnimation(getApplicationContext(),
                        R.anim.in_right_left);
                mViewFlipper.setOutAnimation(getApplicationContext(),
                        R.anim.out_right_left);
                mViewFlipper.showNext();

                initTitleBar(R.drawable.img_back,
                        getResources().getString(
                                R.string.view_team_info_page_text_team_profile),
                        R.drawable.img_complete);

                final int mMaxLength = DataUtils.TEXT_LENGTH_70;
                mEditTextTeamProfile.setText(mTextViewTeamProfile.getText()
                        .toString());
                int tempLength = mMaxLength
                        - mTextViewTeamProfile.getText().length();
                mEditTextTeamProfile.setSelection(mEditTextTeamProfile
                        .getSelectionEnd());
                if (tempLength > 0) {
                    mTextViewCharacterNumber.setText("" + tempLength);
                } else {
                    mTextViewCharacterNumber.setText("0");
                }

                mEditTextTeamProfile.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                            int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                            int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        int number = mMaxLength - s.length();
                        mTextViewCharacterNumber.setText("" + number);

                        if (number >= 0) {
                            mTextViewCharacterNumber.setTextColor(
                                    getResources().getColor(
                                    R.color.COMMON_FONT_COLOR_GRAY_TEXT_BOLDER));
                        } else {
                            mTextViewCharacterNumber
                                    .setTextColor(getResources()
                                            .getColor(
                                            R.color.COMMON_FONT_COLOR_RED));
                        }
                    }
                });
            }
        }
    }

    /**
     * Opens the match editor with match type 2 and the viewed group passed as the opponent group
     * id.
     */
    private void gotoAddMatchActivity() {
        Intent intent = new Intent(this, EditMatchActivity.class);
        intent.putExtra(
                "com.briralix.ball.application.match.activity.EditMatchActivity.match.type",
                2);
        intent.putExtra("com.briralix.ball.application.match.activity.EditMatchActivity.partner.group.id", mGroupId);
        startActivity(intent);
    }

    private void joinOrYiJiaoTeam() {
        if (mTeamRole == TEAM_ROLE_NO_TEAM) {
            addJoinTeamShenqingDialog();
        } else if (mTeamRole == TEAM_ROLE_LEADER) {
            disposeTransferLeader();
        }
    }

    /**
     * Sends a partner request with an empty message; the result returns to mFeedBack as
     * OP_ADD_PARTNER.
     */
    private void addPartner() {
        startProgressDialog(
                getResources().getString(R.string.view_team_info_page_text_progress),
                false, true);
        BackgroundTaskAddPartner task = new BackgroundTaskAddPartner(mGroupId,"", mFeedBack, OP_ADD_PARTNER);
        task.execute(new Integer[]{100});
    }

    @SuppressWarnings("deprecation")
    private void deleteOrRefuseFriend() {
        // If the team has applied to become our partner,
        // refuse the partner request
        if (mBooleanIsApplying) {
            startProgressDialog(
                    getResources().getString(
                    R.string.view_team_info_page_text_progress), false, true);
            BackgroundTaskRefuseAddPartner task = new BackgroundTaskRefuseAddPartner(
                    null, -999, mGroupId, mFeedBack, OP_REFUSE_ADD_PARTNER);
            task.execute(new Integer[]{100});
        }
        // delete the partner
        else {
            mTipDialog = new TipDialog(this,
                    new TipDialog.ITipDialogListener() {

                        @Override
                        public void onOkClick() {
                            destroyDialog(mTipDialog);

                            startProgressDialog(
                                    getResources().getString(
                                    R.string.view_team_info_page_text_progress),
                                    false, true);
                            BackgroundTaskDeletePartner task = null;
                            task = new BackgroundTaskDeletePartner(mGroupId,
                                    mFeedBack, OP_DELETE_PARTNER);
                            task.execute(new Integer[]{100});

                        }

                        @Override
                        public void onCancelClick() {
                            destroyDialog(mTipDialog);
                        }
                    }, false);

            mTipDialog.setTitleIconResouce(R.drawable.img_popup_error);
            mTipDialog.setTitleTextColor(getResources().getColor(
                    R.color.COMMON_FONT_COLOR_WRANING_RED));
            mTipDialog.setText(
                    getResources().getString(
                            R.string.view_team_info_page_button_delete_friend),
                    getResources().getString(
                            R.string.view_team_info_page_button_delete_partner_tips,
                            ""));
            mTipDialog.show();
        }
    }

    /**
     * Refusing is only sent for pages opened from a message, the case in which updateButtonInfo
     * shows this button.
     */
    private void refuseJoinTeam() {
        if (mIsFromMsg) {                
            startProgressDialog(getResources().getString(
                    R.string.view_team_info_page_text_progress), false, true);
            BackgroundTaskRefuseInvitationToJoinTeam task = new BackgroundTaskRefuseInvitationToJoinTeam(
                    mGroupId, mLoginId, -999, null, mFeedBack, OP_REFUSE_INVITATION);
            task.execute(new Integer[]{100});
        }
    }
    
    /**
     * Accepting the invitation reports to mFeedBack as OP_AGREE_INVITATION, which stores the
     * membership and repaints the page as the user's own team.
     */
    private void agreeJoinTeam() {
        startProgressDialog(getResources().getString(
                R.string.view_team_info_page_text_updating), false, true);
        BackgroundTaskAgreeInvitationToJoinTeam task = new BackgroundTaskAgreeInvitationToJoinTeam(mGroupId, mLoginId, mFeedBack, OP_AGREE_INVITATION);
        task.execute(new Integer[]{100});
    }

    /**
     * Opens the member list for this group and tells it whether this is the user's own team.
     */
    private void gotoMemberListActivity() {
        
        Intent intent = new Intent(this, TeamMembersActivity.class);
        intent.putExtra(TeamMembersActivity.GROUP_ID, mGroupId);
        if(mTeamType == TEAM_TYPE_SELF_TEAM){
            intent.putExtra(TeamMembersActivity.IS_SELF_TEAM, true);
        } else {
            intent.putExtra(TeamMembersActivity.IS_SELF_TEAM, false);
        }
        startActivity(intent);
    }

    /**
     * Leaders only. The chooser gets the buffered province and city as integers when they parse; a
     * null or non-numeric string makes Integer.valueOf throw NumberFormatException, and the
     * chooser then opens without the values not yet added. A province that parses is already added
     * before a failing city throws.
     */
    private void changeDistrict() {
        if (mTeamRole == TEAM_ROLE_LEADER) {
            Intent intent = new Intent(this, ChooseDirectActivity.class);
            intent.putExtra(
                    "com.briralix.ball.application.login.activity.title",
                    getResources().getString(
                    R.string.register_page_title_choose_address));
            try {
                intent.putExtra("com.briralix.ball.application.login.activity.province.id",
                        Integer.valueOf(mStringProvince));
                intent.putExtra("com.briralix.ball.application.login.activity.city.id",
                        Integer.valueOf(mStringCity));
            } catch (NumberFormatException e) {
                // no valid province or city yet, open without preselection
            }
            startActivityForResult(intent, CHOOSE_CITY);
        }
    }

    /**
     * For the user's own team mLoginUserGroupId equals mGroupId, so both branches pass the viewed
     * group's id to the match list.
     */
    private void gotoTeamMatchListActivity() {
        if (mTeamType == TEAM_TYPE_SELF_TEAM) {
            Intent intent = new Intent(this, MatchListActivity.class);
            intent.putExtra(
                    "com.briralix.ball.application.match.activity.MatchListActivitiy.group.id",
                    mLoginUserGroupId);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, MatchListActivity.class);
            intent.putExtra(
                    "com.briralix.ball.application.match.activity.MatchListActivitiy.group.id",
                    mGroupId);
            startActivity(intent);
        }
    }

    /**
     * Leader of their own team only. Key 0 means recruiting and key 1 not recruiting. Picking the
     * value already set returns before destroyDialog, leaving the dialog open; a change updates
     * the label, color and buffered flag, sets mIsNeedSave, and closes the dialog.
     */
    private void changeRecruitingState() {
        if (mTeamType == TEAM_TYPE_SELF_TEAM && mTeamRole == TEAM_ROLE_LEADER) {
            destroyDialog(mListDialog);
            Map<Integer, String> map = new HashMap<Integer, String>();
            map.put(0,
                    getResources().getString(
                            R.string.view_team_info_page_recruiting_yes));
            map.put(1,
                    getResources().getString(
                            R.string.view_team_info_page_recruiting_no));
            mListDialog = new ListDialog(this, map,
                    new ListDialog.IListDialog() {
                        @Override
                        public void onItemClick(int key) {
                            switch (key) {

                            case 0:
                                if (!mBooleanIsRecruiting) {
                                    mBooleanIsRecruiting = true;
                                    mIsNeedSave = true;
                                    mTextViewRecruiting
                                            .setText(getResources()
                                                    .getString(
                                                            R.string.view_team_info_page_recruiting_yes));
                                    mTextViewRecruiting
                                            .setTextColor(getResources()
                                                    .getColor(
                                                            R.color.COMMON_FONT_COLOR_GREEN_CONNECTION));
                                } else {
                                    return;
                                }
                                break;

                            case 1:
                                if (mBooleanIsRecruiting) {
                                    mBooleanIsRecruiting = false;
                                    mIsNeedSave = true;
                                    mTextViewRecruiting
                                            .setText(getResources()
                                                    .getString(
                                                            R.string.view_team_info_page_recruiting_no));
                                    mTextViewRecruiting
                                            .setTextColor(getResources()
                                                    .getColor(
                                                            R.color.COMMON_FONT_COLOR_WRANING_RED));
                                } else {
                                    return;
                                }
                                break;
                            }
                            destroyDialog(mListDialog);
                        }
                    });

            mListDialog.setDialogTitle(getResources().getString(
                    R.string.view_team_info_page_recruiting));
            mListDialog.show();
        }
    }

    /**
     * Leaders only, with input limited to TEAM_NAME_MAX_LENGTH. Blank input after trimming gives a
     * toast and keeps the dialog open, and unchanged input just closes it. Otherwise the name is
     * buffered as entered, without trimming, shown, and marked for saving.
     */
    private void changeTeamName() {
        if (mTeamRole == TEAM_ROLE_LEADER) {
            final String str = mTextViewTeamName.getText().toString();
            destroyDialog(mEnterTextDialog);
            mEnterTextDialog = new EnterTextDialog(this, new EnterTextDialog.IEnterTextDialogListener() {

                @Override
                public void onOKClick(String enterText) {
                    if (enterText.trim().length() < 1) {
                        showToast(getResources()
                                .getString(
                                        R.string.view_team_info_page_toast_team_name_none));
                    } else if (mStringTeamName.equals(enterText)){
                        destroyDialog(mEnterTextDialog);
                    } else {
                        mStringTeamName = enterText;
                        mIsNeedSave = true;
                        mTextViewTeamName.setText(enterText);
                        destroyDialog(mEnterTextDialog);
                    }
                    
                }

                @Override
                public void onCancelClick() {
                    destroyDialog(mEnterTextDialog);
                }
            });
            mEnterTextDialog.setMaxContentLength(TEAM_NAME_MAX_LENGTH);
            mEnterTextDialog
                    .setDialogTitle(getResources().getString(
                    R.string.view_team_info_page_change_team_name));
            mEnterTextDialog.setEditText(str);
            mEnterTextDialog.show();
        }
    }

    /**
     * Leaders only; opens the address chooser with type 3, and the result comes back through
     * onActivityResult as CHOOSE_STADIUM.
     */
    private void changeTeamUsualStadium() {
        if (mTeamRole == TEAM_ROLE_LEADER) {
            Intent intent = new Intent(this,
                    ChooseAddressActivity.class);
            intent.putExtra("com.briralix.ball.application.map.activity.choose.address.type",
                    3);
            startActivityForResult(intent, CHOOSE_STADIUM);
        }
    }

    /**
     * The leader of their own team picks a source, key 0 for the camera and key 1 for the gallery;
     * each request code returns through onActivityResult to startFilterPicture. Everyone else gets
     * the loaded logo in the gallery viewer, with the URL and the image name each passed with a
     * trailing comma and the first item selected.
     */
    private void changeTeamLogo() {
        if (mTeamType == TEAM_TYPE_SELF_TEAM && mTeamRole == TEAM_ROLE_LEADER) {
            destroyDialog(mListDialog);
            Map<Integer, String> map = new HashMap<Integer, String>();
            map.put(0,
                    getResources().getString(
                            R.string.common_text_option_camera));
            map.put(1,
                    getResources().getString(
                            R.string.common_text_option_pictures));
            mListDialog = new ListDialog(this, map,
                    new ListDialog.IListDialog() {
                        @Override
                        public void onItemClick(int key) {
                            switch (key) {

                            case 0:
                                startCameraCropActivity(CAMERA);
                                break;

                            case 1:
                                startPicturePickCropActivity(PICTURE);
                                break;
                            }
                            destroyDialog(mListDialog);
                        }
                    });

            mListDialog
                    .setDialogTitle(getResources().getString(
                            R.string.view_team_info_page_selection));
            mListDialog.show();
        } else {
            destroyDialog(mListDialog);
            if (mGroup != null) {
                String headImageUrl = mGroup.getHeaderImageUrl() + ",";
                String imagePathTemp = mGroup.getHeaderImage() + ",";

                if (!StrUtils.isEmpty(headImageUrl)
                        && !StrUtils.isEmpty(imagePathTemp)) {
                    Intent intent = new Intent(this, GalleryActivity.class);
                    intent.putExtra(GalleryActivity.IMAGE_SELECT_ITEM, 1);
                    intent.putExtra(GalleryActivity.IMAGE_NAMES,
                            imagePathTemp);
                    intent.putExtra(GalleryActivity.IMAGE_URLS, headImageUrl);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Builds the join request dialog. Text longer than DataUtils.TEXT_LENGTH_40 gives a toast and
     * keeps the dialog open; otherwise the dialog closes and the request is sent with this group
     * and login ids, reporting to mFeedBack as OP_APPLY_JOIN_TEAM.
     */
    private void addJoinTeamShenqingDialog() {
        mEnterTextWithTipDialog = new EnterTextWithTipDialog(
                this,
                new EnterTextWithTipDialog.IEnterTextWithTipDialogTwoButtonListener() {

                    @Override
                    public void onOKClick(String enterText) {
                        if (enterText.length() > DataUtils.TEXT_LENGTH_40) {
                            showToast(getResources()
                                    .getString(
                                            R.string.common_toast_text_length,
                                            DataUtils.TEXT_LENGTH_40));
                        } else {
                            destroyDialog(mEnterTextWithTipDialog);
                            String s = (enterText == null ? "" : enterText);
                            startProgressDialog(
                                    getResources()
                                            .getString(
                                                    R.string.view_team_info_page_text_progress),
                                    false, true);
                            BackgroundTaskApplyJoinTeam task = null;
                            task = new BackgroundTaskApplyJoinTeam(s, mGroupId,
                                    mLoginId, mFeedBack, OP_APPLY_JOIN_TEAM);

                            task.execute(new Integer[]{100});
                        }
                    }

                    @Override
                    public void onCancelClick() {
                        destroyDialog(mEnterTextWithTipDialog);
                    }
                });
        mEnterTextWithTipDialog
                .setTextOfDialog(
                        getResources().getString(
                                R.string.view_team_info_page_dialog_join_group_title),
                        getResources()
                                .getString(
                                        R.string.view_team_info_page_dialog_join_group_edittext_hint),
                        getResources()
                                .getString(
                                        R.string.view_team_info_page_dialog_join_group_edittext_hint),
                        getResources().getString(
                                R.string.view_team_info_page_dialog_join_group_button_ok),
                        getResources().getString(
                                R.string.view_team_info_page_dialog_join_group_button_cancel));
        mEnterTextWithTipDialog.show();
    }

    /**
     * A transfer needs at least two cached members. The candidates are members other than the
     * login user with role 0; if there are none a toast says every other member is a leader. The
     * chosen key is a user id, stored in mUserId for the OP_CHANGE_CAPTAIN branch of mFeedBack,
     * and the task is sent for the user's own group.
     */
    private void disposeTransferLeader() {
        List<TeamMember> list = TeamApplication.getInstance().getUserListByGroupId(this, mGroupId, mLoginId);
        List<Integer> userIdList = new ArrayList<Integer>();
        List<String> userNameList = new ArrayList<String>();
        if (list != null && list.size() > 1) {
            for (TeamMember u : list) {
                if ( u.getUserId() != mLoginId && u.getRole() == 0) {
                    userIdList.add(u.getUserId());
                    userNameList.add(u.getName());
                }
            }
            if (userIdList.isEmpty()) {
                showToast(getResources().getString(R.string.view_team_info_page_team_all_leaders));
            } else {
                mListDialog = new ListDialog(this, userIdList, userNameList,
                        new ListDialog.IListDialog() {
                            @Override
                            public void onItemClick(int key) {
                                destroyDialog(mListDialog);
                                mUserId = key;
                                if (mUserId == mLoginId) {
                                    showToast(getResources().getString(
                                            R.string.view_team_info_page_captain_not_changed));
                                } else {
                                    startProgressDialog(
                                            getResources().getString(
                                                    R.string.view_team_info_page_text_progress),
                                            false, true);
                                    BackgroundTaskChangeCaptain task = new BackgroundTaskChangeCaptain(
                                            mLoginUserGroupId, mUserId,
                                            mFeedBack, OP_CHANGE_CAPTAIN);
                                    task.execute(new Integer[]{100});
                                }
                            }
                        });
                mListDialog
                        .setDialogTitle(getResources()
                                .getString(
                                        R.string.view_team_info_page_button_change_leader));
                mListDialog.show();
            }
        } else {
            showToast(getResources().getString(R.string.view_team_info_page_team_member_not_found));
        }
    }
    
    /**
     * The title bar back icon follows the same path as the hardware back key.
     */
    @Override
    protected void performTitleBarLeftButtonClick() {
        back();
    }

    /**
     * Asks for confirmation, naming the team from mGroupName, before sending the quit request that
     * mFeedBack handles as OP_QUIT_TEAM; it needs the group loaded.
     */
    private void disposeQuit() {
        destroyDialog(mConfirmDialog);
        if (mGroup != null) {
            mConfirmDialog = new ConfirmDialog(this, new ConfirmDialog.IConfirmDialogListener() {

                @Override
                public void onOkClick() {
                    startProgressDialog(
                            getResources().getString(
                                    R.string.view_team_info_page_text_progress),
                            false, true);
                    BackgroundTaskQuitTeam task = new BackgroundTaskQuitTeam(mGroupId, mLoginId, mFeedBack, OP_QUIT_TEAM);
                    task.execute(new Integer[]{100});
                }

                @Override
                public void onCancelClick() {
                }
            });
            mConfirmDialog.setText(getResources().getString(R.string.view_team_info_page_dialog_tuichu_group_tips, mGroupName), "");
            mConfirmDialog.setButtonsText(getResources().getString(R.string.common_btn_confirm), getResources().getString(R.string.common_btn_cancel));
            mConfirmDialog.show();
        }
    }
    
    /**
     * Asks for confirmation, naming the team, before removing the partnership; the result goes to
     * mFeedBack as OP_DELETE_PARTNER.
     */
    private void disposeRemoveFriend() {
        destroyDialog(mConfirmDialog);
        if (mGroup != null) {
            mConfirmDialog = new ConfirmDialog(this, new ConfirmDialog.IConfirmDialogListener() {

                @Override
                public void onOkClick() {
                    startProgressDialog(
                            getResources().getString(
                                    R.string.view_team_info_page_text_progress),
                            false, true);
                    BackgroundTaskDeletePartner task = new BackgroundTaskDeletePartner(mGroupId,mFeedBack, OP_DELETE_PARTNER);
                    task.execute(new Integer[]{100});
                }

                @Override
                public void onCancelClick() {
                }
            });
            mConfirmDialog.setText(getResources().getString(R.string.view_team_info_page_button_delete_partner_tips, mGroupName), "");
            mConfirmDialog.setButtonsText(getResources().getString(R.string.common_btn_delete), getResources().getString(R.string.common_btn_cancel));
            mConfirmDialog.show();
        }
    }
    
    /**
     * On the editor child this is the done button: text whose trimmed length is over the limit
     * gives a toast, otherwise the page returns and a changed profile is buffered and marked for
     * saving. On the page child the menu depends on the relation, checked in this order: a leader
     * viewing a partner team with status 1 gets remove partner, a member of their own team gets
     * quit, and a leader of their own team gets quit and transfer captain.
     */
    @Override
    protected void performTitleBarRightButtonClick() {
        super.performTitleBarRightButtonClick();
        int currentChild = mViewFlipper.getDisplayedChild();
        if (currentChild == 1) {
            String str = mEditTextTeamProfile.getText().toString().trim();
            if (str.length() > DataUtils.TEXT_LENGTH_70) {
                showToast(getResources()
                        .getString(
                                R.string.common_toast_text_length,
                                DataUtils.TEXT_LENGTH_70));
            } else {
                hideSoftKeyboard(mEditTextTeamProfile);
                mViewFlipper.setInAnimation(getApplicationContext(),
                        R.anim.in_left_right);
                mViewFlipper.setOutAnimation(getApplicationContext(),
                        R.anim.out_left_right);
                mViewFlipper.showPrevious();

                initTitleBar(R.drawable.img_back, getResources().getString(R.string.view_team_info_page_title), R.drawable.img_more);
                if (!mStringProfile.equals(str)) {
                    mStringProfile = str;
                    mIsNeedSave = true;
                    mTextViewTeamProfile.setText(str);
                }
            }    
        } else if(mPartnerStatus == 1 && mTeamRole == TEAM_ROLE_LEADER){
            destroyDialog(mListSelectDialog);
            mListSelectDialog = new ListSelectDialog(this, new ListSelectDialog.IOnItemSelectClickListener() {

                @Override
                public void onItemClick(int index) {
                    if (index == 0) {
                        disposeRemoveFriend();
                    }
                }
            });
            mListSelectDialog
                    .addItem(getResources().getString(
                                    R.string.view_team_info_page_text_delete_partner));
            mListSelectDialog.show();
        } else if (mTeamType == TEAM_TYPE_SELF_TEAM && mTeamRole == TEAM_ROLE_MEMBER) {
            destroyDialog(mListSelectDialog);
            mListSelectDialog = new ListSelectDialog(this, new ListSelectDialog.IOnItemSelectClickListener() {

                @Override
                public void onItemClick(int index) {
                    if (index == 0) {
                        disposeQuit();
                    }
                }
            });
            mListSelectDialog
                    .addItem(getResources().getString(
                                    R.string.view_team_info_page_button_quit_team));
            mListSelectDialog.show();
            
        } else if (mTeamType == TEAM_TYPE_SELF_TEAM && mTeamRole == TEAM_ROLE_LEADER) {
            destroyDialog(mListSelectDialog);
            mListSelectDialog = new ListSelectDialog(this, new ListSelectDialog.IOnItemSelectClickListener() {

                @Override
                public void onItemClick(int index) {
                    if (index == 0) {
                        disposeQuit();
                    } else if (index == 1) {
                        disposeTransferLeader();
                    }
                }
            });
            mListSelectDialog
                    .addItem(getResources().getString(R.string.view_team_info_page_button_quit_team))
                    .addItem(getResources().getString(R.string.view_team_info_page_button_change_leader));
            mListSelectDialog.show();
        }
    }

    /**
     * On the page child this saves, and the save finishes the activity; on the editor child the
     * edit is dropped and the page returns with a plain title.
     */
    private void back() {
        if (mViewFlipper.getDisplayedChild() == 0) {
            saveData();
        } else {
            hideSoftKeyboard(mEditTextTeamProfile);
            mViewFlipper.setInAnimation(getApplicationContext(),
                    R.anim.in_left_right);
            mViewFlipper.setOutAnimation(getApplicationContext(),
                    R.anim.out_left_right);
            mViewFlipper.showPrevious();

            initTitleBar(R.drawable.img_back, getResources().getString(R.string.view_team_info_page_title));
        }
    }

    /**
     * The back key is always consumed here so it runs the same save or return path as the title
     * bar; other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mViewFlipper.getDisplayedChild() == 1) {
                back();
            } else {
                saveData();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * The header image goes first because its uploaded URL has to be included in the group info
     * sent afterwards; every branch then leads to toUploadGroupInfo.
     */
    private void saveData() {
        if (mIsImageNeedSave) {
            toUploadGroupHeaderImage();
        } else {
            toUploadGroupInfo(null);
        }
    }

    /**
     * Uploads the local header file. On success the image flag is cleared and mIsNeedSave set, so
     * the group info is sent even when nothing else changed. A team QR image is then built with
     * the header and the app logo, saved to a temporary JPG and uploaded; its URL replaces
     * mQRcodeUrl on success, and the temporary file is removed either way. If the header upload
     * fails, the message is toasted and the info is sent without a new image.
     */
    private void toUploadGroupHeaderImage() {

        if (mIsImageNeedSave) {
            // UI Interaction
            startProgressDialog(
                    getResources().getString(
                            R.string.create_team_page_toast_shenqing_team_ing),
                    false, true);
            final String localPath = Environment.getExternalStorageDirectory()
                    .toString()
                    + "/findball/images/userheader/small/"
                    + mGroupImageName;
            ImageManager.getInstance().uploadImage(this, localPath,
                    new IUploadBack() {

                        @Override
                        public void onComplete(boolean succeed, String msg,
                                UploadResult result) {
                            if (succeed && result != null) {
                                final String imageUrl = result.getImageUrl();
                                mIsImageNeedSave = false;
                                mIsNeedSave = true;
                                String content = "http://share.example/s.html?2-" + mGroupId;
                                Bitmap bitmap = ImageGenerator.createQRCodeImageTeam(ViewTeamInfoActivity.this, content,localPath,R.drawable.logo);
                                if(bitmap != null){
                                    final String destPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/findball/temp/tmp_crop";
                                    ImageUtils.saveBitmap2JPG(bitmap, destPath);
                                    ImageManager.getInstance().uploadImage(ViewTeamInfoActivity.this, destPath,new IUploadBack() {

                                        @Override
                                        public void onComplete(boolean succeed,
                                                String msg, UploadResult result) {
                                            dismissProgressDialog();
                                            if (succeed && result != null) {
                                                mQRcodeUrl = result.getImageUrl();
                                            }
                                            FileUtils.removeFile(destPath);
                                            toUploadGroupInfo(imageUrl);
                                        }
                                    });
                                } else {
                                    dismissProgressDialog();
                                    toUploadGroupInfo(imageUrl);
                                }
                            } else {
                                dismissProgressDialog();
                                showToast(msg);
                                toUploadGroupInfo(null);
                            }
                        }
                    });

        }

    }

    /**
     * Only the leader of their own team with pending changes sends anything; every branch finishes
     * the activity, the network one from its callback. The buffered values are copied onto a
     * freshly read team row, and a new header URL also sets the header name to its MD5, the same
     * naming the head loaders use for local files.
     */
    private void toUploadGroupInfo(String imageUrl) {
        if (mTeamType == TEAM_TYPE_SELF_TEAM && mTeamRole == TEAM_ROLE_LEADER) {
            if (mIsNeedSave) {
                mSelfGroup = GroupDatabaseHelper.getInstatnce(this)
                        .getGroupInfoByGroupId(mGroupId, mLoginId);
                
                // When the team row is missing locally, mIsNeedSave stays true and nothing is
                // sent. In that case the activity is finished without saving.
                if (mSelfGroup != null) {
                    mIsNeedSave = false;

                    mSelfGroup.setName(mStringTeamName);
                    mSelfGroup.setDistrict(mStringTeamDistrict);
                    mSelfGroup.setSite(mStringTeamLocation);
                    mSelfGroup.setLatitude(mFloatLatitude);
                    mSelfGroup.setLongitude(mFloatLongitude);
                    mSelfGroup.setIsRecruiting(mBooleanIsRecruiting);
                    mSelfGroup.setProfile(mStringProfile);
                    mSelfGroup.setProvince(mStringProvince);
                    mSelfGroup.setCity(mStringCity);
                    mSelfGroup.setQRcodeUrl(mQRcodeUrl);
                    SysLog.info(SysLog.SL_MODULE_DASHBOARD, LOG_TAG,"toUploadGroupInfo(String imageUrl)->latitude,longtitude" + mFloatLatitude +"," + mFloatLongitude);
                    if (!StrUtils.isEmpty(imageUrl)) {
                        mSelfGroup.setHeaderImageUrl(imageUrl);
                        mSelfGroup.setHeaderImage(MD5Utils
                                .genMD5String(imageUrl));
                    }
                    startProgressDialog(
                            getResources().getString(
                                    R.string.team_member_info_page_saving_data),
                            false, true);
                    BackgroundTaskChangeTeamInfo task = new BackgroundTaskChangeTeamInfo(
                            mSelfGroup, new IFeedBack() {

                                @Override
                                public void callBack(boolean isSucceed, int state,
                                        String msg, Object data) {
                                    dismissProgressDialog();
                                    if (isSucceed) {
                                        // On success the callback's msg is stored as the QR code
                                        // URL before the row is written to the local database.
                                        mSelfGroup.setQRcodeUrl(msg);
                                        GroupDatabaseHelper
                                                .getInstatnce(
                                                        FindBallApp.getContext())
                                                .update(mSelfGroup);
                                        User user = LoginApplication
                                                .getInstance().getLoginUser();
                                        if (user != null) {
                                            // The membership keeps its own copy of the team name,
                                            // so a rename is written there too.
                                            MemberShip m = user.getMemberShip();
                                            if (m != null) {
                                                m.setGroupName(mSelfGroup
                                                        .getName());
                                                MemberShipDatabaseHelper.getInstatnce(
                                                                ViewTeamInfoActivity.this)
                                                        .update(m);
                                            }
                                        }
                                    } else {
                                        showToast(msg);
                                    }
                                    finish();
                                }
                            }

                    );
                    
                    task.execute(new Integer[]{100});
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } else {
            finish();
        }

    }
}
