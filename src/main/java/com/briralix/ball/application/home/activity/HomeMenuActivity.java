/*
 * Hosts the five-tab home screen and reacts to forced logout and upgrade signals. onCreate first
 * inspects a logout error code in the launching intent, then shows the plaza tab and wires the tab
 * host so each tab index swaps in its fragment through switchContent, which reuses fragments found
 * by tag. A broadcast receiver, registered only while a user is logged in, refreshes nothing
 * itself but handles the logout action by logging out and routing to the login screen or to the
 * upgrade dialog. The upgrade path chains updateVersion, a background download task and
 * mIFeedback, which reports progress and finally opens the downloaded package.
 */
package com.briralix.ball.application.home.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.talvirex.mobile.socialengine.common.utils.StrUtils;
import com.briralix.ball.FindBallApp;
import com.briralix.ball.R;
import com.briralix.ball.application.dashboard.fragment.TeamFragment;
import com.briralix.ball.application.feed.fragment.FeedMainFragment;
import com.briralix.ball.application.home.fragment.BaseHomeMenuFragment;
import com.briralix.ball.application.home.fragment.PlazaFragment;
import com.briralix.ball.application.home.view.HomeTabHost;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.login.activity.LoginBindingActivity;
import com.briralix.ball.application.message.MessageApplication;
import com.briralix.ball.application.message.fragment.MessageFragment;
import com.briralix.ball.application.setting.fragment.SettingFragment;
import com.briralix.ball.application.setting.work.BackgroundTaskLoadApp;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.activity.BaseCordovaActivity;
import com.briralix.ball.common.dialog.TipDialog;
import com.briralix.ball.common.model.User;
import com.briralix.ball.lib.log.SysLog;
import com.briralix.ball.lib.thread.DataLoadingSyncTask;
import com.briralix.ball.lib.time.DateTime;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.NetworkUtils;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;

public class HomeMenuActivity extends BaseCordovaActivity {

    private static final String LOG_TAG = HomeMenuActivity.class.getSimpleName();

    public static final String KEY_IMAGE = "Image";

    public static final String KEY_TITLE = "Title";

    public static final String LOGOUT_ERROR_MSG = "logout";

    /**
     * Extra key for an int code; onCreate and the receiver both read it with -1 as the default, so
     * a missing extra never matches a positive code.
     */
    public static final String LOGOUT_ERROR_CODE = "error_code";

    /**
     * Code that sends the receiver straight to the login screen without restarting this activity.
     */
    public static final int ERORR_CODE_USER_LOGOUT = 99998;

    /**
     * Placed by the receiver into a restart intent for this activity, so the new instance's
     * onCreate redirects to the login screen.
     */
    public static final int ERORR_CODE_FORCE_USER_LOGOUT = 99999;

    public static final String SEND_BROADCAST_ACTION_REFESH_LIST_VIEW = "com.briralix.ball.application.home.activity.SEND_BROADCAST_ACTION_REFESH_LIST_VIEW";

    public static final String SEND_BROADCAST_ACTION_REFESH_USER_INFO = "com.briralix.ball.application.home.activity.SEND_BROADCAST_ACTION_REFESH_USER_INFO";

    /**
     * Fragment tags passed to the fragment manager; switchContent looks fragments up by these, so
     * each tab keeps one instance as long as its tag stays unique.
     */
    private static final String CONTENT_FRAGMENT_NAME_FEED = "com.briralix.ball.feed.fragment";

    private static final String CONTENT_FRAGMENT_NAME_PLAZA = "com.briralix.ball.square.fragment";

    private static final String CONTENT_FRAGMENT_NAME_TEAM = "com.briralix.ball.team.fragment";

    private static final String CONTENT_FRAGMENT_NAME_MESSAGE = "com.briralix.ball.message.fragment";

    private static final String CONTENT_FRAGMENT_NAME_SETTING = "com.briralix.ball.setting.fragment";

    /**
     * The fragment currently shown; key events, lifecycle callbacks and some activity results are
     * forwarded to it.
     */
    private BaseHomeMenuFragment mCurrentFragment;

    private HomeTabHost mHomeTabHost;

    private User mLoginUser;

    private BroadcastReceiver mReceiver;

    private TipDialog mTipDialog;

    /**
     * Target of the upgrade download inside the app's internal files directory; both the download
     * task and openFile use this same path.
     */
    private String mDownLoadFilePath = FindBallApp.getContext().getFilesDir().toString()
            +"/findball/download/itiqiu.apk";

    /**
     * Time of the last back press that showed the exit toast; 0 means no such press yet, so the
     * first press always shows the toast.
     */
    private long mLastBackKeyTime = 0;

    /**
     * Set once the background refresh in onResume has finished, so later resumes skip the server
     * calls for the life of this instance.
     */
    protected boolean mLatestDataLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Only positive codes are examined; the default -1 and any non-positive value fall through
        // to normal startup.
        if (null != intent && intent.getIntExtra(LOGOUT_ERROR_CODE, -1) > 0) {
            int errorCode = intent.getIntExtra(LOGOUT_ERROR_CODE, -1);
            // force upgrade required
            if(errorCode == 990013) {
                // Returns before setContentView, so no layout, tab host or receiver is set up for
                // this code.
                return;
            }
            if (errorCode == ERORR_CODE_FORCE_USER_LOGOUT) {
                // A forced logout skips the home UI entirely: the login screen is started in a new
                // task and this instance finishes.
                Intent tempIntent = new Intent(this, LoginBindingActivity.class);
                String isFinished = "com.briralix.ball.application.login.loginbinding.is.shown";
                tempIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                tempIntent.putExtra(isFinished, true);
                startActivity(tempIntent);
                finish();
                return;
            }
        }
        UmengUpdateAgent.update(this);
        // Lets the update check run on mobile data as well as Wi-Fi.
        UmengUpdateAgent.setUpdateOnlyWifi(false);

        if (null == mCurrentFragment) {
            mCurrentFragment = new PlazaFragment();
        }

        setContentView(R.layout.activity_sliding_menu_content_frame);

        // The plaza fragment is added under the plaza tag, so selecting tab 2 later finds and
        // reuses this instance instead of adding a second one.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.activity_menu_list_content_frame,
                        mCurrentFragment,
                        CONTENT_FRAGMENT_NAME_PLAZA).commit();

        mLoginUser = LoginApplication.getInstance().getLoginUser();
        // Without a logged-in user the activity finishes, leaving the receiver unregistered and
        // the tab listener unset.
        if(mLoginUser == null) {
            finish();
        } else {
            registerBroadcastReceiver();

            mHomeTabHost = (HomeTabHost) findViewById(R.id.activity_menu_list_content_frame_host);
            // Marks tab 2 as selected to match the plaza fragment shown at startup.
            mHomeTabHost.updateViewState(2);
            mHomeTabHost.setOnTabChangeLister(new HomeTabHost.OnTabChangeListener() {
    
                @Override
                public void onTabChanged(int tabIndex) {
                    // Each index builds a new fragment, but switchContent only uses it when no
                    // fragment with that tag exists yet; indexes outside 0..4 do nothing.
                    switch (tabIndex) {
                        case 0:
                            switchContent(new FeedMainFragment(), CONTENT_FRAGMENT_NAME_FEED);
                            break;
                        case 1:
                            switchContent(new TeamFragment(), CONTENT_FRAGMENT_NAME_TEAM);
                            break;
                        case 2:
                            switchContent(new PlazaFragment(), CONTENT_FRAGMENT_NAME_PLAZA);
                            break;
                        case 3:
                            switchContent(new MessageFragment(), CONTENT_FRAGMENT_NAME_MESSAGE);
                            break;
                        case 4:
                            switchContent(new SettingFragment(), CONTENT_FRAGMENT_NAME_SETTING);
                            break;
                    }
                }
            });
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i("SlidingMenuFragmentActivity", "onSaveInstanceState");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Back is first offered to the current fragment; the exit logic runs only if the
            // fragment does not consume it.
            if (null == mCurrentFragment || !mCurrentFragment.onKeydownConsumed(keyCode)) {
                DateTime dt = DateTime.now();
                // A press exits only if the last recorded press is later than now shifted back
                // three seconds. For example, presses at second 10 and second 12: the first
                // records 10 and shows the toast, the second sees 9 not at or after 10 and exits;
                // a second press at 14 instead sees 11 at or after 10 and only shows the toast
                // again.
                if (dt.getDateOffsetBySeconds(-3).getTime() >= mLastBackKeyTime) {
                    showToast(getString(R.string.common_text_exit_app));
                    mLastBackKeyTime = dt.getTime();
                } else {
                    // Exit path: finish this activity, kill the process, then ask for the home
                    // screen with the back event passed on to the base class.
                    finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    Intent home = new Intent(Intent.ACTION_MAIN);
                    home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    home.addCategory(Intent.CATEGORY_HOME);
                    startActivity(home);
                    flag = super.onKeyDown(keyCode, event);
                }
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Requires mCurrentFragment to be non-null, since it is hidden and paused unconditionally.
     */
    public void switchContent(final BaseHomeMenuFragment fragment, final String fragmentName) {
        BaseHomeMenuFragment content = (BaseHomeMenuFragment) getSupportFragmentManager()
                .findFragmentByTag(fragmentName);
        // A fragment with this tag already exists, so it is shown again and notified of
        // resumption; the fragment argument is discarded.
        if (null != content) {
            getSupportFragmentManager().beginTransaction().hide(mCurrentFragment).commit();
            mCurrentFragment.onFragmentPaused(true);
            mCurrentFragment = content;
            getSupportFragmentManager().beginTransaction().show(mCurrentFragment).commit();
            mCurrentFragment.onFragmentResumed(true);
        } else {
            // No fragment with this tag yet: the new one is added to the content frame under the
            // tag, which makes it findable on the next switch.
            mCurrentFragment.onFragmentPaused(true);
            getSupportFragmentManager().beginTransaction().hide(mCurrentFragment).commit();
            mCurrentFragment = fragment;
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.activity_menu_list_content_frame, mCurrentFragment, fragmentName)
                    .commit();
        }
    }

    /**
     * Returns the fragment currently shown, which may be one reused by tag rather than the last
     * one created.
     */
    public BaseHomeMenuFragment getContent() {
        return mCurrentFragment;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Safe to call even after the receiver unregistered itself, because
        // unregisterBroadcastReceiver checks for null.
        unregisterBroadcastReceiver();
    }

    private void registerBroadcastReceiver() {
        // The null check keeps the receiver from being registered twice; it is cleared again on
        // unregister.
        if (null == mReceiver) {
            final IntentFilter filter = new IntentFilter();
            filter.addAction(SEND_BROADCAST_ACTION_REFESH_LIST_VIEW);
            filter.addAction(SEND_BROADCAST_ACTION_REFESH_USER_INFO);
            // Only this logout action is acted on by the receiver; the two refresh actions are
            // registered but ignored in onReceive.
            filter.addAction("com.briralix.ball.application.message.SEND_BROADCAST_ACTION_LOGOUT");
            mReceiver = new SlideMenuReceiver();
            registerReceiver(mReceiver, filter);
        }
    }

    private void unregisterBroadcastReceiver() {
        if (null != mReceiver) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    private class SlideMenuReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, final Intent data) {
            if (null != data) {
                if ("com.briralix.ball.application.message.SEND_BROADCAST_ACTION_LOGOUT".equals(data.getAction())) {

                    SysLog.info(SysLog.SL_MODULE_DASHBOARD,
                            HomeMenuActivity.class.getSimpleName(),
                            "onReceive(Context context, Intent data)");
                    // Unregisters first, so a second logout broadcast arriving while this one is
                    // handled is not delivered here.
                    unregisterBroadcastReceiver();
                    int errorCode = data.getIntExtra(LOGOUT_ERROR_CODE, -1);
                    String errorMsg = data.getStringExtra(LOGOUT_ERROR_MSG);
                    // A non-empty message is shown to the user before logging out.
                    if (!StrUtils.isEmpty(errorMsg)) {
                        showToast(errorMsg);
                    }

                    // The user is logged out before any of the branches below run.
                    LoginApplication.getInstance().logout();
                    if (errorCode == ERORR_CODE_USER_LOGOUT) {
                        Intent intent = new Intent(HomeMenuActivity.this,
                            LoginBindingActivity.class);
                        String isFinished = "com.briralix.ball.application.login.loginbinding.is.shown";
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra(isFinished, true);
                        startActivity(intent);
                        finish();
                    } else {
                        // Restart intent carrying the forced-logout code; started for every code
                        // except 990013, and the new instance's onCreate sends it on to the login
                        // screen.
                        Intent intent = new Intent(HomeMenuActivity.this, HomeMenuActivity.class);
                        intent.putExtra(LOGOUT_ERROR_MSG, errorMsg);
                        intent.putExtra(LOGOUT_ERROR_CODE, ERORR_CODE_FORCE_USER_LOGOUT);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (errorCode != 990013) {
                            startActivity(intent);
                        }
                        // force upgrade required
                        if (errorCode == 990013) {
                            // For 990013 no login screen is shown: without a network the activity
                            // just finishes, otherwise the upgrade dialog appears.
                            if (!NetworkUtils.isNetWorkAvailable(HomeMenuActivity.this)) {
                                showToast(getResources().getString(R.string.common_text_net_problem));
                                finish();
                            } else {
                                updateVersion(errorCode, "");
                            }
                        } else {
                            // Every other code also starts the login screen directly in a new task
                            // and finishes this instance.
                            Intent tempIntent = new Intent(HomeMenuActivity.this,
                                    LoginBindingActivity.class);
                            String isFinished = "com.briralix.ball.application.login.loginbinding.is.shown";
                            tempIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            tempIntent.putExtra(isFinished, true);
                            startActivity(tempIntent);
                            finish();
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        final User user = LoginApplication.getInstance()
                .getLoginUser();
        // Nothing is forwarded or loaded when no user is logged in, such as right after logout.
        if (null != user) {
            if (null != mCurrentFragment) {
                // Passes false here, whereas tab switches in switchContent pass true.
                mCurrentFragment.onFragmentResumed(false);
            }
            DataUtils.startLoadingData(new DataLoadingSyncTask.OnDataLoadingListner() {

                @Override
                public void onUIThread() {
                }

                @Override
                public void onBackgroundThread() {
                    // Runs only when a network is available and data has not been loaded yet; if
                    // offline, the flag stays false and the next resume tries again.
                    if (NetworkUtils.isNetWorkAvailable(FindBallApp.getContext()) && !mLatestDataLoaded) {
                        // Uses the user captured in onCreate for the login id, and re-reads the
                        // current user below for the group lookup.
                        MessageApplication.getInstance().getUserInfoFromServer
                                (
                                        FindBallApp.getContext(),
                                        mLoginUser.getLoginId(),
                                        mLoginUser.getLoginId());
                        User user = LoginApplication.getInstance().getLoginUser();
                        // Group info is fetched only for a user who has a membership.
                        if (user != null && user.getMemberShip() != null) {
                            MessageApplication.getInstance().getGroupInfoFromServer
                                    (
                                            FindBallApp.getContext(),
                                            user.getMemberShip().getGroupId(),
                                            mLoginUser.getLoginId());
                        }
                        MessageApplication.getInstance().getConversationFromServer
                                (
                                        FindBallApp.getContext(),
                                        LoginApplication.getInstance().getLoginId());
                        mLatestDataLoaded = true;
                    }

                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only when the team or feed fragment is current; other fragments
        // never receive them from here.
        if (mCurrentFragment != null && ((mCurrentFragment instanceof TeamFragment) 
                || (mCurrentFragment instanceof FeedMainFragment))) {
            mCurrentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != mCurrentFragment) {
            // Lifecycle pause is forwarded with false, matching the false passed on resume.
            mCurrentFragment.onFragmentPaused(false);
        }
        SysLog.error(SysLog.SL_MODULE_SETTING, LOG_TAG, "onPause()", null);
    }

    @Override
    public void onStop() {
        super.onStop();
        SysLog.error(SysLog.SL_MODULE_SETTING, LOG_TAG, "onStop()", null);
    }

    private void updateVersion(int errorCode, String errorMsg) {
        // The dialog is built and shown only once; later calls find it non-null and do nothing.
        if (mTipDialog == null) {
            mTipDialog = new TipDialog(this,
                    new TipDialog.ITipDialogListener() {

                        @Override
                        public void onOkClick() {
                            // Without a network the process is killed instead of starting the
                            // download.
                            if (!NetworkUtils.isNetWorkAvailable(HomeMenuActivity.this)) {
                                showToast(getResources().getString(
                                        R.string.common_text_net_problem));
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                            String content = getResources().getString(
                                    R.string.setting_update_version_progress, "0%");
                            // Shows the progress dialog at 0% before the task starts; mIFeedback
                            // later updates or dismisses it.
                            startProgressDialog(content, false, false);
                            String url = "http://downloads.example/app.apk";
                            BackgroundTaskLoadApp task =
                                    new BackgroundTaskLoadApp(HomeMenuActivity.this, url,
                                            mDownLoadFilePath, mIFeedback);
                            task.execute();
                        }

                        @Override
                        public void onCancelClick() {
                            // Cancelling ends the process, since the dialog is not cancelable and
                            // offers no way to continue without the download.
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }

                    }, false);
            mTipDialog.setText(getResources().getString(R.string.common_text_tip),
                    getResources().getString(R.string.common_text_update_version));
            mTipDialog.setButtonsText(
                    getResources().getString(R.string.common_btn_download),
                    getResources().getString(R.string.common_btn_cancel));
            mTipDialog.setCancelable(false);
            mTipDialog.setCanceledOnTouchOutside(false);
            mTipDialog.show();
        }
    }

    private void openFile(String filepath) {
        // Asks the system to handle the downloaded file as an Android package, then finishes this
        // activity.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(filepath)),
                "application/vnd.android.package-archive");
        startActivity(intent);
        finish();
    }

    private IFeedBack mIFeedback = new IFeedBack() {

        @Override
        public void callBack(boolean isSucceed, int action, String message, Object info) {
            // Failed callbacks toast the task's message; in every outcome except a progress update
            // the progress dialog is dismissed and the activity finishes.
            if (isSucceed) {
                if (null != info) {
                    // Action 0 with non-null info means the download is done, so the saved file at
                    // mDownLoadFilePath is opened.
                    if (0 == action) {
                        openFile(mDownLoadFilePath);
                        dismissProgressDialog();
                        finish();
                    } else {
                        // Any other action with an Integer is a progress value; for example 42
                        // updates the dialog text with "42%".
                        if (info instanceof Integer) {
                            if (mProgressDialog != null) {
                                mProgressDialog
                                        .setContent(getResources().getString(
                                                R.string.setting_update_version_progress,
                                                info.toString() + "%"));
                            }
                        } else {
                            dismissProgressDialog();
                            finish();
                        }
                    }
                } else {
                    dismissProgressDialog();
                    finish();
                }
            } else {
                showToast(message);
                dismissProgressDialog();
                finish();
            }

        }

    };
}
