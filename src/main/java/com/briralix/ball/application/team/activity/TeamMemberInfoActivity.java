/*
 * Displays one user's profile and acts on it. For the logged-in user it is an editor: changes are
 * kept in fields and dirty flags until back is pressed. For anyone else it offers friend, team and
 * blacklist actions. onCreate shows cached database rows, then a server fetch replaces mUser, the
 * friendship value and the membership and calls updateData, which maps raw states to constants
 * before redrawing fields and buttons. Each action starts a background task carrying an OP_ code,
 * and the shared mFeedBack callback switches on that code to update local tables, state fields and
 * buttons. Saving runs as a chain of upload callbacks ending in toUploadUserInfo, which finishes
 * the page after the update response, or at once when nothing is marked to save.
 */
package com.briralix.ball.application.team.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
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
import com.briralix.ball.application.login.work.BackgroundTaskGetUserInfoById;
import com.briralix.ball.application.message.activity.ChatFriendActivity;
import com.briralix.ball.application.team.TeamApplication;
import com.briralix.ball.application.team.work.BackgroundTaskAddFriend;
import com.briralix.ball.application.team.work.BackgroundTaskAgreeJoinTeam;
import com.briralix.ball.application.team.work.BackgroundTaskDeleteFriend;
import com.briralix.ball.application.team.work.BackgroundTaskDeleteUserFromTeam;
import com.briralix.ball.application.team.work.BackgroundTaskDemote;
import com.briralix.ball.application.team.work.BackgroundTaskInviteJoinTeam;
import com.briralix.ball.application.team.work.BackgroundTaskPromote;
import com.briralix.ball.application.team.work.BackgroundTaskRefuseJoinTeam;
import com.briralix.ball.application.team.work.BackgroundTaskUpdateUser;
import com.briralix.ball.application.team.work.TeamAddBlackListWorker;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.activity.BaseTitleBarActivity;
import com.briralix.ball.common.activity.QRInfoActivity;
import com.briralix.ball.common.database.FriendDatabaseHelper;
import com.briralix.ball.common.database.MemberShipDatabaseHelper;
import com.briralix.ball.common.database.MessageDatabaseHelper;
import com.briralix.ball.common.database.UserDatabaseHelper;
import com.briralix.ball.common.dialog.ConfirmDialog;
import com.briralix.ball.common.dialog.EnterTextDialog;
import com.briralix.ball.common.dialog.EnterTextWithTipDialog;
import com.briralix.ball.common.dialog.ListDialog;
import com.briralix.ball.common.dialog.ListSelectCommonDialog;
import com.briralix.ball.common.dialog.ListSelectDialog;
import com.briralix.ball.common.model.Friend;
import com.briralix.ball.common.model.MemberShip;
import com.briralix.ball.common.model.Message;
import com.briralix.ball.common.model.User;
import com.briralix.ball.common.view.CommonHeadImageView;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.UserInfoCollector;
import com.briralix.ball.http.collector.model.MemberShipCollector;
import com.briralix.ball.http.collector.model.UserCollector;
import com.briralix.ball.http.collector.model.UserUpdateInfoParams;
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
import com.pelvavia.android.util.StrUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The ViewFlipper holds two pages: child 0 is the profile with its action buttons, and child 1 is
 * the free-text profile editor. Back handling, the title bar and the right title button all branch
 * on which child is displayed. A single onClick dispatches every clickable row and button by view
 * id.
 */
public class TeamMemberInfoActivity extends BaseTitleBarActivity implements View.OnClickListener {

    /**
     * Delay in milliseconds before finish() runs after the server reports that the user does not
     * exist, so the failure toast is shown before the page closes.
     */
    private static final int LOAD_WAIT_TIME = 500;

    public static final String LOG_TAG = TeamMemberInfoActivity.class.getSimpleName();

    /**
     * Intent extra holding the id of the user to show. onCreate finishes the page when the value
     * is missing or not above zero, because getInt then yields 0.
     */
    public static String USER_ID = TeamMemberInfoActivity.class.getName() + ".user.id";

    /**
     * Intent extra flag. When it is true and the viewed user has a pending team application
     * (membership status 2), updateButtonView shows only the agree and reject buttons.
     */
    public static String IS_FROM_MESSAGE_PAGE = TeamMemberInfoActivity.class.getName() + ".is.from.message.page";

    /**
     * Intent extra naming the message that led here. It defaults to -1. Only a value above zero
     * makes the agree and refuse callbacks look up that message and record the action result on
     * it.
     */
    public static String MESSAGE_ID = TeamMemberInfoActivity.class.getName() + ".message.id";

    /**
     * Request codes compared in onActivityResult. Head-image codes (CAMERA, PICTURE) lead to the
     * filter step. The id-card codes (CAMERA_ID_CARD, PICTURE_ID_CARD) are scaled and saved
     * directly, and CHOOSE_CITY carries the address picker result.
     */
    private static final int CAMERA = 18;

    private static final int FILTER = 19;

    private static final int PICTURE = 17;

    private static final int CHOOSE_CITY = 20;

    private static final int CAMERA_ID_CARD = 21;

    private static final int PICTURE_ID_CARD = 22;

    /**
     * OP_ codes are handed to each background task and come back as the state argument of
     * mFeedBack.callBack, where they pick the switch case. They only need to be distinct from one
     * another. Their overlap with request codes such as PICTURE (17) does not matter, because the
     * two sets are compared in different switches.
     */
    private static final int OP_ADD = 1;

    private static final int OP_DELETE_FRIEND = 4;

    private static final int OP_AGREE_JOIN_TEAM = 5;

    private static final int OP_INVITE_JOIN_TEAM = 6;

    private static final int OP_DELETE_FROM_TEAM = 7;

    private static final int OP_DEMOTE = 8;

    private static final int OP_PROMOTE = 9;

    private static final int OP_ADD_BLACKLIST = 17;
    
    private static final int OP_REMOVE_BLACKLIST = 18;

    private static final int OP_REFUSE_JOIN_TEAM = 16;

    /**
     * Friendship constants for mFriendShipState after updateFriendShip has mapped the server's raw
     * value (1 friend, 4 blacklist). FRIEND_BLACK_LIST shares the value 8 with TEAM_SAME_TEAM, but
     * each is only compared against its own field.
     */
    private static final int FRIEND_FRIEND = 5;

    private static final int FRIEND_STRANGER = 6;
    
    private static final int FRIEND_BLACK_LIST = 8;

    /**
     * Values for mUserTeamState, which is set by updateTeamRelationShip from the viewed user's
     * membership compared with the login user's group.
     */
    private static final int TEAM_SAME_TEAM = 8;

    private static final int TEAM_DIFFRENT_TEAM = 9;

    private static final int TEAM_NO_TEAM = 16;

    /**
     * Filled from string resources in initView. Because the field is static, it is shared by every
     * instance, and it holds null until the first initView call.
     */
    private static String OPERATION_SUCCESS;

    private static String OPERATION_FAILED;

    /**
     * Role buckets used for both the login user (mSelfRoleType) and the viewed user
     * (mUserRoleType). Raw membership roles 1 and 2 map to ROLE_LEADER and 0 maps to ROLE_MEMBER.
     */
    private static final int ROLE_LEADER = 1;

    private static final int ROLE_MEMBER = 3;

    private static final int ROLE_NO_TEAM = 4;

    private RelativeLayout mRelativeLayoutSendMsg;

    private RelativeLayout mRelativeLayoutPromoteCap;

    private RelativeLayout mRelativeLayoutDropCap;

    private RelativeLayout mRelativeLayoutAddFriend;

    private RelativeLayout mRelativeLayoutInviteTeam;

    private RelativeLayout mRelativeLayoutAgreeTeam;

    private RelativeLayout mRelativeLayoutRejectTeam;

    private RelativeLayout mRelativeLayoutBlackList;

    private ViewFlipper mViewFlipper;

    private CommonHeadImageView mImageViewUserHeader;

    private ImageView mImageViewGender;

    private ImageView mImageViewCamera;

    private ImageView mImageViewHeight;

    private ImageView mImageViewDistrict;

    private ImageView mImageViewStyle;

    private ImageView mImageViewTeamPosition;

    private ImageView mImageViewWeight;

    private ImageView mImageViewProfile;

    private ImageView mImageViewHead;

    private TextView mTextViewGender;

    private TextView mTextViewHeight;

    private TextView mTextViewLivingRegion;

    private TextView mTextViewStyle;

    private TextView mTextViewTeamName;

    private TextView mTextViewTeamPosition;

    private TextView mTextViewUserName;

    private TextView mTextViewUserProfile;

    private TextView mTextViewPrivateName;

    private TextView mTextViewPrivateIdCard;

    private TextView mTextViewWeight;

    private TextView mTextViewLeader;

    private LinearLayout mLinearLayoutUserName;

    private LinearLayout mLinearLayoutGender;

    private LinearLayout mLinearLayoutLivingRegion;

    private LinearLayout mLinearLayoutPrivateName;

    private LinearLayout mLinearLayoutPrivateIdCard;

    private LinearLayout mLinearLayoutStyle;

    private LinearLayout mLinearLayoutTeamPosition;

    private LinearLayout mLinearLayoutHeight;

    private LinearLayout mLinearLayoutWeight;

    private LinearLayout mLinearLayoutProfile;

    private LinearLayout mLinearLayoutQRCode;

    private LinearLayout mLinearLayoutPrivate;

    /**
     * Copied from the IS_FROM_MESSAGE_PAGE extra. It is cleared after a successful agree or
     * blacklist removal, so the agree/reject layout does not return on the next button refresh.
     */
    private boolean mIsFromMsg = false;

    /**
     * Role of the logged-in user, set once by initLoginRole. It chooses among updateLeader,
     * updateMember and updateNoTeamUser, and it gates the leader-only menu entries.
     */
    private int mSelfRoleType = ROLE_NO_TEAM;

    /**
     * Role of the viewed user inside their own team. It decides between the promote and demote
     * buttons when both users share a team.
     */
    private int mUserRoleType = ROLE_NO_TEAM;

    /**
     * Holds the server's raw friendship value between loading and updateFriendShip (1 friend, 4
     * blacklist), and one of the FRIEND_ constants afterwards. Callbacks in mFeedBack write mapped
     * constants into it directly.
     */
    private int mFriendShipState = FRIEND_STRANGER;

    /**
     * Set by updateTeamRelationShip and changed by the team callbacks. It selects which team
     * buttons and menu entries appear.
     */
    private int mUserTeamState = TEAM_NO_TEAM;

    /**
     * True when the viewed user's membership has status 2. It is reset to false at the start of
     * every non-null membership evaluation and after agree or refuse.
     */
    private boolean mIsApplyingTeam = false;

    // ViewFlipper Layout1 Field
    private String mStringUserName;

    /**
     * The following fields are editable copies of the profile shown on child 0. updateUserData
     * fills them from a User, the change dialogs overwrite them, and toUploadUserInfo sends them
     * all to the server and into the local user row.
     */
    private String mStringTeamPosition;

    private String mStringStyle;

    /**
     * File name of the head image inside the local small header directory. After a successful
     * filter step, it points at the new image that toUploadHeaderImage uploads.
     */
    private String mStringHeader;

    /**
     * Server URL of the current head image. saveData hands it to toUploadIdCardImage when no new
     * head image is pending.
     */
    private String mStringHeaderUrl;

    private String mStringProfile;

    private String mStringLivingRegion;

    private String mStringLivingCity;

    private String mStringLivingProvince;

    /**
     * Real name as currently edited on the private section. null means it was cleared.
     */
    private String mStringPrivateUserName;

    private String mStringPrivateUserIdCard;

    /**
     * Real name last accepted by saveData. It is the value sent as real_name, so an edit reaches
     * the server only after saveData copies it here.
     */
    private String mStringPrivateUserOriginUserName;

    /**
     * Local file name of a newly chosen id card image. A non-empty value makes toUploadIdCardImage
     * upload it, and null means no local card is pending.
     */
    private String mIdCardImageName;

    private int mIntegerHeight;

    private float mFloatWeight;

    private int mIntegerGender;

    private String mQRCodeUrl;

    private int mUserId;

    private int mLoginId;
    
    /**
     * Group of the logged-in user, or -1 when the login user has no membership. It is sent with
     * every team task and compared with the viewed user's group.
     */
    private int mLoginGroupId;

    private boolean mIsSelf;

    /**
     * Login user row read from the database in toUploadUserInfo. The pending edits are written
     * into it, and it is stored back only after the server accepts the update.
     */
    private User mUserSelf;

    private int mMessageId;

    /**
     * Viewed user as loaded from the server. For the user's own profile, onResume sets it from the
     * login user. Most actions and every non-self button require it to be non-null, so they stay
     * hidden until loading completes.
     */
    private User mUser;

    private String mUserName;

    private ConfirmDialog mConfirmDialog;

    private EnterTextDialog mEnterTextDialog;

    private ListDialog mListDialog;

    private ListSelectDialog mListSelectDialog;

    private ListSelectCommonDialog mListSelectCommonDialog;
    
    /**
     * Set by any accepted profile edit and by successful uploads. toUploadUserInfo sends the
     * update only while it is true and clears it before sending.
     */
    private boolean mIsNeedSave = false;

    /**
     * Set when a filtered head image has been written locally. saveData then starts with
     * toUploadHeaderImage, and onResume skips reloading so the chosen image is not replaced.
     */
    private boolean mIsHeadImageNeedSave = false;

    /**
     * Set when a new id card image was chosen or the card was deleted. It makes saveData run the
     * id card step even without a new head image.
     */
    private boolean mIsIdCardImageNeedSave = false;

    /**
     * Set by the real name dialog. saveData resolves it by comparing the edited and accepted
     * names, then clears it.
     */
    private boolean mIsNeedRealNameUpdate = false;

    private EditText mEditTextUserProfile;

    private TextView mTextViewCharacterNumber;

    /**
     * Viewed user's membership. onCreate reads it from the database with status 0; the server
     * response then replaces it with whatever status it reports, or with null when no group is
     * returned.
     */
    private MemberShip mUserMemberShip = null;

    private EnterTextWithTipDialog mEnterTextWithTipDialog;
    
    /**
     * Shared callback for every action task. The state argument is the OP_ code the task was
     * created with. A success branch updates local tables and state fields before refreshing the
     * buttons.
     */
    IFeedBack mFeedBack = new IFeedBack() {

        @Override
        public void callBack(boolean isSucceed, int state, String msg, Object data) {

            // The progress dialog started by the action is dismissed before any branch. A failure
            // only shows the server message and changes no state.
            dismissProgressDialog();
            if (!isSucceed) {
                showToast(msg);
            } else {
                Friend friend;
                switch (state) {

                    case OP_DELETE_FROM_TEAM:
                        // remove from team
                        boolean isDeleteSucceed = TeamApplication.getInstance().deleteFromTeam(mUserId, mLoginId);
                        // Team membership is removed from the local data first. Only when that
                        // succeeds is the user shown as teamless with the warning colour.
                        if (isDeleteSucceed) {
                            showToast(OPERATION_SUCCESS);
                            mUserRoleType = ROLE_NO_TEAM;
                            mUserTeamState = TEAM_NO_TEAM;
                            mTextViewTeamName.setText(getResources().getString(R.string.common_text_no_team));
                            mTextViewTeamName
                                    .setTextColor(getResources().getColor(R.color.COMMON_FONT_COLOR_WRANING_RED));
                            updateButtonView();
                        } else {
                            showToast(OPERATION_FAILED);
                        }
                        break;
                    case OP_DEMOTE:

                        // Local demotion must succeed before the leader badge is hidden and the
                        // role drops to ROLE_MEMBER. That role change is what makes the promote
                        // button reappear.
                        boolean isDemoteSuccess = TeamApplication.getInstance().demoteTeamMember(mUserId, mLoginGroupId,
                                mLoginId);
                        if (isDemoteSuccess) {
                            mTextViewLeader.setVisibility(View.GONE);
                            showToast(OPERATION_SUCCESS);
                            mUserRoleType = ROLE_MEMBER;
                            updateButtonView();
                        } else {
                            showToast(OPERATION_FAILED);
                        }
                        break;
                    case OP_PROMOTE:

                        // Mirror of the demote case: the badge is shown and the role becomes
                        // ROLE_LEADER, so updateButtonView swaps promote for demote.
                        boolean isPromoteSuccess = TeamApplication.getInstance().promoteTeamMember(mUserId,
                                mLoginGroupId, mLoginId);
                        if (isPromoteSuccess) {
                            mTextViewLeader.setVisibility(View.VISIBLE);
                            showToast(OPERATION_SUCCESS);
                            mUserRoleType = ROLE_LEADER;
                            updateButtonView();
                        } else {
                            showToast(OPERATION_FAILED);
                        }

                        break;
                    case OP_DELETE_FRIEND:
                        // remove friend
                        boolean isDeleted = TeamApplication.getInstance().deleteFriendByFriendId(
                                TeamMemberInfoActivity.this, mUserId, mLoginId);
                        // The friendship state is reset only when the local friend row was
                        // actually deleted. Otherwise the buttons keep showing the friend layout.
                        if (isDeleted) {
                            showToast(OPERATION_SUCCESS);
                            mFriendShipState = FRIEND_STRANGER;
                            updateButtonView();
                        } else {
                            showToast(OPERATION_FAILED);
                        }
                        break;
                    case OP_AGREE_JOIN_TEAM:
                        showToast(OPERATION_SUCCESS);
                        // Accepting the application also records the applicant as a friend (status
                        // 1) in the local friend table. The state fields then describe a same-team
                        // member, so the next refresh shows the normal leader buttons.
                        Friend f = new Friend();
                        f.setFriendId(mUserId);
                        f.setLoginId(mLoginId);
                        f.setStatus(1);
                        f.setUserId(mLoginId);
                        FriendDatabaseHelper.getInstatnce(TeamMemberInfoActivity.this).insertWithCheck(f);
                        mUserTeamState = TEAM_SAME_TEAM;
                        mFriendShipState = FRIEND_FRIEND;
                        mUserRoleType = ROLE_MEMBER;
                        mIsApplyingTeam = false;
                        // Clearing the message flag keeps updateButtonView from returning to the
                        // agree/reject layout even if an applying membership is read again.
                        mIsFromMsg = false;

                        // mUserMemberShip is the applicant's membership as loaded. Its group name
                        // now labels the team field.
                        if (mUserMemberShip != null) {
                            mTextViewTeamName.setText(mUserMemberShip.getGroupName());
                            mTextViewTeamName.setTextColor(getResources().getColor(
                                    R.color.COMMON_FONT_COLOR_GRAY_TEXT_BOLDER));
                        }
                        updateButtonView();
                        // The originating message is marked with action result 2 after an agree,
                        // so the message list can show the request as handled.
                        if (mMessageId > 0) {
                            Message m = MessageDatabaseHelper.getInstance(TeamMemberInfoActivity.this).getMessageByMessageId(
                                    mMessageId, mLoginId);
                            if (m != null) {
                                // Action result 2 is written for agree here. The refuse case
                                // writes 3.
                                m.setActionResult(2);
                                MessageDatabaseHelper.getInstance(TeamMemberInfoActivity.this).update(m);
                            }
                        }
                        break;
                    case OP_INVITE_JOIN_TEAM:
                        showToast(OPERATION_SUCCESS);
                        break;
                    // Only the friendship state changes here. No local friend row is written in
                    // this case.
                    case OP_ADD:
                        showToast(OPERATION_SUCCESS);
                        mFriendShipState = FRIEND_FRIEND;
                        updateButtonView();
                        break;
                    case OP_REFUSE_JOIN_TEAM:
                        showToast(OPERATION_SUCCESS);
                        // The applicant stays teamless. The message is marked with action result
                        // 3, and the page closes because there is nothing left to decide.
                        mUserTeamState = TEAM_NO_TEAM;
                        mIsApplyingTeam = false;
                        updateButtonView();
                        if (mMessageId > 0) {
                            Message m = MessageDatabaseHelper.getInstance(TeamMemberInfoActivity.this).getMessageByMessageId(
                                    mMessageId, mLoginId);
                            if (m != null) {
                                m.setActionResult(3);
                                MessageDatabaseHelper.getInstance(TeamMemberInfoActivity.this).update(m);
                            }
                        }
                        finish();
                        break;
                    case OP_ADD_BLACKLIST:
                        // Blacklisting writes a friend row with status 4, the same raw value that
                        // updateFriendShip maps to FRIEND_BLACK_LIST. A reload then still shows
                        // the blacklist button.
                        mFriendShipState = FRIEND_BLACK_LIST;
                        friend = new Friend();
                        friend.setFriendId(mUserId);
                        friend.setLoginId(mLoginId);
                        friend.setStatus(4);
                        friend.setUserId(mLoginId);
                        FriendDatabaseHelper.getInstatnce(TeamMemberInfoActivity.this).insertWithCheck(friend);
                        updateButtonView();
                        showToast(OPERATION_SUCCESS);
                        break;

                    // The message flag is cleared so an old application does not bring back
                    // agree/reject. The local row is deleted only when one exists for this user.
                    case OP_REMOVE_BLACKLIST:
                        mIsFromMsg = false;
                        mFriendShipState = FRIEND_STRANGER;
                        friend = FriendDatabaseHelper.getInstatnce(TeamMemberInfoActivity.this).getFriendByFriendId(mUserId, mLoginId);
                        if(friend != null) {
                            FriendDatabaseHelper.getInstatnce(TeamMemberInfoActivity.this).deleteFriendByFriendId(friend.getFriendId(), mLoginId);
                        }
                        updateButtonView();
                        showToast(OPERATION_SUCCESS);
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {

        // Layout must be set before initView, which looks up every view by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_member_info);

        // The login id is read before the extras, because the self check and all database queries
        // below depend on it.
        mLoginId = LoginApplication.getInstance().getLoginId();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mUserId = bundle.getInt(USER_ID);

            // A missing or non-positive user id leaves nothing to show, so the page closes before
            // any view work.
            if (mUserId <= 0) {
                finish();
                return;
            }

            // initView must run before the self branch below, because that branch uses
            // mLinearLayoutPrivate.
            initView();

            // Viewing oneself shows the private section (real name, id card) and a title bar
            // without the more button. Others get the more button, which opens the action menu in
            // performTitleBarRightButtonClick.
            if (mUserId == mLoginId) {
                mIsSelf = true;
                initTitleBar(R.drawable.img_back, getResources().getString(R.string.team_member_info_page_title));
                mLinearLayoutPrivate.setVisibility(View.VISIBLE);
            } else {
                mIsSelf = false;
                initTitleBar(R.drawable.img_back, getResources().getString(R.string.team_member_info_page_title),
                        R.drawable.img_more);
                mLinearLayoutPrivate.setVisibility(View.GONE);
            }
            mIsFromMsg = bundle.getBoolean(IS_FROM_MESSAGE_PAGE);
            // -1 is stored when no message id was passed, which disables the message updates in
            // the agree and refuse callbacks.
            mMessageId = bundle.getInt(MESSAGE_ID, -1);
            // Only a local membership with status 0 is read here. A pending application is known
            // only after the server response.
            mUserMemberShip = MemberShipDatabaseHelper.getInstatnce(this).getMemberShipByUserIdStatus(mUserId,
                    0, mLoginId);

            Friend mUserFriend = FriendDatabaseHelper.getInstatnce(this).getFriendByFriendId(mUserId, mLoginId);
            if (mUserFriend != null) {
                // The raw stored status (for example 1 or 4) is kept unmapped. updateData maps it
                // through updateFriendShip.
                mFriendShipState = mUserFriend.getStatus();
            }

            // initLoginRole must come before updateData, because updateTeamRelationShip compares
            // the viewed user's group with mLoginGroupId.
            initLoginRole();
            // Cached data is drawn first so the page is filled while the server request below is
            // in flight.
            updateData();
            getDataFromServer();

        } else {
            finish();
        }
    }
    
    private void initView() {

        mViewFlipper = (ViewFlipper) findViewById(R.id.activity_team_member_view_flipper);

        // Every field, row and action button belongs to the first flipper page and is looked up
        // inside it. The camera icon and the team-name icon are looked up from the whole window.
        View v0 = mViewFlipper.getChildAt(0);

        mLinearLayoutGender = (LinearLayout) v0.findViewById(R.id.activity_team_member_linear_layout_gender);
        mLinearLayoutHeight = (LinearLayout) v0.findViewById(R.id.activity_team_member_linear_layout_height);
        mLinearLayoutLivingRegion = (LinearLayout) v0.findViewById(R.id.activity_team_member_linear_layout_district);
        mLinearLayoutStyle = (LinearLayout) v0.findViewById(R.id.activity_team_member_linear_layout_user_style);
        mLinearLayoutTeamPosition = (LinearLayout) v0.findViewById(R.id.activity_team_member_linear_layout_team_position);
        mLinearLayoutUserName = (LinearLayout) v0.findViewById(R.id.activity_team_member_linear_layout_user_name);
        mLinearLayoutWeight = (LinearLayout) v0.findViewById(R.id.activity_team_member_linear_layout_weight);
        mLinearLayoutProfile = (LinearLayout) v0.findViewById(R.id.activity_team_member_linear_layout_user_info);
        mLinearLayoutQRCode = (LinearLayout) v0.findViewById(R.id.activity_team_member_linearlayout_qrcode);
        mLinearLayoutPrivate = (LinearLayout) v0.findViewById(R.id.activity_team_member_linearlayout_private);
        mLinearLayoutPrivateName = (LinearLayout) v0.findViewById(R.id.activity_team_member_linearlayout_private_name);
        mLinearLayoutPrivateIdCard = (LinearLayout) v0.findViewById(R.id.activity_team_member_linearlayout_private_idcard);

        mImageViewUserHeader = (CommonHeadImageView) v0.findViewById(R.id.activity_team_member_image_view_user_header);
        mImageViewGender = (ImageView) v0.findViewById(R.id.activity_team_member_image_view_gender);
        mImageViewHeight = (ImageView) v0.findViewById(R.id.activity_team_member_image_view_height);
        mImageViewDistrict = (ImageView) v0.findViewById(R.id.activity_team_member_image_view_user_district);
        mImageViewStyle = (ImageView) v0.findViewById(R.id.activity_team_member_image_view_user_style);
        mImageViewTeamPosition = (ImageView) v0.findViewById(R.id.activity_team_member_image_view_team_position);
        mImageViewWeight = (ImageView) v0.findViewById(R.id.activity_team_member_image_view_weight);
        mImageViewProfile = (ImageView) v0.findViewById(R.id.activity_team_member_image_view_description);
        mImageViewCamera = (ImageView) findViewById(R.id.activity_view_team_info_image_view_camera);
        mImageViewHead = (ImageView) findViewById(R.id.activity_team_member_image_view_team_name);

        mTextViewGender = (TextView) v0.findViewById(R.id.activity_team_member_text_view_gender);
        mTextViewHeight = (TextView) v0.findViewById(R.id.activity_team_member_text_view_height);
        mTextViewLivingRegion = (TextView) v0.findViewById(R.id.activity_team_member_text_view_user_district);
        mTextViewStyle = (TextView) v0.findViewById(R.id.activity_team_member_text_view_user_style);
        mTextViewTeamName = (TextView) v0.findViewById(R.id.activity_team_member_text_view_team_name);
        mTextViewTeamPosition = (TextView) v0.findViewById(R.id.activity_team_member_text_view_team_position);
        mTextViewUserName = (TextView) v0.findViewById(R.id.activity_team_member_text_view_user_name);
        mTextViewUserProfile = (TextView) v0.findViewById(R.id.activity_team_member_text_view_user_profile);
        mTextViewWeight = (TextView) v0.findViewById(R.id.activity_team_member_text_view_weight);
        mTextViewLeader = (TextView) v0.findViewById(R.id.activity_team_member_text_view_leader);
        mTextViewPrivateName = (TextView) v0.findViewById(R.id.activity_team_member_textview_private_name);
        mTextViewPrivateIdCard = (TextView) v0.findViewById(R.id.activity_team_member_textview_private_idcard);
        
        // Draws the nickname with synthetic bold on the paint instead of a bold typeface.
        mTextViewUserName.getPaint().setFakeBoldText(true);

        mRelativeLayoutSendMsg = (RelativeLayout) v0.findViewById(R.id.activity_team_member_relativelayout_send_msg);
        mRelativeLayoutPromoteCap = (RelativeLayout) v0.findViewById(R.id.activity_team_member_relativelayout_promote_captain);
        mRelativeLayoutDropCap = (RelativeLayout) v0.findViewById(R.id.activity_team_member_relativelayout_drop_captain);
        mRelativeLayoutAddFriend = (RelativeLayout) v0.findViewById(R.id.activity_team_member_relativelayout_add_friend);
        mRelativeLayoutInviteTeam = (RelativeLayout) v0.findViewById(R.id.activity_team_member_relativelayout_invite_team);
        mRelativeLayoutAgreeTeam = (RelativeLayout) v0.findViewById(R.id.activity_team_member_relativelayout_agree_team);
        mRelativeLayoutRejectTeam = (RelativeLayout) v0.findViewById(R.id.activity_team_member_relativelayout_reject_team);
        mRelativeLayoutBlackList = (RelativeLayout) v0.findViewById(R.id.activity_team_member_relativelayout_black_list);

        // Each row shares this activity's onClick. Whether a row reacts is controlled later by
        // updateView enabling or disabling it.
        mLinearLayoutGender.setOnClickListener(this);
        mLinearLayoutHeight.setOnClickListener(this);
        mLinearLayoutLivingRegion.setOnClickListener(this);
        mLinearLayoutStyle.setOnClickListener(this);
        mLinearLayoutTeamPosition.setOnClickListener(this);
        mLinearLayoutWeight.setOnClickListener(this);
        mLinearLayoutQRCode.setOnClickListener(this);
        mLinearLayoutProfile.setOnClickListener(this);
        mTextViewUserProfile.setOnClickListener(this);

        // The second flipper page holds only the profile editor and its remaining-character
        // counter.
        View v1 = mViewFlipper.getChildAt(1);
        mEditTextUserProfile = (EditText) v1.findViewById(R.id.activity_team_member_edit_text_content);
        mTextViewCharacterNumber = (TextView) v1.findViewById(R.id.activity_team_member_text_view_caracter_number);

        mRelativeLayoutSendMsg.setOnClickListener(this);
        mRelativeLayoutPromoteCap.setOnClickListener(this);
        mRelativeLayoutDropCap.setOnClickListener(this);
        mRelativeLayoutAddFriend.setOnClickListener(this);
        mRelativeLayoutInviteTeam.setOnClickListener(this);
        mRelativeLayoutAgreeTeam.setOnClickListener(this);
        mRelativeLayoutRejectTeam.setOnClickListener(this);
        mRelativeLayoutBlackList.setOnClickListener(this);

        mLinearLayoutPrivateName.setOnClickListener(this);
        mLinearLayoutPrivateIdCard.setOnClickListener(this);

        // The static toast texts are loaded here, so the mFeedBack callbacks can use them without
        // touching resources.
        OPERATION_SUCCESS = getResources().getString(R.string.team_member_info_page_operation_success);
        OPERATION_FAILED = getResources().getString(R.string.team_member_info_page_operation_failed);
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Reloading replaces every edit field with stored values. It therefore runs for one's own
        // profile only when no profile, real name or head image edit is pending, for example after
        // returning from the address picker without changes.
        if (mIsSelf && !mIsNeedSave && !mIsNeedRealNameUpdate && !mIsHeadImageNeedSave) {
            mUser = LoginApplication.getInstance().getLoginUser();
            updateData();
        }
    };

    @Override
    protected void onPause() {

        super.onPause();
        // Closes any progress dialog when the page goes to the background, so a dialog started by
        // a pending task is not left attached.
        dismissProgressDialog();
    }

    private void getDataFromServer() {

        // A blocking progress dialog covers the page until the server answers. The callback
        // dismisses it on both success and failure.
        startProgressDialog(getResources().getString(R.string.common_text_getting_data), false, true);
        BackgroundTaskGetUserInfoById task = new BackgroundTaskGetUserInfoById(mUserId, mLoginId, false, new IFeedBack() {

            @Override
            public void callBack(boolean isSucceed, int state, String msg, Object data) {

                dismissProgressDialog();
                if (!isSucceed) {
                    showToast(msg);
                    
                    // Only the user-does-not-exist status closes the page, after LOAD_WAIT_TIME.
                    // Other failures leave the cached data on screen.
                    if(state == HttpResponse.STATUS_USER_DO_NOT_EXIST) {
                        
                        new Handler().postDelayed(new Runnable() {
                            
                            @Override
                            public void run() {
                                finish();
                            }
                        }, LOAD_WAIT_TIME);
                    }
                } else {
                    UserInfoCollector collector = (UserInfoCollector) ((HttpResponse) data).getCollector();

                    if (collector != null) {
                        UserCollector c = collector.getUser();
                        if (c != null) {
                            // The server user replaces any cached one. The raw friendship value is
                            // stored unmapped, for updateData to convert.
                            mUser = c.toUser(mLoginId);
                            mFriendShipState = c.getFriendship();
                            MemberShipCollector m_collector = c.getMembership();
                            // A group id of -999 is treated the same as a missing membership and
                            // leaves mUserMemberShip null.
                            if (m_collector != null && m_collector.getGroup_id() != -999) {
                                MemberShip m = new MemberShip();
                                m.setLoginId(mLoginId);
                                m.setGroupId(m_collector.getGroup_id());
                                m.setGroupName(m_collector.getGroup_name());
                                m.setRole(m_collector.getRole());
                                m.setStatus(m_collector.getStatus());
                                m.setUserId(mUser.getUserId());

                                mUserMemberShip = m;
                                // A membership whose status is not 0 is kept in memory, so an
                                // application (status 2) can show agree/reject. Any local row for
                                // that user is deleted.
                                if(m.getStatus() != 0) {
                                    MemberShipDatabaseHelper.getInstatnce(FindBallApp.getContext()).deleteUserFromMemberShip(m.getUserId(), mLoginId);
                                }
                                

                            } else {
                                mUserMemberShip = null;
                            }

                            // For one's own profile, the fresh user and membership are written to
                            // the local tables, and the login user is refreshed, so initLoginRole
                            // and onResume read current data next time.
                            if (mIsSelf) {
                                UserDatabaseHelper.getInstatnce(TeamMemberInfoActivity.this).insertWithCheck(mUser);

                                if (mUserMemberShip != null) {
                                    MemberShipDatabaseHelper.getInstatnce(TeamMemberInfoActivity.this).insertWithCheck(
                                            mUserMemberShip);
                                } else {
                                    MemberShipDatabaseHelper.getInstatnce(TeamMemberInfoActivity.this).deleteUserFromMemberShip(mLoginId,
                                            mLoginId);
                                }
                                LoginApplication.getInstance().updateUser();
                            }
                            // Raw friendship 1 (friend) or 4 (blacklist) is persisted. The user,
                            // the friend row with that raw status and an active membership are
                            // stored locally, so the page and other screens can show them offline.
                            if (mFriendShipState == 1 || mFriendShipState == 4) {
                                // insert friend data to database
                                if (mUserMemberShip != null) {
                                    if (mUserMemberShip.getStatus() == 0) {
                                        MemberShipDatabaseHelper.getInstatnce(FindBallApp.getContext()).insertWithCheck(
                                                mUserMemberShip);
                                    }
                                }
                                UserDatabaseHelper.getInstatnce(TeamMemberInfoActivity.this).insertWithCheck(mUser);
                                Friend friend = new Friend();
                                friend.setCreatedTime(new DateTime());
                                friend.setFriendId(mUserId);
                                friend.setLoginId(mLoginId);
                                friend.setStatus(mFriendShipState);
                                friend.setUpdatedTime(new DateTime());
                                friend.setUserId(mLoginId);
                                FriendDatabaseHelper.getInstatnce(TeamMemberInfoActivity.this).insertWithCheck(friend);
                            } else {
                                // Any other raw friendship value removes a stale local friend row
                                // for this user.
                                TeamApplication.getInstance().deleteFriendByFriendId(TeamMemberInfoActivity.this,
                                        mUser.getUserId(), mLoginId);
                            }
                            // Redraws with the new data. updateFriendShip inside it converts the
                            // raw friendship value just stored.
                            updateData();

                        }
                    }

                }
            }

        });
        task.execute(100);
    }

    private void updateData() {

        // Order matters: both relationship fields must be mapped before updateView and
        // updateUserData draw, and updateButtonView comes last because it reads everything the
        // others set.
        updateFriendShip();
        updateTeamRelationShip();
        updateView();
        updateUserData();
        updateButtonView();
    }

    private void updateTitleBar(boolean showMore, boolean showComplete) {

        // Each call resets the bar to the plain title first, then overrides it. When both flags
        // are set, the complete variant wins because it is applied last. For example (false,
        // true), used by the profile editor, shows the profile title with the complete icon.
        initTitleBar(R.drawable.img_back, getResources().getString(R.string.team_member_info_page_title));
        if (showMore) {
            initTitleBar(R.drawable.img_back, getResources().getString(R.string.team_member_info_page_title),
                    R.drawable.img_more);
        }

        if (showComplete) {
            initTitleBar(R.drawable.img_back, getResources()
                    .getString(R.string.team_member_info_page_user_profile_title), R.drawable.img_complete);
        }

    }

    private void initLoginRole() {

        // The login user's membership role decides what this user may do on others' profiles. A
        // missing login user closes the page, since no role or group could be known.
        User user = LoginApplication.getInstance().getLoginUser();
        if (user != null) {
            MemberShip memberShip = user.getMemberShip();
            if (memberShip != null) {
                int role = memberShip.getRole();
                // Raw roles 1 and 2 both count as leader and 0 as member. Any other role is
                // treated as having no team, while the group id is still copied.
                switch (role) {
                    case 1:
                    case 2:
                        mSelfRoleType = ROLE_LEADER;
                        break;
                    case 0:
                        mSelfRoleType = ROLE_MEMBER;
                        break;
                    default:
                        mSelfRoleType = ROLE_NO_TEAM;
                        break;
                }
                mLoginGroupId = memberShip.getGroupId();
            } else {
                // -1 stands for no group, so updateTeamRelationShip never reports the same team
                // for a login user without a membership.
                mLoginGroupId=-1;
                mSelfRoleType = ROLE_NO_TEAM;
            }

        } else {
            finish();
        }

    }

    private void updateFriendShip() {

        // Converts the raw server status into a FRIEND_ constant. For example, raw 1 becomes
        // FRIEND_FRIEND (5) and raw 4 becomes FRIEND_BLACK_LIST (8). Any other value, including 5,
        // 6 and 8, becomes FRIEND_STRANGER.
        switch (mFriendShipState) {
            case 1:
                // 1 is friend
                mFriendShipState = FRIEND_FRIEND;
                break;
            case 4:
                mFriendShipState = FRIEND_BLACK_LIST;
                break;
            default:
                mFriendShipState = FRIEND_STRANGER;
                break;
        }

    }

    private void updateTeamRelationShip() {

        // No membership means the user has no team and no role.
        if (mUserMemberShip == null) {
            mUserTeamState = TEAM_NO_TEAM;
            mUserRoleType = ROLE_NO_TEAM;
        } else {
            mIsApplyingTeam = false;
            // Status 2 is a pending application: the user is treated as teamless but flagged as
            // applying, which enables agree/reject when the page was opened from a message.
            if (mUserMemberShip.getStatus() == 2) {
                mIsApplyingTeam = true;
                mUserTeamState = TEAM_NO_TEAM;
                mUserRoleType = ROLE_NO_TEAM;
            } else if (mUserMemberShip.getStatus() == 0) {

                // Roles 1 and 2 are leaders. Role 0 and any unknown role count as members when the
                // membership is active (status 0).
                switch (mUserMemberShip.getRole()) {
                    case 1:
                    case 2:
                        mUserRoleType = ROLE_LEADER;
                        break;
                    case 0:
                        mUserRoleType = ROLE_MEMBER;
                        break;
                    default:
                        mUserRoleType = ROLE_MEMBER;
                        break;
                }

                // Same team is decided only by group id. For example, group 12 for both users
                // gives TEAM_SAME_TEAM, while a login group of -1 gives TEAM_DIFFRENT_TEAM for any
                // active member.
                if (mUserMemberShip.getGroupId() == mLoginGroupId) {
                    mUserTeamState = TEAM_SAME_TEAM;
                } else {
                    mUserTeamState = TEAM_DIFFRENT_TEAM;
                }

            } else {
                // Any status other than 0 or 2 is treated like no membership.
                mUserTeamState = TEAM_NO_TEAM;
                mUserRoleType = ROLE_NO_TEAM;
            }
        }

    }

    private void updateView() {

        // Every row is disabled and every edit icon hidden first, so a refresh after the self
        // check cannot leave editable rows on another user's page.
        mLinearLayoutProfile.setEnabled(false);
        mLinearLayoutUserName.setEnabled(false);
        mLinearLayoutLivingRegion.setEnabled(false);
        mLinearLayoutTeamPosition.setEnabled(false);
        mLinearLayoutStyle.setEnabled(false);
        mLinearLayoutGender.setEnabled(false);
        mLinearLayoutHeight.setEnabled(false);
        mLinearLayoutWeight.setEnabled(false);
        mTextViewUserProfile.setEnabled(false);

        mImageViewCamera.setVisibility(View.GONE);
        mImageViewGender.setVisibility(View.GONE);
        mImageViewHeight.setVisibility(View.GONE);
        mImageViewDistrict.setVisibility(View.GONE);
        mImageViewStyle.setVisibility(View.GONE);
        mImageViewTeamPosition.setVisibility(View.GONE);
        mImageViewWeight.setVisibility(View.GONE);
        mImageViewProfile.setVisibility(View.GONE);
        mImageViewHead.setVisibility(View.GONE);

        // Only one's own profile re-enables the rows and shows the edit icons that invite a click.
        if (mIsSelf) {

            mLinearLayoutUserName.setEnabled(true);
            mLinearLayoutLivingRegion.setEnabled(true);
            mLinearLayoutTeamPosition.setEnabled(true);
            mLinearLayoutStyle.setEnabled(true);
            mLinearLayoutGender.setEnabled(true);
            mLinearLayoutHeight.setEnabled(true);
            mLinearLayoutWeight.setEnabled(true);
            mLinearLayoutProfile.setEnabled(true);
            mTextViewUserProfile.setEnabled(true);

            mImageViewCamera.setVisibility(View.VISIBLE);
            mImageViewGender.setVisibility(View.VISIBLE);
            mImageViewHeight.setVisibility(View.VISIBLE);
            mImageViewDistrict.setVisibility(View.VISIBLE);
            mImageViewStyle.setVisibility(View.VISIBLE);
            mImageViewTeamPosition.setVisibility(View.VISIBLE);
            mImageViewWeight.setVisibility(View.VISIBLE);
            mImageViewProfile.setVisibility(View.VISIBLE);
            mImageViewHead.setVisibility(View.VISIBLE);

        } else {
            // On other users' profiles the head image opens the gallery viewer. One's own profile
            // reaches the head image through the profile row and doHeadClick instead.
            mImageViewUserHeader.setOnClickListener(this);
        }
    }

    private void updateUserData() {

        int category = -1;
        User user;
        MemberShip memberShip;

        // The loaded user is preferred. Before the server answers, the locally stored user is
        // used, and when neither exists the fields keep their layout text.
        user = mUser;
        if (user == null) {
            user = UserDatabaseHelper.getInstatnce(this).getUserInfoByUserId(mUserId, mLoginId);
        }
        if (user != null) {

            mUserName = user.getNickName();
            mIntegerGender = user.getSex();
            // Sex 0 is shown as male and 1 as female. Any other value leaves the text view
            // unchanged.
            if (mIntegerGender == 0) {
                mTextViewGender.setText(getResources().getString(R.string.team_member_info_page_text_gender_male));
            } else if (mIntegerGender == 1) {
                mTextViewGender.setText(getResources().getString(R.string.team_member_info_page_text_gender_female));
            }

            mIntegerHeight = user.getHeight();
            mTextViewHeight.setText(getResources().getString(R.string.team_member_info_page_text_height, mIntegerHeight));
            mStringLivingRegion = user.getDistrict();
            mStringLivingCity = user.getCity();
            mStringLivingProvince = user.getProvince();

            // The location is built from the city and district lookups. For example, a known city
            // and district give "City District"; an unknown city falls back to the district alone;
            // an empty result shows the unknown text. A known city with an unknown district
            // appends whatever the lookup returns for it.
            String district = DataUtils.getLivingRegion(mStringLivingCity);
            if (district == null) {
                district = DataUtils.getLivingRegion(mStringLivingRegion);
            } else {
                district += " " + DataUtils.getLivingRegion(mStringLivingRegion);
            }
            if (StrUtil.isEmpty(district)) {
                district = getResources().getString(R.string.common_text_unknown);
            }
            mTextViewLivingRegion.setText(district);

            mStringStyle = user.getStyle();
            mTextViewStyle.setText(mStringStyle);

            mStringTeamPosition = user.getPosition();
            mTextViewTeamPosition.setText(mStringTeamPosition);

            mStringUserName = user.getNickName();
            mTextViewUserName.setText(mStringUserName);

            mStringProfile = user.getDesc();
            mTextViewUserProfile.setText(mStringProfile);

            // The weight is converted to a float through its string form before being shown with
            // the weight format.
            mFloatWeight = Float.valueOf(String.valueOf(user.getWeight()));
            mQRCodeUrl = user.getQRcodeUrl();
            mTextViewWeight.setText(getResources().getString(R.string.team_member_info_page_text_weight, mFloatWeight));

            mStringHeader = user.getUserHeaderImage();

            mStringHeaderUrl = user.getUserHeaderImageUrl();

            // The head image is looked up in the local small header directory by file name.
            // updateImageView is given the URL and a default avatar for when the file is absent.
            String imagePath = Environment.getExternalStorageDirectory().toString()
                    + "/findball/images/userheader/small/" + user.getUserHeaderImage();

            updateImageView(mImageViewUserHeader.getHeadImage(), imagePath, user.getUserHeaderImageUrl(),
                    R.drawable.img_avatar_default_user, true);

            // Both the edited and the accepted real name start equal, so saveData sees no change
            // until the dialog alters the edited one.
            mStringPrivateUserName = user.getPrivateName();
            mStringPrivateUserOriginUserName = user.getPrivateName();
            mStringPrivateUserIdCard = user.getPrivateIdCard();
            if (!StrUtils.isEmpty(mStringPrivateUserName)) {
                mTextViewPrivateName.setText(mStringPrivateUserName);
            } else {
                mTextViewPrivateName.setText(getResources().getString(R.string.team_member_info_page_not_filled_in));
            }
            // Only whether an id card URL exists is shown, as uploaded or not uploaded. The URL
            // itself is never displayed.
            if (!StrUtils.isEmpty(mStringPrivateUserIdCard)) {
                mTextViewPrivateIdCard.setText(getResources().getString(R.string.team_member_info_page_uploaded));
                mTextViewPrivateIdCard.setTextColor(getResources().getColor(R.color.COMMON_FONT_COLOR_BLACK_LIGHT));
            } else {
                mTextViewPrivateIdCard.setText(getResources().getString(R.string.team_member_info_page_not_upload_yet));
                mTextViewPrivateIdCard.setTextColor(getResources().getColor(R.color.COMMON_FONT_COLOR_E80000));
            }
        }

        // For one's own profile the team label comes from the login user's membership, not from
        // mUserMemberShip. Without a login user the page closes before drawing the team label.
        if (mIsSelf) {

            user = LoginApplication.getInstance().getLoginUser();
            if (user != null) {
                memberShip = user.getMemberShip();
            } else {
                // No, must exit here.
                finish();
                return;
            }
        } else {
            memberShip = mUserMemberShip;
        }

        mTextViewLeader.setVisibility(View.GONE);
        // Only an active membership (status 0) shows a team name, and the leader badge appears
        // when DataUtils.isLeader accepts the role. Anything else shows the no-team text in red.
        if (memberShip != null && memberShip.getStatus() == 0) {
            mTextViewTeamName.setText(memberShip.getGroupName());
            mTextViewTeamName.setTextColor(getResources().getColor(R.color.COMMON_FONT_COLOR_GRAY_TEXT_BOLDER));

            category = memberShip.getRole();
            if (DataUtils.isLeader(category)) {
                mTextViewLeader.setVisibility(View.VISIBLE);
            }
        } else {
            mTextViewTeamName.setText(getResources().getString(R.string.common_text_no_team));
            mTextViewTeamName.setTextColor(getResources().getColor(R.color.COMMON_FONT_COLOR_WRANING_RED));
        }
    }

    private void updateButtonView() {

        // All buttons are hidden first, so each branch below only has to turn on the ones it
        // wants.
        mRelativeLayoutSendMsg.setVisibility(View.GONE);
        mRelativeLayoutPromoteCap.setVisibility(View.GONE);
        mRelativeLayoutDropCap.setVisibility(View.GONE);
        mRelativeLayoutAddFriend.setVisibility(View.GONE);
        mRelativeLayoutInviteTeam.setVisibility(View.GONE);
        mRelativeLayoutAgreeTeam.setVisibility(View.GONE);
        mRelativeLayoutRejectTeam.setVisibility(View.GONE);
        mRelativeLayoutBlackList.setVisibility(View.GONE);

        if (mIsSelf) {
            updateTitleBar(false, false);
        } else {

            // Nothing is shown for other users until mUser is set, which normally happens in the
            // server callback.
            if (mUser != null) {
                // The branches are checked in priority order: blacklist first, then a pending
                // application opened from a message, then the role-based layout. For example, a
                // blacklisted applicant only gets the remove-from-blacklist button.
                if(mFriendShipState == FRIEND_BLACK_LIST) {
                 // black list
                    updateTitleBar(false, false);
                    mRelativeLayoutBlackList.setVisibility(View.VISIBLE);
                }
                else if (mIsFromMsg && mIsApplyingTeam) {
                    // from msg page
                    updateTitleBar(false, false);
                    mRelativeLayoutAgreeTeam.setVisibility(View.VISIBLE);
                    mRelativeLayoutRejectTeam.setVisibility(View.VISIBLE);
                } else {
                    // other page

                    // update title
                    updateTitleBar(true, false);

                    // The login user's role picks the layout. A leader gets team buttons on top of
                    // the member buttons, and a teamless login user gets the same buttons as a
                    // member.
                    switch (mSelfRoleType) {
                        case ROLE_LEADER:
                            updateLeader();
                            break;
                        case ROLE_MEMBER:
                            updateMember();
                            break;
                        case ROLE_NO_TEAM:
                            updateNoTeamUser();
                            break;
                    }
                }
            }

        }
    }

    /**
     * The login user is a leader. Promote or demote is offered only for users in the same team,
     * based on that user's current role; a user with no team can be invited. Blacklisted users
     * only get the remove-from-blacklist button.
     */
    private void updateLeader() {

        // Friends and strangers get the same team buttons. A stranger also gets add friend. A user
        // in a different team gets no team button at all, only message (and add friend for a
        // stranger).
        if (mFriendShipState == FRIEND_FRIEND) {
            // update button
            mRelativeLayoutSendMsg.setVisibility(View.VISIBLE);
            switch (mUserTeamState) {
                case TEAM_SAME_TEAM:
                    if (mUserRoleType == ROLE_MEMBER) {
                        mRelativeLayoutPromoteCap.setVisibility(View.VISIBLE);
                    } else {
                        mRelativeLayoutDropCap.setVisibility(View.VISIBLE);
                    }
                    break;
                case TEAM_NO_TEAM:
                    mRelativeLayoutInviteTeam.setVisibility(View.VISIBLE);
                    break;
            }
        } else if(mFriendShipState == FRIEND_STRANGER){
            // stranger
            mRelativeLayoutSendMsg.setVisibility(View.VISIBLE);
            mRelativeLayoutAddFriend.setVisibility(View.VISIBLE);
            switch (mUserTeamState) {
                case TEAM_SAME_TEAM:
                    if (mUserRoleType == ROLE_MEMBER) {
                        mRelativeLayoutPromoteCap.setVisibility(View.VISIBLE);
                    } else {
                        mRelativeLayoutDropCap.setVisibility(View.VISIBLE);
                    }
                    break;
                case TEAM_NO_TEAM:
                    mRelativeLayoutInviteTeam.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            // black list
            mRelativeLayoutBlackList.setVisibility(View.VISIBLE);
        }
    }

    private void updateMember() {
        // Non-leaders get messaging for friends and strangers, add friend for strangers, and the
        // blacklist removal button for blacklisted users.
        if (mFriendShipState == FRIEND_FRIEND) {
                // update button
            mRelativeLayoutSendMsg.setVisibility(View.VISIBLE);
        } else if(mFriendShipState == FRIEND_STRANGER){
            mRelativeLayoutSendMsg.setVisibility(View.VISIBLE);
            mRelativeLayoutAddFriend.setVisibility(View.VISIBLE);
        } else {
            // black list
            mRelativeLayoutBlackList.setVisibility(View.VISIBLE);
        }
    }

    private void updateNoTeamUser() {
        // A login user without a team has no team actions, so the member layout applies unchanged.
        updateMember();
    }

    private void doHeadClick() {
        // On one's own profile the row opens a menu where item 0 picks a new head image and item 1
        // renames. On other profiles it opens the head image viewer.
        if (mIsSelf) {
            destroyDialog(mListSelectCommonDialog);
            mListSelectCommonDialog = new ListSelectCommonDialog(this,
                    new ListSelectCommonDialog.IOnItemSelectComClickListener() {

                        @Override
                        public void onItemClick(int index) {
                            if (index == 0) {
                                changeImage(true);
                            } else if (index == 1) {
                                changeUserName();
                            }
                        }
                    });
            mListSelectCommonDialog.addItem(getResources().getString(R.string.common_text_change_head_image)).addItem(
                    getResources().getString(R.string.common_text_change_nickname));
            mListSelectCommonDialog.show();

        } else {
            gotoViewHeadImage();
        }
    }

    private void gotoViewHeadImage() {
        if (mUser != null) {
            // Each value gets a trailing comma before being passed to GalleryActivity, together
            // with selected item 1.
            String headImageUrl = mUser.getUserHeaderImageUrl() + ",";
            String imagePathTemp = mUser.getUserHeaderImage() + ",";

            if (StrUtils.isEmpty(headImageUrl) || StrUtils.isEmpty(imagePathTemp)) {
                return;
            } else {

                Intent intent = new Intent(TeamMemberInfoActivity.this, GalleryActivity.class);
                intent.putExtra(GalleryActivity.IMAGE_SELECT_ITEM, 1);
                intent.putExtra(GalleryActivity.IMAGE_NAMES, imagePathTemp);
                intent.putExtra(GalleryActivity.IMAGE_URLS, headImageUrl);

                startActivity(intent);
            }
        }

    }

    @Override
    public void onClick(View v) {

        // Rows that updateView disabled do not deliver clicks, so the edit cases here only fire on
        // one's own profile.
        switch (v.getId()) {
        
            case R.id.activity_team_member_linear_layout_user_info:
                doHeadClick();
                break;
            case R.id.activity_team_member_image_view_user_header:
                gotoViewHeadImage();
                break;
            case R.id.activity_team_member_linearlayout_qrcode:
                gotoTeamMemberQRCode();
                break;
            case R.id.activity_team_member_linear_layout_district:
                gotoChooseProvinceActivity();
                break;
            case R.id.activity_team_member_linear_layout_team_position:
                changeTeamPosition();
                break;
            case R.id.activity_team_member_linear_layout_user_style:
                changeUserStyle();
                break;
            case R.id.activity_team_member_linear_layout_gender:
                changeGender();
                break;
            case R.id.activity_team_member_linear_layout_height:
                changeHeight();
                break;
            case R.id.activity_team_member_linear_layout_weight:
                changeUserWeight();
                break;
            case R.id.activity_team_member_text_view_user_profile:
                gotoEditUserProfile();
                break;

            case R.id.activity_team_member_linearlayout_private_name:
                changePrivateName();
                break;
            case R.id.activity_team_member_linearlayout_private_idcard:
                changePrivateIdCard();
                break;

            case R.id.activity_team_member_relativelayout_send_msg:
                disposeSendMsg();
                break;
            case R.id.activity_team_member_relativelayout_promote_captain:
                disposePromote();
                break;
            case R.id.activity_team_member_relativelayout_drop_captain:
                disposeDemote();
                break;
            case R.id.activity_team_member_relativelayout_add_friend:
                disposeAddFriend();
                break;
            case R.id.activity_team_member_relativelayout_invite_team:
                disposeInviteJoinTeam();
                break;
            case R.id.activity_team_member_relativelayout_agree_team:
                disposeAgressJoinTeam();
                break;
            case R.id.activity_team_member_relativelayout_reject_team:
                disposeRefuseJoinTeam();
                break;
            case R.id.activity_team_member_relativelayout_black_list:
                disposeRemoveFromBlackList();
                break;

            default:
                break;
        }
    }

    private void changePrivateName() {

        destroyDialog(mEnterTextDialog);
        // An empty entry clears the edited real name and shows the not-filled text. The change is
        // only flagged through mIsNeedRealNameUpdate, and saveData later decides whether it counts
        // as a save.
        mEnterTextDialog = new EnterTextDialog(TeamMemberInfoActivity.this, new EnterTextDialog.IEnterTextDialogListener() {

            @Override
            public void onOKClick(String enterText) {
                destroyDialog(mEnterTextDialog);
                if (StrUtils.isEmpty(enterText)) {
                    mTextViewPrivateName.setText(getResources().getString(R.string.team_member_info_page_not_filled_in));
                    mStringPrivateUserName = null;
                } else {
                    mTextViewPrivateName.setText(enterText);
                    mStringPrivateUserName = enterText;
                }

                mIsNeedRealNameUpdate = true;
            }

            @Override
            public void onCancelClick() {
                destroyDialog(mEnterTextDialog);
            }
        });
        mEnterTextDialog.setDialogTitle(getResources().getString(R.string.team_member_info_page_change_name));
        mEnterTextDialog.setEditText(mStringPrivateUserName);
        mEnterTextDialog.show();
    }

    private void changePrivateIdCard() {

        // Without an uploaded card URL or a locally chosen image, the image picker opens directly.
        // Otherwise a menu offers watch (0), re-upload (1) and delete (2).
        if (mIsSelf) {

            if (StrUtils.isEmpty(mStringPrivateUserIdCard) && StrUtils.isEmpty(mIdCardImageName)) {
                changeImage(false);
            } else {
                // have id card already, choose operation
                destroyDialog(mListSelectCommonDialog);
                mListSelectCommonDialog = new ListSelectCommonDialog(this,
                        new ListSelectCommonDialog.IOnItemSelectComClickListener() {

                            @Override
                            public void onItemClick(int index) {

                                switch (index) {
                                    case 0:
                                        Intent intent = new Intent(TeamMemberInfoActivity.this,
                                                UserIdCardViewActivity.class);

                                        String localPath = null;
                                        // A locally chosen image is preferred as the local path.
                                        // Otherwise the cached file named by the MD5 of the card
                                        // URL is used. With neither, the viewer starts without
                                        // extras.
                                        if (!StrUtils.isEmpty(mIdCardImageName)) {
                                            localPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                                                    .toString()
                                                    + "/findball/images/userheader/small/"
                                                    + mIdCardImageName;
                                           
                                            intent.putExtra(UserIdCardViewActivity.INTENT_KEY_IMAGE_LOCAL_PATH, localPath);
                                            intent.putExtra(UserIdCardViewActivity.INTENT_KEY_IMAGE_URL, mStringPrivateUserIdCard);
                                            
                                            
                                        } else if (!StrUtils.isEmpty(mStringPrivateUserIdCard)) {
                                            localPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                                                    .toString()
                                                    + "/findball/images/userheader/small/"
                                                    + MD5Utils.genMD5String(mStringPrivateUserIdCard);
                                            
                                            intent.putExtra(UserIdCardViewActivity.INTENT_KEY_IMAGE_LOCAL_PATH, localPath);
                                            intent.putExtra(UserIdCardViewActivity.INTENT_KEY_IMAGE_URL, mStringPrivateUserIdCard);
                                        }
                                       
                                        startActivity(intent);
                                        break;
                                    case 1:
                                        changeImage(false);
                                        break;
                                    case 2:
                                        destroyDialog(mConfirmDialog);
                                        mConfirmDialog = new ConfirmDialog(TeamMemberInfoActivity.this,
                                                new ConfirmDialog.IConfirmDialogListener() {

                                                    @Override
                                                    public void onOkClick() {
                                                        mTextViewPrivateIdCard.setText(getResources().getString(
                                                                R.string.team_member_info_page_not_upload_yet));
                                                        mTextViewPrivateIdCard.setTextColor(getResources().getColor(
                                                                R.color.COMMON_FONT_COLOR_E80000));
                                                        // Deleting clears both the URL and the local name
                                                        // and marks the card and profile as changed, so the
                                                        // next save sends a null id card URL.
                                                        mStringPrivateUserIdCard = null;
                                                        mIdCardImageName = null;
                                                        mIsIdCardImageNeedSave = true;

                                                        mIsNeedSave = true;
                                                    }

                                                    @Override
                                                    public void onCancelClick() {
                                                    }
                                                });
                                        mConfirmDialog.setText(
                                                getResources().getString(
                                                        R.string.team_member_info_page_delete_id_card), "");
                                        mConfirmDialog.show();

                                    default:
                                        break;
                                }
                            }
                        });
                mListSelectCommonDialog
                        .addItem(getResources().getString(R.string.team_member_info_page_watch))
                        .addItem(getResources().getString(R.string.team_member_info_page_re_upload))
                        .addItem(getResources().getString(R.string.team_member_info_page_delete), true);
                
                mListSelectCommonDialog.show();
            }

        }

    }

    private void changeImage(final boolean isUserHead) {

        destroyDialog(mListDialog);
        final Map<Integer, String> map = new HashMap<Integer, String>();
        map.put(0, getResources().getString(R.string.common_text_option_camera));
        map.put(1, getResources().getString(R.string.common_text_option_pictures));
        mListDialog = new ListDialog(this, map, new ListDialog.IListDialog() {

            @Override
            public void onItemClick(int key) {

                switch (key) {
                    case 0:
                        // Head images go through the crop helpers and later the filter step. Id
                        // card images use the plain camera and picker, with the results handled by
                        // the _ID_CARD request codes.
                        if (isUserHead) {
                            startCameraCropActivity(CAMERA);
                        } else {
                            startCameraActivity(CAMERA_ID_CARD);
                        }

                        break;
                    case 1:
                        if (isUserHead) {
                            startPicturePickCropActivity(PICTURE);
                        } else {
                            startPicturePickActivity(PICTURE_ID_CARD);
                        }
                        break;
                }

                // The option dialog is destroyed after any item, including keys other than 0 and
                // 1, which start nothing.
                destroyDialog(mListDialog);
            }
        });

        mListDialog.setDialogTitle(getResources().getString(R.string.common_text_option));
        mListDialog.show();
    }

    private void changeUserName() {

        String str = mTextViewUserName.getText().toString();
        destroyDialog(mEnterTextDialog);
        mEnterTextDialog = new EnterTextDialog(TeamMemberInfoActivity.this, new EnterTextDialog.IEnterTextDialogListener() {

            @Override
            public void onOKClick(String enterText) {

                // Blank or whitespace-only names are rejected with a toast. A name equal to the
                // current one is shown again but does not mark the profile as changed.
                if (enterText != null && !"".equals(enterText.trim())) {
                    mTextViewUserName.setText(enterText);
                    if (!enterText.equals(mStringUserName)) {
                        mStringUserName = enterText;
                        mIsNeedSave = true;
                    }
                } else {
                    showToast(getResources().getString(R.string.login_page_username_cannot_be_null));
                }
                destroyDialog(mEnterTextDialog);

            }

            @Override
            public void onCancelClick() {

                destroyDialog(mEnterTextDialog);
            }
        });
        
        // Limits the nickname entry to DataUtils.TEXT_LENGTH_8 characters.
        mEnterTextDialog.setMaxContentLength(DataUtils.TEXT_LENGTH_8);
        
        mEnterTextDialog.setDialogTitle(getResources().getString(R.string.team_member_info_page_change_name));
        mEnterTextDialog.setEditText(str);
        mEnterTextDialog.show();
    }

    private void gotoTeamMemberQRCode() {
        // show team QR
        if (mUser != null) {
            Intent intent = new Intent(TeamMemberInfoActivity.this, QRInfoActivity.class);
            intent.putExtra("com.briralix.ball.common.activity.qrcode.info.type", 1);
            intent.putExtra("com.briralix.ball.common.activity.qrcode.info.id", mUserId);
            if (mLoginId != mUser.getUserId()) {
                intent.putExtra("com.briralix.ball.commmon.activity.qrcode.can.share", false);
            }
            startActivity(intent);
        }
    }

    private void disposeSendMsg() {

        // Opens the chat with the viewed user. No friendship check is made here; the button's
        // visibility decides who can reach this.
        Intent intent = new Intent(TeamMemberInfoActivity.this, ChatFriendActivity.class);
        intent.putExtra(ChatFriendActivity.FRIEND_ID, mUserId);
        startActivity(intent);

    }
    
    private void disposeRemoveFriend() {
        
        destroyDialog(mConfirmDialog);
        // The removal only proceeds after confirmation, and the dialog names the user. Without a
        // loaded user nothing is shown.
        if (mUser != null) {
            mConfirmDialog = new ConfirmDialog(TeamMemberInfoActivity.this, new ConfirmDialog.IConfirmDialogListener() {

                @Override
                public void onOkClick() {

                    deleteFriend();
                }

                @Override
                public void onCancelClick() {
                }
            });
            mConfirmDialog
                    .setText(
                            getResources().getString(
                                    R.string.team_member_info_page_friend_remove_warning, mUser.getNickName()), "");
            mConfirmDialog
                    .setButtonsText(getResources().getString(R.string.common_btn_delete),
                            getResources().getString(R.string.common_btn_cancel));

            mConfirmDialog.show();
        }
        
    }

    private void disposeAddFriend() {

        startProgressDialog(getResources().getString(R.string.create_team_page_text_progress), false, true);
        // An empty request message is sent. On success mFeedBack only sets the friend state and
        // refreshes the buttons.
        BackgroundTaskAddFriend task = new BackgroundTaskAddFriend(mUserId, "", mFeedBack, OP_ADD);
        task.execute(100);

    }

    private void deleteFriend() {

        startProgressDialog(getResources().getString(R.string.create_team_page_text_progress), false, true);
        // Runs after the confirm dialog. Success removes the local friend row in the
        // OP_DELETE_FRIEND case.
        BackgroundTaskDeleteFriend task = new BackgroundTaskDeleteFriend(mUserId, mFeedBack, OP_DELETE_FRIEND);
        task.execute(100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled or failed result is ignored, leaving the current image, card and address
        // unchanged.
        if (resultCode == RESULT_OK) {
            String fileRealPath;
            switch (requestCode) {
                case CAMERA:
                    // The camera and picker results for the head image are both read from
                    // DataUtils.IMAGE_CAPTURE_URI, then passed to the filter step.
                    startFilterPicture(DataUtils.IMAGE_CAPTURE_URI.getPath());
                    break;
                case FILTER:
                    // A fresh name is generated and decoded from the header directory. The head
                    // image is only replaced, and marked for upload, when that file decodes to a
                    // bitmap.
                    String imageName = ImageUtils.generateImageName() + ".jpg";
                    if (!StrUtils.isEmpty(imageName)) {
                        mStringHeader = imageName;
                        String path = Environment.getExternalStorageDirectory().toString()
                                + "/findball/images/userheader/small/" + mStringHeader;
                        Bitmap bmp = BitmapFactory.decodeFile(path);
                        if (bmp != null) {
                            mImageViewUserHeader.setHeadImageDrawable(new BitmapDrawable(bmp));

                            mIsHeadImageNeedSave = true;
                        }
                    }
                    break;
                case PICTURE:
                    startFilterPicture(DataUtils.IMAGE_CAPTURE_URI.getPath());
                    break;
                case CHOOSE_CITY:
                    if (data != null) {
                        int provinceCode = data.getIntExtra("com.briralix.ball.application.login.activity.province.id", 0);
                        int cityCode = data.getIntExtra("com.briralix.ball.application.login.activity.city.id", 0);
                        int districtCode = data.getIntExtra("com.briralix.ball.application.login.activity.district.id", 0);
                        String mGroupCity = data.getStringExtra("com.briralix.ball.application.login.activity.city.name");
                        String mGroupDistrict = data.getStringExtra("com.briralix.ball.application.login.activity.district.name");

                        // The address is taken only when both names are present and all three
                        // codes are above zero. The codes are stored as strings, and the label
                        // shows city and district names.
                        if (mGroupCity != null && mGroupDistrict != null && provinceCode > 0 && cityCode > 0
                                && districtCode > 0) {
                            mStringLivingProvince = String.valueOf(provinceCode);
                            mStringLivingCity = String.valueOf(cityCode);
                            mStringLivingRegion = String.valueOf(districtCode);
                            mTextViewLivingRegion.setText(mGroupCity + " " + mGroupDistrict);
                            mIsNeedSave = true;
                        }
                    }
                    break;
                case CAMERA_ID_CARD:
                    // The captured photo is scaled to check that it decodes. On success it is
                    // saved under a new generated name in the local image directory and marked for
                    // upload. A failed decode resets the card label and clears any pending card.
                    Bitmap bitmap = ImageUtils.getBigScaledBitMap(DataUtils.IMAGE_CAPTURE_URI.getPath());
                    if (bitmap != null) {
                        mTextViewPrivateIdCard.setText(getResources().getString(R.string.team_member_info_page_chosen));
                        mTextViewPrivateIdCard.setTextColor(getResources()
                                .getColor(R.color.COMMON_FONT_COLOR_BLACK_LIGHT));
                        mIdCardImageName = ImageUtils.generateImageName() + ".jpg";
                        DataUtils.saveUserBitmapToSDCard(DataUtils.IMAGE_CAPTURE_URI.getPath(), mIdCardImageName);
                        mIsIdCardImageNeedSave = true;
                        mIsNeedSave = true;
                    } else {
                        mTextViewPrivateIdCard.setText(getResources().getString(
                                R.string.team_member_info_page_not_upload_yet));
                        mTextViewPrivateIdCard.setTextColor(getResources().getColor(R.color.COMMON_FONT_COLOR_E80000));
                        mIdCardImageName = null;
                        mIsIdCardImageNeedSave = false;
                    }
                    // The temporary capture file is removed in both outcomes, since the usable
                    // copy (if any) was already saved under its own name.
                    FileUtils.removeFile(DataUtils.IMAGE_CAPTURE_URI.getPath());
                    break;
                case PICTURE_ID_CARD:

                    if (data != null) {
                        Uri uriPath = data.getData();
                        if (uriPath != null) {
                            String imgUriPath = uriPath.getPath();
                            // The picker URI is resolved to a file path through the MediaStore
                            // DATA column when the provider offers one. Otherwise the URI's own
                            // path is used, and without a URI the capture path is tried.
                            Cursor cursor = getContentResolver().query(uriPath, null, null, null, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                                fileRealPath = columnIndex >= 0 ? cursor.getString(columnIndex) : imgUriPath;
                            } else {
                                fileRealPath = imgUriPath;
                            }
                            if (cursor != null) {
                                cursor.close();
                            }
                        } else {
                            fileRealPath = DataUtils.IMAGE_CAPTURE_URI.getPath();
                        }

                        if (!StrUtils.isEmpty(fileRealPath)) {
                            Bitmap bmp = ImageUtils.getBigScaledBitMap(fileRealPath);
                            if (bmp != null) {
                                mTextViewPrivateIdCard.setText(getResources().getString(
                                        R.string.team_member_info_page_chosen));
                                mTextViewPrivateIdCard.setTextColor(getResources().getColor(
                                        R.color.COMMON_FONT_COLOR_BLACK_LIGHT));
                                mIdCardImageName = ImageUtils.generateImageName() + ".jpg";
                                DataUtils.saveUserBitmapToSDCard(fileRealPath, mIdCardImageName);
                                mIsIdCardImageNeedSave = true;
                                mIsNeedSave = true;
                            } else {
                                mTextViewPrivateIdCard.setText(getResources().getString(
                                        R.string.team_member_info_page_not_upload_yet));
                                mTextViewPrivateIdCard.setTextColor(getResources().getColor(
                                        R.color.COMMON_FONT_COLOR_E80000));
                                mIdCardImageName = null;
                                mIsIdCardImageNeedSave = false;
                            }
                        }
                    }
                    // The capture file is removed even when the picker was used, so no leftover
                    // camera image remains.
                    FileUtils.removeFile(DataUtils.IMAGE_CAPTURE_URI.getPath());
                    break;
                default:
                    break;
            }
        }
    }

    private void startFilterPicture(String picturePath) {
        // The source must decode as a bitmap before filtering starts. Otherwise only a failure
        // toast is shown.
        if (BitmapFactory.decodeFile(picturePath) != null) {
            startProgressDialog(getResources().getString(R.string.create_team_page_toast_shenqing_team_ing), false,
                    true);
            PictureFilterActivity pictureFilterActivity = new PictureFilterActivity(picturePath,
                    PictureFilterActivity.IMAGE_STORE_TYPE_USER, new IFeedBack() {

                        @Override
                        public void callBack(boolean isSucceed, int state, String msg, Object data) {
                            dismissProgressDialog();
                            // The filter passes the new image name as data. A null data becomes
                            // the string "null", which decodes to no bitmap and so leaves the head
                            // image unchanged.
                            String imageName = String.valueOf(data);
                            if (!StrUtils.isEmpty(imageName)) {
                                mStringHeader = imageName;
                                String path = Environment.getExternalStorageDirectory().toString()
                                        + "/findball/images/userheader/small/" + mStringHeader;
                                Bitmap bmp = BitmapFactory.decodeFile(path);
                                if (bmp != null) {
                                    mImageViewUserHeader.setHeadImageDrawable(new BitmapDrawable(bmp));

                                    mIsHeadImageNeedSave = true;
                                }
                            }
                        }
                    });
            // The filter object is created with the callback above and then quitActivity is called
            // on it. The progress dialog is dismissed by the callback.
            pictureFilterActivity.quitActivity();
        } else {
            showToast(getString(R.string.common_get_picture_failed));
        }
    }

    private void disposeInviteJoinTeam() {

        // The entered text becomes the invitation message. The dialog's tip names the user through
        // mUserName, which updateUserData set from the nickname.
        mEnterTextWithTipDialog = new EnterTextWithTipDialog (
                TeamMemberInfoActivity.this, new EnterTextWithTipDialog.IEnterTextWithTipDialogTwoButtonListener() {

                    @Override
                    public void onOKClick(String enterText) {

                        destroyDialog(mEnterTextWithTipDialog);
                        inviteJoinTeam(enterText);
                    }

                    @Override
                    public void onCancelClick() {
                    }
                });
        mEnterTextWithTipDialog.setTextOfDialog(
                getResources().getString(R.string.team_member_info_page_invite_to_join_team),
                getResources().getString(R.string.team_member_info_page_invite_to_join_team_tip, mUserName),
                getResources().getString(R.string.team_member_info_page_invite_to_join_team_text_hint), null, null);
        mEnterTextWithTipDialog.show();
    }

    private void disposeAgressJoinTeam() {

        // The task runs only for a teamless applicant whose page was opened from a message,
        // matching the state in which the agree button is shown.
        if (mUserTeamState == TEAM_NO_TEAM && mIsApplyingTeam && mIsFromMsg) {
            startProgressDialog(getResources().getString(R.string.create_team_page_text_progress), false, true);
            BackgroundTaskAgreeJoinTeam task = new BackgroundTaskAgreeJoinTeam(mLoginGroupId, mUserId, mFeedBack,
                    OP_AGREE_JOIN_TEAM);
            task.execute(100);
        }
    }

    private void disposeRemoveFromTeam() {

        // Only a leader can remove a user, and only one in the same team. The confirm dialog names
        // the user before deleteFromTeam runs.
        if (mUser != null && mUserTeamState == TEAM_SAME_TEAM && mSelfRoleType == ROLE_LEADER) {
            destroyDialog(mConfirmDialog);
            mConfirmDialog = new ConfirmDialog(TeamMemberInfoActivity.this, new ConfirmDialog.IConfirmDialogListener() {

                @Override
                public void onOkClick() {

                    deleteFromTeam();
                }

                @Override
                public void onCancelClick() {
                }
            });
            mConfirmDialog.setText(
                    getResources().getString(R.string.team_member_info_page_team_remove_warning, mUser.getNickName()),
                    "");
            mConfirmDialog.show();

        }
    }

    
    /**
     * Asks for confirmation before the user is removed from the blacklist. No dialog appears until
     * the user has been loaded.
     */
    private void disposeRemoveFromBlackList() {
        if (mUser != null) {
            destroyDialog(mConfirmDialog);
            mConfirmDialog = new ConfirmDialog(TeamMemberInfoActivity.this, new ConfirmDialog.IConfirmDialogListener() {

                @Override
                public void onOkClick() {
                    removeBlackList();
                }

                @Override
                public void onCancelClick() {
                }
            });
            mConfirmDialog.setText(getResources().getString(R.string.team_member_info_page_friend_remove_out_black_list_warning, mUser.getNickName()), "");
            mConfirmDialog.show();
        }
    }
    
    protected void removeBlackList() {
        startProgressDialog(getResources().getString(R.string.create_team_page_text_progress), false, true);
        // Uses the delete-friend task with OP_REMOVE_BLACKLIST, so the callback runs the blacklist
        // branch: it resets to stranger and deletes the local row.
        BackgroundTaskDeleteFriend task = new BackgroundTaskDeleteFriend(mUserId, mFeedBack, OP_REMOVE_BLACKLIST);
        task.execute(100);
    }
    
    protected void addBlackList() {
        startProgressDialog(getResources().getString(R.string.create_team_page_text_progress), false, true);
        // On success the OP_ADD_BLACKLIST callback writes a local friend row with status 4 and
        // switches to the blacklist button.
        TeamAddBlackListWorker worker = new TeamAddBlackListWorker(mUserId, mFeedBack, OP_ADD_BLACKLIST);
        worker.execute(100);
    }
    
    private void disposeAddBlackList() {
        if (mUser != null) {
            destroyDialog(mConfirmDialog);
            mConfirmDialog = new ConfirmDialog(TeamMemberInfoActivity.this, new ConfirmDialog.IConfirmDialogListener() {
                
                @Override
                public void onOkClick() {
                    addBlackList();
                }
                
                @Override
                public void onCancelClick() {
                }
            });
            mConfirmDialog.setText(getResources().getString(R.string.team_member_info_page_friend_add_to_black_list_warning, mUser.getNickName()), "");
            mConfirmDialog.show();
        }
    }

    protected void inviteJoinTeam(String str) {

        startProgressDialog(getResources().getString(R.string.create_team_page_text_progress), false, true);
        // Sends the login user's group, the viewed user and the entered message. Success only
        // shows a toast, and the team state stays unchanged until the invitation is accepted.
        BackgroundTaskInviteJoinTeam task = new BackgroundTaskInviteJoinTeam(str, mLoginGroupId, mUserId, mFeedBack,
                OP_INVITE_JOIN_TEAM);
        task.execute(100);
    }

    protected void deleteFromTeam() {

        startProgressDialog(getResources().getString(R.string.create_team_page_text_progress), false, true);
        // Runs after confirmation. The callback removes the local membership before the page shows
        // the user as teamless.
        BackgroundTaskDeleteUserFromTeam task = new BackgroundTaskDeleteUserFromTeam(mLoginGroupId, mUserId, mFeedBack,
                OP_DELETE_FROM_TEAM);
        task.execute(100);
    }

    private void disposePromote() {

        startProgressDialog(getResources().getString(R.string.create_team_page_text_progress), false, true);
        // Promote and demote both act within the login user's group. The callback updates the
        // local membership and then the badge.
        BackgroundTaskPromote task = new BackgroundTaskPromote(mLoginGroupId, mUserId, mFeedBack, OP_PROMOTE);
        task.execute(100);
    }

    private void disposeDemote() {

        startProgressDialog(getResources().getString(R.string.create_team_page_text_progress), false, true);
        BackgroundTaskDemote task = new BackgroundTaskDemote(mLoginGroupId, mUserId, mFeedBack, OP_DEMOTE);
        task.execute(100);
    }

    private void disposeRefuseJoinTeam() {

        startProgressDialog(getResources().getString(R.string.create_team_page_text_progress), false, true);
        // Refusal passes the fixed values -999 and null along with the group and user. The
        // callback then marks the message and closes the page.
        BackgroundTaskRefuseJoinTeam task = new BackgroundTaskRefuseJoinTeam(mLoginGroupId, mUserId,
                -999, null, mFeedBack, OP_REFUSE_JOIN_TEAM);

        task.execute(100);
    }

    private void gotoEditUserProfile() {

        // The editor only opens for one's own profile and from the first page. It slides in, and
        // the title bar gains the complete button that saves the text.
        if (mIsSelf && mViewFlipper.getDisplayedChild() == 0) {

            mViewFlipper.setInAnimation(getApplicationContext(), R.anim.in_right_left);
            mViewFlipper.setOutAnimation(getApplicationContext(), R.anim.out_right_left);
            mViewFlipper.showNext();
            updateTitleBar(false, true);

            final int num = DataUtils.TEXT_LENGTH_70;

            mEditTextUserProfile.setText(mTextViewUserProfile.getText().toString());
            // The counter shows the characters left out of TEXT_LENGTH_70, floored at 0 when the
            // page opens. For example, a 50-character profile shows 20.
            int tempLength = num - mTextViewUserProfile.getText().length();
            mEditTextUserProfile.setSelection(mEditTextUserProfile.getSelectionEnd());
            if (tempLength > 0) {
                mTextViewCharacterNumber.setText(tempLength + "");
            } else {
                mTextViewCharacterNumber.setText(0 + "");
            }

            mEditTextUserProfile.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                    // While typing, the counter can go negative and turns red. For example, 73
                    // characters shows -3. The complete button then refuses text longer than the
                    // limit.
                    int number = num - s.length();
                    mTextViewCharacterNumber.setText(number + "");

                    if (number >= 0) {
                        mTextViewCharacterNumber.setTextColor(getResources().getColor(
                                R.color.COMMON_FONT_COLOR_GRAY_TEXT_BOLDER));
                    } else {
                        mTextViewCharacterNumber.setTextColor(getResources()
                                .getColor(R.color.COMMON_FONT_COLOR_RED));
                    }
                }
            });
        }
    }

    @Override
    protected void performTitleBarLeftButtonClick() {
        super.performTitleBarLeftButtonClick();
        back();
    }

    @Override
    protected void performTitleBarRightButtonClick() {
        super.performTitleBarRightButtonClick();

        int currentChild = mViewFlipper.getDisplayedChild();

        // On the editor page the right button is complete. The trimmed text is checked against the
        // limit, the first page comes back, and the profile is marked as changed only when the
        // text differs.
        if (currentChild == 1) {
            String str = mEditTextUserProfile.getText().toString().trim();
            if (str.length() > DataUtils.TEXT_LENGTH_70) {
                showToast(getResources().getString(R.string.common_toast_text_length, DataUtils.TEXT_LENGTH_70));
            } else {

                if (mIsSelf) {
                    updateTitleBar(false, false);
                }
                
                hideSoftKeyboard(mEditTextUserProfile);
                
                mViewFlipper.setInAnimation(getApplicationContext(), R.anim.in_left_right);
                mViewFlipper.setOutAnimation(getApplicationContext(), R.anim.out_left_right);
                mViewFlipper.showPrevious();
                if (!str.equals(mStringProfile)) {
                    mStringProfile = str;
                    mIsNeedSave = true;
                    mTextViewUserProfile.setText(str);
                }
            }
        } else {

            destroyDialog(mListSelectDialog);
            if (mUser != null) {
                // On the profile page the right button is the more menu, and its items depend on
                // the relationship. A leader viewing a same-team stranger gets blacklist (0) and
                // remove from team (1).
                if (mSelfRoleType == ROLE_LEADER && mFriendShipState == FRIEND_STRANGER
                        && mUserTeamState == TEAM_SAME_TEAM) {
                    mListSelectDialog = new ListSelectDialog(this, new ListSelectDialog.IOnItemSelectClickListener() {
                        @Override
                        public void onItemClick(int index) {
                            if(index == 0) {
                                disposeAddBlackList();
                            } else if(index == 1) {
                                disposeRemoveFromTeam();
                            }
                        }
                    });
                    mListSelectDialog.addItem(getResources().getString(R.string.team_member_info_page_dialog_add_blacklist)).addItem(getResources().getString(R.string.team_member_info_page_dialog_remove_team));
                    mListSelectDialog.show();
                } else if (mSelfRoleType == ROLE_LEADER && mFriendShipState == FRIEND_FRIEND
                        && mUserTeamState == TEAM_SAME_TEAM) {
                    mListSelectDialog = new ListSelectDialog(this, new ListSelectDialog.IOnItemSelectClickListener() {
                        
                        @Override
                        public void onItemClick(int index) {
                            if(index == 0) {
                                disposeRemoveFriend();
                            } else if(index == 1) {
                                disposeRemoveFromTeam();
                            }
                        }
                    });
                    mListSelectDialog.addItem(getResources().getString(R.string.team_member_info_page_dialog_delete_friend)).addItem(getResources().getString(R.string.team_member_info_page_dialog_remove_team));
                    mListSelectDialog.show();
                } else if(mFriendShipState == FRIEND_FRIEND 
                        && ((mSelfRoleType != ROLE_LEADER && mUserTeamState == TEAM_SAME_TEAM)
                        || (mUserTeamState != TEAM_SAME_TEAM))) {
                    mListSelectDialog = new ListSelectDialog(this, new ListSelectDialog.IOnItemSelectClickListener() {
                        
                        @Override
                        public void onItemClick(int index) {
                            if(index == 0) {
                                disposeRemoveFriend();
                            } 
                        }
                    });
                    mListSelectDialog.addItem(getResources().getString(R.string.team_member_info_page_dialog_delete_friend));
                    mListSelectDialog.show();
                } else if(mFriendShipState == FRIEND_STRANGER 
                        && ((mSelfRoleType != ROLE_LEADER && mUserTeamState == TEAM_SAME_TEAM)
                        || (mUserTeamState != TEAM_SAME_TEAM))) {
                    mListSelectDialog = new ListSelectDialog(this, new ListSelectDialog.IOnItemSelectClickListener() {
                        
                        @Override
                        public void onItemClick(int index) {
                            if(index == 0) {
                                disposeAddBlackList();
                            }
                        }
                    });
                    mListSelectDialog.addItem(getResources().getString(R.string.team_member_info_page_dialog_add_blacklist));
                    mListSelectDialog.show();
                }
            }
        }
    }

    private void back() {
        // Back on the profile page runs the save chain, which finishes the page. Back on the
        // editor only returns to the profile, discarding the unsaved text.
        if (mViewFlipper.getDisplayedChild() == 0) {
            saveData();
        } else if (mViewFlipper.getDisplayedChild() == 1) {
            
            hideSoftKeyboard(mEditTextUserProfile);
            
            mViewFlipper.setInAnimation(getApplicationContext(), R.anim.in_left_right);
            mViewFlipper.setOutAnimation(getApplicationContext(), R.anim.out_left_right);
            mViewFlipper.showPrevious();
            updateTitleBar(false, false);
        }
    }

    private void gotoChooseProvinceActivity() {
        if (mIsSelf) {
            Intent intent = new Intent(TeamMemberInfoActivity.this, ChooseDirectActivity.class);
            intent.putExtra("com.briralix.ball.application.login.activity.title",
                    getResources().getString(R.string.register_page_title_choose_address));
            // The address picker starts even when the stored codes are not numbers. A null or
            // non-numeric code throws NumberFormatException here, and the picker then opens
            // without a preset.
            try {
                intent.putExtra("com.briralix.ball.application.login.activity.province.id", Integer.valueOf(mStringLivingProvince));
                intent.putExtra("com.briralix.ball.application.login.activity.city.id", Integer.valueOf(mStringLivingCity));

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            startActivityForResult(intent, CHOOSE_CITY);
        }

    }

    private void changeGender() {
        destroyDialog(mListDialog);
        final Map<Integer, String> map = DataUtils.getGender();
        mListDialog = new ListDialog(this, map, new ListDialog.IListDialog() {

            @Override
            public void onItemClick(int key) {

                // Only keys 0 and 1 change the gender and mark it for saving. Any other key just
                // closes the dialog.
                if (key == 0) {

                    mIntegerGender = 0;
                    mTextViewGender.setText(map.get(key));
                    mIsNeedSave = true;
                } else if (key == 1) {
                    mIntegerGender = 1;
                    mTextViewGender.setText(map.get(key));
                    mIsNeedSave = true;
                }
                destroyDialog(mListDialog);
            }
        });

        mListDialog.setDialogTitle(getResources().getString(R.string.team_member_info_page_change_gender));
        mListDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result = true;
        // The back key is consumed here and follows the same routes as the title bar back button.
        // Other keys go to the default handling.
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

    private void changeHeight() {
        destroyDialog(mEnterTextDialog);
        mEnterTextDialog = new EnterTextDialog(TeamMemberInfoActivity.this, new EnterTextDialog.IEnterTextDialogListener() {

            @Override
            public void onOKClick(String enterText) {
                try {
                    int height = Integer.valueOf(enterText);
                    // Heights outside 120 to 250 are rejected with a toast, and the return keeps
                    // the dialog open. For example, "300" is refused, while "180" is stored and
                    // shown.
                    if (height < 120 || height > 250) {
                        showToast(getResources().getString(R.string.common_input_user_height_invalid_message, 120,
                                250));
                        return;
                    }
                    mIsNeedSave = true;
                    mIntegerHeight = height;
                    mTextViewHeight.setText(getResources().getString(R.string.team_member_info_page_text_height,
                            enterText));
                } catch (Exception e) {

                    // Text that is not a whole number is logged and the dialog closes with the
                    // height unchanged.
                    SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "changeHeight()", e);
                }
                destroyDialog(mEnterTextDialog);

            }

            @Override
            public void onCancelClick() {

                destroyDialog(mEnterTextDialog);
            }
        });
        mEnterTextDialog.setDialogTitle(getResources().getString(R.string.team_member_info_page_change_height));
        mEnterTextDialog.setEditText(mIntegerHeight + "");
        mEnterTextDialog.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEnterTextDialog.show();

    }

    private void changeTeamPosition() {

        destroyDialog(mListDialog);
        final Map<Integer, String> map = DataUtils.getTeamPosition();
        mListDialog = new ListDialog(this, map, new ListDialog.IListDialog() {

            @Override
            public void onItemClick(int key) {

                // Whatever entry is picked is stored and marked for saving, even when it equals
                // the current position.
                mStringTeamPosition = map.get(key);
                mIsNeedSave = true;
                mTextViewTeamPosition.setText(mStringTeamPosition);
                destroyDialog(mListDialog);

            }
        });

        mListDialog.setDialogTitle(getResources().getString(R.string.team_member_info_page_change_team_position));
        mListDialog.show();
    }

    private void changeUserStyle() {

        destroyDialog(mListDialog);
        final Map<Integer, String> map = DataUtils.getUserStyle();
        mListDialog = new ListDialog(this, map, new ListDialog.IListDialog() {

            @Override
            public void onItemClick(int key) {

                // As with the position, any pick is stored and marked as changed without comparing
                // it to the old style.
                mStringStyle = map.get(key);
                mIsNeedSave = true;
                mTextViewStyle.setText(mStringStyle);
                destroyDialog(mListDialog);

            }
        });

        mListDialog.setDialogTitle(getResources().getString(R.string.team_member_info_page_change_style));
        mListDialog.show();

    }

    private void changeUserWeight() {

        destroyDialog(mEnterTextDialog);
        mEnterTextDialog = new EnterTextDialog(TeamMemberInfoActivity.this, new EnterTextDialog.IEnterTextDialogListener() {

            @Override
            public void onOKClick(String enterText) {
                try {
                    float weight = Float.valueOf(enterText);
                    // Weights outside 40 to 150 are rejected and the dialog stays open. Text that
                    // is not a number is logged and closes the dialog.
                    if (weight < 40 || weight > 150) {
                        showToast(getResources().getString(R.string.common_input_user_weight_invalid_message, 40, 150));
                        return;
                    }
                    mIsNeedSave = true;
                    // The value is rounded to one decimal with US symbols, so the formatted text
                    // always uses a dot that Float.valueOf can parse. For example, 72.46 becomes
                    // 72.5 and 65 becomes 65.0.
                    DecimalFormat df = new DecimalFormat("##.0", new DecimalFormatSymbols(Locale.US));
                    mFloatWeight = Float.valueOf(df.format(weight));
                    mTextViewWeight.setText(getResources().getString(R.string.team_member_info_page_text_weight,
                            mFloatWeight));
                } catch (Exception e) {
                    SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "changeWeight()", e);
                }
                destroyDialog(mEnterTextDialog);

            }

            @Override
            public void onCancelClick() {

                destroyDialog(mEnterTextDialog);
            }
        });
        mEnterTextDialog.setDialogTitle(getResources().getString(R.string.team_member_info_page_change_weight));
        mEnterTextDialog.setEditText(mFloatWeight + "");
        mEnterTextDialog.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        mEnterTextDialog.show();
    }
    
    /**
     * The edited real name counts as a change only when it differs from the accepted one. For
     * example, accepted "" and edited "Name" accepts "Name", while clearing a non-empty accepted
     * name to null sets mIsNeedSave but leaves the accepted value unchanged. The chain then starts
     * with the head image, else the id card, else the plain update.
     */
    private void saveData() {
    	// Sync the real name edited on the private page
    	if(mIsNeedRealNameUpdate) {
    	    
    	    mIsNeedRealNameUpdate = false;
    		if(!StrUtils.isEmpty(mStringPrivateUserOriginUserName)) {
    			if(!mStringPrivateUserOriginUserName.equals(mStringPrivateUserName)) {
    				mStringPrivateUserOriginUserName = mStringPrivateUserName;
    				mIsNeedSave = true;
    			} 
    		} else {
    			if(!StrUtils.isEmpty(mStringPrivateUserName)) {
    				mStringPrivateUserOriginUserName = mStringPrivateUserName;
    				mIsNeedSave = true;
    			}
    		}
    	}
        
        if (mIsHeadImageNeedSave) {
            toUploadHeaderImage();
        } else if (mIsIdCardImageNeedSave) {
            // Without a new head image the existing head URL is carried along, so the update sends
            // it as head_image_url.
            toUploadIdCardImage(mStringHeaderUrl);
        }else {
            toUploadUserInfo(null);
        }
    }

    private void toUploadHeaderImage() {
        startProgressDialog(getResources().getString(R.string.create_team_page_toast_shenqing_team_ing), false, true);
        final String localPath = Environment.getExternalStorageDirectory().toString()
                + "/findball/images/userheader/small/" + mStringHeader;
        ImageManager.getInstance().uploadImage(TeamMemberInfoActivity.this, localPath, new IUploadBack() {

            @Override
            public void onComplete(boolean succeed, String msg, UploadResult result) {
                // A successful head upload marks the profile for saving. A QR image is then built
                // from the share link and the local head image, and the chain continues with the
                // id card step or the update, passing the new head URL.
                if (succeed && result != null) {
                    String imageUrl = result.getImageUrl();
                    mIsHeadImageNeedSave = false;
                    mIsNeedSave = true;
                    String code = "http://share.example/s.html?1-" + mLoginId;
                    Bitmap bitmap = ImageGenerator.createQRCodeImageUser(TeamMemberInfoActivity.this, code, localPath,
                            R.drawable.logo);
                    // When no QR bitmap could be made, the chain continues at once with the new
                    // head URL and the previous QR URL.
                    if (bitmap == null) {
                        dismissProgressDialog();
                        if (mIsIdCardImageNeedSave) {
                            toUploadIdCardImage(imageUrl);
                        } else {
                            toUploadUserInfo(imageUrl);
                        }
                    } else {
                        String destPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                                + "/findball/temp/tmp_crop";
                        // The QR bitmap goes to a temporary JPEG, which is uploaded. If that
                        // upload fails, the old QR URL is kept. The temporary file is removed once
                        // the chain has moved on.
                        ImageUtils.saveBitmap2JPG(bitmap, destPath);

                        ImageManager.getInstance().uploadImage(TeamMemberInfoActivity.this, destPath,
                                new IUploadBack() {

                                    @Override
                                    public void onComplete(boolean succeed, String msg, UploadResult result) {
                                        dismissProgressDialog();
                                        if (succeed && result != null) {
                                            mQRCodeUrl = result.getImageUrl();
                                        }
                                        if (mIsIdCardImageNeedSave) {
                                            toUploadIdCardImage(imageUrl);
                                        }
                                        else {
                                            toUploadUserInfo(imageUrl);
                                        }
                                        FileUtils.removeFile(destPath);
                                    }
                                });
                    }

                } else {
                    // A failed head upload still continues the chain, passing no head URL, so
                    // other pending edits are still sent.
                    dismissProgressDialog();
                    showToast(msg);
                    if (mIsIdCardImageNeedSave) {
                        toUploadIdCardImage(null);
                    } else {
                        toUploadUserInfo(null);
                    }
                }
            }
        });
    }

    private void toUploadIdCardImage(final String headImageUrl) {
        // An empty local card name means there is no file to upload. This happens either because
        // none was chosen or because the card was deleted, and the update runs directly.
        if (!StrUtils.isEmpty(mIdCardImageName)) {
            startProgressDialog(getResources().getString(R.string.create_team_page_toast_shenqing_team_ing), false,
                    true);
            final String localPath = Environment.getExternalStorageDirectory().toString()
                    + "/findball/images/userheader/small/" + mIdCardImageName;
            ImageManager.getInstance().uploadImageFromPrivateAPI(TeamMemberInfoActivity.this, localPath,
                    new IUploadBack() {

                        @Override
                        public void onComplete(boolean succeed, String msg, UploadResult result) {
                            // The uploaded card URL replaces the stored one and marks the profile
                            // for saving. On failure the update still runs with whatever card URL
                            // was held before.
                            if (succeed && result != null) {
                                mStringPrivateUserIdCard = result.getImageUrl();
                                mIsIdCardImageNeedSave = false;
                                mIsNeedSave = true;
                                dismissProgressDialog();
                                toUploadUserInfo(headImageUrl);
                            } else {
                                dismissProgressDialog();
                                showToast(msg);
                                toUploadUserInfo(headImageUrl);
                            }
                        }
                    });
        } else {
            toUploadUserInfo(headImageUrl);
        }
    }

    private void toUploadUserInfo(String imageUrl) {
        // With nothing marked to save, the page just closes. The flag is cleared before sending,
        // so a second back press cannot queue a duplicate update.
        if (mIsNeedSave) {
            mIsNeedSave = false;
            // The stored login user row receives every edited field. Nothing is sent when that row
            // cannot be found.
            mUserSelf = UserDatabaseHelper.getInstatnce(this).getUserInfoByUserId(mLoginId, mLoginId);
            if (mUserSelf != null) {
                mUserSelf.setNickName(mStringUserName);
                mUserSelf.setHeight(mIntegerHeight);
                mUserSelf.setWeight(mFloatWeight);
                mUserSelf.setSex(mIntegerGender);
                mUserSelf.setDesc(mStringProfile);
                mUserSelf.setProvince(mStringLivingProvince);
                mUserSelf.setCity(mStringLivingCity);
                mUserSelf.setDistrict(mStringLivingRegion);
                mUserSelf.setPosition(mStringTeamPosition);
                mUserSelf.setStyle(mStringStyle);
                mUserSelf.setQRcodeUrl(mQRCodeUrl);

                // A new head URL also renames the local head image to the MD5 of that URL. Without
                // a new URL the stored head fields stay as they are.
                if (imageUrl != null) {
                    mUserSelf.setUserHeaderImageUrl(imageUrl);
                    mUserSelf.setUserHeaderImage(MD5Utils.genMD5String(imageUrl));
                }

                UserUpdateInfoParams params = new UserUpdateInfoParams();
                params.setDesc(mStringProfile);
                params.setProvince(mStringLivingProvince);
                params.setCity(mStringLivingCity);
                params.setDistrict(mStringLivingRegion);
                params.setHeight(mIntegerHeight);
                params.setNickname(mStringUserName);
                params.setPosition(mStringTeamPosition);
                params.setStyle(mStringStyle);
                params.setWeight(mFloatWeight);
                params.setSex(mIntegerGender);
                params.setQrcode_image_url(mQRCodeUrl);
                // head_image_url is null when no new head image was uploaded in this chain. The id
                // card URL and real name are sent from their accepted values.
                params.setHead_image_url(imageUrl);
                params.setReal_name(mStringPrivateUserOriginUserName);
                params.setId_card_image_url(mStringPrivateUserIdCard);

                startProgressDialog(getResources().getString(R.string.team_member_info_page_saving_data), false, true);
                BackgroundTaskUpdateUser task = new BackgroundTaskUpdateUser(params, new IFeedBack() {

                    @Override
                    public void callBack(boolean isSucceed, int state, String msg, Object data) {

                        dismissProgressDialog();
                        // Only a successful update writes the edited row to the local table and
                        // refreshes the login user. The page closes after the response either way.
                        if (isSucceed) {
                            UserDatabaseHelper.getInstatnce(TeamMemberInfoActivity.this).update(mUserSelf);
                            showToast(getResources().getString(R.string.team_member_info_page_save_succeed));
                            LoginApplication.getInstance().updateUser();
                            updateView();
                        } else {
                            showToast(msg);
                        }
                        finish();

                    }

                });
                task.execute();
            }
        } else {
            finish();
        }
    }
}
