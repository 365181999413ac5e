/*
 * Runs the launch screen. It may first offer to download a new APK. Otherwise it either goes
 * straight to the home screen for a stored logged-in user or shows third-party login buttons. A
 * button click starts SNS OAuth through AugSnsSDK, and the listener stores the uid, token and
 * UserInfo, then posts to mLoginHandler, which calls scAuth. The server reply either sends a new
 * user to RegisterUserActivity or logs an existing one in, fetching user info and then, when the
 * group id is positive, group info, with each success posting the next message to mLoginHandler
 * before HomeMenuActivity opens. The fields mAugUid, mAugToken, mUserInfo, mLoginId and mGroupId
 * carry state between these asynchronous steps.
 */
package com.briralix.ball.application.login.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvirex.mobile.socialengine.AugSnsSDK;
import com.talvirex.mobile.socialengine.controller.listeners.SnsListeners;
import com.talvirex.mobile.socialengine.model.UserInfo;
import com.briralix.analytics.AeAgent;
import com.briralix.ball.FindBallApp;
import com.briralix.ball.R;
import com.briralix.ball.ShareReferenceUtils;
import com.briralix.ball.application.home.activity.HomeMenuActivity;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.login.module.LoginUser;
import com.briralix.ball.application.login.work.BackgroundTaskGetGroupInfoById;
import com.briralix.ball.application.login.work.BackgroundTaskGetUserInfoById;
import com.briralix.ball.application.login.work.LoginSCAuthWorker;
import com.briralix.ball.application.setting.work.BackgroundTaskLoadApp;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.activity.BaseActivity;
import com.briralix.ball.common.database.UserDatabaseHelper;
import com.briralix.ball.common.dialog.TipDialog;
import com.briralix.ball.common.model.User;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.lib.image.ImageManager;
import com.briralix.ball.lib.image.Interface.IDownloadBack;
import com.briralix.ball.lib.log.SysLog;
import com.briralix.ball.lib.util.MD5Utils;
import com.briralix.ball.lib.util.NetworkUtils;
import com.briralix.ball.lib.util.StrUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Use this class to do authorization with third-party, and register user to our
 * own server.
 */
public class LoginBindingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tag used in the SysLog warning written by the SNS error callback.
     */
    private static final String LOG = LoginBindingActivity.class.getSimpleName();
    
    /**
     * Message codes for mLoginHandler; the callbacks post these codes instead of calling the next
     * login step directly.
     */
    private static final int HANDLER_INFO_LOGIN_SC_SUCCESSFUL = 1;
    private static final int HANDLER_INFO_LOGIN_SC_FAIL = 2;
    private static final int HANDLER_INFO_LOGIN_GET_USER_INFO_SUCCESSFUL = 3;
    private static final int HANDLER_INFO_LOGIN_GET_GROUP_INFO_SUCCESSFUL = 4;
    
    private ImageView mImageViewLogo;
    private ImageView mImageViewChannel;
    private LinearLayout mLinearLayoutBottom;

    private TextView mTextViewSina;
    private TextView mTextViewQQ;
    private TextView mTextViewTQQ;

    /**
     * Set in the SNS success callback and read later by scAuth; both must be non-empty before the
     * chain goes on.
     */
    private String mAugUid;
    private String mAugToken;
    private UserInfo mUserInfo;
    private int mLoginId;
    private int mGroupId;

    /**
     * Target path of the downloaded APK in the app's private files directory; both download
     * callbacks and openFile use this same path.
     */
    private String mDownLoadFilePath = FindBallApp.getContext().getFilesDir().toString() + "/findball/download/itiqiu.apk";
    
    /**
     * Delay in milliseconds that the channel logo stays on screen before the login buttons slide
     * in or the home screen opens.
     */
    private static final int LOAD_WAIT_TIME = 2000;

    /**
     * Intent boolean extra; when true the channel logo splash is skipped and the login buttons
     * show at once.
     */
    public static final String KEY_IS_SHOWN = "com.briralix.ball.application.login.loginbinding.is.shown";

    private boolean mIsNeedShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_binding);

        FindBallApp.createPathForPictures();

        // Check I tiqiu Database.
        UserDatabaseHelper.getInstatnce(FindBallApp.getContext()).checkDatabase();

        // Views are bound here, before the login or home branch below reads them.
        initView();

        //
        // We will judge if the system has benn upgrate. If the system has been upgrate, we will show a tip dialog for downloading the newest apk file.
        //
        try {
            String oldVersion = ShareReferenceUtils.getInstance().getAppVersion();
            // The update dialog shows only when a stored version exists and equals the current app
            // version; in every other case the stored version is reset and startup goes on.
            if (oldVersion != null && oldVersion.equals(FindBallApp.getAppVersion())) {
                TipDialog tipDialog = new TipDialog(this, new TipDialog.ITipDialogListener() {

                    @Override
                    public void onOkClick() {
                        // we will judge if the network is useful, and than we will continue to dp the net work.
                        if (!NetworkUtils.isNetWorkAvailable(LoginBindingActivity.this)) {
                            showToast(getResources().getString(R.string.common_text_net_problem));
                            finish();
                        } else {
                            String content = getResources()
                                    .getString(R.string.setting_update_version_progress, "0%");
                            // The progress dialog starts at 0% and cannot be cancelled;
                            // mIFeedbackLoadApp rewrites its text as the percentage arrives.
                            startProgressDialog(content, false, false);

                            String url = "http://dl.app-download.example/tiqiu.apk";
                            BackgroundTaskLoadApp task = new BackgroundTaskLoadApp(LoginBindingActivity.this, url, mDownLoadFilePath, mIFeedbackLoadApp);
                            task.execute(new Integer[] {});
                        }
                    }

                    @Override
                    public void onCancelClick() {
                        finish();
                    }

                }, false);
                tipDialog.setText(getResources().getString(R.string.common_text_tip),
                        getResources().getString(R.string.common_text_update_version));
                tipDialog.setButtonsText(getResources().getString(R.string.common_btn_download),
                        getResources().getString(R.string.common_btn_cancel));
                tipDialog.setCancelable(false);
                tipDialog.setCanceledOnTouchOutside(false);
                tipDialog.show();
                // Returning here skips the login and home branch; cancel or a missing network
                // finishes at once, and a started download finishes from its callback.
                return;
            } else {
                ShareReferenceUtils.getInstance().setAppVersion("");
            }
        } catch (Exception e) {
            // Any exception in the version check is only printed, so startup falls through to the
            // login branch.
            e.printStackTrace();
        }

        // get the key mIsNeedShown from intent;
        if (getIntent() != null) {
            // A missing extra reads as false, so the splash is shown by default.
            mIsNeedShown = getIntent().getBooleanExtra(KEY_IS_SHOWN, false);
        }

        // find out if user has been login in before or not.
        if (LoginApplication.getInstance().isLogin()) {
            // If has been login in, we should get the current user information.
            User user = LoginApplication.getInstance().getLoginUser();
            // isLogin can be true while no user object is stored; that case is handled like being
            // logged out.
            if (user == null) {
                // If current user does not exist, we show the login view.
                initLoginView();
            } else {
                initHome();
            }
        } else {
            initLoginView();
        }
    }

    private void initView() {
        mImageViewLogo = (ImageView) findViewById(R.id.activity_login_binding_imageview_logo);
        mImageViewChannel = (ImageView) findViewById(R.id.activity_login_binding_imageview_channel);
        mLinearLayoutBottom = (LinearLayout) findViewById(R.id.activity_login_binding_linearlayout_bottom);

        mTextViewSina = (TextView) findViewById(R.id.activity_login_binding_textview_sina);
        mTextViewQQ = (TextView) findViewById(R.id.activity_login_binding_textview_qq);
        mTextViewTQQ = (TextView) findViewById(R.id.activity_login_binding_textview_tqq);

        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        // For a display height of 1920 px, 1920 / 8 gives a 240 px top margin for the logo.
        int marginHeight = (int) (wm.getDefaultDisplay().getHeight() / 8f);
        // These new params replace the ones from the layout, so only this full width and top
        // margin apply to the logo.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, marginHeight, 0, 0);
        mImageViewLogo.setLayoutParams(lp);
        mImageViewLogo.setVisibility(View.VISIBLE);

        mTextViewQQ.setOnClickListener(this);
        mTextViewSina.setOnClickListener(this);
        mTextViewTQQ.setOnClickListener(this);
    }

    private void initLoginView() {
        // judge if or not need to show the channel logo animation or not.
        if (!mIsNeedShown) {
            // Splash path: the channel logo shows for LOAD_WAIT_TIME and is then swapped for the
            // login buttons.
            mImageViewChannel.setVisibility(View.VISIBLE);

            initChannelLogo();

            // The Handler is created in onCreate on the UI thread, so the Runnable runs there
            // after the delay.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mImageViewChannel.setVisibility(View.GONE);
                    showBottom();
                }
            }, LOAD_WAIT_TIME);
        } else {
            showBottom();
        }
    }

    private void initChannelLogo() {
        int channelLogo = LoginApplication.getChannelLogo(this);
        // A return of -1 means no channel logo; the view then keeps whatever image the layout
        // gives it.
        if (channelLogo != -1) {
            mImageViewChannel.setImageResource(channelLogo);
        }
    }

    private void showBottom() {
        Animation animationIn = AnimationUtils.loadAnimation(this, R.anim.login_binding_bottom_in);
        // The layout is made visible before the animation starts so the slide-in can be seen.
        mLinearLayoutBottom.setVisibility(View.VISIBLE);
        mLinearLayoutBottom.startAnimation(animationIn);
    }

    /**
     * Logged-in path: shows the channel logo for LOAD_WAIT_TIME, then opens HomeMenuActivity and
     * finishes so Back does not return here.
     */
    private void initHome() {
        mImageViewChannel.setVisibility(View.VISIBLE);

        initChannelLogo();

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent(LoginBindingActivity.this, HomeMenuActivity.class);
                startActivity(intent);
                finish();
            }
        }, LOAD_WAIT_TIME);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics sessions start and end in matching onResume and onPause pairs.
        MobclickAgent.onResume(this);
        AeAgent.startSession(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        AeAgent.endSession(this);
    }

    //
    // We will download the newest apk and can listen to the progressBar
    //

    private IFeedBack mIFeedbackLoadApp = new IFeedBack() {
        // Download callback for the startup update dialog. State 0 with data means the file is
        // done and is opened. Integer data with another state is a percentage written into the
        // dialog, for example 42 gives "42%". Any other data, null data or a failure closes the
        // dialog and finishes.
        @Override
        public void callBack(boolean isSucceed, int state, String msg, Object data) {
            if (isSucceed) {
                if (data != null) {
                    if (state == 0) {
                        // update the apk successfully, and open the file
                        openFile(mDownLoadFilePath);
                        dismissProgressDialog();
                        finish();
                    } else if (data instanceof Integer) {
                        // we will change the download percent
                        if (mProgressDialog != null) {
                            mProgressDialog.setContent(getResources().getString(
                                    R.string.setting_update_version_progress, data.toString() + "%"));
                        }
                    } else {
                        // update the apk failed
                        dismissProgressDialog();
                        finish();
                    }
                } else {
                    dismissProgressDialog();
                    finish();
                }
            } else {
                showToast(msg);
                dismissProgressDialog();
                finish();
            }
        }
    };

    //
    // now we start to open the downloaded file.
    //
    private void openFile(String filePath) {
        // Asks the system package installer to open the APK through a file Uri, then finishes this
        // activity.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
        startActivity(intent);
        finish();
    }

    /**
     * Click login button and oauth with third-party API.
     */
    @Override
    public void onClick(View v) {
        // logout of the sdk account first
        AugSnsSDK.logoutSnsAccount();
        // check network state
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            // The network is checked after the SDK logout and before any OAuth call; with no
            // network only a toast appears.
            showToast(getResources().getString(R.string.binding_page_network_not_available));
        } else {
            // check what network and do oauth with that
            switch (v.getId()) {
                // Each button maps to one SNS platform name, and all three share
                // mLoginSnsSsoListener, so the rest of the flow is the same for any platform.
                case R.id.activity_login_binding_textview_sina:
                    AugSnsSDK.doSnsOauthVerify(this, "weibo",
                            true, mLoginSnsSsoListener);
                    break;
                case R.id.activity_login_binding_textview_tqq:
                    AugSnsSDK.doSnsOauthVerify(this, "tqq",
                            true, mLoginSnsSsoListener);
                    break;
                case R.id.activity_login_binding_textview_qq:
                    AugSnsSDK.doSnsOauthVerify(this, "qq",
                            true, mLoginSnsSsoListener);
                    break;

                default:
                    break;
            }
        }
    }

    //
    // Listen to the Handler
    //
    private Handler mLoginHandler = new Handler() {
        // Advances the login chain. SC success starts server auth, user-info success fetches the
        // group, and group-info success opens home.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // sign in aug cloud system successfully, and we will do what we should do.
                case HANDLER_INFO_LOGIN_SC_SUCCESSFUL:
                    startProgressDialog(getResources().getString(R.string.login_page_dialog_login_ing), false, true);
                    // mUserInfo is set just before this message is sent; a null nickname becomes
                    // an empty string, while a null avatar URL is passed on as is.
                    String nickname = mUserInfo.nickName;
                    String avatarUrl = mUserInfo.avatarurl;
                    if(nickname == null) {
                        nickname = "";
                    }
                    scAuth(nickname, avatarUrl);
                    break;

                // the oauth login failed, and we will show the failure
                case HANDLER_INFO_LOGIN_SC_FAIL:
                    // A failure only shows a toast, and the login buttons stay usable for another
                    // try.
                    showToast(getResources().getString(R.string.login_page_login_failed_server_busy));
                    break;

                // we will go to do getGroupInfo task.
                case HANDLER_INFO_LOGIN_GET_USER_INFO_SUCCESSFUL:
                    toDoGetGroupInfo();
                    break;

                // we will go into the homeMenuActivity.
                case HANDLER_INFO_LOGIN_GET_GROUP_INFO_SUCCESSFUL:
                    gotoHomeMenuActivity();
                    break;

                default:
                    break;
            }
        }
    };

    //
    // judge if oauth login is successful or not.
    //

    private SnsListeners.SnsSsoListener mLoginSnsSsoListener = new SnsListeners.SnsSsoListener() {
        public void onStart() {
        }

        public void onProgress() {
        }

        // Goes on only when the result is non-null and a UserInfo, and the SDK holds both a user
        // id and a token; otherwise no message is sent and nothing happens.
        public void onFinish(Object result) {
            if (result != null) {
                // get auth info from AugSnsSDK
                mAugUid = AugSnsSDK.getTalviRexUserId();
                mAugToken = AugSnsSDK.getTalviRexScToken();
                if (!StrUtils.isEmpty(mAugUid) && !StrUtils.isEmpty(mAugToken)) {
                    if (result instanceof UserInfo) {
                        mUserInfo = (UserInfo) result;
                        // Hands the next step, scAuth with its progress dialog, to mLoginHandler.
                        Message msg = mLoginHandler.obtainMessage();
                        msg.what = HANDLER_INFO_LOGIN_SC_SUCCESSFUL;
                        msg.sendToTarget();
                    }
                }

            }
        }

        public void onError(Object error) {
            if (error != null) {

                // Every non-null error is logged before deciding whether to show a toast.
                SysLog.warn(SysLog.SL_MODULE_LOGIN, LOG, "mLoginSnsSsoListener->", new Exception(error.toString()));
                boolean needToast = false;
                if (error instanceof String) {
                    try {
                        // A String error leads to a toast only if it parses as a JSON object, and
                        // an Integer error always does; any other type is only logged.
                        JSONObject jsonError = new JSONObject((String) error);
                        jsonError.optString("message");
                        jsonError.optInt("code");
                        needToast = true;

                    } catch (JSONException e) {
                        needToast = false;
                        e.printStackTrace();

                    }
                } else if (error instanceof Integer) {
                    needToast = true;
                }

                if (needToast) {
                    Message msg = mLoginHandler.obtainMessage();
                    msg.what = HANDLER_INFO_LOGIN_SC_FAIL;
                    msg.obj = error;
                    msg.sendToTarget();
                }
            }
        }
    };

    //
    // verify the username and userId
    //
    private void scAuth(String nickname, String avatarUrl) {
        // Sends the SNS uid, token, nickname and avatar to the server. A type 1 reply with a
        // positive id and a non-empty nickname and pinyin downloads the avatar, then opens the
        // register page. A type 2 reply logs in and fetches user info. A failure shows a toast and
        // may prompt an update.
        LoginSCAuthWorker worker = new LoginSCAuthWorker(mAugUid, mAugToken, nickname, avatarUrl, new IFeedBack() {
            @Override
            public void callBack(boolean isSucceed, int state, String msg, Object data) {
                // The login dialog opened by mLoginHandler is closed first on every reply, before
                // any next dialog opens.
                dismissProgressDialog();
                if (isSucceed) {
                    if (data != null) {
                        LoginUser user = (LoginUser) data;
                        if (user.getType() == 1 && user.getUserId() > 0 && !StrUtils.isEmpty(user.getNickname()) && !StrUtils.isEmpty(user.getNickNamePinyin())) {
                            // The avatar is cached on external storage under the MD5 of its URL,
                            // so the same URL always maps to the same file.
                            String filePath = Environment.getExternalStorageDirectory().toString() + "/findball/images/userheader/small/" + MD5Utils.genMD5String(avatarUrl);
                            startProgressDialog(getResources().getString(R.string.binding_page_load_user_information), false, true);
                            ImageManager.getInstance().downloadImage(filePath, avatarUrl, false, new IDownloadBack() {
                                @Override
                                public void onComplete(boolean isSucceed, String msg,
                                        Bitmap bitmap) {
                                    dismissProgressDialog();
                                    if (isSucceed) {
                                        // The register page gets the avatar URL only when the
                                        // download worked; otherwise it gets null.
                                        gotoRegisterUserPage(user, avatarUrl);
                                    } else {
                                        gotoRegisterUserPage(user, null);
                                    }
                                }
                            });
                        } else if (user.getType() == 2) {
                            mLoginId = user.getUserId();
                            mGroupId = user.getGroupId();
                            String token = user.getToken();
                            // For example, a user id of 0 or an empty token gives a toast, and no
                            // login happens; the chain stops here.
                            if (mLoginId < 1 || StrUtils.isEmpty(token)) {
                                showToast(getResources().getString(R.string.binding_page_renzheng_failed_retry));
                            } else {
                                // The login is recorded before the user-info request, which passes
                                // mLoginId as both of its ids.
                                LoginApplication.getInstance().login(mLoginId, token);

                                startProgressDialog(getResources().getString(R.string.binding_page_load_user_information), false, true);
                                BackgroundTaskGetUserInfoById task = new BackgroundTaskGetUserInfoById(mLoginId, mLoginId, true, new IFeedBack() {
                                    @Override
                                    public void callBack(boolean isSucceed, int state, String msg,
                                            Object data) {
                                        if (isSucceed) {
                                            Message msge = mLoginHandler.obtainMessage();
                                            msge.obj = (((HttpResponse) data).getCollector());
                                            msge.what = HANDLER_INFO_LOGIN_GET_USER_INFO_SUCCESSFUL;
                                            msge.sendToTarget();
                                        } else {
                                            showToast(msg);
                                        }
                                    }
                                });
                                task.execute(new Integer[] { 100 });
                            }
                        }
                    }
                } else {
                    showToast(msg);
                    // this state asks for a new version of the app
                    if (state == 990013) {
                        updateVersion();
                    }
                }
            }
        });
        worker.execute();
    }
    
    //
    // go to the register page with the data of the third-party user.
    //
    private void gotoRegisterUserPage(LoginUser user, String avatarUrl) {
        // The extras carry the server's nickname, pinyin, user id and token plus the avatar URL,
        // and finish keeps Back from returning here.
        Intent intent = new Intent(LoginBindingActivity.this, RegisterUserActivity.class);
        intent.putExtra("com.briralix.findball.RegisterUserActivity.nickname", user.getNickname());
        intent.putExtra("com.briralix.findball.RegisterUserActivity.nickname.pinyin", user.getNickNamePinyin());
        intent.putExtra("com.briralix.findball.RegisterUserActivity.login.user.id", user.getUserId());
        intent.putExtra("com.briralix.findball.RegisterUserActivity.token", user.getToken());
        intent.putExtra("com.briralix.findball.RegisterUserActivity.avatarurl", avatarUrl);
        startActivity(intent);
        finish();
    }
    
    //
    // get the infomation of current group.
    //
    private void toDoGetGroupInfo() {
        // A group id of 0 or less skips the request and goes straight home.
        if (mGroupId > 0) {
            startProgressDialog(getResources().getString(R.string.binding_page_load_group_information), false, true);
            BackgroundTaskGetGroupInfoById task = new BackgroundTaskGetGroupInfoById(mGroupId, mLoginId, true, new IFeedBack() {
                @Override
                public void callBack(boolean isSucceed, int state, String msg, Object data) {
                    if (isSucceed) {
                        Message msge = mLoginHandler.obtainMessage();
                        msge.obj = (((HttpResponse) data).getCollector());
                        msge.what = HANDLER_INFO_LOGIN_GET_GROUP_INFO_SUCCESSFUL;
                        msge.sendToTarget();
                    } else {
                        showToast(msg);
                    }
                }
            });
            task.execute(new Integer[] {});
        } else {
            gotoHomeMenuActivity();
        }
    }

    //
    // Now we are in.
    //
    private void gotoHomeMenuActivity() {
        Intent intent = new Intent(LoginBindingActivity.this, HomeMenuActivity.class);
        startActivity(intent);

        // The progress dialog is closed before finish so it is not left open as the activity goes
        // away.
        dismissProgressDialog();
        finish();
    }

    //
    // We will listen to the download of the newest apk
    //
    private IFeedBack mIFeedback = new IFeedBack() {
        // Download callback for the update prompt raised from scAuth; it handles states,
        // percentages and failures in the same way as mIFeedbackLoadApp.
        @Override
        public void callBack(boolean isSucceed, int state, String msg, Object data) {
            if (isSucceed) {
                if (data != null) {
                    if (state == 0) {
                        // update the apk successfully, and open the file
                        openFile(mDownLoadFilePath);
                        dismissProgressDialog();
                        finish();
                    } else if (data instanceof Integer) {
                        if (mProgressDialog != null) {
                            mProgressDialog.setContent(getResources().getString(
                                    R.string.setting_update_version_progress, data.toString() + "%"));
                        }
                    } else {
                        // update the apk failed
                        dismissProgressDialog();
                        finish();
                    }
                } else {
                    dismissProgressDialog();
                    finish();
                }
            } else {
                showToast(msg);
                dismissProgressDialog();
                finish();
            }
        }
    };
    
    /**
     * Shows the same download prompt as onCreate but reports through mIFeedback; cancel, or OK
     * with no network, finishes the activity.
     */
    private void updateVersion() {
        TipDialog tipDialog = new TipDialog(this, new TipDialog.ITipDialogListener() {

            @Override
            public void onOkClick() {
                // we will judge if the network is useful, and than we will continue to dp the net work.
                if (!NetworkUtils.isNetWorkAvailable(LoginBindingActivity.this)) {
                    showToast(getResources().getString(R.string.common_text_net_problem));
                    finish();
                } else {
                    String content = getResources()
                            .getString(R.string.setting_update_version_progress, "0%");
                    startProgressDialog(content, false, false);

                    String url = "http://dl.app-download.example/tiqiu.apk";
                    BackgroundTaskLoadApp task = new BackgroundTaskLoadApp(LoginBindingActivity.this, url, mDownLoadFilePath, mIFeedback);
                    task.execute(new Integer[] {});
                }
            }

            @Override
            public void onCancelClick() {
                finish();
            }

        }, false);
        tipDialog.setText(getResources().getString(R.string.common_text_tip),
                getResources().getString(R.string.common_text_update_version));
        tipDialog.setButtonsText(getResources().getString(R.string.common_btn_download),
                getResources().getString(R.string.common_btn_cancel));
        // With both turned off, only the two buttons can close the dialog.
        tipDialog.setCancelable(false);
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.show();
    }
}
