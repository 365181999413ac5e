/*
 * Shows a QR code for one user, team or challenge, either as an info page or as the last step
 * after registering one, and lets the user save or share it. onCreate checks the intent extras,
 * initView binds the widgets, and initData picks an init*Data method by mQRType. That method calls
 * initTyep to choose the visible header and buttons, reads the entity from the local database, and
 * falls back to getDataFromServer, whose callbacks call the same show* method. Each show* method
 * calls updateOriginalImage, which fills the QR view and mQrcodeBitmap from cache, disk or
 * download, or generates the code. Share taps go through getShareContent and shareContent, and SDK
 * results reach mQRHandler as messages.
 */
package com.briralix.ball.common.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvirex.mobile.socialengine.AugSnsSDK;
import com.talvirex.mobile.socialengine.common.SnsError;
import com.talvirex.mobile.socialengine.controller.listeners.SnsListeners;
import com.talvirex.mobile.socialengine.model.SnsInfo;
import com.talvirex.mobile.socialengine.model.UserInfo;
import com.briralix.ball.R;
import com.briralix.ball.application.friend.activity.FriendAddActivity;
import com.briralix.ball.application.home.activity.HomeMenuActivity;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.login.work.BackgroundTaskGetGroupInfoById;
import com.briralix.ball.application.login.work.BackgroundTaskGetUserInfoById;
import com.briralix.ball.application.match.worker.MatchInfoWorker;
import com.briralix.ball.application.search.activity.CommonSearchActivity;
import com.briralix.ball.application.team.activity.CreateTeamActivity;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.database.GroupDatabaseHelper;
import com.briralix.ball.common.database.MatchDatabaseHelper;
import com.briralix.ball.common.database.MemberShipDatabaseHelper;
import com.briralix.ball.common.database.SettingDatabaseHelper;
import com.briralix.ball.common.database.UserDatabaseHelper;
import com.briralix.ball.common.dialog.ListDialog;
import com.briralix.ball.common.dialog.ShareDialog;
import com.briralix.ball.common.dialog.TipDialog;
import com.briralix.ball.common.model.Group;
import com.briralix.ball.common.model.Match;
import com.briralix.ball.common.model.MemberShip;
import com.briralix.ball.common.model.User;
import com.briralix.ball.common.view.CommonHeadImageView;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.GroupInfoCollector;
import com.briralix.ball.http.collector.UserInfoCollector;
import com.briralix.ball.http.collector.model.GroupCollector;
import com.briralix.ball.http.collector.model.UserCollector;
import com.briralix.ball.lib.help.AsyncImageLoader;
import com.briralix.ball.lib.image.ImageManager;
import com.briralix.ball.lib.image.Interface.IDownloadBack;
import com.briralix.ball.lib.log.SysLog;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.FileUtils;
import com.briralix.ball.lib.util.ImageGenerator;
import com.briralix.ball.lib.util.MD5Utils;
import com.briralix.ball.lib.util.StrUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All clickable widgets are registered in initData with this activity as listener, so onClick
 * tells them apart only by view id.
 */
public class QRInfoActivity extends BaseTitleBarActivity implements View.OnClickListener {

    /**
     * Extra keys for the starting intent. KEY_QR_TYPE must hold one of the six TYPE_ values or the
     * activity finishes at once. KEY_INFO_ID is required only for the info types. KEY_CAN_SHARE
     * defaults to true when absent. KEY_CENTER_IMAGE_LOCAL_PATH, when set, replaces the center
     * image chosen by each show* method whenever a code is generated locally.
     */
    public static final String KEY_QR_TYPE = "com.briralix.ball.common.activity.qrcode.info.type";
    public static final String KEY_INFO_ID = "com.briralix.ball.common.activity.qrcode.info.id";
    public static final String KEY_CAN_SHARE = "com.briralix.ball.commmon.activity.qrcode.can.share";
    public static final String KEY_CENTER_IMAGE_LOCAL_PATH = "com.briralix.ball.commmon.activity.qrcode.center.image.local.path";
    private static final String LOG_TAG = QRInfoActivity.class.getSimpleName();

    /**
     * Base of the link put into share text and into the shared link. getShareContent appends
     * "type-loginId-entityId", so login 7 sharing team 42 appends "2-7-42".
     */
    private static final String QR_CODE_URL = "http://www.qrshare.example/m.html#";
    // QR CODE PATH
    private static final String QR_CODE_PATH = "/findball/images/userheader/big/";
    /**
     * Suffix of the file name written when the user saves the QR image from the long list dialog
     * in onClick.
     */
    private static String FILE_SUFFIX = ".jpg";

    /**
     * Page types. The INFO types show an existing entity and need a valid id. The REG types are
     * shown after registering and add a finish button. The three digits 1, 2 and 3 also prefix the
     * codes and share links for user, team and challenge.
     */
    public static final int TYPE_INFO_USER = 1;
    public static final int TYPE_INFO_TEAM = 2;
    public static final int TYPE_INFO_CHALLENGE = 3;
    public static final int TYPE_REG_USER = 4;
    public static final int TYPE_REG_TEAM = 5;
    public static final int TYPE_REG_CHALLENGE = 6;

    /**
     * Message codes posted to mQRHandler by the SNS listeners and by shareContent. The handler
     * turns each one into a toast, or for MSG_AUTH_SUCCESS into the actual share call.
     */
    private static final int MSG_SHARE_SUCCESS = 1;
    private static final int MSG_SHARE_FAIL = 2;
    private static final int MSG_AUTH_SUCCESS = 3;
    private static final int MSG_AUTH_FAIL = 4;
    private static final int MSG_SHARE_FAIL_NO_WECHAT = 5;
    private static final int MSG_AUTH_FIAL_DOUBLE = 6;

    /**
     * Header widgets for the user info page. showUserData fills them, and initTyep makes the
     * enclosing layout visible only for TYPE_INFO_USER.
     */
    private LinearLayout mLinearLayoutUserHead;
    private CommonHeadImageView mHeadViewUserHead;
    private TextView mTextViewUserLeader;
    private TextView mTextViewUserName;
    private TextView mTextViewUserTeamName;

    /**
     * Header widgets for the team info page, filled by showTeamData and visible only for
     * TYPE_INFO_TEAM.
     */
    private LinearLayout mLinearLayoutTeamHead;
    private CommonHeadImageView mHeadViewTeamHead;
    private TextView mTextViewTeamName;
    private TextView mTextViewTeamLocation;
    private TextView mTextViewTeamMemberNum;

    /**
     * Remaining header layouts, one per type. initTyep hides all six and then shows the one that
     * matches the page type.
     */
    private LinearLayout mLinearLayoutChallengeHead;
    private LinearLayout mLinearLayoutRegUserHead;
    private LinearLayout mLinearLayoutRegTeamHead;
    private LinearLayout mLinearLayoutRegChallengeHead;
    private TextView mTextViewRegFinish;
    private TextView mTextViewRegUserName;
    private TextView mTextViewRegTeamName;

    /**
     * Action buttons. initTyep decides which of them appear for each type, and onClick handles
     * them by id.
     */
    private LinearLayout mLinearLayoutTeamShare;
    private LinearLayout mLinearLayoutTeamInvite;
    private LinearLayout mLinearLayoutChallengeShare;
    private LinearLayout mLinearLayoutUserShare;
    private LinearLayout mLinearLayoutUserCreateTeam;
    private LinearLayout mLinearLayoutUserSearchTeam;

    /**
     * Large QR image. Every show* path fills it, and tapping it offers to save the cached QR file
     * when that file exists.
     */
    private ImageView mImageViewBodyQRCode;

    /**
     * Entity id from the intent. It is -1 when absent, which onCreate allows only for the REG
     * types.
     */
    private int mId;
    private int mQRType;

    /**
     * Only the entity that matches mQRType is ever loaded. The others stay null, and
     * getQRCodeFilePath, getQRUrl and getShareContent each check the matching one for null.
     */
    private User mUser;
    private Group mGroup;
    private Match mMatch;
    private int mLoginId;
    /**
     * Bitmap currently shown in the QR view. It is set by the download callback, by the cache or
     * file branches of updateOriginalImage, and by geneQrcode. shareContent reports failure while
     * it is still null.
     */
    private Bitmap mQrcodeBitmap;
    /**
     * Millisecond timestamp taken once in initData. Every save in the same screen session
     * therefore targets the same destination file name.
     */
    private String mCurrentTime;

    /**
     * Dialogs kept in fields so their own listeners can dismiss them, and so the old tip dialog
     * can be destroyed before a new one is built.
     */
    private ShareDialog mShareDialog;
    private ListDialog mListDialog;
    private TipDialog mTipDialog;

    /**
     * Starts true. The first tap on the create-team button opens CreateTeamActivity and clears
     * this flag. Later taps reload the user from the server, and the REG_USER callback then checks
     * whether a team now exists.
     */
    private boolean mIsFristIn = true;
    /**
     * Platform key chosen in the share dialog. getShareContent and shareContent both branch on it,
     * so it must be set before either runs.
     */
    private String mSharePlatform;
    private boolean mCanShare;
    private String mCenterImageLocalPath;
    /**
     * Set only when geneQrcode builds a challenge code. shareContent uses it as the weibo image
     * when no QR URL exists.
     */
    private String mChallengeQrcodeLocalPath;
    /**
     * Built by getShareContent and read by the non-weibo branch of shareContent as the shared
     * link, so getShareContent has to run first.
     */
    private String mQRCodeLink;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each failed check below calls finish and skips initView and initData. The activity then
        // closes without touching any of the views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_qrcode_info);
        Intent intent = getIntent();
        if (intent == null) {
            this.finish();
        } else {
            // A missing type extra yields -1, which matches none of the six types and finishes the
            // activity.
            mQRType = intent.getIntExtra(KEY_QR_TYPE, -1);
            if (mQRType != TYPE_INFO_CHALLENGE && mQRType != TYPE_INFO_TEAM
                    && mQRType != TYPE_INFO_USER && mQRType != TYPE_REG_USER
                    && mQRType != TYPE_REG_TEAM && mQRType != TYPE_REG_CHALLENGE) {
                this.finish();
            } else {
                mId = intent.getIntExtra(KEY_INFO_ID, -1);
                // The id is mandatory only for the INFO types. A REG page can open with -1 and
                // look that value up as it is.
                if (-1 == mId
                        && (mQRType == TYPE_INFO_CHALLENGE || mQRType == TYPE_INFO_TEAM || mQRType == TYPE_INFO_USER)) {
                    this.finish();
                } else {
                    // All database lookups and server tasks below are scoped by the login id, so
                    // it is read before initData.
                    mLoginId = LoginApplication.getInstance().getLoginId();
                    mCanShare = intent.getBooleanExtra(KEY_CAN_SHARE, true);
                    mCenterImageLocalPath = intent.getStringExtra(KEY_CENTER_IMAGE_LOCAL_PATH);
                    // initView must come before initData, because initTyep and the show* methods
                    // write to the widgets it binds.
                    initView();
                    initData();
                }
            }
        }
    }

    private void initData() {
        // Dispatch on the page type. Each init*Data method configures the layout, then shows local
        // data or starts a server fetch.
        switch (mQRType) {
            case TYPE_INFO_USER:
                initUserData();
                break;
            case TYPE_INFO_TEAM:
                initTeamData();
                break;
            case TYPE_INFO_CHALLENGE:
                initChallengeData();
                break;
            case TYPE_REG_USER:
                initRegUserData();
                break;
            case TYPE_REG_TEAM:
                initRegTeamData();
                break;
            case TYPE_REG_CHALLENGE:
                initRegChallengeData();
                break;
            default:
                break;
        }

        // Listeners are attached to every button whatever the type. Buttons that initTyep leaves
        // hidden simply cannot be tapped.
        mTextViewRegFinish.setOnClickListener(this);
        mLinearLayoutTeamInvite.setOnClickListener(this);
        mLinearLayoutTeamShare.setOnClickListener(this);
        mLinearLayoutChallengeShare.setOnClickListener(this);
        mLinearLayoutUserShare.setOnClickListener(this);
        mLinearLayoutUserCreateTeam.setOnClickListener(this);
        mLinearLayoutUserSearchTeam.setOnClickListener(this);
        mImageViewBodyQRCode.setOnClickListener(this);
        // Used later as the saved file name. For example, a value of 123456 leads onClick to write
        // APP_DIR_PATH + "123456.jpg".
        mCurrentTime = String.valueOf(Calendar.getInstance().getTimeInMillis());
    }

    /**
     * Local-first load: a cached group is shown at once, and a missing one triggers
     * getDataFromServer, whose callback calls showRegTeamData.
     */
    private void initRegTeamData() {
        initTyep(TYPE_REG_TEAM);

        mGroup = GroupDatabaseHelper.getInstatnce(this).getGroupInfoByGroupId(mId, mLoginId);
        if (mGroup == null) {
            getDataFromServer();
        } else {
            showRegTeamData();
        }
    }

    private void showRegTeamData() {

        // Cache path of the server QR image: the storage root, then QR_CODE_PATH, then the MD5 of
        // the QR URL. getQRCodeFilePath uses the same formula, so the image-tap save finds the
        // file written here.
        String imagePath = Environment.getExternalStorageDirectory().toString()
                + QR_CODE_PATH + MD5Utils.genMD5String(mGroup.getQRcodeUrl());
        // Center image for a locally generated code. It is the MD5 of the header image name under
        // the small-header folder.
        String teamHeadPath = Environment.getExternalStorageDirectory().toString()
                + "/findball/images/userheader/small/" + MD5Utils.genMD5String(mGroup.getHeaderImage());
        // The last argument, for example "2-42" for group 42, becomes the query of the encoded
        // page link if the code has to be generated locally.
        updateOriginalImage(mImageViewBodyQRCode, imagePath, mGroup.getQRcodeUrl(),
                R.drawable.img_qrcode_loading,
                teamHeadPath, "2-" + mGroup.getGroupId());
        mTextViewRegTeamName.setText(mGroup.getName());
    }

    /**
     * Same local-first pattern as the team variant, keyed by challenge id.
     */
    private void initRegChallengeData() {
        initTyep(TYPE_REG_CHALLENGE);

        mMatch = MatchDatabaseHelper.getInstance(this).getMatchByChallengeId(mId, mLoginId);
        if (mMatch == null) {
            getDataFromServer();
        } else {
            showRegChallengeData();
        }
    }

    /**
     * Challenge codes get no center image from this method. Only the intent extra can add one
     * inside geneQrcode.
     */
    private void showRegChallengeData() {
        String imagePath = Environment.getExternalStorageDirectory().toString()
                + QR_CODE_PATH + MD5Utils.genMD5String(mMatch.getQrcodeImageUrl());
        updateOriginalImage(mImageViewBodyQRCode, imagePath, mMatch.getQrcodeImageUrl(),
                R.drawable.img_qrcode_loading,
                null, "3-" + mMatch.getChallengeId());
    }

    /**
     * Same local-first pattern, loading the user by id for the registration page.
     */
    private void initRegUserData() {
        initTyep(TYPE_REG_USER);

        mUser = UserDatabaseHelper.getInstatnce(this).getUserInfoByUserId(mId, mLoginId);
        if (mUser == null) {
            getDataFromServer();
        } else {
            showRegUserData();
        }
    }

    /**
     * The registration header shows only the nickname. The QR logic matches showUserData.
     */
    private void showRegUserData() {
        mTextViewRegUserName.setText(mUser.getNickName());
        String imagePath = Environment.getExternalStorageDirectory().toString()
                + QR_CODE_PATH + MD5Utils.genMD5String(mUser.getQRcodeUrl());
        String userHeadPath = Environment.getExternalStorageDirectory().toString()
                + "/findball/images/userheader/small/"
                + MD5Utils.genMD5String(mUser.getUserHeaderImage());
        updateOriginalImage(mImageViewBodyQRCode, imagePath, mUser.getQRcodeUrl(),
                R.drawable.img_qrcode_loading,
                userHeadPath, "1-" + mUser.getUserId());
    }

    /**
     * Fills the view in order: placeholder, then in-memory cache, then the file at localPath, then
     * a download of imageUrl, and finally local generation. An empty path or URL skips straight to
     * generation. Every successful branch also records the bitmap in mQrcodeBitmap for sharing.
     */
    private void updateOriginalImage(final ImageView view, String localPath, final String imageUrl,
            final int defaultImageResourceId, final String centerImageLocalpath, final String end) {
        // The placeholder stays visible while a download runs, or if generation fails.
        view.setImageResource(defaultImageResourceId);
        // Text that a locally generated code encodes. For user 42 the query part is "1-42".
        final String content = "http://www.qrshare.example/s.html?" + end;
        if (StrUtils.isEmpty(localPath) || StrUtils.isEmpty(imageUrl)) {
            geneQrcode(view, content, centerImageLocalpath);
        } else {
            // The in-memory cache is checked first, and the file on disk is read only on a cache
            // miss.
            Drawable drawable = AsyncImageLoader.getInstance().getImageFromChache(localPath);
            if (drawable == null) {
                drawable = AsyncImageLoader.loadImageFromLocalPath(localPath);
                if (drawable == null) {
                    // The progress dialog is shown only on the download path, and onComplete
                    // dismisses it on both success and failure.
                    startProgressDialog(
                            getResources().getString(R.string.common_text_generating_qrcode),
                            false, true);
                    ImageManager.getInstance().downloadImage(localPath, imageUrl, false,
                            new IDownloadBack() {

                                @Override
                                public void onComplete(boolean succeed, String msg, Bitmap bitmap) {
                                    if (succeed && bitmap != null) {
                                        view.setImageBitmap(bitmap);
                                        // The downloaded image is also written to
                                        // getQRCodeFilePath. For the current entity that is the
                                        // same MD5 path as localPath, so the next visit hits the
                                        // file branch.
                                        saveBitmap2JPG(bitmap, getQRCodeFilePath());
                                        mQrcodeBitmap = bitmap;
                                    } else {
                                        // A failed download, or one that returned no bitmap, falls
                                        // back to building the code locally from content.
                                        geneQrcode(view, content, centerImageLocalpath);
                                    }
                                    dismissProgressDialog();
                                }
                            });
                } else {
                    view.setImageDrawable(drawable);
                    try {
                        // If the drawable is not a BitmapDrawable, the ClassCastException is
                        // caught and mQrcodeBitmap keeps its previous value. A share may then
                        // report failure even though an image is shown.
                        BitmapDrawable bd = (BitmapDrawable) drawable;
                        mQrcodeBitmap = bd.getBitmap();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {

                    }
                }
            } else {
                // Cache hit: same handling as the file branch above.
                view.setImageDrawable(drawable);
                try {
                    BitmapDrawable bd = (BitmapDrawable) drawable;
                    mQrcodeBitmap = bd.getBitmap();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {

                }
            }
        }
    }

    /**
     * Builds the code with ImageGenerator by page type. The user and team generators also take
     * R.drawable.logo, and the challenge generator takes only the center image. The result is
     * shown, stored for sharing and written to disk.
     */
    private void geneQrcode(ImageView view, String content, String centerImageLocalPath) {
        Bitmap bitmap = null;
        // A center image passed in the intent wins over the one derived from the entity.
        if (!StrUtils.isEmpty(mCenterImageLocalPath)) {
            centerImageLocalPath = mCenterImageLocalPath;
        }
        switch (mQRType) {
            case TYPE_INFO_USER:
            case TYPE_REG_USER:
                bitmap = ImageGenerator.createQRCodeImageUser(this, content, centerImageLocalPath,
                        R.drawable.logo);
                break;
            case TYPE_INFO_TEAM:
            case TYPE_REG_TEAM:
                bitmap = ImageGenerator.createQRCodeImageTeam(this, content, centerImageLocalPath, R.drawable.logo);
                break;
            case TYPE_INFO_CHALLENGE:
            case TYPE_REG_CHALLENGE:
                // Challenge codes go to a fixed temp file instead of the MD5 cache path.
                // shareContent later uses this path as the weibo image fallback.
                mChallengeQrcodeLocalPath = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/findball/temp/temp.thumb";
                bitmap = ImageGenerator.createQRCodeImageChallenge(this, content,
                        centerImageLocalPath);
                break;
            default:
                break;
        }
        // On failure only a toast appears, and the placeholder and any earlier mQrcodeBitmap
        // remain.
        if (bitmap == null) {
            showToast(getResources().getString(R.string.common_text_generate_qrcode_failed));
        } else {
            view.setImageBitmap(bitmap);
            mQrcodeBitmap = bitmap;
            // The save target follows the same type split as the path chosen above: the temp file
            // for challenges, the MD5 cache path otherwise.
            if (mQRType == TYPE_INFO_CHALLENGE || mQRType == TYPE_REG_CHALLENGE) {
                saveBitmap2JPG(bitmap, mChallengeQrcodeLocalPath);
            } else {
                saveBitmap2JPG(bitmap, getQRCodeFilePath());
            }
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 100. Errors are only logged and never reach the
     * caller. With an empty destPath, which getQRCodeFilePath returns when the entity has no QR
     * URL, opening the stream fails and only a log line results.
     */
    public static void saveBitmap2JPG(Bitmap bitmap, String destPath) {
        File newFile = new File(destPath);
        try {
            FileOutputStream outStream = new FileOutputStream(newFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
            outStream.close();
        } catch (FileNotFoundException e) {
            Log.v(LOG_TAG, "saveBitmap.FileNotFoundException: " + e.toString());
        } catch (IOException e) {
            Log.v(LOG_TAG, "saveBitmap.IOException: " + e.toString());
        }
    }

    /**
     * For the info page the membership row also decides whether the team name and leader label
     * appear.
     */
    private void initUserData() {
        initTyep(TYPE_INFO_USER);

        mUser = UserDatabaseHelper.getInstatnce(this).getUserInfoByUserId(mId, mLoginId);
        if (mUser == null) {
            getDataFromServer();
        } else {
            // Looks up the membership for this user with status 0. The result may be null, which
            // showUserData handles by hiding the team lines.
            MemberShip memberShip = MemberShipDatabaseHelper.getInstatnce(this)
                    .getMemberShipByUserIdStatus(mId, 0, mLoginId);
            showUserData(memberShip);
        }
    }

    /**
     * With no membership, both the team name and leader label are hidden. With one, the team name
     * shows, and the leader label shows only when DataUtils.isLeader accepts the role. The avatar
     * and QR code are loaded afterwards.
     */
    private void showUserData(MemberShip memberShip) {
        mTextViewUserName.setText(mUser.getNickName());
        if (memberShip == null) {
            mTextViewUserTeamName.setVisibility(View.GONE);
            mTextViewUserLeader.setVisibility(View.GONE);
        } else {
            mTextViewUserTeamName.setVisibility(View.VISIBLE);
            mTextViewUserTeamName.setText(memberShip.getGroupName());
            if (DataUtils.isLeader(memberShip.getRole())) {
                mTextViewUserLeader.setVisibility(View.VISIBLE);
            } else {
                mTextViewUserLeader.setVisibility(View.GONE);
            }
        }
        // The avatar path uses the header image name as it stands, while the QR center image below
        // uses its MD5, so these are two different files.
        String imageUserHeadPath = Environment.getExternalStorageDirectory().toString()
                + "/findball/images/userheader/small/" + mUser.getUserHeaderImage();
        updateImageView(mHeadViewUserHead.getHeadImage(), imageUserHeadPath,
                mUser.getUserHeaderImageUrl(), R.drawable.img_avatar_default_user, true);
        String imagePath = Environment.getExternalStorageDirectory().toString()
                + QR_CODE_PATH + MD5Utils.genMD5String(mUser.getQRcodeUrl());
        String userHeadPath = Environment.getExternalStorageDirectory().toString()
                + "/findball/images/userheader/small/"
                + MD5Utils.genMD5String(mUser.getUserHeaderImage());
        updateOriginalImage(mImageViewBodyQRCode, imagePath, mUser.getQRcodeUrl(),
                R.drawable.img_qrcode_loading,
                userHeadPath, "1-" + mUser.getUserId());
    }

    /**
     * Local-first load of the group for the team info page.
     */
    private void initTeamData() {
        initTyep(TYPE_INFO_TEAM);

        mGroup = GroupDatabaseHelper.getInstatnce(this).getGroupInfoByGroupId(mId, mLoginId);
        if (mGroup == null) {
            getDataFromServer();
        } else {
            showTeamData();
        }
    }

    /**
     * Fills the team name, location and member count, then the avatar and QR code.
     */
    private void showTeamData() {
        mTextViewTeamName.setText(mGroup.getName());
        String district = mGroup.getDistrict();
        // An empty district hides the location line instead of showing blank text.
        if (StrUtils.isEmpty(district)) {
            mTextViewTeamLocation.setVisibility(View.GONE);
        } else {
            mTextViewTeamLocation.setVisibility(View.VISIBLE);
            mTextViewTeamLocation.setText(DataUtils.getLivingRegion(mGroup.getDistrict()));
        }
        // The member total is formatted into a string resource, for example 12 members with a
        // resource like "%d members" gives "12 members".
        mTextViewTeamMemberNum.setText(getResources().getString(
                R.string.game_info_page_team_member_numer, mGroup.getTotalMembers()));
        String imageGroupHeadPath = Environment.getExternalStorageDirectory().toString()
                + "/findball/images/userheader/small/" + mGroup.getHeaderImage();
        updateImageView(mHeadViewTeamHead.getHeadImage(), imageGroupHeadPath,
                mGroup.getHeaderImageUrl(), R.drawable.img_avatar_default_team, true);
        String imagePath = Environment.getExternalStorageDirectory().toString()
                + QR_CODE_PATH + MD5Utils.genMD5String(mGroup.getQRcodeUrl());
        String teamHeadPath = Environment.getExternalStorageDirectory().toString()
                + "/findball/images/userheader/small/" + MD5Utils.genMD5String(mGroup.getHeaderImage());
        updateOriginalImage(mImageViewBodyQRCode, imagePath, mGroup.getQRcodeUrl(),
                R.drawable.img_qrcode_loading,
                teamHeadPath, "2-" + mGroup.getGroupId());
    }

    /**
     * Local-first load of the match for the challenge info page.
     */
    private void initChallengeData() {
        initTyep(TYPE_INFO_CHALLENGE);

        mMatch = MatchDatabaseHelper.getInstance(this).getMatchByChallengeId(mId, mLoginId);
        if (mMatch == null) {
            getDataFromServer();
        } else {
            showChallengeData();
        }
    }

    /**
     * The challenge info page shows only the QR code from this data. The header layout chosen by
     * initTyep has no fields filled here.
     */
    private void showChallengeData() {
        String imagePath = Environment.getExternalStorageDirectory().toString()
                + QR_CODE_PATH + MD5Utils.genMD5String(mMatch.getQrcodeImageUrl());
        updateOriginalImage(mImageViewBodyQRCode, imagePath, mMatch.getQrcodeImageUrl(),
                R.drawable.img_qrcode_loading,
                null, "3-" + mMatch.getChallengeId());
    }

    /**
     * Binds every widget of the layout once. initTyep, the show* methods and initData all assume
     * these fields are non-null.
     */
    private void initView() {
        // init body
        mLinearLayoutUserHead = (LinearLayout) findViewById(R.id.activity_qrcode_info_linearlayout_head_user);
        mLinearLayoutTeamHead = (LinearLayout) findViewById(R.id.activity_qrcode_info_linearlayout_head_team);
        mLinearLayoutChallengeHead = (LinearLayout) findViewById(R.id.activity_qrcode_info_linearlayout_head_challenge);
        mLinearLayoutRegUserHead = (LinearLayout) findViewById(R.id.activity_qrcode_reg_linearlayout_head_user);
        mLinearLayoutRegTeamHead = (LinearLayout) findViewById(R.id.activity_qrcode_reg_linearlayout_head_team);
        mLinearLayoutRegChallengeHead = (LinearLayout) findViewById(R.id.activity_qrcode_reg_linearlayout_head_challenge);
        // init button
        mLinearLayoutTeamShare = (LinearLayout) findViewById(R.id.activity_qrcode_linearlayout_team_share);
        mLinearLayoutTeamInvite = (LinearLayout) findViewById(R.id.activity_qrcode_linearlayout_team_invite);
        mLinearLayoutChallengeShare = (LinearLayout) findViewById(R.id.activity_qrcode_linearlayout_challenge_share);
        mLinearLayoutUserShare = (LinearLayout) findViewById(R.id.activity_qrcode_linearlayout_user_share);
        mLinearLayoutUserCreateTeam = (LinearLayout) findViewById(R.id.activity_qrcode_linearlayout_user_create_team);
        mLinearLayoutUserSearchTeam = (LinearLayout) findViewById(R.id.activity_qrcode_linearlayout_user_search_team);
        mTextViewRegFinish = (TextView) findViewById(R.id.activity_qrcode_reg_textview_finish);

        mImageViewBodyQRCode = (ImageView) findViewById(R.id.activity_qrcode_info_imageview_body_qrcode);

        mHeadViewUserHead = (CommonHeadImageView) findViewById(R.id.activity_qrcode_info_image_view_user_header);
        mTextViewUserName = (TextView) findViewById(R.id.activity_qrcode_info_text_view_user_name);
        mTextViewUserLeader = (TextView) findViewById(R.id.activity_qrcode_info_text_view_leader);
        mTextViewUserTeamName = (TextView) findViewById(R.id.activity_qrcode_info_text_view_user_team_name);

        mHeadViewTeamHead = (CommonHeadImageView) findViewById(R.id.activity_qrcode_info_image_view_team_header);
        mTextViewTeamName = (TextView) findViewById(R.id.activity_qrcode_info_text_view_team_name);
        mTextViewTeamLocation = (TextView) findViewById(R.id.activity_qrcode_info_text_view_team_location);
        mTextViewTeamMemberNum = (TextView) findViewById(R.id.activity_qrcode_info_text_view_team_member_num);

        mTextViewRegUserName = (TextView) findViewById(R.id.activity_qrcode_reg_textview_head_user);
        mTextViewRegTeamName = (TextView) findViewById(R.id.activity_qrcode_reg_textview_head_team);

    }

    /**
     * Starts the server fetch for the page type. Each callback stores the entity in its field and
     * calls the matching show* method. For REG_USER the callback also serves the second
     * create-team tap.
     */
    private void getDataFromServer() {
        BackgroundTaskGetUserInfoById taskUser;
        BackgroundTaskGetGroupInfoById taskGroup;
        switch (mQRType) {
            case TYPE_INFO_USER:
            case TYPE_REG_USER:
                taskUser = new BackgroundTaskGetUserInfoById(mId, mLoginId, false,
                        new IFeedBack() {

                            @Override
                            public void callBack(boolean isSucceed, int state, String msg,
                                    Object data) {
                                if (isSucceed) {
                                    // A successful callback is expected to carry an HttpResponse
                                    // whose collector is a UserInfoCollector. Null collectors or
                                    // users end the callback silently.
                                    UserInfoCollector collector = (UserInfoCollector) ((HttpResponse) data)
                                            .getCollector();
                                    if (collector != null) {
                                        UserCollector c = collector.getUser();
                                        if (c != null) {
                                            mUser = c.toUser(mLoginId);
                                            if (mUser != null) {
                                                MemberShip memberShip = mUser.getMemberShip();
                                                // INFO_USER shows the full user page. REG_USER on
                                                // first load shows the registration page. REG_USER
                                                // after the create-team button was used shows a
                                                // finish toast when the user now belongs to a named
                                                // group with id above 0, and otherwise opens
                                                // CreateTeamActivity again.
                                                if (mQRType == TYPE_INFO_USER) {
                                                    showUserData(memberShip);
                                                } else if (mQRType == TYPE_REG_USER && mIsFristIn) {
                                                    showRegUserData();
                                                } else if (mQRType == TYPE_REG_USER && !mIsFristIn) {
                                                    if (memberShip != null
                                                            && memberShip.getGroupId() > 0
                                                            && !StrUtils.isEmpty(memberShip
                                                                    .getGroupName())) {
                                                        showToast(getResources()
                                                                .getString(
                                                                        R.string.qrcode_text_reg_user_finish));
                                                    } else {
                                                        Intent intentCreateTeam = new Intent(
                                                                QRInfoActivity.this,
                                                                CreateTeamActivity.class);
                                                        startActivity(intentCreateTeam);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Failure only shows a toast, and the placeholder stays. The
                                    // challenge branch below finishes the activity instead.
                                    showToast(getResources().getString(
                                            R.string.qrcode_text_load_user_fail));
                                }
                            }
                        });
                taskUser.execute();
                break;
            case TYPE_INFO_TEAM:
            case TYPE_REG_TEAM:
                taskGroup = new BackgroundTaskGetGroupInfoById(mId, mLoginId, false,
                        new IFeedBack() {

                            @Override
                            public void callBack(boolean isSucceed, int state, String msg,
                                    Object data) {
                                if (isSucceed) {
                                    GroupInfoCollector collector = (GroupInfoCollector) ((HttpResponse) data)
                                            .getCollector();
                                    if (collector != null) {
                                        GroupCollector g_collector = collector.getGroup();
                                        if (g_collector != null) {
                                            // The group built from the server data is not written
                                            // to the database here. The next visit may therefore
                                            // fetch it again.
                                            mGroup = g_collector.toGroup(mLoginId);
                                            if (mGroup != null && mQRType == TYPE_INFO_TEAM) {
                                                showTeamData();
                                            } else if (mGroup != null && mQRType == TYPE_REG_TEAM) {
                                                showRegTeamData();
                                            }
                                        }
                                    }
                                } else {
                                    showToast(getResources().getString(
                                            R.string.qrcode_text_load_team_fail));
                                }
                            }
                        });
                taskGroup.execute();
                break;
            case TYPE_INFO_CHALLENGE:
            case TYPE_REG_CHALLENGE:
                // -1 is passed when the logged-in user has no membership.
                int loginGroupId = -1;
                User user = LoginApplication.getInstance().getLoginUser();
                if (user != null && user.getMemberShip() != null) {
                    loginGroupId = user.getMemberShip().getGroupId();
                }

                // On success the callback re-reads the match from MatchDatabaseHelper instead of
                // using data, so it depends on the worker having stored the match locally first.
                MatchInfoWorker task = new MatchInfoWorker(this, -1, mId, loginGroupId, mLoginId,
                        new IFeedBack() {

                            @Override
                            public void callBack(boolean isSucceed, int state, String msg,
                                    Object data) {

                                if (isSucceed) {
                                    mMatch = MatchDatabaseHelper.getInstance(QRInfoActivity.this)
                                            .getMatchByChallengeId(mId, mLoginId);
                                    if (mMatch != null) {
                                        if (mQRType == TYPE_REG_CHALLENGE) {
                                            showRegChallengeData();
                                        } else if (mQRType == TYPE_INFO_CHALLENGE) {
                                            showChallengeData();
                                        }
                                    }

                                } else {
                                    // A failed challenge fetch shows the worker's message and
                                    // closes the screen.
                                    showToast(msg);
                                    finish();
                                }
                            }
                        });
                task.execute();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_qrcode_info_imageview_body_qrcode:
                // The save option appears only when a cached QR file exists at the path
                // getQRCodeFilePath derives for the loaded entity. An empty path never exists, so
                // nothing happens then.
                final String srcPath = getQRCodeFilePath();
                File imgFile = new File(srcPath);
                // Destination file name built from the timestamp taken in initData.
                final String destPath = FileUtils.APP_DIR_PATH + mCurrentTime + FILE_SUFFIX;
                if (imgFile.exists()) {
                    Map<Integer, String> map = new HashMap<Integer, String>();
                    map.put(0, getResources().getString(R.string.common_btn_save));
                    // One-item option list whose key 0 is "save". The dialog is dismissed after
                    // any key.
                    mListDialog = new ListDialog(this, map, new ListDialog.IListDialog() {

                        @Override
                        public void onItemClick(int key) {
                            switch (key) {
                                case 0:
                                    // Save to local
                                    new Handler().post(new Runnable() {

                                        @Override
                                        public void run() {
                                            // Copies the cached QR file to destPath with the size
                                            // arguments 250 and 250, then broadcasts a media scan
                                            // so the new file is indexed and appears in gallery
                                            // apps.
                                            DataUtils.saveBitmapToSDCard(srcPath, destPath, 250,
                                                    250);
                                            Intent intent = new Intent(
                                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                            Uri uri = Uri.fromFile(new File(destPath));
                                            intent.setData(uri);
                                            sendBroadcast(intent);
                                            showToast(getResources().getString(
                                                    R.string.qrcode_text_save_finish, destPath));
                                        }
                                    });
                                    break;
                                default:
                                    break;
                            }
                            if (mListDialog != null) {
                                mListDialog.dismiss();
                            }
                        }
                    });
                    mListDialog.setDialogTitle(getResources().getString(R.string.common_text_option));
                    mListDialog.show();
                }
                break;
            case R.id.activity_qrcode_linearlayout_team_share:
            case R.id.activity_qrcode_linearlayout_challenge_share:
            case R.id.activity_qrcode_linearlayout_user_share:
                // Maps dialog positions 0, 1 and 2 to the platform keys. Any other position leaves
                // mSharePlatform as it was.
                mShareDialog = new ShareDialog(this, new ShareDialog.IOnShareItemClickListener() {

                    @Override
                    public void onItemClick(int select) {
                        mShareDialog.dismiss();
                        switch (select) {
                            case 0:
                                mSharePlatform = "weibo";
                                break;
                            case 1:
                                mSharePlatform = "wechat_friend";
                                break;
                            case 2:
                                mSharePlatform = "wechat_friend_circle";
                                break;
                            default:
                                break;
                        }
                        // getShareContent must run before shareContent, because it sets
                        // mQRCodeLink, which the non-weibo branch sends as the link.
                        String content = getShareContent();
                        shareContent(content);
                    }
                });
                mShareDialog.show();
                break;
            case R.id.activity_qrcode_linearlayout_team_invite:
                 // Opens FriendAddActivity in the team-member invite mode.
                 Intent intentTeamInvite = new Intent(this, FriendAddActivity.class);
                 intentTeamInvite.putExtra("com.briralix.ball.application.friend.activity.FriendAddActivity.intent.key.type", FriendAddActivity.INTENT_VALUE_INVITE_TYPE_TEAM_MEMBER);
                 startActivity(intentTeamInvite);
                break;
            case R.id.activity_qrcode_linearlayout_user_create_team:
                // The first tap opens team creation. Later taps reload the user so the REG_USER
                // callback can see whether a team was created meanwhile.
                if (mIsFristIn) {
                    mIsFristIn = false;
                    Intent intentCreateTeam = new Intent(this, CreateTeamActivity.class);
                    startActivity(intentCreateTeam);
                } else {
                    getDataFromServer();
                }
                break;
            case R.id.activity_qrcode_linearlayout_user_search_team:
                // Without a logged-in user the search cannot be scoped, and the screen simply
                // closes.
                User user = LoginApplication.getInstance().getLoginUser();
                if (user == null) {
                    finish();
                } else {
                    // The located city id stored in settings is preferred, and the user's profile
                    // city is used when it is empty.
                    String cityId = SettingDatabaseHelper.getInstatnce(QRInfoActivity.this).getValue(
                            "com.briralix.ball.common.database.SettingDatabaseHelper.user.located.city.id", 0);
                    if (StrUtils.isEmpty(cityId)) {
                        cityId = user.getCity();
                    }
                    // Starts a group search with an empty keyword in the chosen city.
                    Intent intent = new Intent(this, CommonSearchActivity.class);
                    intent.putExtra("com.briralix.ball.application.search.activity.CommonSearchActivity.search.type", CommonSearchActivity.INTENT_VALUE_SEARCH_TYPE_GROUP);
                    intent.putExtra("com.briralix.ball.application.search.activity.CommonSearchActivity.key.word", "");
                    intent.putExtra("com.briralix.ball.application.search.activity.CommonSearchActivity.city.id", cityId);
                    startActivity(intent);
                }
                break;
            case R.id.activity_qrcode_reg_textview_finish:
                // Finishing a user registration leads to the home menu, while the other REG pages
                // just close.
                if (mQRType == TYPE_REG_USER) {
                    gotoHomeMenuActivity();
                } else {
                    finish();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Returns the on-disk cache path of the server QR image for the current entity, built like the
     * show* methods build it. It returns "" when the entity or its QR URL is missing.
     */
    private String getQRCodeFilePath() {
        String path = "";
        switch (mQRType) {
            case TYPE_INFO_USER:
            case TYPE_REG_USER:
                if (mUser != null && !StrUtils.isEmpty(mUser.getQRcodeUrl())) {
                    path = Environment.getExternalStorageDirectory().toString() + QR_CODE_PATH
                            + MD5Utils.genMD5String(mUser.getQRcodeUrl());
                }
                break;
            case TYPE_INFO_TEAM:
            case TYPE_REG_TEAM:
                if (mGroup != null && !StrUtils.isEmpty(mGroup.getQRcodeUrl())) {
                    path = Environment.getExternalStorageDirectory().toString() + QR_CODE_PATH
                            + MD5Utils.genMD5String(mGroup.getQRcodeUrl());
                }
                break;
            case TYPE_INFO_CHALLENGE:
            case TYPE_REG_CHALLENGE:
                if (mMatch != null && !StrUtils.isEmpty(mMatch.getQrcodeImageUrl())) {
                    path = Environment.getExternalStorageDirectory().toString() + QR_CODE_PATH
                            + MD5Utils.genMD5String(mMatch.getQrcodeImageUrl());
                }
                break;
            default:
                break;
        }
        return path;
    }

    /**
     * Returns the remote image URL derived from the entity's QR URL by
     * DataUtils.geneSmallImageOriginUrl, or null when there is none. Weibo shares prefer this URL
     * over a local image.
     */
    private String getQRUrl() {
        String qrUrl = null;
        switch (mQRType) {
            case TYPE_INFO_USER:
            case TYPE_REG_USER:
                if (mUser != null && !StrUtils.isEmpty(mUser.getQRcodeUrl())) {
                    qrUrl = DataUtils.geneSmallImageOriginUrl(mUser.getQRcodeUrl(), false);
                }
                break;
            case TYPE_INFO_TEAM:
            case TYPE_REG_TEAM:
                if (mGroup != null && !StrUtils.isEmpty(mGroup.getQRcodeUrl())) {
                    qrUrl = DataUtils.geneSmallImageOriginUrl(mGroup.getQRcodeUrl(), false);
                }
                break;
            case TYPE_INFO_CHALLENGE:
            case TYPE_REG_CHALLENGE:
                if (mMatch != null && !StrUtils.isEmpty(mMatch.getQrcodeImageUrl())) {
                    qrUrl = DataUtils.geneSmallImageOriginUrl(mMatch.getQrcodeImageUrl(), false);
                }
                break;
            default:
                break;
        }
        return qrUrl;
    }

    /**
     * Builds the share text and, as a side effect, mQRCodeLink. The weibo branch puts region, site
     * and link into the text. The other branch uses only the name or site, with the link sent
     * separately. Example: login 7 sharing user 42 gives mQRCodeLink QR_CODE_URL + "1-7-42".
     */
    private String getShareContent() {
        String shareContent = "";
        switch (mQRType) {
            case TYPE_INFO_USER:
            case TYPE_REG_USER:
                if (mUser != null) {
                    mQRCodeLink = QR_CODE_URL + "1-" + mLoginId + "-" + mUser.getUserId();
                    if (mSharePlatform == "weibo") {
                        String city = DataUtils.getLivingRegion(mUser.getCity());
                        String district = DataUtils.getLivingRegion(mUser.getDistrict());
                        // Empty region parts are replaced with "" so the format arguments are
                        // never null.
                        if (StrUtils.isEmpty(city)) {
                            city = "";
                        }
                        if (StrUtils.isEmpty(district)) {
                            district = "";
                        }
                        shareContent = getResources().getString(
                                R.string.qrcode_text_share_info_user_sina, city, district,
                                mUser.getNickName(), mQRCodeLink);
                    } else {
                        shareContent = getResources().getString(
                                R.string.qrcode_text_share_info_user_wechat, mUser.getNickName());
                    }
                }
                break;
            case TYPE_INFO_TEAM:
            case TYPE_REG_TEAM:
                if (mGroup != null) {
                    mQRCodeLink = QR_CODE_URL + "2-" + mLoginId + "-" + mGroup.getGroupId();
                    if (mSharePlatform == "weibo") {
                        String city = DataUtils.getLivingRegion(mGroup.getCity());
                        String district = DataUtils.getLivingRegion(mGroup.getDistrict());
                        // The site is blanked the same way when it is empty.
                        String site = mGroup.getSite();
                        if (StrUtils.isEmpty(city)) {
                            city = "";
                        }
                        if (StrUtils.isEmpty(district)) {
                            district = "";
                        }
                        if (StrUtils.isEmpty(site)) {
                            site = "";
                        }
                        shareContent = getResources().getString(
                                R.string.qrcode_text_share_info_team_sina, mGroup.getName(), city,
                                district, site, mQRCodeLink);
                    } else {
                        shareContent = getResources().getString(
                                R.string.qrcode_text_share_info_team_wechat, mGroup.getName());
                    }
                }
                break;
            case TYPE_INFO_CHALLENGE:
            case TYPE_REG_CHALLENGE:
                if (mMatch != null) {
                    mQRCodeLink = QR_CODE_URL + "3-" + mLoginId + "-" + mMatch.getChallengeId();
                    // Only this weibo branch blanks an empty site. The other branch below passes
                    // mMatch.getSite() as it stands.
                    if (mSharePlatform == "weibo") {
                        String site = mMatch.getSite();
                        String city = DataUtils.getLivingRegion(mMatch.getCity());
                        String district = DataUtils.getLivingRegion(mMatch.getDistrict());
                        if (StrUtils.isEmpty(site)) {
                            site = "";
                        }
                        if (StrUtils.isEmpty(city)) {
                            city = "";
                        }
                        if (StrUtils.isEmpty(district)) {
                            district = "";
                        }
                        shareContent = getResources().getString(
                                R.string.qrcode_text_share_info_challenge_sina, city, district,
                                site, mQRCodeLink);
                    } else {
                        shareContent = getResources().getString(
                                R.string.qrcode_text_share_info_challenge_wechat,
                                mMatch.getSite());
                    }
                }
                break;
            default:
                // An unknown type shares empty text.
                shareContent = "";
                break;
        }
        return shareContent;
    }

    /**
     * Listener shared by every direct and regular share. Success and the error codes are turned
     * into mQRHandler messages, and the handler dismisses the progress dialog and shows the toast.
     */
    private SnsListeners.SnsListener mSnsSsoListener = new SnsListeners.SnsListener() {
        @Override
        public void onStart() {

        };

        @Override
        public void onProgress() {

        };

        @Override
        public void onFinish(Object arg) {
            // Any finish callback counts as success, whatever arg holds.
            Log.e(LOG_TAG + "onFinish(Object arg)", arg != null ? arg.toString() : "arg == null");
            Message msg = mQRHandler.obtainMessage();
            msg.what = MSG_SHARE_SUCCESS;
            msg.sendToTarget();
        }

        @Override
        public void onErrorDetail(SnsError arg) {
            Message msg = mQRHandler.obtainMessage();
            msg.what = MSG_SHARE_FAIL;
            // An error whose code is 2008 sends no message and logs nothing. Every other error
            // reports a share failure, or the missing-client toast when the message is exactly
            // "Wechat not installed".
            if (arg == null || arg.errorCode != 2008) {
                if (arg != null && !StrUtils.isEmpty(arg.errorMsg)) {
                    if (arg.errorMsg.equals("Wechat not installed")) {
                        msg.what = MSG_SHARE_FAIL_NO_WECHAT;
                    }
                }
                msg.sendToTarget();
                Log.e(LOG_TAG + "onErrorDetail(Object arg)", arg != null ? arg.toString()
                        : "arg == null");
            }
        };

        @Override
        public void onError(Object arg) {
            // Generic errors are only logged, and no message reaches mQRHandler.
            Log.e(LOG_TAG + "onError(Object arg)", arg != null ? arg.toString() : "arg == null");
        };
    };

    /**
     * Three paths follow once a bitmap exists. Weibo without authorisation first asks the user to
     * sign in again. Authorised weibo shares directly with an image URL or path. Other platforms
     * share the bitmap with a title, the text and mQRCodeLink. Without a bitmap a failure message
     * is posted at once.
     */
    private void shareContent(final String content) {
        if (mQrcodeBitmap == null) {
            Message msg = mQRHandler.obtainMessage();
            msg.what = MSG_SHARE_FAIL;
            msg.sendToTarget();
        } else {
            if (mSharePlatform.equals("weibo") && !AugSnsSDK.isAuthorised(mSharePlatform)) {// weibo and not authorised
                // Any earlier tip dialog is destroyed before a new one replaces it in the field.
                destroyDialog(mTipDialog);
                mTipDialog = new TipDialog(this, new TipDialog.ITipDialogListener() {

                    @Override
                    public void onOkClick() {
                        // Runs the OAuth flow for the chosen platform. Its callbacks post to
                        // mQRHandler, and on success the handler starts the actual share.
                        AugSnsSDK.doSnsOauthVerify(QRInfoActivity.this, mSharePlatform, true,
                                new SnsListeners.SnsListener() {

                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onProgress() {

                                    }

                                    @Override
                                    public void onFinish(Object arg) {
                                        Log.i(LOG_TAG + " AugSnsSDK.doSnsOauthVerify()->onFinish(Object arg)", arg != null ? arg.toString() : "arg == null");
                                        // Authorisation counts as successful only when the result
                                        // is a UserInfo.
                                        if (arg == null || !(arg instanceof UserInfo)) {
                                            Message msg = mQRHandler.obtainMessage();
                                            msg.what = MSG_AUTH_FAIL;
                                            msg.sendToTarget();
                                        } else {
                                            try {
                                                SnsInfo info = new SnsInfo();
                                                info.mContent = content;
                                                String qrUrl = getQRUrl();
                                                // Prefers the remote QR image URL and falls back to
                                                // the in-memory bitmap. The authorised branch below
                                                // falls back to a file path instead.
                                                if (!StrUtils.isEmpty(qrUrl)) {
                                                    info.mImage = qrUrl;
                                                } else {
                                                    info.mBitmap = mQrcodeBitmap;
                                                }
                                                // The SnsInfo travels in msg.obj, and the
                                                // MSG_AUTH_SUCCESS case checks its type before
                                                // sharing.
                                                Message msg = mQRHandler.obtainMessage();
                                                msg.what = MSG_AUTH_SUCCESS;
                                                msg.obj = info;
                                                msg.sendToTarget();
                                            } catch (Exception e) {
                                                Message msg = mQRHandler.obtainMessage();
                                                msg.what = MSG_AUTH_FAIL;
                                                msg.sendToTarget();
                                                SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "shareContent->doSnsOauthVerify->onFinish", e);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onErrorDetail(SnsError arg) {
                                        Log.e(LOG_TAG + "onErrorDetail(Object arg)", arg != null ? "error code:" + arg.errorCode + " error msg:" + arg.errorMsg : "arg == null");
                                        Message msg = mQRHandler.obtainMessage();
                                        msg.what = MSG_AUTH_FAIL;
                                        // Error code 600 selects the dedicated bind-error toast,
                                        // and every other error shows the generic auth failure.
                                        if (arg != null && arg.errorCode == 600) {
                                            msg.what = MSG_AUTH_FIAL_DOUBLE;
                                        }
                                        msg.sendToTarget();
                                    }

                                    @Override
                                    public void onError(Object arg) {
                                        Log.e(LOG_TAG + "onError(Object arg)", arg != null ? arg.toString() : "arg == null");
                                    }
                                });
                    }

                    // Cancelling the re-login prompt does nothing, and no share happens.
                    @Override
                    public void onCancelClick() {

                    }
                }, false);
                // The prompt texts say the weibo authorisation has expired and offer to log in
                // again or to ignore it.
                mTipDialog.setText(getResources().getString(R.string.common_text_tip), getResources().getString(R.string.friend_page_text_invite_sina_auth_out_date));
                mTipDialog.setButtonsText(getResources().getString(R.string.friend_page_text_invite_sina_relogin), getResources().getString(R.string.friend_page_text_invite_sina_do_not_dispose));
                mTipDialog.setCanceledOnTouchOutside(false);
                mTipDialog.show();
            } else if (mSharePlatform.equals("weibo")) {
                List<String> list = new ArrayList<String>();
                list.add(mSharePlatform);
                SnsInfo info = new SnsInfo();
                info.mContent = content;
                // Remote image URL first, then the challenge temp file. mChallengeQrcodeLocalPath
                // is set only when a challenge code was generated, so for users and teams it stays
                // null here.
                String qrUrl = getQRUrl();
                if (!StrUtils.isEmpty(qrUrl)) {
                    info.mImage = qrUrl;
                } else {
                    info.mImage = mChallengeQrcodeLocalPath;
                }
                // The progress dialog stays up until mQRHandler handles the result message, since
                // every message dismisses it first.
                startProgressDialog(getResources().getString(R.string.common_text_sharing), false,
                        true);
                AugSnsSDK.shareToSnsDirectly(this, list, info, mSnsSsoListener);
            } else {
                List<String> list = new ArrayList<String>();
                list.add(mSharePlatform);
                SnsInfo info = new SnsInfo();
                info.mBitmap = mQrcodeBitmap;
                // Title chosen per entity kind, with an empty title for unknown types.
                switch (mQRType) {
                    case TYPE_INFO_USER:
                    case TYPE_REG_USER:
                        info.mTitle = getResources().getString(R.string.qrcode_text_share_info_user_title);
                        break;
                    case TYPE_INFO_TEAM:
                    case TYPE_REG_TEAM:
                        info.mTitle = getResources().getString(R.string.qrcode_text_share_info_team_title);
                        break;
                    case TYPE_INFO_CHALLENGE:
                    case TYPE_REG_CHALLENGE:
                        info.mTitle = getResources().getString(R.string.qrcode_text_share_info_challenge_title);
                        break;
                    default:
                        info.mTitle = "";
                        break;
                }
                info.mContent = content;
                // Link built by getShareContent just before this call.
                info.mLink = mQRCodeLink;
                AugSnsSDK.shareToSns(this, mSharePlatform, info, mSnsSsoListener);
            }
        }
    }

    /**
     * On the user registration page, the back key goes to the home menu and consumes the event.
     * Every other case keeps the default behaviour.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mQRType == TYPE_REG_USER) {
            gotoHomeMenuActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts the home menu and then finishes this screen, so pressing back there does not return
     * here.
     */
    private void gotoHomeMenuActivity() {
        Intent intent = new Intent(this, HomeMenuActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Hides every header, action button and the finish text, then shows the set for the given
     * type. The INFO types honour mCanShare for their share button. The REG types always show
     * theirs, plus create and search team for users and invite for teams.
     */
    private void initTyep(int type) {
        mLinearLayoutUserHead.setVisibility(View.GONE);
        mLinearLayoutTeamHead.setVisibility(View.GONE);
        mLinearLayoutChallengeHead.setVisibility(View.GONE);
        mLinearLayoutRegUserHead.setVisibility(View.GONE);
        mLinearLayoutRegTeamHead.setVisibility(View.GONE);
        mLinearLayoutRegChallengeHead.setVisibility(View.GONE);

        mLinearLayoutChallengeShare.setVisibility(View.GONE);
        mLinearLayoutTeamShare.setVisibility(View.GONE);
        mLinearLayoutTeamInvite.setVisibility(View.GONE);
        mLinearLayoutUserShare.setVisibility(View.GONE);
        mLinearLayoutUserCreateTeam.setVisibility(View.GONE);
        mLinearLayoutUserSearchTeam.setVisibility(View.GONE);

        mTextViewRegFinish.setVisibility(View.GONE);

        switch (type) {
            case TYPE_INFO_USER:
                initTitleBar(R.drawable.bg_common_title_bar_left_button,
                        getString(R.string.qrcode_text_info_user_title));
                mLinearLayoutUserHead.setVisibility(View.VISIBLE);
                if (mCanShare) {
                    mLinearLayoutUserShare.setVisibility(View.VISIBLE);
                } else {
                    mLinearLayoutUserShare.setVisibility(View.GONE);
                }
                break;
            case TYPE_INFO_TEAM:
                initTitleBar(R.drawable.bg_common_title_bar_left_button,
                        getString(R.string.qrcode_text_info_team_title));
                mLinearLayoutTeamHead.setVisibility(View.VISIBLE);
                if (mCanShare) {
                    mLinearLayoutTeamShare.setVisibility(View.VISIBLE);
                } else {
                    mLinearLayoutTeamShare.setVisibility(View.GONE);
                }
                break;
            case TYPE_INFO_CHALLENGE:
                initTitleBar(R.drawable.bg_common_title_bar_left_button,
                        getString(R.string.qrcode_text_info_challenge_title));
                mLinearLayoutChallengeHead.setVisibility(View.VISIBLE);
                if (mCanShare) {
                    mLinearLayoutChallengeShare.setVisibility(View.VISIBLE);
                } else {
                    mLinearLayoutChallengeShare.setVisibility(View.GONE);
                }
                break;
            case TYPE_REG_USER:
                initTitleBar(R.drawable.bg_common_title_bar_left_button,
                        getResources().getString(R.string.qrcode_text_reg_user_title));
                mLinearLayoutRegUserHead.setVisibility(View.VISIBLE);
                mTextViewRegFinish.setVisibility(View.VISIBLE);
                mLinearLayoutUserShare.setVisibility(View.VISIBLE);
                mLinearLayoutUserCreateTeam.setVisibility(View.VISIBLE);
                mLinearLayoutUserSearchTeam.setVisibility(View.VISIBLE);
                break;
            case TYPE_REG_TEAM:
                initTitleBar(R.drawable.bg_common_title_bar_left_button,
                        getResources().getString(R.string.qrcode_text_reg_team_title));
                mLinearLayoutRegTeamHead.setVisibility(View.VISIBLE);
                mTextViewRegFinish.setVisibility(View.VISIBLE);
                mLinearLayoutTeamShare.setVisibility(View.VISIBLE);
                mLinearLayoutTeamInvite.setVisibility(View.VISIBLE);
                break;
            case TYPE_REG_CHALLENGE:
                initTitleBar(R.drawable.bg_common_title_bar_left_button,
                        getResources().getString(R.string.qrcode_text_reg_challenge_title));
                mLinearLayoutRegChallengeHead.setVisibility(View.VISIBLE);
                mTextViewRegFinish.setVisibility(View.VISIBLE);
                mLinearLayoutChallengeShare.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * The title-bar left button behaves like the back key: home menu for user registration,
     * otherwise finish.
     */
    @Override
    protected void performTitleBarLeftButtonClick() {
        if (mQRType == TYPE_REG_USER) {
            gotoHomeMenuActivity();
        } else {
            finish();
        }
    }

    /**
     * Every message first dismisses the progress dialog, then shows the toast for its code.
     * MSG_AUTH_SUCCESS instead starts a direct share with the SnsInfo carried in msg.obj and a new
     * progress dialog.
     */
    private Handler mQRHandler = new Handler() {
        public void handleMessage(Message msg) {
            dismissProgressDialog();
            switch (msg.what) {
                case MSG_SHARE_SUCCESS:
                    showToast(getResources().getString(R.string.common_text_share_success));
                    break;
                case MSG_SHARE_FAIL:
                    showToast(getResources().getString(R.string.common_text_share_failed));
                    break;
                case MSG_AUTH_SUCCESS:
                    // A message without an SnsInfo payload is reported as a share failure instead
                    // of being shared.
                    if (msg.obj instanceof SnsInfo) {
                        List<String> list = new ArrayList<String>();
                        list.add(mSharePlatform);
                        SnsInfo info = (SnsInfo) msg.obj;
                        startProgressDialog(getResources().getString(R.string.common_text_sharing),
                                false, true);
                        AugSnsSDK.shareToSnsDirectly(QRInfoActivity.this, list, info,
                                mSnsSsoListener);
                    } else {
                        showToast(getResources().getString(R.string.common_text_share_failed));
                    }
                    break;
                case MSG_AUTH_FAIL:
                    showToast(getResources().getString(R.string.common_text_auth_failed));
                    break;
                case MSG_SHARE_FAIL_NO_WECHAT:
                    showToast(getResources()
                            .getString(
                                    R.string.friend_page_text_weichat_client_not_installed));
                    break;
                case MSG_AUTH_FIAL_DOUBLE:
                    showToast(getResources().getString(R.string.common_text_auth_bind_error));
                    break;
                default:
                    break;
            }
        };
    };

}
