/*
 * Lets the logged-in user change their own nickname and avatar, save their QR code image to
 * storage, and share it to Weibo or WeChat. onCreate wires the views and fills them from the login
 * user and locally cached images. Edits only set two flags, mIsNeedSave and mIsImageNeedSave.
 * Leaving through the back key or the title-bar left button runs the save chain: avatar upload
 * first if one is pending, then the profile update, then finish. Share and auth results from the
 * SNS SDK are posted as message codes to mQRHandler, which shows a toast for each.
 */
package com.briralix.ball.application.team.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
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
import com.briralix.ball.application.PictureFilterActivity;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.login.work.BackgroundTaskUploadOneImage;
import com.briralix.ball.application.team.work.BackgroundTaskUpdateUser;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.activity.BaseTitleBarActivity;
import com.briralix.ball.common.database.UserDatabaseHelper;
import com.briralix.ball.common.dialog.EnterTextDialog;
import com.briralix.ball.common.dialog.ListDialog;
import com.briralix.ball.common.dialog.ShareDialog;
import com.briralix.ball.common.dialog.TipDialog;
import com.briralix.ball.common.model.User;
import com.briralix.ball.common.view.CommonHeadImageView;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.ImageUploadCollector;
import com.briralix.ball.http.collector.UserUpdateInfoCollector;
import com.briralix.ball.http.collector.model.UserUpdateInfoParams;
import com.briralix.ball.lib.log.SysLog;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.FileUtils;
import com.briralix.ball.lib.util.ImageUtils;
import com.briralix.ball.lib.util.MD5Utils;
import com.briralix.ball.lib.util.StrUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeamMemberEditActivity extends BaseTitleBarActivity implements View.OnClickListener{
    private static final String LOG_TAG = TeamMemberEditActivity.class.getSimpleName();
    
    /**
     * Extension for the copy saved from the QR code dialog, whose base name is mCurrentTime.
     */
    private static String FILE_SUFFIX = ".jpg";
    /**
     * Base of the share link built in getShareContent. For login id 42 and user id 42 the link is
     * this prefix followed by "1-42-42".
     */
    private static final String QR_CODE_URL = "http://qr.example/m.html#";

    /**
     * Request codes passed to the crop activities and matched in onActivityResult. Both codes end
     * up reading the same capture URI.
     */
    private static final int PICTURE = 17;
    private static final int CAMERA = 18;

    private LinearLayout mLinearLayoutUserHead;

    /**
     * Share link set as a side effect of getShareContent and used as the WeChat share link. It is
     * null until getShareContent has run once.
     */
    private String mQRCodeLink;
    
    private CommonHeadImageView mCommonHeadUserHead;

    /**
     * File name of the filtered avatar under the small user-header directory. It is set by the
     * filter callback and read by toUploadGroupHeaderImage.
     */
    private String mStringHeader;

    /**
     * Pending nickname. It starts as the login user's nickname and changes only when the edit
     * dialog returns a different non-blank value.
     */
    private String mStringUserName;
    private LinearLayout mLinearLayoutUserName;
    private TextView mTextViewUserName;
    
    private LinearLayout mLinearLayoutUserShare;
    /**
     * Platform key chosen in the share dialog: "weibo", "wechat_friend" or "wechat_friend_circle".
     * Both getShareContent and shareContent branch on it.
     */
    private String mSharePlatform;

    /**
     * Set when the nickname changes or an avatar upload succeeds. toUploadUserInfo sends the
     * update only while this is true, and clears it before sending.
     */
    private boolean mIsNeedSave = false;
    
    /**
     * Set once a filtered avatar has been decoded and shown. On exit it sends control through the
     * avatar upload before the profile update.
     */
    private boolean mIsImageNeedSave = false;

    private ImageView mImageViewQRCode;

    private EnterTextDialog mEnterTextDialog;
    private ListDialog mListDialog;
    private ShareDialog mShareDialog;
    private TipDialog mTipDialog;
    /**
     * Login user from LoginApplication. It is used for display, the QR image paths and the share
     * text.
     */
    private User mUser;
    /**
     * Database record for mLoginId, loaded when saving. This is the object that is edited, sent
     * and written back.
     */
    private User mUserSelf;
    private int mLoginId;

    /**
     * Millisecond timestamp taken in initData. Every QR save in one session therefore writes to
     * the same file name.
     */
    private String mCurrentTime;

    /**
     * Message codes consumed by mQRHandler. Each handled code maps to one toast string.
     */
    private static final int MSG_SHARE_SUCCESS = 1;
    private static final int MSG_SHARE_FAIL = 2;
    private static final int MSG_AUTH_SUCCESS = 3;
    private static final int MSG_AUTH_FAIL = 4;
    private static final int MSG_SHARE_FAIL_NO_WECHAT = 5;
    private static final int MSG_AUTH_FIAL_DOUBLE = 6;
    
    /**
     * Cache directory for QR images under external storage. Files are named by the MD5 of the
     * user's QR code URL. initData and getQRCodeFilePath both build paths this way.
     */
    private static final String QR_CODE_PATH = "/findball/images/userheader/big/";
    
    /**
     * obtainMessage binds each message to this handler, so sendToTarget from the SNS callbacks
     * delivers the code here to be shown as a toast.
     */
    private Handler mQRHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_SHARE_SUCCESS:
                    showToast(getResources().getString(
                            R.string.common_text_share_success));
                    break;
                case MSG_SHARE_FAIL:
                    showToast(getResources().getString(
                            R.string.common_text_share_failed));
                    break;
                case MSG_SHARE_FAIL_NO_WECHAT:
                    showToast(getResources().getString(
                            R.string.friend_page_text_weichat_client_not_installed));
                    break;
                case MSG_AUTH_FAIL:
                    showToast(getResources().getString(
                            R.string.common_text_auth_failed));
                    break;
                case MSG_AUTH_FIAL_DOUBLE: {
                    showToast(getResources().getString(
                            R.string.common_text_auth_bind_error));
                    break;
                }
                default:
                    break;

            }
        };
    };

    /**
     * Shared listener for both share calls. It logs the result and posts a share-result code for
     * mQRHandler to show.
     */
    private SnsListeners.SnsListener mSnsSsoListener = new SnsListeners.SnsListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onProgress() {
        }

        // Any finish counts as success, whatever arg holds. arg is only logged.
        @Override
        public void onFinish(Object arg) {
        	Log.e(LOG_TAG + "onFinish(Object arg)", arg != null ? arg.toString() : "arg == null");
            Message msg = mQRHandler.obtainMessage();
            msg.what = MSG_SHARE_SUCCESS;
            msg.sendToTarget();
        }

        @Override
		public void onErrorDetail(SnsError arg) {
            Message msg = mQRHandler.obtainMessage();
            msg.what = MSG_SHARE_FAIL;
            // Only this exact error text selects the WeChat-not-installed toast. Any other error,
            // or a null one, keeps the generic share-failed code.
            if (arg != null && !StrUtils.isEmpty(arg.errorMsg) && arg.errorMsg.equals("Wechat not installed")) {
                msg.what = MSG_SHARE_FAIL_NO_WECHAT;
            }
            msg.sendToTarget();

            Log.e(LOG_TAG + "onErrorDetail(Object arg)", arg != null ? arg.toString() : "arg == null");
        };

        // Only logs. No toast is posted for this path.
        @Override
		public void onError(Object arg) {
            Log.e(LOG_TAG + "onError(Object arg)", arg != null ? arg.toString() : "arg == null");
        }
    };

    /**
     * initView must run before initData, because initData writes text and images into the views
     * that initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_member_edit);
        
        initView();
        
        initData();
    }

    /**
     * Looks up the views and routes clicks on the head row, name row, share row and QR image to
     * onClick.
     */
    private void initView() {
        mCommonHeadUserHead = (CommonHeadImageView) findViewById(R.id.activity_team_member_edit_head_view_user_head);
        mLinearLayoutUserHead = (LinearLayout) findViewById(R.id.activity_team_member_edit_linearlayout_user_head);
        mLinearLayoutUserName = (LinearLayout) findViewById(R.id.activity_team_member_edit_linearlayout_user_name);
        mTextViewUserName = (TextView) findViewById(R.id.activity_team_member_edit_textview_user_name);
        mImageViewQRCode = (ImageView) findViewById(R.id.activity_team_member_edit_imageview_qrcode);
        mLinearLayoutUserShare = (LinearLayout) findViewById(R.id.activity_team_member_edit_linearlayout_user_share);
        
        mLinearLayoutUserHead.setOnClickListener(this);
        mLinearLayoutUserName.setOnClickListener(this);
        mLinearLayoutUserShare.setOnClickListener(this);
        mImageViewQRCode.setOnClickListener(this);

        
    }

    /**
     * With no login user the activity finishes at once and skips the title bar and view setup.
     * Otherwise it fills the views from mUser.
     */
    private void initData() {
        mUser = LoginApplication.getInstance().getLoginUser();
        if(mUser == null){
            finish();
            return;
        }
        mLoginId = LoginApplication.getInstance().getLoginId();
        mStringUserName = mUser.getNickName();
        
        initTitleBar(R.drawable.img_back, getResources()
                .getString(R.string.team_member_edit_title));
        
        // Used as the base name of the saved QR copy, for example 12345 gives 12345.jpg under
        // FileUtils.APP_DIR_PATH.
        mCurrentTime = String.valueOf(Calendar.getInstance().getTimeInMillis());

        mTextViewUserName.setText(mUser.getNickName());
        
        // Avatar cache path: the small user-header directory plus the user's stored header image
        // name. The remote URL and a default avatar are given as alternatives.
        String imageUserHeadPath = Environment.getExternalStorageDirectory()
                .toString()
                + "/findball/images/userheader/small/"
                + mUser.getUserHeaderImage();
        DataUtils.updateImageView(mCommonHeadUserHead.getHeadImage(),
                imageUserHeadPath, mUser.getUserHeaderImageUrl(),
                R.drawable.img_avatar_default_user);
        
        // Same formula as getQRCodeFilePath, with a loading placeholder drawable.
        String imagePath = Environment.getExternalStorageDirectory()
                .toString()
                + QR_CODE_PATH
                + MD5Utils.genMD5String(mUser.getQRcodeUrl());
        DataUtils.updateImageView(mImageViewQRCode, imagePath,
                mUser.getQRcodeUrl(), R.drawable.img_qrcode_loading);
    }

    /**
     * Back is consumed and returns true, so the system never closes the activity directly. The
     * save chain calls finish when it ends. Other keys fall through to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mIsImageNeedSave) {
                toUploadGroupHeaderImage();
            } else {
                toUploadUserInfo(null);
            }

            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_team_member_edit_linearlayout_user_head:
                changeUserHeader();
                break;
            case R.id.activity_team_member_edit_linearlayout_user_name:
                changeUserName();
                break;
            // The save option is offered only when the cached QR file exists. Otherwise the click
            // shows nothing. Any previous list dialog is destroyed before a new one is built.
            case R.id.activity_team_member_edit_imageview_qrcode : {
                String srcPath = getQRCodeFilePath();
                File imgFile = new File(srcPath);
                destroyDialog(mListDialog);
                if(imgFile.exists()){
                    Map<Integer, String> map = new HashMap<Integer, String>();
                    map.put(0, getResources().getString(R.string.common_btn_save));
                    mListDialog = new ListDialog(this, map,
                            new ListDialog.IListDialog() {
    
                                @Override
                                public void onItemClick(int key) {
                                    switch (key) {
                                        case 0: {
                                            // A new Handler posts the save to the looper of the
                                            // thread running onItemClick. The save therefore runs
                                            // after this callback returns and the dialog has been
                                            // dismissed.
                                            Handler imgHandler = new Handler();
                                            imgHandler.post(new Runnable() {
    
                                                @Override
                                                public void run() {
                                                    String srcPath = getQRCodeFilePath();
                                                    String destPath = FileUtils.APP_DIR_PATH;
                                                    destPath += mCurrentTime + FILE_SUFFIX;
                                                    // Writes a 250 by 250 copy of the cached QR image to
                                                    // the app directory.
                                                    DataUtils.saveBitmapToSDCard(srcPath, destPath,
                                                            250, 250);
                                                    // Broadcasts a media-scan request for the new file
                                                    // so that gallery apps can list it.
                                                    Intent i = new Intent(
                                                            "android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                                                    Uri uri = Uri.fromFile(new File(destPath));
                                                    i.setData(uri);
                                                    sendBroadcast(i);
                                                    showToast(getResources().getString(
                                                            R.string.qrcode_text_save_finish,
                                                            destPath));
                                                }
    
                                            });
                                            break;
                                        }
                                    }
                                    // The dialog is dismissed after any item key, not only after
                                    // save.
                                    if(mListDialog != null){
                                        mListDialog.dismiss();
                                    }
                                }
                            });
                    mListDialog.setDialogTitle(getResources().getString(R.string.common_text_option));
                    mListDialog.show();
                }
                break;
            }
            // A new share dialog is built on each click. Indexes 0 to 2 map to the platform keys.
            // Any other index leaves mSharePlatform at its previous value.
            case R.id.activity_team_member_edit_linearlayout_user_share : {
                mShareDialog = new ShareDialog(this,
                        new ShareDialog.IOnShareItemClickListener() {
                            @Override
                            public void onItemClick(int select) {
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
                                
                                // getShareContent must come before shareContent. It sets
                                // mQRCodeLink, which the WeChat branch sends as the link.
                                String content = getShareContent();
                                
                                shareContent(content);
    
                                mShareDialog.dismiss();
                            }
                        });
                mShareDialog.show();
                break;
            }
        }
    }

    /**
     * Three paths. Weibo without authorisation shows a tip dialog whose OK runs OAuth and then
     * shares. Authorised Weibo shares the remote QR image URL directly. The WeChat keys share a
     * scaled bitmap of the locally cached QR file with a title and link through shareToSns.
     */
    private void shareContent(String content) {
        if (this.mSharePlatform.equals("weibo")
                && !AugSnsSDK.isAuthorised(this.mSharePlatform)) {
            destroyDialog(mTipDialog);
            mTipDialog = new TipDialog(this, new TipDialog.ITipDialogListener() {
                @Override
                public void onOkClick() {

                    // The share runs inside this callback, so it happens only after the
                    // authorisation result arrives.
                    AugSnsSDK.doSnsOauthVerify(TeamMemberEditActivity.this,
                            TeamMemberEditActivity.this.mSharePlatform, true,
                            new SnsListeners.SnsListener() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onProgress() {
                                }

                                @Override
                                public void onFinish(Object arg) {
                                    // Authorisation counts as successful only when a UserInfo is
                                    // returned. A null or any other object posts the auth-failed
                                    // code.
                                    if (arg == null || !(arg instanceof UserInfo)) {
                                        Message msg = TeamMemberEditActivity.this.mQRHandler.obtainMessage();
                                        msg.what = MSG_AUTH_FAIL;
                                        msg.sendToTarget();
                                        return;
                                    }
                                    try {
                                        List<String> list = new ArrayList<String>();
                                        list.add(mSharePlatform);

                                        SnsInfo info = new SnsInfo();
                                        info.mContent = content;
                                        info.mImage = getQRUrl();
                                        
                                        // getQRUrl returns an empty string when the user has no QR
                                        // URL. In that case a share failure is reported instead of
                                        // calling the SDK.
                                        if(StrUtils.isEmpty(info.mImage)){
                                            Message msg = mQRHandler.obtainMessage();
                                            msg.what = MSG_SHARE_FAIL;
                                            msg.sendToTarget();
                                        }else{
                                            AugSnsSDK.shareToSnsDirectly(TeamMemberEditActivity.this, list, info, mSnsSsoListener);
                                        }
                                        
                                    } catch (Exception e) {
                                        // Any exception while building or sending the share is
                                        // reported as an auth failure and logged.
                                        Message msg = TeamMemberEditActivity.this.mQRHandler.obtainMessage();
                                        msg.what = MSG_AUTH_FAIL;
                                        msg.sendToTarget();
                                        SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG,
                                                "shareContent->doSnsOauthVerify->onFinish", e);
                                    }
                                }

                                @Override
                                public void onErrorDetail(SnsError arg) {
                                    Message msg = TeamMemberEditActivity.this.mQRHandler.obtainMessage();
                                    msg.what = MSG_AUTH_FAIL;
                                    // Error code 600 selects the bind-error toast. Every other
                                    // error, including a null one, gives the generic auth-failed
                                    // toast.
                                    if(arg != null && arg.errorCode == 600){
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

                @Override
                public void onCancelClick() {
                }
            }, false);
            mTipDialog.setText(
                    getResources().getString(R.string.common_text_tip),
                    getResources().getString(
                            R.string.friend_page_text_invite_sina_auth_out_date));
            mTipDialog.setButtonsText(
                    getResources().getString(
                            R.string.friend_page_text_invite_sina_relogin),
                    getResources().getString(
                            R.string.friend_page_text_invite_sina_do_not_dispose));
            // Touching outside cannot dismiss the dialog, so the user has to pick re-login or
            // do-not-dispose.
            mTipDialog.setCanceledOnTouchOutside(false);
            mTipDialog.show();
        } else if (this.mSharePlatform.equals("weibo")) {
            List<String> list = new ArrayList<String>();
            list.add(mSharePlatform);

            SnsInfo info = new SnsInfo();
            info.mContent = content;
            info.mImage = getQRUrl();
            
            if(StrUtils.isEmpty(info.mImage)){
                Message msg = mQRHandler.obtainMessage();
                msg.what = MSG_SHARE_FAIL;
                msg.sendToTarget();
            }else{
                AugSnsSDK.shareToSnsDirectly(this, list, info, mSnsSsoListener);
            }
        } else {
            // Covers both WeChat keys. It shares a bitmap instead of a URL.
            List<String> list = new ArrayList<String>();
            list.add(mSharePlatform);

            SnsInfo info = new SnsInfo();
            // Scales the cached QR file with the 430 and 470 size arguments. A null bitmap means
            // the file could not be loaded, and a share failure is posted.
            Bitmap bitmap = ImageUtils.getScaledBitMap(getQRCodeFilePath(),
                    430, 470);
            
            if(bitmap == null){
                Message msg = mQRHandler.obtainMessage();
                msg.what = MSG_SHARE_FAIL;
                msg.sendToTarget();
            }else{
                info.mBitmap = bitmap;
                info.mTitle = getResources().getString(
                        R.string.qrcode_text_share_info_user_title);
                info.mContent = content;
                // Set by getShareContent just before this call.
                info.mLink = mQRCodeLink;

                AugSnsSDK.shareToSns(this, this.mSharePlatform, info, mSnsSsoListener);
            }
        }

    }

    /**
     * Returns an empty string when there is no user or QR URL. Otherwise it returns the cache path
     * built as in initData.
     */
    private String getQRCodeFilePath(){
        String path = "";
        if(mUser != null && !StrUtils.isEmpty(mUser.getQRcodeUrl())){
            path = Environment.getExternalStorageDirectory()
                    .toString()
                    + QR_CODE_PATH
                    + MD5Utils.genMD5String(mUser.getQRcodeUrl());
        }
        return path;
    }

    /**
     * Returns the static resource base plus the user's QR URL, or an empty string when there is
     * none. An empty result makes both Weibo branches report share failure.
     */
    private String getQRUrl(){
        String qrUrl = "";
        String baseUrl = "http://static.example/res/";
        if(mUser != null && !StrUtils.isEmpty(mUser.getQRcodeUrl())){
            qrUrl = baseUrl + mUser.getQRcodeUrl();
        }
        return qrUrl;
    }
    
    /**
     * Returns an empty string when mUser is null. In that case mQRCodeLink is not updated.
     */
    private String getShareContent(){
        String shareContent = "";
        
        if(mUser != null){
            // The link holds the literal 1, the login id and the shown user's id, separated by
            // hyphens.
            mQRCodeLink = QR_CODE_URL+ "1" + "-" +mLoginId + "-" + mUser.getUserId();
            if (mSharePlatform == "weibo") {
                // Region lookups for city and district. An empty result is replaced with "" so the
                // Weibo template formats a missing region as blank text.
                String city = DataUtils.getLivingRegion(mUser.getCity());
                String district = DataUtils.getLivingRegion(mUser.getDistrict());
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
        
        return shareContent;
    }
    
    /**
     * Offers camera (key 0) or gallery (key 1). Each starts a crop activity with its request code,
     * and the dialog is destroyed after any choice.
     */
    private void changeUserHeader() {
        destroyDialog(mListDialog);
        Map<Integer, String> map = new HashMap<Integer, String>();
        map.put(0, getResources().getString(R.string.common_text_option_camera));
        map.put(1, getResources().getString(R.string.common_text_option_pictures));
        mListDialog = new ListDialog(this, map, new ListDialog.IListDialog() {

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
        mListDialog.setDialogTitle(getResources().getString(R.string.common_text_option));
        mListDialog.show();
    }

    /**
     * Opens a text dialog prefilled with the displayed name and limited to
     * DataUtils.TEXT_LENGTH_8.
     */
    private void changeUserName() {
        String userName = mTextViewUserName.getText().toString();
        destroyDialog(mEnterTextDialog);

        mEnterTextDialog = new EnterTextDialog(this,
                new EnterTextDialog.IEnterTextDialogListener() {

                    @Override
                    public void onOKClick(String enterText) {
                        // Blank or whitespace-only input is rejected with a toast and leaves both
                        // the label and the pending name unchanged.
                        if (enterText != null && !"".equals(enterText.trim())) {
                            mTextViewUserName.setText(enterText);
                            // Re-entering the same name updates the label but does not mark a
                            // save. Only a real change sets mIsNeedSave.
                            if (!enterText.equals(mStringUserName)) {
                                mStringUserName = enterText;
                                mIsNeedSave = true;
                            }
                        } else {
                            showToast(getResources().getString(
                                    R.string.login_page_username_cannot_be_null));
                        }
                        destroyDialog(mEnterTextDialog);
                    }

                    @Override
                    public void onCancelClick() {
                        destroyDialog(mEnterTextDialog);
                    }
                });
        mEnterTextDialog.setMaxContentLength(DataUtils.TEXT_LENGTH_8);
        mEnterTextDialog.setDialogTitle(getResources().getString(
                R.string.team_member_info_page_change_name));
        mEnterTextDialog.setEditText(userName);

        mEnterTextDialog.show();
    }

    /**
     * Title-bar back takes the same exit path as the back key. The avatar upload is chosen first
     * when one is pending.
     */
    @Override
    protected void performTitleBarLeftButtonClick() {
        super.performTitleBarLeftButtonClick();

        if (mIsImageNeedSave) {
            toUploadGroupHeaderImage();
        } else {
            toUploadUserInfo(null);
        }
    }

    /**
     * Uploads the filtered avatar from the small header directory, then always continues to
     * toUploadUserInfo. The new URL is passed on success, and null on failure.
     */
    private void toUploadGroupHeaderImage() {
        startProgressDialog(getResources()
                .getString(R.string.create_team_page_toast_shenqing_team_ing),
                false, true);

        String url = Environment.getExternalStorageDirectory()
                .toString()
                + "/findball/images/userheader/small/" + mStringHeader;

        BackgroundTaskUploadOneImage bgTask = new BackgroundTaskUploadOneImage(
                url, new IFeedBack() {
                    @Override
                    public void callBack(boolean isSucceed, int state,
                            String msg, Object data) {
                        dismissProgressDialog();
                        if (isSucceed) {
                            String imageUrl = null;

                            // A successful upload clears the avatar flag and forces a profile
                            // save, so the new URL is stored even when the nickname is unchanged.
                            mIsImageNeedSave = false;
                            mIsNeedSave = true;

                            HttpResponse response = (HttpResponse) data;
                            if (response != null) {
                                ImageUploadCollector imageUploadCollector = (ImageUploadCollector) response
                                        .getCollector();
                                if (imageUploadCollector != null) {
                                    imageUrl = imageUploadCollector.getImage_url();
                                }
                            }
                            // imageUrl stays null if the response or its collector is missing. The
                            // profile is then saved without a new avatar URL.
                            toUploadUserInfo(imageUrl);
                        } else {
                            // On upload failure the error is shown, and any nickname change is
                            // still saved through the null-URL path.
                            showToast(msg);
                            toUploadUserInfo(null);
                        }
                    }
                });
        bgTask.execute(100);
    }

    /**
     * With nothing to save it just finishes. Otherwise it rebuilds the full profile from the
     * database record, sends it, and finishes whatever the server result.
     */
    private void toUploadUserInfo(String imageUrl) {
        // The flag is cleared before the request, so a second exit attempt cannot queue another
        // update.
        if (mIsNeedSave) {
            mIsNeedSave = false;

            // Looks up the record by the login id, so only the user's own profile is edited here.
            mUserSelf = UserDatabaseHelper.getInstatnce(this)
                    .getUserInfoByUserId(mLoginId, mLoginId);
            if (mUserSelf != null) {
                mUserSelf.setNickName(mStringUserName);
                // A null URL keeps the existing avatar fields.
                if (imageUrl != null) {
                    mUserSelf.setUserHeaderImageUrl(imageUrl);
                    // The local header name is the MD5 of the URL, the same hashed naming used for
                    // the QR cache files.
                    mUserSelf.setUserHeaderImage(MD5Utils.genMD5String(imageUrl));
                }

                // Every profile field is copied from the record, so the update carries the whole
                // profile along with the changed nickname and avatar.
                UserUpdateInfoParams params = new UserUpdateInfoParams();
                params.setDesc(mUserSelf.getDesc());
                params.setProvince(mUserSelf.getProvince());
                params.setCity(mUserSelf.getCity());
                params.setDistrict(mUserSelf.getDistrict());
                params.setHeight(mUserSelf.getHeight());
                params.setNickname(mUserSelf.getNickName());
                params.setPosition(mUserSelf.getPosition());
                params.setStyle(mUserSelf.getStyle());
                params.setWeight(mUserSelf.getWeight());
                params.setSex(mUserSelf.getSex());
                params.setHead_image_url(mUserSelf.getUserHeaderImageUrl());

                startProgressDialog(getResources().getString(
                        R.string.team_member_info_page_saving_data), false, true);

                BackgroundTaskUpdateUser bgUserInfo = new BackgroundTaskUpdateUser(
                        params, new IFeedBack() {
                            @Override
                            public void callBack(boolean isSucceed, int state,
                                    String msg, Object data) {
                                dismissProgressDialog();
                                // Success needs both the success flag and an HttpResponse.
                                // Otherwise the returned message is shown.
                                if (isSucceed && data instanceof HttpResponse) {
                                    HttpResponse response = (HttpResponse) data;
                                    UserUpdateInfoCollector userUpdateColloctor = (UserUpdateInfoCollector) response
                                            .getCollector();
                                    // The returned user is converted only to read its new QR code
                                    // URL. That URL is stored in the record before the record is
                                    // written to the database and the login user is refreshed.
                                    if (userUpdateColloctor.getUser() != null) {
                                        mUserSelf.setQRcodeUrl(userUpdateColloctor.getUser()
                                                .toUser(mLoginId).getQRcodeUrl());
                                        UserDatabaseHelper.getInstatnce(
                                                TeamMemberEditActivity.this).update(mUserSelf);
                                        showToast(getResources().getString(
                                                R.string.team_member_info_page_save_succeed));
                                        
                                        // Update new user info on top login area
                                        LoginApplication.getInstance().updateUser();
                                    }
                                } else {
                                    showToast(msg);
                                }
                                // Finishes on every outcome, including failure.
                                finish();
                            }
                        });
                bgUserInfo.execute();
            }
        } else {
            // Nothing pending, so leave right away.
            finish();
        }
    }

    /**
     * Cancelled results and results with null data are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null || resultCode != RESULT_OK) {
            return;
        }
        // Both request codes read the picture from DataUtils.IMAGE_CAPTURE_URI rather than from
        // the returned intent.
        switch (requestCode) {
            case PICTURE: {
                startFilterPicture(DataUtils.IMAGE_CAPTURE_URI.getPath());
                break;
            }
            case CAMERA: {
                startFilterPicture(DataUtils.IMAGE_CAPTURE_URI.getPath());
                break;
            }
            default:
                break;
        }
    }
    
    /**
     * Decodes the picture once only to check that it is readable. A failure shows a toast and
     * stops before the filter runs.
     */
    private void startFilterPicture(String picturePath) {
        if (BitmapFactory.decodeFile(picturePath) == null) {
            showToast(getString(R.string.common_get_picture_failed));
        } else {
            startProgressDialog(getResources().getString(
                    R.string.create_team_page_toast_shenqing_team_ing),
                    false, true);
            PictureFilterActivity pictureFilterActivity = new PictureFilterActivity(
                    picturePath, PictureFilterActivity.IMAGE_STORE_TYPE_USER,
                    new IFeedBack() {
                        @Override
                        public void callBack(boolean isSucceed, int state,
                                String msg, Object data) {
                            dismissProgressDialog();
                            // The callback's data is treated as the stored image name under the
                            // small user-header directory.
                            String imageName = String.valueOf(data);
                            if (!StrUtils.isEmpty(imageName)) {
                                mStringHeader = imageName;
                                String path = Environment
                                        .getExternalStorageDirectory()
                                        .toString()
                                        + "/findball/images/userheader/small/"
                                        + mStringHeader;
                                // The avatar view and mIsImageNeedSave change only when the stored
                                // file decodes. Otherwise the previous avatar stays and nothing is
                                // marked for upload.
                                Bitmap bmp = BitmapFactory.decodeFile(path);
                                if (bmp != null) {
                                    mCommonHeadUserHead
                                            .setHeadImageDrawable(new BitmapDrawable(
                                                    bmp));
                                    mIsImageNeedSave = true;
                                }
                            }
                        }
                    });
            // PictureFilterActivity is used here as a plain object built with the path, store type
            // and callback. Its result comes back only through that callback.
            pictureFilterActivity.quitActivity();
        }
    }
}
