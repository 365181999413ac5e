/*
 * Home screen that hosts a sliding side menu and a swappable content fragment, and also handles
 * forced logout and the app update download. onCreate first checks the launch intent for a logout
 * message: error code 990013 starts an APK download, and any other code shows the message and goes
 * to login binding. Otherwise it builds the menu and content fragments, wires the open and close
 * listeners and registers SlideMenuReceiver. The receiver turns logout broadcasts into either the
 * update dialog or a relaunch of this activity carrying the message, which then takes onCreate's
 * logout branch. mIsPreOpen and mCurrentFragment are shared by the menu listeners, back-key
 * handling and the lifecycle callbacks, and download progress comes back through mIFeedback.
 */
package com.briralix.ball.application.home.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;
import android.view.KeyEvent;

import com.talvirex.mobile.socialengine.common.utils.StrUtils;
import com.briralix.ball.FindBallApp;
import com.briralix.ball.R;
import com.briralix.ball.application.feed.fragment.FeedFragment;
import com.briralix.ball.application.home.adapter.MenuListAdapter;
import com.briralix.ball.application.home.fragment.BaseSlidingFragment;
import com.briralix.ball.application.home.fragment.SlideMenuListFragment;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.login.activity.LoginBindingActivity;
import com.briralix.ball.application.message.MessageApplication;
import com.briralix.ball.application.setting.work.BackgroundTaskLoadApp;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.dialog.TipDialog;
import com.briralix.ball.common.model.User;
import com.briralix.ball.lib.log.SysLog;
import com.briralix.ball.lib.thread.DataLoadingSyncTask;
import com.briralix.ball.lib.time.DateTime;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.NetworkUtils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;

/**
 * Also acts as the menu list's item click listener; onClick maps a clicked position to a content
 * fragment.
 */
public class SlideMenuActivity extends BaseSlideMenuFragmentActivity implements MenuListAdapter.OnSlidingMenuItemClickListener {
    private static final String LOG_TAG = SlideMenuActivity.class.getSimpleName();

    public static final String KEY_TITLE = "Title";
    public static final String KEY_IMAGE = "Image";

    public static final String LOGOUT_ERROR_CODE = "error_code";
    public static final String LOGOUT_ERROR_MSG = "logout";

    /**
     * Download target in the app's private files directory; both download start points and the
     * finished-download callback use this one path, so the installer opens the same file the task
     * wrote.
     */
    private String mDownLoadFilePath = FindBallApp.getContext().getFilesDir().toString()
            + "/findball/download/itiqiu.apk";

    /**
     * Bundle key under which onCreate looks up the saved foreground fragment through the fragment
     * manager when the activity is recreated.
     */
    private static final String CONTENT_CURRENT_FOREGROUND_FRAGMENT = "com.briralix.ball.current.foreground.fragment";

    /**
     * Fragment tags used by switchContent to find an already added fragment, and compared against
     * mCurrentTag in back-key handling.
     */
    private static final String CONTENT_FRAGMENT_NAME_PLAZA = "com.briralix.ball.square.fragment";
    private static final String CONTENT_FRAGMENT_NAME_TEAM = "com.briralix.ball.team.fragment";
    private static final String CONTENT_FRAGMENT_NAME_MESSAGE = "com.briralix.ball.message.fragment";
    private static final String CONTENT_FRAGMENT_NAME_FEED = "com.briralix.ball.feed.fragment";
    private static final String CONTENT_FRAGMENT_NAME_SETTING = "com.briralix.ball.setting.fragment";

    /**
     * Action handled by SlideMenuReceiver to redraw the menu list; the user-info action below
     * refreshes the menu's user header.
     */
    public static final String SEND_BROADCAST_ACTION_REFESH_LIST_VIEW = "com.briralix.ball.application.home.activity.SEND_BROADCAST_ACTION_REFESH_LIST_VIEW";

    public static final String SEND_BROADCAST_ACTION_REFESH_USER_INFO = "com.briralix.ball.application.home.activity.SEND_BROADCAST_ACTION_REFESH_USER_INFO";

    private BaseSlidingFragment mCurrentFragment;
    private SlideMenuListFragment mMenuFragment;

    /**
     * Starts equal to the plaza tag, so a back press right after launch goes straight to the
     * exit-confirmation step.
     */
    private String mCurrentTag = "com.briralix.ball.square.fragment";

    /**
     * Time in milliseconds of the last back press that showed the exit toast; the initial 0 makes
     * the first press always show the toast.
     */
    private long mLastBackKeyTime = 0;

    /**
     * True while the menu is open; the open handler sets it and the close handler clears it, so
     * repeated callbacks reach the fragment only once.
     */
    private boolean mIsPreOpen;

    /**
     * Set after the background message sync has run once, so later onResume calls skip the network
     * fetch.
     */
    protected boolean mLatestDataLoaded = false;

    private User mLoginUser;
    
    private BroadcastReceiver mReceiver;
    
    private TipDialog mTipDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent newIntent = getIntent();
        // A string under LOGOUT_ERROR_MSG marks a relaunch from the logout broadcast; a normal
        // launch has no such extra and builds the home screen.
        if (newIntent != null && null != newIntent.getStringExtra(LOGOUT_ERROR_MSG)) {
            int errorCode = newIntent.getIntExtra(LOGOUT_ERROR_CODE, -1);
            String errorMsg = newIntent.getStringExtra(LOGOUT_ERROR_MSG);
            // Error code 990013 takes the download path instead of login; with no network the
            // activity just shows a toast and finishes.
            if (errorCode == 990013) {
                if (!NetworkUtils.isNetWorkAvailable(this)) {
                    showToast((getResources().getString(R.string.common_text_net_problem)));
                    finish();
                } else {
                    String content = getResources().getString(R.string.setting_update_version_progress, "0%");
                    startProgressDialog(content, false, false);
                    String url = "http://downloads.example/app.apk";
                    // The task writes to mDownLoadFilePath and reports progress and completion to
                    // mIFeedback.
                    BackgroundTaskLoadApp task = new BackgroundTaskLoadApp(this, url, mDownLoadFilePath, mIFeedback);
                    task.execute();
                }
            } else {
                if (!StrUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                }
                // Any other error code, including the -1 default when no code was passed, sends
                // the user to login binding with its shown flag set and closes this screen.
                Intent intent = new Intent(this, LoginBindingActivity.class);
                intent.putExtra("com.briralix.ball.application.login.loginbinding.is.shown", true);
                startActivity(intent);
                finish();
            }
        } else {
            UmengUpdateAgent.update(this);
            UmengUpdateAgent.setUpdateOnlyWifi(false); // 目前我们默认在Wi-Fi接
                                                       // 入情况下才进行自动提
                                                       // 示。如需要在其他网络
                                                       // 环境下进行更新自动提
                                                       // 示,则请添加该语句。

            setBehindContentView(R.layout.activity_sliding_menu_list_frame);
            // The behind view holds the menu list fragment; the content frame is set up next.
            mMenuFragment = new SlideMenuListFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.activity_menu_list_list_frame, mMenuFragment)
                    .commit();

            // On recreation, reuse the fragment saved by the fragment manager instead of creating
            // a new one.
            if (savedInstanceState != null) {
                mCurrentFragment = (BaseSlidingFragment) getSupportFragmentManager().getFragment(savedInstanceState,
                        CONTENT_CURRENT_FOREGROUND_FRAGMENT);
            }

            if (mCurrentFragment == null) {
                mCurrentFragment = new FeedFragment();
            }

            setContentView(R.layout.activity_sliding_menu_content_frame);
            // The first content fragment is registered under the plaza tag, so a later
            // switchContent with that tag finds it.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.activity_menu_list_content_frame, mCurrentFragment, CONTENT_FRAGMENT_NAME_PLAZA)
                    .commit();

            setSlidingMenuListener();

            // Without a logged-in user the activity finishes and no receiver is registered, so the
            // unregister in onDestroy does nothing.
            mLoginUser = LoginApplication.getInstance().getLoginUser();
            if (mLoginUser == null) {
                finish();
            } else {
                registerBroadcastReceiver();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i("SlidingMenuFragmentActivity", "onSaveInstanceState");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses are handled in this order: the fragment may consume it, an open menu is
        // closed, a non-plaza screen resets the menu selection, and on plaza a double press within
        // three seconds exits.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (mCurrentFragment.onKeyDownConsumed(keyCode)) {
                return true;
            }

            // Returning false without calling super.onKeyDown keeps the default back handling from
            // running, so only the menu closes.
            if (mIsPreOpen) {
                getSlidingMenu().post(new Runnable() {
                    @Override
                    public void run() {
                        getSlidingMenu().showContent();
                    }
                });
                return false;
            }

            // Off the plaza screen, back only resets the menu's previously selected item index.
            if (!mCurrentTag.equals(CONTENT_FRAGMENT_NAME_PLAZA)) {
                mMenuFragment.resetPreItemIndex();
                return false;
            }

            // Example: a press at 10000 ms stores 10000; a press at 12000 gives 9000, which is
            // below 10000, so the app exits; a press at 14000 gives 11000 >= 10000, so the toast
            // shows again and the time resets.
            DateTime now = DateTime.now();
            if (now.getDateOffsetBySeconds(-3).getTime() >= mLastBackKeyTime) {
                showToast(getString(R.string.common_text_exit_app));
                mLastBackKeyTime = now.getTime();
                return false;
            } else {
                finish();
                Process.killProcess(Process.myPid());
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reuses a fragment already added under the tag, or adds the given one; the outgoing fragment
     * is hidden rather than removed, so its views and state survive the next switch back.
     */
    public void switchContent(BaseSlidingFragment fragment, String tag) {
        BaseSlidingFragment foundFragment = (BaseSlidingFragment) getSupportFragmentManager().findFragmentByTag(
                tag);
        if (foundFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(mCurrentFragment).commit();
            mCurrentFragment.onFragmentPaused();

            mCurrentFragment = foundFragment;
            getSupportFragmentManager().beginTransaction().show(mCurrentFragment).commit();
        } else {
            mCurrentFragment.onFragmentPaused();
            getSupportFragmentManager().beginTransaction().hide(mCurrentFragment).commit();

            mCurrentFragment = fragment;
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.activity_menu_list_content_frame, mCurrentFragment, tag)
                    .commit();
        }
        // Posted to the menu view's queue so that closing the menu and telling the new fragment it
        // resumed happen after this call returns rather than inside it.
        getSlidingMenu().post(new Runnable() {
            @Override
            public void run() {
                getSlidingMenu().showContent();
                mCurrentFragment.onFragmentResumed(true);
            }
        });
        // Recorded for back-key handling, which checks whether the plaza screen is showing.
        mCurrentTag = tag;
    }

    public BaseSlidingFragment getContent() {
        return mCurrentFragment;
    }

    /**
     * Each listener notifies the current fragment through the handlers below, then clears the
     * scrolling lock only once the open or close animation has actually finished.
     */
    private void setSlidingMenuListener() {
        SlidingMenu sm = getSlidingMenu();
        sm.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
            @Override
            public void onOpened() {
                onOpenedListenerHandler();
                setIsScrolling(false); // release disable scroll lock after
                                       // actually on opened
            }
        });

        sm.setOnClosedListener(new SlidingMenu.OnClosedListener() {
            @Override
            public void onClosed() {
                onClosedListenerHandler();
                setIsScrolling(false); // release disable scroll lock after
                                       // actually on closed
            }
        });
    }

    /**
     * Only the first open callback after a close reaches the fragment, because mIsPreOpen is set
     * here.
     */
    public void onOpenedListenerHandler() {
        if (!mIsPreOpen) {
            Log.i("SlidingMenuFragmentActivity", "onOpened()-----" + mCurrentFragment);
            mCurrentFragment.slidingMenuOpened();
            mIsPreOpen = true;
        }

    }

    /**
     * Mirrors the open handler: the fragment is told about a close only if the menu was recorded
     * as open.
     */
    public void onClosedListenerHandler() {
        if (mIsPreOpen) {
            Log.i("SlidingMenuFragmentActivity", "onClosed()-----" + mCurrentFragment);
            mCurrentFragment.slidingMenuClosed();
            mIsPreOpen = false;
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerBroadcastReceiver; the null check inside makes this do nothing when
        // onCreate finished early.
        unregisterBroadcastReceiver();
    }
    
    private void registerBroadcastReceiver() {
        // The null guard keeps repeated calls from registering a second receiver.
        if (mReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(SEND_BROADCAST_ACTION_REFESH_LIST_VIEW);
            filter.addAction(SEND_BROADCAST_ACTION_REFESH_USER_INFO);
            // The logout action is sent from the message module and is handled with the two
            // refresh actions in SlideMenuReceiver.
            filter.addAction("com.briralix.ball.application.message.SEND_BROADCAST_ACTION_LOGOUT");
            mReceiver = new SlideMenuReceiver();
            registerReceiver(mReceiver, filter);
        }
    }
    
    private void unregisterBroadcastReceiver() {
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }
    
    private class SlideMenuReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // All three actions act through the menu fragment, so nothing is done before it
            // exists.
            if (intent != null && mMenuFragment != null) {
                if (SEND_BROADCAST_ACTION_REFESH_LIST_VIEW.equals(intent.getAction())) {
                    mMenuFragment.mAdapter.notifyDataSetChanged();
                }
                if (SEND_BROADCAST_ACTION_REFESH_USER_INFO.equals(intent.getAction())) {
                    mMenuFragment.updateUserInfo();
                }
                if ("com.briralix.ball.application.message.SEND_BROADCAST_ACTION_LOGOUT".equals(intent.getAction())) {
                    int errorCode = intent.getIntExtra(LOGOUT_ERROR_CODE, -1);
                    // Code 990013 shows the update prompt in place; any other code logs out and
                    // relaunches this activity. The relaunch intent carries only the message
                    // extra, so onCreate reads the code as -1 and takes the login-binding branch.
                    if (errorCode == 990013) {
                        updateVersion(errorCode, intent.getStringExtra(LOGOUT_ERROR_MSG));
                    } else {
                        LoginApplication.getInstance().logout();
                        Intent newIntent = new Intent(SlideMenuActivity.this, SlideMenuActivity.class);
                        newIntent.putExtra(LOGOUT_ERROR_MSG, intent.getStringExtra(LOGOUT_ERROR_MSG));
                        // The clear-top and new-task flags start the relaunched copy at the top of
                        // the stack, and this instance finishes itself.
                        newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        SlideMenuActivity.this.startActivity(newIntent);
                        SlideMenuActivity.this.finish();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(Context context, int position) {
        // Only position 1 switches content; clicks on any other position are ignored here.
        switch (position) {
        case 1:
            switchContent(new FeedFragment(), CONTENT_FRAGMENT_NAME_FEED);
            break;
        default:
            break;
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The null check covers launches where onCreate took the logout branch and never created a
        // content fragment.
        if (mCurrentFragment != null) {
            mCurrentFragment.onFragmentResumed(false);
        }
        
        //BEGIN private message
        DataUtils.startLoadingData(new DataLoadingSyncTask.OnDataLoadingListner() {

            @Override
            public void onUIThread() {
                
            }

            @Override
            public void onBackgroundThread() {
                // The sync runs only when the network is up and has not already run; the flag is
                // set only after a fetch, so an offline resume retries the sync next time. It
                // fetches user info, group info when the user has a membership, then
                // conversations.
                if (NetworkUtils.isNetWorkAvailable(FindBallApp.getContext()) && !mLatestDataLoaded) {
                    MessageApplication.getInstance().getUserInfoFromServer(FindBallApp.getContext(),mLoginUser.getLoginId(), mLoginUser.getLoginId());
                    User user = LoginApplication.getInstance().getLoginUser();
                    if ((user != null) && (user.getMemberShip() != null)) {
                        MessageApplication.getInstance().getGroupInfoFromServer(FindBallApp.getContext(),user.getMemberShip().getGroupId(), mLoginUser.getLoginId());
                    }
                    MessageApplication.getInstance().getConversationFromServer(FindBallApp.getContext(), LoginApplication.getInstance().getLoginId());
                    mLatestDataLoaded = true;
                }
                
            }
            
        });
        //END private message
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        if (mCurrentFragment != null) {
            mCurrentFragment.onFragmentPaused();
        }
        SysLog.error(SysLog.SL_MODULE_SETTING, LOG_TAG, "onPause()", null);
    }

    @Override
    public void onStop() {
        super.onStop();
        SysLog.error(SysLog.SL_MODULE_SETTING, LOG_TAG, "onStop()", null);
    }
    
    /**
     * The dialog is built and shown only the first time, so later calls with the same dialog are
     * ignored. It cannot be cancelled by touch or back, and Cancel ends the process.
     */
    private void updateVersion(int errorCode, String logoutMsg) {
        if (mTipDialog == null) {
            mTipDialog = new TipDialog(this, new TipDialog.ITipDialogListener() {

                @Override
                public void onOkClick() {
                    // Without a network connection, Download shows a toast and ends the process.
                    if (!NetworkUtils.isNetWorkAvailable(SlideMenuActivity.this)) {
                        showToast((getResources().getString(R.string.common_text_net_problem)));
                        Process.killProcess(Process.myPid());
                    }
                    // The progress dialog starts at 0% and is updated as mIFeedback receives
                    // Integer progress values.
                    String content = getResources().getString(R.string.setting_update_version_progress, "0%");
                    startProgressDialog(content, false, false);
                    String url = "http://downloads.example/app.apk";
                    BackgroundTaskLoadApp task = new BackgroundTaskLoadApp(SlideMenuActivity.this, url, mDownLoadFilePath, mIFeedback);
                    task.execute();
                    
                }

                @Override
                public void onCancelClick() {
                    Process.killProcess(Process.myPid());
                }
            }, false);
            mTipDialog.setText(getResources().getString(R.string.common_text_tip), getResources().getString(R.string.common_text_update_version));
            mTipDialog.setButtonsText(getResources().getString(R.string.common_btn_download), getResources().getString(R.string.common_btn_cancel));
            mTipDialog.setCancelable(false);
            mTipDialog.setCanceledOnTouchOutside(false);
            mTipDialog.show();
        }
    }
    
    /**
     * A result with success, a non-null object and error code 0 means the download finished, so
     * the installer is opened. An Integer object with a non-zero code is progress, for example 45
     * becomes "45%" in the dialog. Any other result dismisses the dialog and finishes, and a
     * failure also shows errorMsg first.
     */
    private IFeedBack mIFeedback = new IFeedBack() {
        @Override
        public void callBack(boolean isSuccess, int errorCode, String errorMsg, Object object) {
            if (isSuccess) {
                if (object != null) {
                    if (errorCode == 0) {
                        openFile(mDownLoadFilePath);
                        dismissProgressDialog();
                        finish();
                    } else if (object instanceof Integer) {
                        if (mProgressDialog != null) {
                            mProgressDialog.setContent(getResources().getString(R.string.setting_update_version_progress, object.toString() + "%"));
                        }
                    } else {
                        dismissProgressDialog();
                        finish();
                    }
                } else {
                    dismissProgressDialog();
                    finish();
                }
            } else {
                showToast(errorMsg);
                dismissProgressDialog();
                finish();
            }
        }

    };
    
    /**
     * The package-archive MIME type on a VIEW intent hands the file URI to the system installer,
     * after which this activity finishes.
     */
    private void openFile(String filePath) {
        Intent myIntent = new Intent(Intent.ACTION_VIEW);
        myIntent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
        startActivity(myIntent);
        finish();
    }

}
