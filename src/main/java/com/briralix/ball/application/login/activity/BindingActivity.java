/*
 * Signs a user in with a third-party social account through the AugSnsSDK OAuth flow, then
 * authenticates with the server, loads user and group info, and opens the home screen. A click on
 * one of three provider buttons starts the SDK flow. Its listener saves the SDK uid and token and
 * posts a message to mLoginHandler, which runs LoginSCAuthWorker. The LoginUser type in the result
 * decides between handing off to registration and logging in locally followed by user-info and
 * group-info background tasks, each reporting back through the same handler. One auth failure code
 * opens an update dialog that downloads an APK and installs it only if its signatures match the
 * installed app's.
 */
package com.briralix.ball.application.login.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvirex.mobile.socialengine.AugSnsSDK;
import com.talvirex.mobile.socialengine.controller.listeners.SnsListeners;
import com.talvirex.mobile.socialengine.model.UserInfo;
import com.briralix.ball.FindBallApp;
import com.briralix.ball.R;
import com.briralix.ball.application.home.activity.SlideMenuActivity;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.login.module.LoginUser;
import com.briralix.ball.application.login.work.BackgroundTaskGetGroupInfoById;
import com.briralix.ball.application.login.work.BackgroundTaskGetUserInfoById;
import com.briralix.ball.application.login.work.LoginSCAuthWorker;
import com.briralix.ball.application.setting.work.BackgroundTaskLoadApp;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.activity.BaseActivity;
import com.briralix.ball.common.dialog.TipDialog;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.lib.log.SysLog;
import com.briralix.ball.lib.util.NetworkUtils;
import com.briralix.ball.lib.util.StrUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class BindingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tag passed to SysLog when the SSO listener reports an error.
     */
    private static final String  LOG                                         = BindingActivity.class
                                                                                     .getSimpleName();

    private LinearLayout         mLinearLayoutLogin;

    private TextView             mTextViewTecentWeibo;

    private TextView             mTextViewXinlangWeibo;

    private TextView             mTextViewQQ;

    /**
     * Message codes for mLoginHandler: 1 starts server auth after SSO, 2 shows a server-busy
     * toast, 3 moves from the user-info fetch to the group-info fetch, and 4 opens the home
     * screen.
     */
    private static final int     HANDLER_INFO_LOGIN_SC_SUCCESSFUL            = 1;
    private static final int     HANDLER_INFO_LOGIN_SC_FAIL                  = 2;
    private static final int     HANDLER_INFO_LOGIN_GET_USER_INFO_SUCCESSFUL = 3;

    private static final int     HANDLER_INFO_LOGIN_GET_GROUP_INFO_SUCCESSFUL = 4;

    /**
     * SSO profile saved by onFinish before it posts code 1. Case 1 reads its nickname and avatar
     * url, so code 1 must not be posted before this field is set.
     */
    private UserInfo             mUserInfo;

    /**
     * SDK uid and token read after SSO completes. onFinish posts code 1 only when both are
     * non-empty, and case 1 passes them to the auth worker.
     */
    private String               mAugUid;
    private String               mAugToken;

    private int                  mLoginId;

    private int                  mGroupId;

    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * creates the activity. Every step of the chain (SSO result, user info, group info) posts
     * here, which keeps dialogs, new tasks and navigation on that thread.
     */
    private Handler              mLoginHandler                               = new Handler() {
                                                                                 @Override
                                                                                 public void handleMessage(
                                                                                         Message message) {
                                                                                     switch (message.what) {
                                                                                     case HANDLER_INFO_LOGIN_SC_SUCCESSFUL:
                                                                                         // The progress dialog opens as auth starts. The auth
                                                                                         // callback dismisses it first, whatever the outcome.
                                                                                         startProgressDialog(
                                                                                                 getResources()
                                                                                                         .getString(
                                                                                                                 R.string.login_page_dialog_login_ing),
                                                                                                 false,
                                                                                                 true);
                                                                                         String nickname = mUserInfo.nickName;
                                                                                         String headurl = mUserInfo.avatarurl;

                                                                                         // A null nickname becomes an empty string. The
                                                                                         // avatar url is passed on as is and may be null.
                                                                                         nickname = nickname == null ? ""
                                                                                                 : nickname;
                                                                                         // The worker gets the SDK uid and token plus profile
                                                                                         // data. Its callback decides what happens next from
                                                                                         // the returned LoginUser.
                                                                                         LoginSCAuthWorker loginSCauth = new LoginSCAuthWorker(
                                                                                                 mAugUid,
                                                                                                 mAugToken,
                                                                                                 nickname,
                                                                                                 headurl,
                                                                                                 new IFeedBack() {
                                                                                                     @Override
                                                                                                     public void callBack(
                                                                                                             boolean isSucceed,
                                                                                                             int code,
                                                                                                             String message,
                                                                                                             Object object) {

                                                                                                         dismissProgressDialog();

                                                                                                         if (isSucceed) {
                                                                                                             if (null != object) {
                                                                                                                 LoginUser loginUser = (LoginUser) object;
                                                                                                                 // A type 1 result with a positive id and a non-empty
                                                                                                                 // nickname and pinyin goes to registration. A type 1
                                                                                                                 // result failing any of these checks, a type other
                                                                                                                 // than 1 or 2, or a success with a null object does
                                                                                                                 // nothing more, leaving the user on this screen.
                                                                                                                 if (loginUser
                                                                                                                         .getType() == 1
                                                                                                                         && loginUser
                                                                                                                                 .getUserId() > 0
                                                                                                                         && !StrUtils.isEmpty(loginUser
                                                                                                                                 .getNickname())
                                                                                                                         && !StrUtils.isEmpty(loginUser
                                                                                                                                 .getNickNamePinyin())) {
                                                                                                                     // Registration gets the server-proposed nickname,
                                                                                                                     // its pinyin, the user id, the token and the avatar
                                                                                                                     // url as extras.
                                                                                                                     Intent intent = new Intent(
                                                                                                                             BindingActivity.this,
                                                                                                                             RegisterUserActivity.class);
                                                                                                                     // RegisterUserActivity can only read these values
                                                                                                                     // under exactly these key strings, so any rename
                                                                                                                     // must change both sides.
                                                                                                                     intent.putExtra(
                                                                                                                             "com.briralix.findball.RegisterUserActivity.nickname",
                                                                                                                             loginUser
                                                                                                                                     .getNickname());
                                                                                                                     intent.putExtra(
                                                                                                                             "com.briralix.findball.RegisterUserActivity.nickname.pinyin",
                                                                                                                             loginUser
                                                                                                                                     .getNickNamePinyin());
                                                                                                                     intent.putExtra(
                                                                                                                             "com.briralix.findball.RegisterUserActivity.login.user.id",
                                                                                                                             loginUser
                                                                                                                                     .getUserId());
                                                                                                                     intent.putExtra(
                                                                                                                             "com.briralix.findball.RegisterUserActivity.token",
                                                                                                                             loginUser
                                                                                                                                     .getToken());
                                                                                                                     intent.putExtra(
                                                                                                                             "com.briralix.findball.RegisterUserActivity.avatarurl",
                                                                                                                             loginUser
                                                                                                                                     .getHeadUrl());
                                                                                                                     startActivity(intent);
                                                                                                                     // Finishing here removes this screen, so back from
                                                                                                                     // registration does not return to the provider
                                                                                                                     // buttons.
                                                                                                                     finish();
                                                                                                                 } else if (loginUser
                                                                                                                         .getType() == 2) {
                                                                                                                     // Type 2 means an existing account. The id and group
                                                                                                                     // id go into fields because the later handler cases
                                                                                                                     // read them rather than message data.
                                                                                                                     mLoginId = loginUser
                                                                                                                             .getUserId();

                                                                                                                     mGroupId = loginUser
                                                                                                                             .getGroupId();

                                                                                                                     String token = loginUser
                                                                                                                             .getToken();
                                                                                                                     // Logging in requires an id of at least 1 and a
                                                                                                                     // non-empty token. For example, an id of 0 or an
                                                                                                                     // empty token shows the auth-failed toast instead.
                                                                                                                     if (mLoginId >= 1
                                                                                                                             && !StrUtils
                                                                                                                                     .isEmpty(token)) {
                                                                                                                         // The session is recorded before the user-info fetch
                                                                                                                         // starts. A failed fetch below only shows a toast
                                                                                                                         // and leaves this local login in place.
                                                                                                                         LoginApplication
                                                                                                                                 .getInstance()
                                                                                                                                 .login(mLoginId,
                                                                                                                                         token);

                                                                                                                         startProgressDialog(
                                                                                                                                 getResources()
                                                                                                                                         .getString(R.string.binding_page_load_user_information),
                                                                                                                                 false,
                                                                                                                                 true);
                                                                                                                         // Fetches the user with mLoginId for both id
                                                                                                                         // arguments. Success forwards the response to case 3
                                                                                                                         // through the handler, and failure shows the message
                                                                                                                         // only.
                                                                                                                         BackgroundTaskGetUserInfoById task = new BackgroundTaskGetUserInfoById(
                                                                                                                                 mLoginId,
                                                                                                                                 mLoginId,
                                                                                                                                 true,
                                                                                                                                 new IFeedBack() {

                                                                                                                                     @Override
                                                                                                                                     public void callBack(
                                                                                                                                             boolean isSucceed,
                                                                                                                                             int code,
                                                                                                                                             String message,
                                                                                                                                             Object object) {

                                                                                                                                         if (isSucceed) {
                                                                                                                                             Message msge = mLoginHandler
                                                                                                                                                     .obtainMessage();
                                                                                                                                             // Passes the response's collector as msg.obj. Case 3
                                                                                                                                             // never reads obj, so only the message code matters
                                                                                                                                             // downstream.
                                                                                                                                             msge.obj = ((HttpResponse) object)
                                                                                                                                                     .getCollector();
                                                                                                                                             msge.what = HANDLER_INFO_LOGIN_GET_USER_INFO_SUCCESSFUL;
                                                                                                                                             msge.sendToTarget();
                                                                                                                                         } else {
                                                                                                                                             showToast(message);
                                                                                                                                         }
                                                                                                                                     }
                                                                                                                                 });
                                                                                                                         task.execute(new Integer[] { 100 });

                                                                                                                     } else {
                                                                                                                         showToast(getResources()
                                                                                                                                 .getString(R.string.binding_page_renzheng_failed_retry));
                                                                                                                     }
                                                                                                                 }
                                                                                                             }
                                                                                                         } else {
                                                                                                             // Every failure shows the server message. Only the
                                                                                                             // code checked below also opens the update dialog.
                                                                                                             showToast(message);

                                                                                                             // server reports the client version as too old
                                                                                                             if (code == 990013) {
                                                                                                                 updateVersion();
                                                                                                             }
                                                                                                         }
                                                                                                     }

                                                                                                 });
                                                                                         // Starts the auth task with no arguments. Everything
                                                                                         // after this point is driven by the callback above.
                                                                                         loginSCauth
                                                                                                 .execute(new Integer[] {});
                                                                                         break;
                                                                                     // Posted only by onError, and only for a
                                                                                     // JSON-parsable String or an Integer error. msg.obj
                                                                                     // carries the error, but the toast always uses the
                                                                                     // fixed server-busy text.
                                                                                     case HANDLER_INFO_LOGIN_SC_FAIL:
                                                                                         showToast(getResources()
                                                                                                 .getString(R.string.login_page_login_failed_server_busy));
                                                                                         break;
                                                                                     case HANDLER_INFO_LOGIN_GET_USER_INFO_SUCCESSFUL:
                                                                                         toDoGetGroupInfo();
                                                                                         break;
                                                                                     // Case 4 is the end of the normal chain: the home
                                                                                     // screen opens and this one finishes.
                                                                                     case HANDLER_INFO_LOGIN_GET_GROUP_INFO_SUCCESSFUL:
                                                                                         gotoHomeMenuActivity();
                                                                                         break;
                                                                                     default:
                                                                                         break;
                                                                                     }

                                                                                 }
                                                                             };
    /**
     * Listener given to every doSnsOauthVerify call in onClick. Only onFinish and onError do any
     * work.
     */
    private SnsListeners.SnsSsoListener mLoginSnsSsoListener                 = new SnsListeners.SnsSsoListener() {

                                                                                 @Override
                                                                                 public void onStart() {

                                                                                 }

                                                                                 @Override
                                                                                 public void onProgress() {

                                                                                 }

                                                                                 @Override
                                                                                 public void onFinish(
                                                                                         Object result) {
                                                                                     // A null result is ignored with no message to the
                                                                                     // user.
                                                                                     if (null != result) {

                                                                                         // The uid and token are read from the SDK's static
                                                                                         // accessors rather than from the result object. If
                                                                                         // either is empty, the method returns silently and
                                                                                         // the user stays on this screen.
                                                                                         mAugUid = AugSnsSDK
                                                                                                 .getTalviRexUserId();
                                                                                         mAugToken = AugSnsSDK
                                                                                                 .getTalviRexScToken();
                                                                                         if (StrUtils
                                                                                                 .isEmpty(mAugUid)
                                                                                                 || StrUtils
                                                                                                         .isEmpty(mAugToken)) {
                                                                                             return;
                                                                                         }

                                                                                         // Only a UserInfo result goes on to code 1. Any
                                                                                         // other non-null result type also ends without
                                                                                         // feedback.
                                                                                         if (result instanceof UserInfo) {
                                                                                             mUserInfo = (UserInfo) result;

                                                                                             // The work is handed to the handler instead of done
                                                                                             // here, so the auth worker and its dialog are
                                                                                             // started from the handler's thread.
                                                                                             Message msg = mLoginHandler
                                                                                                     .obtainMessage();
                                                                                             msg.what = HANDLER_INFO_LOGIN_SC_SUCCESSFUL;
                                                                                             msg.sendToTarget();
                                                                                         }
                                                                                     }
                                                                                 }

                                                                                 @Override
                                                                                 public void onError(
                                                                                         Object error) {

                                                                                     // Every non-null error is logged as a warning
                                                                                     // wrapped in a new Exception. A null error is
                                                                                     // ignored. Whether a toast follows depends on the
                                                                                     // error's type.
                                                                                     if (error != null) {
                                                                                         SysLog.warn(SysLog.SL_MODULE_LOGIN,
                                                                                                 LOG,
                                                                                                 "mLoginSnsSsoListener->",
                                                                                                 new Exception(
                                                                                                         error.toString()));

                                                                                         // need
                                                                                         // to
                                                                                         // toast
                                                                                         // out
                                                                                         // error
                                                                                         // or
                                                                                         // not
                                                                                         boolean needToShowToast = false;

                                                                                         // A String error earns a toast only if it parses as
                                                                                         // a JSON object. For example, text such as
                                                                                         // {"code":1} sets the flag, while plain text such as
                                                                                         // timeout throws JSONException, is printed, and
                                                                                         // leaves the flag false.
                                                                                         if (error instanceof String) {
                                                                                             try {
                                                                                                 JSONObject jsonError = new JSONObject(
                                                                                                         (String) error);
                                                                                                 jsonError
                                                                                                         .optString("message");
                                                                                                 jsonError
                                                                                                         .optInt("code");

                                                                                                 needToShowToast = true;
                                                                                             } catch (JSONException e) {
                                                                                                 e.printStackTrace();
                                                                                             }
                                                                                         } else if (error instanceof Integer) {
                                                                                             // Any Integer error always earns the toast. Errors
                                                                                             // of any other type, such as an exception object,
                                                                                             // are only logged.
                                                                                             needToShowToast = true;
                                                                                         }

                                                                                         if (needToShowToast) {

                                                                                             Message msg = mLoginHandler
                                                                                                     .obtainMessage();
                                                                                             msg.what = HANDLER_INFO_LOGIN_SC_FAIL;
                                                                                             // The error object travels in msg.obj to case 2.
                                                                                             msg.obj = error;
                                                                                             msg.sendToTarget();
                                                                                         }
                                                                                     }

                                                                                 }
                                                                             };
    /**
     * Download target in the app's internal files directory. The same path is used for the
     * download, the signature check, the installer intent and the delete. It is computed during
     * field initialization, when the activity object is constructed, through
     * FindBallApp.getContext().
     */
    private String               mDownLoadFilePath                           = FindBallApp
                                                                                     .getContext().getFilesDir()
                                                                                     .toString()
                                                                                     + "/findball/download/itiqiu.apk";
    /**
     * Receives progress and completion from the APK download task. Code 0 with a non-null object
     * means the download finished. Another code with an Integer object is a progress percentage.
     * Every other outcome, including failure, dismisses the dialog and closes the screen.
     */
    private IFeedBack            mIFeedback                                  = new IFeedBack() {
                                                                                 @Override
                                                                                 public void callBack(
                                                                                         boolean isSucceed,
                                                                                         int code,
                                                                                         String message,
                                                                                         Object object) {
                                                                                     if (isSucceed) {
                                                                                         if (object != null) {
                                                                                             if (code == 0) {// 下载完
                                                                                                 // The installer is launched only for an archive that
                                                                                                 // has this app's package name and the same signature
                                                                                                 // set as the installed app.
                                                                                                 if (hasSameSignatures(mDownLoadFilePath)) {
                                                                                                     openFile(mDownLoadFilePath);
                                                                                                 } else {
                                                                                                     // A mismatched archive is deleted and not opened,
                                                                                                     // and the screen still closes below.
                                                                                                     new File(mDownLoadFilePath).delete();
                                                                                                 }
                                                                                                 dismissProgressDialog();
                                                                                                 finish();
                                                                                             } else {
                                                                                                 if (object instanceof Integer) {
                                                                                                     // 进度
                                                                                                     if (mProgressDialog != null) {
                                                                                                         // Example: an object of 42 formats the progress
                                                                                                         // string with 42% in the dialog content. Nothing
                                                                                                         // happens if no progress dialog exists.
                                                                                                         mProgressDialog
                                                                                                                 .setContent(getResources()
                                                                                                                         .getString(R.string.setting_update_version_progress,
                                                                                                                                 object.toString()
                                                                                                                                         + "%"));
                                                                                                     }
                                                                                                 } else {
                                                                                                     // 成功
                                                                                                     dismissProgressDialog();
                                                                                                     // A non-Integer object with a non-zero code also
                                                                                                     // counts as the end and closes the screen.
                                                                                                     finish();
                                                                                                 }
                                                                                             }
                                                                                         } else {
                                                                                             // 成功
                                                                                             dismissProgressDialog();
                                                                                             // A success with no object closes the screen the
                                                                                             // same way.
                                                                                             finish();
                                                                                         }
                                                                                     } else {
                                                                                         // On failure the server message is shown and the
                                                                                         // screen closes, so sign-in has to be started again.
                                                                                         showToast(message);
                                                                                         dismissProgressDialog();
                                                                                         finish();
                                                                                     }
                                                                                 }
                                                                             };

    /**
     * Only sets the layout and wires the buttons. No SSO starts until a button is clicked.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_binding);

        initView();
    }

    /**
     * All three provider buttons use this activity as their click listener, and onClick tells them
     * apart by view id. The login module container is forced visible.
     */
    private void initView() {
        mLinearLayoutLogin = (LinearLayout) findViewById(R.id.login_page_linear_layout_login_module);
        mTextViewTecentWeibo = (TextView) findViewById(R.id.login_page_text_view_tecentweibo);
        mTextViewXinlangWeibo = (TextView) findViewById(R.id.login_page_text_view_xinlangweibo);
        mTextViewQQ = (TextView) findViewById(R.id.login_page_text_view_qq);

        mTextViewTecentWeibo.setOnClickListener(this);
        mTextViewXinlangWeibo.setOnClickListener(this);
        mTextViewQQ.setOnClickListener(this);

        mLinearLayoutLogin.setVisibility(View.VISIBLE);
    }

    /**
     * The previous SNS account is logged out before the network check, so that logout happens even
     * when the click only ends in the no-network toast.
     */
    @Override
    public void onClick(View view) {

        AugSnsSDK.logoutSnsAccount();
        if (!NetworkUtils.isNetWorkAvailable(BindingActivity.this)) {
            showToast(getResources().getString(R.string.binding_page_network_not_available));
        } else {
            // Each view id maps to its own provider key string passed to doSnsOauthVerify. All
            // three share mLoginSnsSsoListener, so the rest of the flow is the same for every
            // provider.
            switch (view.getId()) {
            case R.id.login_page_text_view_xinlangweibo:
                AugSnsSDK.doSnsOauthVerify(this, "weibo", true, mLoginSnsSsoListener);
                break;

            case R.id.login_page_text_view_tecentweibo:
                AugSnsSDK.doSnsOauthVerify(this, "tqq", true, mLoginSnsSsoListener);
                break;

            case R.id.login_page_text_view_qq:
                AugSnsSDK.doSnsOauthVerify(this, "qq", true, mLoginSnsSsoListener);
                break;

            default:
                break;
            }
        }
    }

    /**
     * Uses mGroupId and mLoginId set by the type 2 branch.
     */
    private void toDoGetGroupInfo() {
        // Only a positive group id is fetched. For example, 0 from an account with no group skips
        // to the home screen at once.
        if (mGroupId > 0) {

            startProgressDialog(getResources().getString(
                    R.string.binding_page_load_group_information), false, true);

            // Fetches the group for mLoginId. Success posts code 4 so the handler opens the home
            // screen, and failure only shows the message.
            BackgroundTaskGetGroupInfoById task = new BackgroundTaskGetGroupInfoById(mGroupId,
                    mLoginId, true, new IFeedBack() {

                        @Override
                        public void callBack(boolean isSucceed, int code, String message,
                                Object object) {

                            if (isSucceed) {
                                Message msge = mLoginHandler.obtainMessage();
                                // As in the user-info step, the collector goes into msg.obj, but
                                // case 4 does not read it.
                                msge.obj = ((HttpResponse) object).getCollector();
                                msge.what = HANDLER_INFO_LOGIN_GET_GROUP_INFO_SUCCESSFUL;
                                msge.sendToTarget();
                            } else {
                                showToast(message);
                            }
                        }
                    });
            task.execute(new Integer[] { 100 });

        } else {
            gotoHomeMenuActivity();
        }
    }

    /**
     * Opens the home screen, dismisses any progress dialog left from the fetch steps, and finishes
     * this screen so back does not return to it.
     */
    private void gotoHomeMenuActivity() {
        Intent intent = new Intent(BindingActivity.this, SlideMenuActivity.class);
        startActivity(intent);

        dismissProgressDialog();

        finish();
    }

    /**
     * show version dialog
     */
    private void updateVersion() {
        // The dialog cannot be cancelled by the back key or an outside touch, so the user must
        // choose download or cancel. Cancel closes this screen.
        TipDialog dialog = new TipDialog(BindingActivity.this, new TipDialog.ITipDialogListener() {

            @Override
            public void onOkClick() {
                // Without a network the screen closes after a toast. Otherwise a progress dialog
                // starting at 0% appears and BackgroundTaskLoadApp writes to mDownLoadFilePath,
                // reporting to mIFeedback.
                if (!NetworkUtils.isNetWorkAvailable(BindingActivity.this)) {
                    showToast(getResources().getString(R.string.common_text_net_problem));
                    finish();
                } else {
                    String content = getResources().getString(
                            R.string.setting_update_version_progress, "0%");
                    startProgressDialog(content, false, false);
                    // The download source is a fixed address in code, not one taken from the auth
                    // response.
                    String httpUrl = "http://dl.appdownload.example/tiqiu.apk";
                    BackgroundTaskLoadApp loadApp = new BackgroundTaskLoadApp(BindingActivity.this,
                            httpUrl, mDownLoadFilePath, mIFeedback);
                    loadApp.execute(new Integer[] {});
                }
            }

            @Override
            public void onCancelClick() {
                finish();
            }
        }, false);

        dialog.setText(getResources().getString(R.string.common_text_tip),
                getResources().getString(R.string.common_text_update_version));
        dialog.setButtonsText(getResources().getString(R.string.common_btn_download), getResources()
                .getString(R.string.common_btn_cancel));

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
    }

    /**
     * Compares the signatures of the downloaded archive with those of the installed app. Any
     * exception, such as a missing file or package lookup failure, returns false, so the caller
     * deletes the file instead of opening it.
     */
    private boolean hasSameSignatures(String filePath) {
        try {
            PackageManager packageManager = getPackageManager();
            // getPackageArchiveInfo returns null when the file cannot be parsed as a package, and
            // that case is caught by the check below.
            PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(filePath,
                    PackageManager.GET_SIGNATURES);
            PackageInfo installedInfo = packageManager.getPackageInfo(getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Fails fast on a missing archive, absent or empty archive signatures, absent
            // installed signatures, or an archive whose package name differs from this app's.
            if (archiveInfo == null || archiveInfo.signatures == null
                    || archiveInfo.signatures.length == 0 || installedInfo.signatures == null
                    || !getPackageName().equals(archiveInfo.packageName)) {
                return false;
            }
            // Compared as sets, so the order of signatures and repeated entries do not affect the
            // result, but every signature must appear on both sides.
            return new HashSet<Signature>(Arrays.asList(archiveInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installedInfo.signatures)));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Sends the file to whatever activity handles ACTION_VIEW for the APK MIME type, then finishes
     * this screen.
     */
    private void openFile(String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The URI comes from Uri.fromFile, so it is a file: scheme path to the internal download
        // location.
        intent.setDataAndType(Uri.fromFile(new File(filePath)),
                "application/vnd.android.package-archive");
        startActivity(intent);
        finish();
    }
}
