/*
 * Splash screen that either offers an app update download or forwards to login or home. On create
 * it triggers the update agent, prepares the picture path and the database, then compares a stored
 * version string with the running version. When they match, a modal dialog offers to download an
 * APK into private storage, and the feedback callback installs it only if its package name and
 * signing certificates match this app's. Otherwise the stored version is cleared and, after two
 * seconds, the binding or home screen opens depending on login state.
 */
package com.briralix.ball;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.briralix.analytics.AeAgent;
import com.briralix.ball.application.home.activity.SlideMenuActivity;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.login.activity.BindingActivity;
import com.briralix.ball.application.setting.work.BackgroundTaskLoadApp;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.activity.BaseActivity;
import com.briralix.ball.common.database.UserDatabaseHelper;
import com.briralix.ball.common.dialog.TipDialog;
import com.briralix.ball.common.model.User;
import com.briralix.ball.lib.util.NetworkUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class FindBallActivity extends BaseActivity
{
    /**
     * Delay in milliseconds before forwarding, so 2000 keeps the splash visible for two seconds.
     */
    private static final int LOAD_WAIT_TIME = 2000;
    /**
     * The download task, the signature check and the installer intent all use this one path.
     */
    private String mDownLoadFilePath =FindBallApp.getContext().getFilesDir().toString() + "/findball/download/itiqiu.apk";
    private IFeedBack mIFeedback = new IFeedBack()
    {

        // Status 0 with a non-null object means the download finished. Any other status with an
        // Integer object is a progress value, for example 45 shown as "45%". Any other object, a
        // null object or a failed result closes the screen, and a failure also shows its message.
        @Override
        public void callBack(boolean _isSucceed, int _status, String _msg, Object _object)
        {
            if (_isSucceed)
            {
                if (_object != null)
                {
                    if (_status == 0)
                    {
                        // A package whose signatures or package name differ is deleted instead of
                        // being offered to the installer.
                        if (hasSameSignature(mDownLoadFilePath))
                        {
                            openFile(mDownLoadFilePath);
                        }
                        else
                        {
                            new File(mDownLoadFilePath).delete();
                        }
                        dismissProgressDialog();
                        finish();
                    }
                    else 
                    {
                        if (_object instanceof Integer)
                        {
                            // Progress can arrive when no dialog exists, so updates are skipped in
                            // that case.
                            if (null != mProgressDialog)
                            {
                                mProgressDialog.setContent(getResources().getString(R.string.setting_update_version_progress,
                                        _object.toString() + "%"));
                            }
                        }
                        else 
                        {
                            dismissProgressDialog();
                            finish();
                        }
                    }
                    
                }
                else 
                {
                    dismissProgressDialog();
                    finish();
                }
              
            }
            else 
            {
                showToast(_msg);
                dismissProgressDialog();
                finish();
            }
            
        }
        
    };

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        UmengUpdateAgent.update(FindBallApp.getContext());
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        FindBallApp.createPathForPictures();
        UserDatabaseHelper.getInstatnce(FindBallApp.getContext()).checkDatabase();
        try
        {
            // A stored version equal to the running one triggers the update offer; a null or
            // different value falls through, resets the stored value and continues to routing.
            String oldVersion = ShareReferenceUtils.getInstance().getAppVersion();
            if (oldVersion != null && oldVersion.equals(FindBallApp.getAppVersion()))
            {
                TipDialog dialog = new TipDialog(this, new TipDialog.ITipDialogListener()
                {

                    @Override
                    public void onOkClick()
                    {
                        // With no network the screen shows a message and closes without routing to
                        // login or home.
                        if (!NetworkUtils.isNetWorkAvailable(FindBallActivity.this))
                        {
                            showToast(getResources().getString(R.string.common_text_net_problem));
                            finish();
                        }
                        else
                        {
                            String content = getResources().getString(R.string.setting_update_version_progress, "0%");
                            // The dialog starts at 0% and is then updated by the feedback callback
                            // as progress arrives.
                            startProgressDialog(content, false, false);
                            String url = "http://dl.appsite.example/update.apk";
                            BackgroundTaskLoadApp backgroudTask = new BackgroundTaskLoadApp(FindBallActivity.this, url,
                                    mDownLoadFilePath, mIFeedback);
                            backgroudTask.execute();
                        }
                    }

                    @Override
                    public void onCancelClick()
                    {
                        finish();
                    }
                },false);
                dialog.setText(getResources().getString(R.string.common_text_tip),
                        getResources().getString(R.string.common_text_update_version));
                dialog.setButtonsText(getResources().getString(R.string.common_btn_download),
                        getResources().getString(R.string.common_btn_cancel));
                // Back and outside taps are disabled, so the only ways out are the download and
                // cancel buttons.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                // Returning skips the routing below, so in this path the splash ends through the
                // dialog or the download callback.
                return;
            }
            else 
            {
                ShareReferenceUtils.getInstance().setAppVersion("");
            }
            
        }
        catch (Exception e)
        {
            // A failure in the version check is only printed and routing still runs.
            e.printStackTrace();
        }
        // A login flag with no stored user still leads to the login screen.
        if (LoginApplication.getInstance().isLogin())
        {
            User mUser = LoginApplication.getInstance().getLoginUser();
            if ( mUser== null)
            {
                initLoginView();
            }
            else 
            {
                initHome();
            }
        }
        else 
        {
            initLoginView();
        }
       
    }
    
    private void initLoginView()
    {
        // The Handler posts to the current thread's looper; finish after startActivity takes the
        // splash off the back stack.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                Intent mIntent = new Intent(FindBallActivity.this, BindingActivity.class);
                startActivity(mIntent);
                finish();
            }
        }, LOAD_WAIT_TIME);
        
    }
    private void initHome()
    {
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                Intent mIntent = new Intent(FindBallActivity.this, SlideMenuActivity.class);
                startActivity(mIntent);
                finish();
            }
        }, LOAD_WAIT_TIME);
        
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Both analytics sessions begin here and are ended in onPause, so each visible period is
        // tracked.
        MobclickAgent.onResume(this);
        // start the session.
        AeAgent.startSession(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
        // end the session.
        AeAgent.endSession(this);
    }
    
    /**
     * Returns true only when the archive can be parsed, has at least one signature, declares this
     * app's package name, and has the same set of signatures as the installed app; any exception
     * gives false.
     */
    private boolean hasSameSignature(String filePath)
    {
        try
        {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName))
            {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed == null || installed.signatures == null || installed.signatures.length == 0)
            {
                return false;
            }
            // The sets ignore order and duplicates, so archive {A,B} matches installed {B,A},
            // while {A} does not match {A,B}.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    private void openFile(String filePath)
    {
        // The package-archive MIME type makes the system installer handle the file, and the splash
        // then finishes.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(filePath)),
                "application/vnd.android.package-archive");
        startActivity(intent);
        finish();

    };
}
