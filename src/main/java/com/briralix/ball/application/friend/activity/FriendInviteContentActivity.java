/*
 * Lets the user edit an invitation text and send it through the social SDK, either as a post
 * shared to the "weibo" platform or as an invite addressed to one user on any other platform.
 * onCreate reads and checks the intent extras through getIntentData, then fills the editor with
 * the caller's default text. The right title-bar button checks the text, shows a progress dialog
 * and calls the SDK. The SDK listener posts a message to the handler field, which shows a success
 * or failure toast. The screen closes only on success, so after a failure the user can edit and
 * try again.
 */
package com.briralix.ball.application.friend.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talvirex.mobile.socialengine.AugSnsSDK;
import com.talvirex.mobile.socialengine.controller.listeners.SnsListeners;
import com.talvirex.mobile.socialengine.model.SnsInfo;
import com.briralix.ball.R;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.common.activity.BaseTitleBarActivity;
import com.briralix.ball.common.model.MemberShip;
import com.briralix.ball.common.model.User;
import com.briralix.ball.lib.log.SysLog;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

import java.util.ArrayList;
import java.util.List;

public class FriendInviteContentActivity extends BaseTitleBarActivity {

    protected static final String LOG_TAG = FriendInviteContentActivity.class.getSimpleName();

    /**
     * Intent extra keys for callers. The user id, content and platform must be non-empty and the
     * type must be one of the two values below, or getIntentData closes the screen.
     */
    public static final String KEY_UID = "com.briralix.ball.friend.invite.user.id";
    public static final String KEY_CONTNET = "com.briralix.ball.friend.invite.content";
    public static final String KEY_PLATFORM = "com.briralix.ball.friend.invite.platform";
    public static final String KEY_URL = "com.briralix.ball.friend.invite.url";
    public static final String KEY_INVITE_LOGO = "com.briralix.ball.friend.invite.logo";
    public static final String KEY_NAME_TITLE = "com.briralix.ball.friend.invite.name.title";
    public static final String INTENT_KEY_INVITE_TYPE = "com.briralix.ball.application.friend.activity.FriendInviteContentActivity.intent.key.type";

    public static final int INTENT_VALUE_INVITE_TYPE_FRIEND = 1; // is invite friend
    public static final int INTENT_VALUE_INVITE_TYPE_TEAM_MEMBER = 2; // is add member to team

    /**
     * Enforced only when sending, against the trimmed text, because the character counter is
     * hidden in onCreate.
     */
    public static final int MAX_CONTENT_LENGTH = DataUtils.TEXT_LENGTH_140;

    /**
     * Codes carried in Message.what from the SDK callbacks to the handler field.
     */
    private static final int INVITE_SUCCESS = 1;
    private static final int INVITE_FAIL = 2;
    private EditText mEditTextAnnouncement;
    private TextView mTextViewCharacterNumber;

    private String mUid; // user id of the invitee
    private int mInviteType;// invite type

    private String mContent; // default content
    private String mPlatform; // platform of sns
    private String mUrl; // link url
    private String mInviteLogo; // logo
    private String mNameTitle; // title bar title
    private String mStringAppend = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_friend_invite_sina_edit);
        // getIntentData may call finish(), but finish() does not return early from onCreate, so
        // the view setup below still runs.
        getIntentData();

        mEditTextAnnouncement = (EditText) findViewById(R.id.activity_team_member_edit_text_content);
        mEditTextAnnouncement.setHint(getResources().getString(
                R.string.team_image_album_page_dialog_edittext_hint_say));
        mTextViewCharacterNumber = (TextView) findViewById(R.id.activity_team_member_text_view_caracter_number);
        mTextViewCharacterNumber.setVisibility(View.GONE);
        initTitleBar(R.drawable.img_back, mNameTitle, R.drawable.img_complete);

        // Prefills the editor with the caller's default text, which the user may change before
        // sending.
        mEditTextAnnouncement.setText(mContent);
    }

    /**
     * Copies every extra into fields and finishes the activity on any invalid input. For example,
     * a missing type reads as -1 and is rejected. A team-member invite also requires a logged-in
     * user who has a non-null membership, but neither object is stored.
     */
    private void getIntentData() {
        Intent intent = getIntent();

        if (intent == null) {
            finish();
        } else {
            mUid = intent.getStringExtra(KEY_UID);
            mContent = intent.getStringExtra(KEY_CONTNET);
            mPlatform = intent.getStringExtra(KEY_PLATFORM);
            mUrl = intent.getStringExtra(KEY_URL);
            mInviteLogo = intent.getStringExtra(KEY_INVITE_LOGO);
            mNameTitle = intent.getStringExtra(KEY_NAME_TITLE);
            mInviteType = intent.getIntExtra(INTENT_KEY_INVITE_TYPE, -1);

            if (StrUtils.isEmpty(mUid) || StrUtils.isEmpty(mContent) || StrUtils.isEmpty(mPlatform)) {
                finish();
            } else if (mInviteType != INTENT_VALUE_INVITE_TYPE_FRIEND
                    && mInviteType != INTENT_VALUE_INVITE_TYPE_TEAM_MEMBER) {
                finish();
            } else if (mInviteType == INTENT_VALUE_INVITE_TYPE_TEAM_MEMBER) {
                User user = LoginApplication.getInstance().getLoginUser();
                if (user == null) {
                    finish();
                } else {
                    MemberShip memberShip = user.getMemberShip();
                    if (memberShip == null) {
                        finish();
                    }
                }
            }
        }
    }

    @Override
    protected void performTitleBarLeftButtonClick() {
        finish();
    }

    @Override
    protected void performTitleBarRightButtonClick() {
        // Trimmed, so leading and trailing spaces count neither toward the limit nor as content.
        String content = mEditTextAnnouncement.getText().toString().trim();

        // The length check runs before the empty check. For example, 141 characters shows the
        // max-length toast formatted with 140 and sends nothing.
        if (content.length() > MAX_CONTENT_LENGTH) {
            showToast(getResources().getString(R.string.friend_page_text_invite_max_length,
                    MAX_CONTENT_LENGTH));
            return;
        }

        if (StrUtils.isEmpty(content)) {
            showToast(getResources().getString(R.string.common_text_content_can_not_be_null));
            return;
        }
        startProgressDialog(getResources().getString(R.string.friend_page_text_invite_wait), true,
                false);
        // mPlatform is non-null here because getIntentData rejected empty platforms. For "weibo"
        // the text is shared as a post with the logo, link and app name as title, and mUid is not
        // used.
        if (mPlatform.equals("weibo")) {
            // The share call takes a list of platforms, and this list holds only the current one.
            List<String> list = new ArrayList<String>();
            list.add(mPlatform);
            SnsInfo info = new SnsInfo();
            info.mContent = content;
            info.mImage = mInviteLogo;
            info.mLink = mUrl;
            info.mTitle = getResources().getString(R.string.app_name);
            AugSnsSDK.shareToSnsDirectly(this, list, info, new SnsListeners.SnsSsoListener() {

                @Override
                public void onStart() {

                }

                @Override
                public void onProgress() {

                }

                // Posts through the handler instead of toasting here. The handler is created when
                // the activity is constructed, so handleMessage runs on the main thread.
                @Override
                public void onFinish(Object result) {
                    dismissProgressDialog();
                    Message msg = handler.obtainMessage();
                    msg.what = INVITE_SUCCESS;
                    msg.sendToTarget();
                    finish();
                }

                // Wraps the SDK's error object in an Exception so the log carries a stack trace.
                // The activity stays open after the failure toast.
                @Override
                public void onError(Object arg0) {
                    SysLog.warn(SysLog.SL_MODULE_FRIEND, LOG_TAG,
                            "performTitleBarRightButtonClick()->onError(Object arg0)", new Exception(
                                    "obj = " + (arg0 == null ? "null" : arg0.toString())));
                    dismissProgressDialog();

                    Message msg = handler.obtainMessage();
                    msg.what = INVITE_FAIL;
                    msg.sendToTarget();
                }
            });

            // Returns so the share path does not also send the invite below.
            return;
        }
        
        // For every other platform, sends an invite addressed to mUid with the edited text, link
        // and logo.
        AugSnsSDK.inviteFriend(mPlatform, mUid, content, mUrl, mInviteLogo, new SnsListeners.SnsSsoListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onProgress() {

            }

            @Override
            public void onFinish(Object result) {
                dismissProgressDialog();
                Message msg = handler.obtainMessage();
                msg.what = INVITE_SUCCESS;
                msg.sendToTarget();
                // The success message is already queued before finish(), so the toast still
                // follows the close.
                finish();
            }

            @Override
            public void onError(Object arg0) {
                SysLog.warn(SysLog.SL_MODULE_FRIEND, LOG_TAG,
                        "performTitleBarRightButtonClick()->onError(Object arg0)", new Exception(
                                "obj = " + (arg0 == null ? "null" : arg0.toString())));
                dismissProgressDialog();

                Message msg = handler.obtainMessage();
                msg.what = INVITE_FAIL;
                msg.sendToTarget();
            }
        });
    }

    /**
     * Turns the codes into toasts. Any other code is ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case INVITE_SUCCESS:
                showToast(getResources().getString(R.string.friend_page_text_invite_success));
                break;

            case INVITE_FAIL:
                showToast(getResources().getString(R.string.friend_page_text_invite_fail));
                break;

            default:
                break;
            }
        };

    };
}
