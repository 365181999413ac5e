/*
 * Offers the logged-in user several ways to invite others, either as friends or, when the
 * launching intent carries the team-member type, into the user's own team. onCreate checks for a
 * login user, a valid invite type extra and, for team invites, a membership; if any is missing it
 * finishes the activity, otherwise it keeps the group id and name for later use. Each row click
 * either starts another activity with type-specific extras or, for the chat-share row, goes
 * through share(), which builds an SnsInfo and hands it to AugSnsSDK. Share errors reported by the
 * SDK travel through mHandler and end as a toast.
 */
package com.briralix.ball.application.friend.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvirex.mobile.socialengine.AugSnsSDK;
import com.talvirex.mobile.socialengine.common.utils.StrUtils;
import com.talvirex.mobile.socialengine.controller.listeners.SnsListeners;
import com.talvirex.mobile.socialengine.model.SnsInfo;
import com.briralix.ball.R;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.search.activity.CommonSearchActivity;
import com.briralix.ball.application.space.work.BackGroundTaskDownloadBigImage;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.activity.BaseTitleBarActivity;
import com.briralix.ball.common.database.GroupDatabaseHelper;
import com.briralix.ball.common.database.SettingDatabaseHelper;
import com.briralix.ball.common.model.Group;
import com.briralix.ball.common.model.MemberShip;
import com.briralix.ball.common.model.User;
import com.briralix.ball.lib.log.SysLog;
import com.briralix.ball.lib.util.ImageUtils;
import com.briralix.ball.lib.util.MD5Utils;

public class FriendAddActivity extends BaseTitleBarActivity implements View.OnClickListener {
    private static final String LOG_TAG = FriendAddActivity.class.getSimpleName();

    /**
     * These are the only values accepted for INTENT_KEY_INVITE_TYPE. onCreate finishes on any
     * other value, including the -1 it reads when the extra is absent.
     */
    public static final int INTENT_VALUE_INVITE_TYPE_FRIEND = 1;
    public static final int INTENT_VALUE_INVITE_TYPE_TEAM_MEMBER = 2;
    public static final String INTENT_KEY_INVITE_TYPE = "com.briralix.ball.application.friend.activity.FriendAddActivity.intent.key.type";

    private LinearLayout mLinearLayoutTop;
    private LinearLayout mLinearLayoutAddNickname;
    private LinearLayout mLinearLayoutWeichat;
    private LinearLayout mLinearLayoutInviteSMS;
    private LinearLayout mLinearLayoutInviteWeibo;
    private LinearLayout mLinearLayoutAddAround;

    /**
     * Overwritten from the intent in onCreate. Later code branches on it to pick the texts, links
     * and extras for friend or team invites.
     */
    private int mType = INTENT_VALUE_INVITE_TYPE_FRIEND;
    /**
     * Group id and name are set only in team-member mode, from the login user's membership. They
     * fill the team invite text and the fragment of the invite link.
     */
    private int mGroupId;
    private String mGroupName;
    private String mCityId;
    private int mLoginId;
    private String mUserName = "";

    /**
     * Cleared by the QR-code download callback, so a failed download falls back to an image-less
     * share only once per activity instance.
     */
    private boolean mIsFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_add_friend);
        User user = LoginApplication.getInstance().getLoginUser();
        // Each finish() below leaves the rest of the setup undone, because the nested else blocks
        // keep the later steps from running.
        if (user == null) {
            finish();
        } else {
            mLoginId = user.getLoginId();
            mUserName = user.getNickName();
            mCityId = user.getCity();
            Intent intent = getIntent();
            if (intent == null) {
                finish();
            } else {
                // A missing extra yields -1, which fails the check below and finishes the
                // activity.
                mType = intent.getIntExtra(INTENT_KEY_INVITE_TYPE, -1);
                if (mType != INTENT_VALUE_INVITE_TYPE_FRIEND && mType != INTENT_VALUE_INVITE_TYPE_TEAM_MEMBER) {
                    finish();
                } else {
                    // Views are bound before the membership check so that mLinearLayoutTop already
                    // exists when team mode hides it.
                    initView();
                    String title = getResources().getString(R.string.friend_page_title_text_add_friend);
                    if (mType == INTENT_VALUE_INVITE_TYPE_TEAM_MEMBER) {
                        title = getResources().getString(R.string.friend_page_title_text_invite_team_member);
                        MemberShip m = user.getMemberShip();
                        if (m == null) {
                            finish();
                            // finish() only schedules closing, so the return is what stops the
                            // method. Without it initTitleBar would still run on a finishing
                            // activity.
                            return;
                        }
                        mGroupId = m.getGroupId();
                        mGroupName = m.getGroupName();
                        // The top section is hidden only in team-member mode.
                        mLinearLayoutTop.setVisibility(View.GONE);
                    }
                    initTitleBar(R.drawable.img_back, title);
                }
            }
        }
    }

    private void initView() {
        mLinearLayoutTop = (LinearLayout) findViewById(R.id.activity_friend_add_friend_linear_layout_top);
        mLinearLayoutAddNickname = (LinearLayout) findViewById(R.id.activity_friend_add_friend_linear_layout_add_nickname);
        mLinearLayoutWeichat = (LinearLayout) findViewById(R.id.activity_friend_add_friend_linear_layout_weichat);
        mLinearLayoutInviteSMS = (LinearLayout) findViewById(R.id.activity_friend_add_friend_linear_layout_invite_SMS);
        mLinearLayoutInviteWeibo = (LinearLayout) findViewById(R.id.activity_friend_add_friend_linear_layout_invite_weibo);
        mLinearLayoutAddAround = (LinearLayout) findViewById(R.id.activity_friend_add_friend_linear_layout_add_around);
        mLinearLayoutAddNickname.setOnClickListener(this);
        mLinearLayoutWeichat.setOnClickListener(this);
        mLinearLayoutInviteSMS.setOnClickListener(this);
        mLinearLayoutInviteWeibo.setOnClickListener(this);
        mLinearLayoutAddAround.setOnClickListener(this);
    }

    @Override
    protected void performTitleBarLeftButtonClick() {
        super.performTitleBarLeftButtonClick();
        finish();
    }

    @Override
    public void onClick(View v) {
        // Clicks reach this switch only from the five rows registered in initView.
        switch (v.getId()) {
            case R.id.activity_friend_add_friend_linear_layout_add_nickname:
                Intent intentAddNickname = new Intent(this, FriendSearchActivity.class);
                intentAddNickname.putExtra("com.briralix.ball.addfriendactivity", 1);
                startActivity(intentAddNickname);
                break;
            case R.id.activity_friend_add_friend_linear_layout_add_around:
                gotoTeamMemberPage();
                break;
            case R.id.activity_friend_add_friend_linear_layout_invite_SMS:
                Intent intentInviteSMS = new Intent(this, FriendInviteSMSActivity.class);
                // The login user is read again at click time rather than reused from onCreate. A
                // null here finishes the page instead of opening the SMS screen.
                User user = LoginApplication.getInstance().getLoginUser();
                if (user == null) {
                    finish();
                } else {
                    String inviteText = getResources().getString(R.string.friend_page_text_invite_sms_content,
                            "http://invite.example/s.html", user.getNickName());
                    // Team invites use a different template filled with the group name and a link
                    // whose fragment is 2-<loginId>-<groupId>. For example, login 7 and group 12
                    // give the fragment 2-7-12.
                    if (mType == INTENT_VALUE_INVITE_TYPE_TEAM_MEMBER) {
                        inviteText = getResources().getString(R.string.friend_page_text_invite_team_member_sms_content,
                                mGroupName, "http://invite.example/m.html#2-" + mLoginId + "-" + mGroupId);
                        // Invite type 2 for team and 1 for friend mirrors the values of mType.
                        intentInviteSMS.putExtra("com.briralix.ball.application.friend.activity.FriendInviteSMSActivity.intent.key.invite.type",
                                2);
                    } else {
                        intentInviteSMS.putExtra("com.briralix.ball.application.friend.activity.FriendInviteSMSActivity.intent.key.invite.type",
                                1);
                    }
                    intentInviteSMS.putExtra("com.briralix.ball.application.friend.activity.FriendInviteSMSActivity.intent.key.invite.text",
                            inviteText);
                    startActivity(intentInviteSMS);
                }
                break;
            case R.id.activity_friend_add_friend_linear_layout_weichat:
                share();
                break;
            case R.id.activity_friend_add_friend_linear_layout_invite_weibo:
                Intent intentInviteSina = new Intent(this, FriendInviteSinaActivity.class);
                // Uses the same 1/2 mapping as the SMS path, but here any type other than friend
                // becomes 2.
                if (mType == INTENT_VALUE_INVITE_TYPE_FRIEND) {
                    intentInviteSina.putExtra("com.briralix.ball.application.friend.activity.FriendInviteSinaActivity.intent.key.type",
                            1);
                } else {
                    intentInviteSina.putExtra("com.briralix.ball.application.friend.activity.FriendInviteSinaActivity.intent.key.type",
                            2);
                }
                startActivity(intentInviteSina);
                break;
        }
    }

    /**
     * Opens CommonSearchActivity with search type 2 and an empty keyword, scoped to a city id.
     */
    private void gotoTeamMemberPage() {
        String cityId = SettingDatabaseHelper.getInstatnce(this).getValue(
                "com.briralix.ball.common.database.SettingDatabaseHelper.user.located.city.id", 0);
        // An empty located-city setting falls back to the city stored on the login user's profile.
        if (StrUtils.isEmpty(cityId)) {
            cityId = mCityId;
        }
        Intent intent = new Intent(this, CommonSearchActivity.class);
        intent.putExtra("com.briralix.ball.application.search.activity.CommonSearchActivity.search.type", 2);
        intent.putExtra("com.briralix.ball.application.search.activity.CommonSearchActivity.key.word", "");
        intent.putExtra("com.briralix.ball.application.search.activity.CommonSearchActivity.city.id", cityId);
        startActivity(intent);
    }

    /**
     * Friend mode shares at once with the bundled drawable. Team mode also prefers that drawable.
     * Only when it is null and the group has a QR code URL does it try a cached QR image, and it
     * downloads one as a last resort.
     */
    private void share() {
        if (mType == INTENT_VALUE_INVITE_TYPE_FRIEND) {
            String title = "请你加入#爱踢球#";
            String content = getResources().getString(R.string.friend_page_text_invite_weichat_content, mUserName);
            String link = "http://invite.example/s.html";
            Bitmap bitmap = getBitmap();
            shareToWeichat(title, bitmap, content, link);
        } else {
            String title = "入队邀请";
            String content = getResources().getString(
                    R.string.friend_page_text_invite_team_member_weichat_friend_content, mGroupName);
            String link = "http://invite.example/m.html#2-" + mLoginId + "-" + mGroupId;
            Bitmap bitmap = getBitmap();
            // The group comes from the local database. Without it there is no QR code URL, so the
            // share goes out with whatever bitmap getBitmap returned.
            Group group = GroupDatabaseHelper.getInstatnce(this).getGroupInfoByGroupId(mGroupId, mLoginId);
            if (group == null) {
                shareToWeichat(title, bitmap, content, link);
            } else {
                final String qrCodeUrl = group.getQRcodeUrl();
                if (bitmap == null) {
                    if (StrUtils.isEmpty(qrCodeUrl)) {
                        shareToWeichat(title, bitmap, content, link);
                    } else {
                        // The cache file name is the MD5 of the URL, so the same QR code URL maps
                        // to the same file and a later call can reuse an earlier download.
                        final String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                                + "/findball/images/userheader/big/" + MD5Utils.genMD5String(qrCodeUrl);
                        // Decoding the cached file at 300x300 first avoids a download when the
                        // image is already on disk.
                        bitmap = ImageUtils.getScaledBitMap(path, 300, 300);
                        if (bitmap == null) {
                            // The progress dialog stays up until the download callback dismisses
                            // it.
                            startProgressDialog("获取二维码中...", false, true);
                            // A fresh, unattached ImageView is passed to the task. The callback
                            // then decodes the image from path itself rather than taking it from
                            // the view.
                            BackGroundTaskDownloadBigImage task = new BackGroundTaskDownloadBigImage(FriendAddActivity.this,
                                    new ImageView(FriendAddActivity.this), path, qrCodeUrl,
                                    new IFeedBack() {

                                        @Override
                                        public void callBack(boolean isSucceed, int state, String msg, Object data) {
                                            dismissProgressDialog();
                                            Bitmap bitmapBig = null;
                                            // State 3 with an ImageView result that decodes is the
                                            // only case that shares the downloaded image. It
                                            // returns early and leaves mIsFirst unchanged.
                                            if (state == 3) {
                                                if (data != null && data instanceof ImageView) {
                                                    bitmapBig = ImageUtils.getBigScaledBitMap(path);
                                                    if (bitmapBig != null) {
                                                        shareToWeichat("入队邀请", bitmapBig, content, link);
                                                        return;
                                                    }
                                                }
                                            } else {
                                                // Any other state shares without an image, but only
                                                // while mIsFirst is still true.
                                                if (mIsFirst) {
                                                    shareToWeichat("入队邀请", bitmapBig, content, link);
                                                }
                                            }
                                            // Reached on every outcome that does not return early,
                                            // including state 3 when decoding fails. After this,
                                            // later fallbacks from this callback send nothing.
                                            mIsFirst = false;
                                        }
                                    });
                            task.execute();
                        } else {
                            shareToWeichat("入队邀请", bitmap, content, link);
                        }
                    }
                } else {
                    shareToWeichat("入队邀请", bitmap, content, link);
                }
            }
        }
    }

    /**
     * Returns the bitmap of the bundled share drawable, or null if the resource lookup gives null.
     * The cast throws ClassCastException if the drawable is not a BitmapDrawable.
     */
    private Bitmap getBitmap() {
        Bitmap bitmap = null;
        Drawable drawable = getResources().getDrawable(R.drawable.img_share_to_weichat);
        if (drawable != null) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            bitmap = bitmapDrawable.getBitmap();
        }
        return bitmap;
    }

    /**
     * Packs the four values into an SnsInfo and sends it through AugSnsSDK on the "wechat_friend"
     * channel. A null bitmap is passed along unchanged.
     */
    private void shareToWeichat(String title, Bitmap bitmap, String content, String link) {
        SnsInfo info = new SnsInfo();
        info.mTitle = title;
        info.mContent = content;
        info.mLink = link;
        info.mBitmap = bitmap;
        AugSnsSDK.inviteToSns(FriendAddActivity.this, "wechat_friend", info,
                new SnsListeners.SnsSsoListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onProgress() {
                    }

                    @Override
                    public void onFinish(Object arg0) {
                        // A null result is logged as the text "arg0 = null", so toString() is
                        // never called on null.
                        Object obj = (arg0 == null ? "arg0 = null" : arg0);
                        SysLog.info(SysLog.SL_MODULE_FRIEND, LOG_TAG,
                                "AugSnsSDK.inviteToSns()->onFinish(Object arg0):" + obj.toString());
                    }

                    @Override
                    public void onError(Object arg0) {
                        // The message is obtained before the branch but is sent only for errors
                        // other than "Cancel Share".
                        Message msg = mHandler.obtainMessage();
                        Object obj = (arg0 == null ? "arg0 = null" : arg0);
                        // A "Cancel Share" error is only logged and shows no toast.
                        if (obj.equals("Cancel Share")) {
                            SysLog.info(SysLog.SL_MODULE_FRIEND, LOG_TAG,
                                    "AugSnsSDK.inviteToSns()->onError(Object arg0):" + obj.toString());
                        } else {
                            // Only the not-installed error gets its own text. Every other error
                            // leaves msg.obj null, so the handler shows the generic failure
                            // string.
                            if (obj.equals("Wechat not installed")) {
                                msg.obj = getResources().getString(
                                        R.string.friend_page_text_weichat_client_not_installed);
                            }
                            msg.what = HANDLE_LOAD_SHARE_FAIL;
                            msg.sendToTarget();
                            SysLog.info(SysLog.SL_MODULE_FRIEND, LOG_TAG,
                                    "AugSnsSDK.inviteToSns()->onError(Object arg0):" + obj.toString());
                        }
                    }
                });
    }

    /**
     * This is the only message code mHandler acts on; it ignores all other codes.
     */
    private static final int HANDLE_LOAD_SHARE_FAIL = 3;

    /**
     * Created with the no-argument constructor while the activity is being constructed, so it is
     * bound to that thread's looper. The toast is therefore shown there rather than on whatever
     * thread the SDK calls back on.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case HANDLE_LOAD_SHARE_FAIL:
                    String failMsg = getResources().getString(R.string.common_text_invite_failed);
                    if (msg.obj != null) {
                        failMsg = msg.obj.toString();
                    }
                    showToast(failMsg);
                    break;
                default:
                    break;
            }
        };
    };
}
