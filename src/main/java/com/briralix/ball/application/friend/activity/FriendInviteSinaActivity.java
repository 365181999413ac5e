/*
 * Lets the logged-in user invite contacts from the "weibo" social platform, either as friends or
 * as members of their team, depending on an int extra in the starting intent. onCreate checks the
 * login user and the invite type and builds the share text, link and image, then initView and
 * initData run, and initData ends with authorise. authorise either starts loading at once or first
 * runs an OAuth dialog. Loading is two chained SDK calls: the in-app friend list, then the
 * not-in-app list. Each posts a message to mHandler, which updates views on the thread that
 * created the activity. The two result lists are shared by the main adapter and the keyword
 * filter. Tapping an in-app contact resolves their app user id and opens their member profile,
 * while tapping any other contact opens an invite-composing screen with the share fields as
 * extras.
 */
package com.briralix.ball.application.friend.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talvirex.mobile.socialengine.AugSnsSDK;
import com.talvirex.mobile.socialengine.common.SnsError;
import com.talvirex.mobile.socialengine.controller.listeners.SnsListeners;
import com.talvirex.mobile.socialengine.model.UserInfo;
import com.briralix.ball.R;
import com.briralix.ball.application.friend.Model.FriendInviteSinaUser;
import com.briralix.ball.application.friend.adapter.FriendInviteSinaAdapter;
import com.briralix.ball.application.friend.adapter.FriendInviteSinaSearchAdapter;
import com.briralix.ball.application.friend.work.FriendSCInfoWorker;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.team.activity.TeamMemberInfoActivity;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.activity.BaseTitleBarActivity;
import com.briralix.ball.common.database.GroupDatabaseHelper;
import com.briralix.ball.common.dialog.TipDialog;
import com.briralix.ball.common.model.Group;
import com.briralix.ball.common.model.MemberShip;
import com.briralix.ball.common.model.User;
import com.briralix.ball.lib.log.SysLog;
import com.briralix.ball.lib.util.StrUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendInviteSinaActivity extends BaseTitleBarActivity {
    private static final String LOG_TAG = FriendInviteSinaActivity.class.getSimpleName();

    // handle msg.what value
    private static final int HANDLE_LOAD_FRIEND_IN_SUCCESS = 1;
    /**
     * The codes form a chain: 1 starts the not-in-app fetch, 2 or 3 closes the progress dialog
     * that getFriendInApp opened, and 4 or 5 reports the outcome of the OAuth step.
     */
    private static final int HANDLE_LOAD_FRIEND_NOT_IN_SUCCESS = 2;
    private static final int HANDLE_LOAD_FRIEND_FAIL = 3;
    private static final int HANDLE_LOAD_AUTH_SUCCESS = 4;
    private static final int HANDLE_LOAD_AUTH_FAIL = 5;

    private FriendInviteSinaAdapter mAdapterSinaFriend;
    private FriendInviteSinaSearchAdapter mAdapterSinaSearch;
    /**
     * Filled by getFriendInApp's callback, which appends entries with isInApp set to true.
     * filterSearchKey scans it first.
     */
    private List<FriendInviteSinaUser> mFriendInList;
    /**
     * Filled by getFriendNotInApp's callback, with isInApp set to false. It is scanned after
     * mFriendInList, so in search results in-app matches come first.
     */
    private List<FriendInviteSinaUser> mFriendNotInList;
    /**
     * Reused across keystrokes. filterSearchKey clears it before each refill, and the search
     * adapter is then handed this same list.
     */
    private List<FriendInviteSinaUser> mFriendSearchResultList;

    private LinearLayout mLinearLayoutContainer;
    private ListView mListViewSinaFriend;
    private ListView mListViewSearch;
    private EditText mEditTextSearch;
    private View mViewNotFound;
    private ImageView mImageViewNotFound;

    private TipDialog mTipDialog;

    /**
     * Set in onCreate to the friend wording. Team-member mode replaces it with wording that embeds
     * the team name and mInviteUrl.
     */
    private String mInviteText;
    /**
     * Default share image and link, used for friend invites. Team-member mode overwrites both in
     * onCreate before any click handler reads them.
     */
    private String mInviteImageUrl = "http://share.app.example/img_invite_sina_friend.png";
    private String mInviteUrl = "http://share.app.example/s.html";
    private User mLoginUser;

    /**
     * Filled by String.format with the user id first and the group id second. For user 15 and
     * group 7, the fragment ends in 2-15-7.
     */
    private static final String INVITE_URL_TEAM_MEMBER = "http://share.app.example/m.html#2-%s-%s";//m.html#2-userId-groupId
    
    /**
     * These two values are the only invite types accepted. Any other value, including a missing
     * extra, which reads as -1, closes the screen in onCreate.
     */
    public static final int INTENT_VALUE_INVITE_TYPE_FRIEND = 1;
    public static final int INTENT_VALUE_INVITE_TYPE_TEAM_MEMBER = 2;
    public static final String INTENT_KEY_INVITE_TYPE = "com.briralix.ball.application.friend.activity.FriendInviteSinaActivity.intent.key.type";
    
    private int mInviteType;
    
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the activity. SDK callbacks post here instead of touching views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case HANDLE_LOAD_FRIEND_IN_SUCCESS:
                // The second list is fetched only after the first succeeds. The progress dialog
                // stays up in between.
                getFriendNotInApp();
                break;

            case HANDLE_LOAD_FRIEND_NOT_IN_SUCCESS:
                dismissProgressDialog();
                // When both lists are empty, the list container is hidden and the not-found view
                // is shown instead.
                if(mFriendInList.size() == 0 && mFriendNotInList.size() == 0){
                    mLinearLayoutContainer.setVisibility(View.GONE);
                    mViewNotFound.setVisibility(View.VISIBLE);
                }else{
                    mViewNotFound.setVisibility(View.GONE);
                    mLinearLayoutContainer.setVisibility(View.VISIBLE);
                    // Both lists go to the adapter together. The adapter keeps the split between
                    // them, which it later reports per row through getUserType.
                    mAdapterSinaFriend.updateUserList(mFriendInList, mFriendNotInList);
                }
                break;

            case HANDLE_LOAD_FRIEND_FAIL:
                dismissProgressDialog();
                showToast(getResources().getString(R.string.friend_page_text_invite_sina_load_fail));
                break;

            case HANDLE_LOAD_AUTH_SUCCESS:
                showToast(getResources().getString(R.string.common_text_auth_success));
                getFriendInApp();
                break;

            case HANDLE_LOAD_AUTH_FAIL:
                String message = getResources().getString(R.string.common_text_auth_failed);
                // msg.obj is set only by onErrorDetail when errorCode is 600. That replaces the
                // generic auth-failed text with the bind-error string.
                if (msg.obj != null) {
                    message = msg.obj.toString();
                }
                showToast(message);
                // A failed authorisation always closes the screen, so no load is attempted without
                // a valid session.
                finish();
                break;

            default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_invite_sina);

        Intent intent = getIntent();
        
        mLoginUser = LoginApplication.getInstance().getLoginUser();
        
        // Both the login user and the intent are needed for the invite text and the type check, so
        // either being null closes the screen before any view is set up.
        if (mLoginUser == null || intent == null) {
            finish();
            return;
        }
        
        mInviteType = intent.getIntExtra(INTENT_KEY_INVITE_TYPE, -1);
        
        if (mInviteType != INTENT_VALUE_INVITE_TYPE_FRIEND 
                && mInviteType != INTENT_VALUE_INVITE_TYPE_TEAM_MEMBER) {
            finish();
            return;
        }
        
        // The friend wording takes a fixed share link and the inviter's nickname as its two format
        // arguments.
        mInviteText = getResources().getString(R.string.friend_page_text_invite_sina_content, "http://share.app.example/s.html", mLoginUser.getNickName());
        
        String inviteType = getResources().getString(R.string.friend_page_title_text_invite_friend);
        
        if (mInviteType == INTENT_VALUE_INVITE_TYPE_TEAM_MEMBER) {
            // Team invites need the login user's membership for the group id and name. Without it
            // there is nothing to invite to.
            MemberShip m = mLoginUser.getMemberShip();
            
            if (m == null) {
                finish();
                return;
            }
            
            // The group is read from the local database by group id and login id. Only its QR code
            // path is used, as the share image.
            Group group = GroupDatabaseHelper.getInstatnce(this).getGroupInfoByGroupId(m.getGroupId(), mLoginUser.getLoginId());
            
            if (group == null) {
                finish();
                return;
            }
            
            // The group's stored QR code path is appended to a fixed asset prefix to form the
            // share image address.
            mInviteImageUrl = "http://static.assets.example/app/" + group.getQRcodeUrl();
            mInviteUrl = String.format(INVITE_URL_TEAM_MEMBER, mLoginUser.getUserId(), m.getGroupId());
            String teamName = m.getGroupName();
            
            // The team wording receives the team name and the member link built just above, so the
            // link must be formatted first.
            mInviteText = getResources().
                    getString(R.string.friend_page_text_invite_team_member_sina_content, teamName, mInviteUrl);
            
            inviteType = getResources().getString(R.string.friend_page_title_text_invite_team_member);
        }
        
        // initView must run before initData, because initData attaches adapters and listeners to
        // the views initView looks up.
        initTitleBar(R.drawable.img_back, inviteType);
        initView();
        initData();
    }

    private void initView() {
        mListViewSearch = (ListView) findViewById(R.id.activity_friend_invite_sina_listview_search);
        mListViewSinaFriend = (ListView) findViewById(R.id.activity_friend_invite_sina_listview);
        mEditTextSearch = (EditText) findViewById(R.id.activity_friend_edittext_search);
        
        mViewNotFound = findViewById(R.id.activity_friend_invite_sina_view_not_found);
        // The not-found image is looked up inside the not-found view rather than at activity
        // level.
        mImageViewNotFound = (ImageView) mViewNotFound.findViewById(R.id.layout_common_image_view);
        mImageViewNotFound.setImageResource(R.drawable.img_no_friends);
        
        mLinearLayoutContainer = (LinearLayout) findViewById(R.id.activity_friend_linearlayout_container);
    }

    /**
     * The lists are created before authorise is called at the end. The SDK callbacks append to
     * them, so they must already exist.
     */
    private void initData() {
        mAdapterSinaFriend = new FriendInviteSinaAdapter(this);
        mAdapterSinaSearch = new FriendInviteSinaSearchAdapter(this);
        mFriendInList = new ArrayList<FriendInviteSinaUser>();
        mFriendNotInList = new ArrayList<FriendInviteSinaUser>();
        mFriendSearchResultList = new ArrayList<FriendInviteSinaUser>();
        
        mListViewSinaFriend.setAdapter(mAdapterSinaFriend);
        
        mListViewSinaFriend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                
                // Rows whose type is 0, or that have no item, do nothing. Only types 1 (in app)
                // and 2 (not in app) act.
                if(mAdapterSinaFriend.getUserType(position) == 0 || mAdapterSinaFriend.getItem(position) == null){
                    return;
                }
                
                FriendInviteSinaUser user = (FriendInviteSinaUser) mAdapterSinaFriend.getItem(position);
                
                // In app
                if (mAdapterSinaFriend.getUserType(position) == 1) {
                    
                    String scId = user.getSCId();
                    // A progress dialog covers the lookup. The worker's callback always dismisses
                    // it, whatever the outcome.
                    startProgressDialog(getResources().getString(R.string.friend_page_text_invite_sina_loading_info), false, true);
                    List<String> scIds = new ArrayList<String>();
                    scIds.add(scId);
                    // The worker is given a list holding just this contact's id. The profile
                    // screen opens only when the callback's data is an Integer; otherwise the tap
                    // ends silently.
                    FriendSCInfoWorker worker = new FriendSCInfoWorker(scIds, new IFeedBack() {
                        @Override
                        public void callBack(boolean isSucceed, int state, String msg, Object data) {
                            dismissProgressDialog();
                            Intent intent = new Intent(FriendInviteSinaActivity.this,
                                    TeamMemberInfoActivity.class);
                            if (data instanceof Integer) {
                                intent.putExtra(TeamMemberInfoActivity.USER_ID, (Integer) data);
                                startActivity(intent);
                            }
                        }
                    });
                    worker.execute();
                    // Not in app
                } else if (mAdapterSinaFriend.getUserType(position) == 2) {
                    Intent intent = new Intent(FriendInviteSinaActivity.this,
                            FriendInviteContentActivity.class);
                    
                    // The content screen's type extra mirrors this screen's mode: 1 for friend
                    // invites, 2 for team-member invites.
                    if (mInviteType == FriendInviteSinaActivity.INTENT_VALUE_INVITE_TYPE_FRIEND) {
                        intent.putExtra("com.briralix.ball.application.friend.activity.FriendInviteContentActivity.intent.key.type",
                                1);
                    } else {
                        intent.putExtra("com.briralix.ball.application.friend.activity.FriendInviteContentActivity.intent.key.type",
                                2);
                    }
                    
                    intent.putExtra("com.briralix.ball.friend.invite.name.title",
                            user.getNickName());
                    // In the main list, the user id comes from the adapter by row position. The
                    // search handler reads it from the user object instead.
                    intent.putExtra("com.briralix.ball.friend.invite.user.id",
                            mAdapterSinaFriend.getUserId(position));
                    intent.putExtra("com.briralix.ball.friend.invite.platform",
                            "weibo");
                    intent.putExtra("com.briralix.ball.friend.invite.logo", mInviteImageUrl);
                    intent.putExtra("com.briralix.ball.friend.invite.url", mInviteUrl);
                    // The content is the nickname tagged with "@" followed by the invite text.
                    // Nickname "Li" gives "@Li" directly followed by mInviteText.
                    intent.putExtra("com.briralix.ball.friend.invite.content", "@"
                            + user.getNickName() + mInviteText);
                    
                    startActivity(intent);
                }
            }
        });
        
        mListViewSearch.setAdapter(mAdapterSinaSearch);
        
        mListViewSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Null rows and items that are not FriendInviteSinaUser are ignored, so the cast
                // below is only reached with the right type.
                if (mAdapterSinaSearch.getItem(position) == null) {
                    return;
                }
                
                Object item = mAdapterSinaSearch.getItem(position);
                
                FriendInviteSinaUser user = null;
                
                if (item instanceof FriendInviteSinaUser) {
                    user = (FriendInviteSinaUser) item;
                } else {
                    return;
                }
                
                // Unlike the main list, the in-app check here asks the search adapter by position
                // rather than a numeric row type. Both branches then do the same work as the main
                // list's click handler.
                if (mAdapterSinaSearch.checkIsInApp(position)) {
                    startProgressDialog(getResources().getString(R.string.friend_page_text_invite_sina_loading_info), false, true);
                    List<String> scIds = new ArrayList<String>();
                    scIds.add(user.getSCId());
                    FriendSCInfoWorker worker = new FriendSCInfoWorker(scIds, new IFeedBack() {
                        @Override
                        public void callBack(boolean isSucceed, int state, String msg, Object data) {
                            dismissProgressDialog();
                            Intent intent = new Intent(FriendInviteSinaActivity.this,
                                    TeamMemberInfoActivity.class);
                            if (data instanceof Integer) {
                                intent.putExtra(TeamMemberInfoActivity.USER_ID, (Integer) data);
                                startActivity(intent);
                            }
                        }
                    });
                    worker.execute();
                } else {
                    Intent intent = new Intent(FriendInviteSinaActivity.this,
                            FriendInviteContentActivity.class);
                    
                    if (mInviteType == FriendInviteSinaActivity.INTENT_VALUE_INVITE_TYPE_FRIEND) {
                        intent.putExtra("com.briralix.ball.application.friend.activity.FriendInviteContentActivity.intent.key.type",
                                1);
                    } else {
                        intent.putExtra("com.briralix.ball.application.friend.activity.FriendInviteContentActivity.intent.key.type",
                                2);
                    }
                    
                    intent.putExtra("com.briralix.ball.friend.invite.name.title", user.getNickName());
                    intent.putExtra("com.briralix.ball.friend.invite.user.id",
                            user.getUserId());
                    intent.putExtra("com.briralix.ball.friend.invite.platform",
                            "weibo");
                    intent.putExtra("com.briralix.ball.friend.invite.logo", mInviteImageUrl);
                    intent.putExtra("com.briralix.ball.friend.invite.url", mInviteUrl);
                    intent.putExtra("com.briralix.ball.friend.invite.content", "@"
                            + user.getNickName() + mInviteText);
                    
                    startActivity(intent);
                }
            }
        });
        
        mEditTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed first, so whitespace-only input counts as empty and brings
                // back the full list.
                String keyword = s.toString().trim();
                
                if (StrUtils.isEmpty(keyword)) {
                    mListViewSearch.setVisibility(View.GONE);
                    mListViewSinaFriend.setVisibility(View.VISIBLE);
                } else {
                    
                    mListViewSearch.setVisibility(View.VISIBLE);
                    mListViewSinaFriend.setVisibility(View.GONE);
                    
                    // The filter must run before updateUserList, which receives the refreshed
                    // result list.
                    filterSearchKey(keyword);
                    mAdapterSinaSearch.updateUserList(mFriendSearchResultList);
                }
                
            }
        });
        
        authorise();
    }
    
    /**
     * Matching is a case-sensitive substring test on the nickname. For example, "an" matches "Dan"
     * but not "Ann". Contacts with empty nicknames never match, and empty keywords leave the
     * previous results untouched.
     */
    private void filterSearchKey(String keyword) {
        if (StrUtils.isEmpty(keyword)) {
            return;
        }
        
        // Results are rebuilt on each call, so narrowing or widening the keyword never leaves
        // stale rows behind.
        mFriendSearchResultList.clear();
        
        FriendInviteSinaUser sinaUser;

        for (Iterator<FriendInviteSinaUser> iterator = mFriendInList.iterator(); iterator.hasNext();) {
            sinaUser = iterator.next();
            
            String nickName = sinaUser.getNickName();
            
            if (StrUtils.isEmpty(nickName)) {
                continue;
            }
            
            if (nickName.contains(keyword)) {
                mFriendSearchResultList.add(sinaUser);
            }
        }

        for (Iterator<FriendInviteSinaUser> iterator = mFriendNotInList.iterator(); iterator.hasNext();) {
            sinaUser = iterator.next();
            
            String nickName = sinaUser.getNickName();
            
            if (StrUtils.isEmpty(nickName)) {
                continue;
            }
            
            if (nickName.contains(keyword)) {
                mFriendSearchResultList.add(sinaUser);
            }
        }
    }
    
    /**
     * Back while search results are showing leaves search mode instead of closing the screen.
     * Otherwise the default handling applies.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isConsumned = false;
        
        if (keyCode == KeyEvent.KEYCODE_BACK && mListViewSearch.isShown()) {
            mListViewSearch.setVisibility(View.GONE);
            // Clearing the text fires afterTextChanged with an empty keyword, which makes the full
            // friend list visible again.
            mEditTextSearch.setText("");
            isConsumned = true;
        } else {
            isConsumned = super.onKeyDown(keyCode, event);
        }
        
        return isConsumned;
    }
    
    /**
     * With an existing authorisation, the friend lists load straight away. Otherwise a tip dialog
     * offers to log in again, and only its OK button starts the OAuth flow.
     */
    private void authorise(){    
      
        // check authorized 
        if (AugSnsSDK.isAuthorised("weibo")) {
            getFriendInApp();
        } else {
            // Any earlier dialog is destroyed before mTipDialog is replaced, so at most one is
            // referenced at a time.
            destroyDialog(mTipDialog);
            
            // show tip dialog
            mTipDialog = new TipDialog(this, new TipDialog.ITipDialogListener() {
                @Override
                public void onOkClick() {
                    // The tip dialog is closed before the OAuth screen starts, and its outcome is
                    // reported through the handler.
                    destroyDialog(mTipDialog);

                    // go to doSnsOauthVerify
                    AugSnsSDK.doSnsOauthVerify(FriendInviteSinaActivity.this,
                            "weibo", true, new SnsListeners.SnsListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onProgress() {

                                }

                                @Override
                                public void onFinish(Object result) {
                                    // Success needs three things: a UserInfo result, plus a
                                    // non-null user id and sc token from the SDK afterwards. Any
                                    // other result posts the auth-failed message.
                                    if (result != null) {
                                        if (result instanceof UserInfo) {
                                            String userId = AugSnsSDK
                                                    .getTalviRexUserId();
                                            String scToken = AugSnsSDK
                                                    .getTalviRexScToken();

                                            if ((null != userId)
                                                    && (null != scToken)) {
                                                Message msg = mHandler
                                                        .obtainMessage();
                                                msg.what = HANDLE_LOAD_AUTH_SUCCESS;
                                                msg.sendToTarget();
                                            } else {
                                                Message msg = mHandler
                                                        .obtainMessage();
                                                msg.what = HANDLE_LOAD_AUTH_FAIL;
                                                msg.sendToTarget();
                                            }
                                        } else {
                                            Message msg = mHandler
                                                    .obtainMessage();
                                            msg.what = HANDLE_LOAD_AUTH_FAIL;
                                            msg.sendToTarget();
                                        }
                                    } else {
                                        Message msg = mHandler.obtainMessage();
                                        msg.what = HANDLE_LOAD_AUTH_FAIL;
                                        msg.sendToTarget();
                                    }
                                }

                                @Override
                                public void onErrorDetail(SnsError obj) {
                                    // The SDK error code and message are logged, and then a
                                    // failure is posted.
                                    SysLog.warn(
                                            8,
                                            LOG_TAG,
                                            "doSnsOauthVerify()->onErrorDetail(Object obj)",
                                            new Exception(
                                                    "errorCode="
                                                            + obj.errorCode
                                                            + ";errorMsg="
                                                            + obj.errorMsg));

                                    Message msg = mHandler.obtainMessage();
                                    msg.what = HANDLE_LOAD_AUTH_FAIL;

                                    // Only errorCode 600 attaches a message. For every other code,
                                    // the handler shows its generic auth-failed text.
                                    if (obj.errorCode == 600) {
                                        msg.obj = getResources().getString(
                                                R.string.common_text_auth_bind_error);
                                    }

                                    msg.sendToTarget();
                                }

                                @Override
                                public void onError(Object obj) {
                                    SysLog.warn(
                                            8,
                                            LOG_TAG,
                                            "doSnsOauthVerify()->onError(Object obj)",
                                            new Exception(
                                                    "obj = " + (obj == null ? "null"
                                                            : obj.toString())));
                                    Message msg = mHandler.obtainMessage();
                                    msg.what = HANDLE_LOAD_AUTH_FAIL;
                                    msg.sendToTarget();
                                }
                            });
                }

                @Override
                public void onCancelClick() {
                    // Declining to log in closes the screen, since nothing can be loaded without
                    // authorisation.
                    finish();
                }
            }, false);
            
            mTipDialog.setText(getResources().getString(R.string.common_text_tip),
                    getResources().getString(R.string.friend_page_text_invite_sina_auth_out_date));
            mTipDialog.setButtonsText(
                    getResources().getString(R.string.friend_page_text_invite_sina_relogin),
                    getResources().getString(R.string.friend_page_text_invite_sina_do_not_dispose));
            // Not cancelable, so back cannot dismiss the dialog; the user has to pick one of the
            // two buttons.
            mTipDialog.setCancelable(false);
            mTipDialog.show();
        }
    }

    /**
     * Called only from the handler after the in-app list loads. It opens no progress dialog of its
     * own and relies on the one started by getFriendInApp.
     */
    private void getFriendNotInApp() {

        AugSnsSDK.getFriendsList("weibo",
                "notIn", new SnsListeners.SnsSsoListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onProgress() {

                    }

                    @Override
                    public void onFinish(Object obj) {
                        // The load counts as failed unless a list is parsed or the fallback JSON
                        // check passes. A null result therefore posts a failure.
                        boolean isFailed = true;
                        
                        if (obj != null) {
                            try {
                                // If the result is not a list, the cast throws, and the catch
                                // below takes the fallback path.
                                List<UserInfo> friendList = (List<UserInfo>) obj;
                                if (friendList != null) {
                                    for (UserInfo userInfo : friendList) {
                                        FriendInviteSinaUser user = new FriendInviteSinaUser();
                                        
                                        user.setUserId(userInfo.id);
                                        
                                        // When a contact has no nickname, its id is shown instead,
                                        // so every row has a non-empty nickname.
                                        if (StrUtils.isEmpty(userInfo.nickName)) {
                                            user.setNickName(userInfo.id);
                                        } else {
                                            user.setNickName(userInfo.nickName);
                                        }
                                        
                                        user.setUserHeaderImageUrl(userInfo.avatarurl);
                                        
                                        // The SC id comes from the SDK's userId field, separate
                                        // from id. It is the value later passed to
                                        // FriendSCInfoWorker.
                                        user.setSCId(userInfo.userId);
                                        user.setIsInApp(false);
                                        
                                        mFriendNotInList.add(user);
                                    }
                                }
                                
                                isFailed = false;
                            } catch (Exception e) {
                                SysLog.warn(
                                        8,
                                        LOG_TAG,
                                        "getFriendInApp()->onFinish(Object obj)",
                                        new Exception("obj = " + (obj == null ? "null"
                                                : obj.toString())));
                                
                                // Fallback: the result's text is parsed as JSON, and a "code" of
                                // 200 still counts as success. Any other code, or text that is not
                                // JSON, is a failure.
                                try {

                                    JSONObject objCode = new JSONObject(obj.toString());
                                    if (objCode.optInt("code") == 200) {
                                        isFailed = false;
                                    } else {
                                        isFailed = true;
                                    }
                                } catch (JSONException e1) {
                                    isFailed = true;
                                }
                            }
                        }

                        // Exactly one message is posted per callback: success moves the handler to
                        // show the lists, failure closes the progress dialog and shows a toast.
                        Message msg = mHandler.obtainMessage();

                        if (isFailed) {
                            msg.what = HANDLE_LOAD_FRIEND_FAIL;
                        } else {
                            msg.what = HANDLE_LOAD_FRIEND_NOT_IN_SUCCESS;
                        }

                        msg.sendToTarget();
                    }

                    @Override
                    public void onError(Object obj) {
                        if (obj != null) {
                            SysLog.warn(
                                    8,
                                    LOG_TAG,
                                    "getFriendNotInApp->onError(Object obj)",
                                    new Exception(obj.toString()));
                        } else {
                            SysLog.warn(
                                    8,
                                    LOG_TAG,
                                    "getFriendNotInApp->onError(Object obj)",
                                    new Exception("obj is null"));
                        }

                        Message msg = mHandler.obtainMessage();
                        msg.what = HANDLE_LOAD_FRIEND_FAIL;
                        msg.obj = obj;
                        msg.sendToTarget();
                    }
                });
    }

    /**
     * Opens the progress dialog that stays up through both chained loads. It is closed only when
     * the handler receives the not-in-app success or a failure.
     */
    private void getFriendInApp() {

        startProgressDialog(getResources().getString(R.string.friend_page_text_invite_sina_loading_list),
                false, true);

        AugSnsSDK.getFriendsList("weibo",
                "in", new SnsListeners.SnsSsoListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onProgress() {

                    }

                    @Override
                    public void onFinish(Object obj) {
                        boolean isFailed = true;
                        
                        // Same parsing as getFriendNotInApp, except entries go to mFriendInList
                        // with isInApp set to true. Success here triggers the second fetch instead
                        // of the display.
                        if (obj != null) {
                            try {
                                List<UserInfo> friendList = (List<UserInfo>) obj;
                                if (friendList != null) {
                                    for (UserInfo userInfo : friendList) {
                                        FriendInviteSinaUser user = new FriendInviteSinaUser();
                                        
                                        user.setUserId(userInfo.id);
                                        
                                        if (StrUtils.isEmpty(userInfo.nickName)) {
                                            user.setNickName(userInfo.id);
                                        } else {
                                            user.setNickName(userInfo.nickName);
                                        }
                                        
                                        user.setUserHeaderImageUrl(userInfo.avatarurl);
                                        
                                        user.setSCId(userInfo.userId);
                                        
                                        user.setIsInApp(true);
                                        
                                        mFriendInList.add(user);
                                    }
                                }

                                isFailed = false;
                            } catch (Exception e) {
                                SysLog.warn(
                                        8,
                                        LOG_TAG,
                                        "getFriendInApp()->onFinish(Object obj)",
                                        new Exception("obj = " + (obj == null ? "null"
                                                : obj.toString())));
                                
                                try {
                                    // A non-list result whose JSON "code" is 200 still counts as
                                    // success with no entries. The not-in-app fetch then runs as
                                    // usual.
                                    JSONObject objCode = new JSONObject(obj.toString());
                                    if (objCode.optInt("code") == 200) {
                                        isFailed = false;
                                    } else {
                                        isFailed = true;
                                    }
                                } catch (JSONException e1) {
                                    isFailed = true;
                                }
                            }
                        }

                        Message msg = mHandler.obtainMessage();

                        if (isFailed) {
                            msg.what = HANDLE_LOAD_FRIEND_FAIL;
                        } else {
                            msg.what = HANDLE_LOAD_FRIEND_IN_SUCCESS;
                        }

                        msg.sendToTarget();
                    }

                    @Override
                    public void onError(Object obj) {
                        if (obj != null) {
                            SysLog.warn(
                                    8,
                                    LOG_TAG,
                                    "getFriendInApp()->onError(Object obj)",
                                    new Exception(obj.toString()));
                        } else {
                            SysLog.warn(
                                    8,
                                    LOG_TAG,
                                    "getFriendInApp()->onError(Object obj)",
                                    new Exception("obj is null"));
                        }

                        // A failure here skips the second fetch entirely, so the handler closes
                        // the dialog and shows the load-failure toast.
                        Message msg = mHandler.obtainMessage();
                        msg.what = HANDLE_LOAD_FRIEND_FAIL;
                        msg.sendToTarget();
                    }
                });
    }

    @Override
    protected void performTitleBarLeftButtonClick() {
        super.performTitleBarLeftButtonClick();
        finish();
    }
}
