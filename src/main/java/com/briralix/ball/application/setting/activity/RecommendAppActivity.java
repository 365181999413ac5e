/*
 * Lists three recommended apps on a settings screen. Tapping the hiking or riding row asks for
 * confirmation with a TipDialog, then downloads that APK into the app's files folder with
 * BackgroundTaskLoadApp. Progress appears in a notification with a custom layout, and the package
 * installer opens when the download ends. Tapping the kicking row instead runs FindBallApp's
 * manual update check behind a progress dialog. mTask, mLoadingAppName and the three notification
 * fields are shared by loadApp, its callback, initLoadView and openFile, and initLoadView runs
 * before each task starts.
 */
package com.briralix.ball.application.setting.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RemoteViews;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.R;
import com.briralix.ball.application.setting.work.BackgroundTaskLoadApp;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.activity.BaseTitleBarActivity;
import com.briralix.ball.common.dialog.TipDialog;

import java.io.File;

public class RecommendAppActivity extends BaseTitleBarActivity implements View.OnClickListener {
    private LinearLayout mLinearLayoutHiking;
    private LinearLayout mLinearLayoutKicking;
    private LinearLayout mLinearLayoutRiding;

    /**
     * Holds the latest download task; loadApp refuses to start another one only while this one
     * reports RUNNING.
     */
    private BackgroundTaskLoadApp mTask;
    private TipDialog mTipDialog;

    private NotificationManager mManager;
    private Notification mNotification;
    private RemoteViews mRemoteViews;

    /**
     * Set only when the user confirms a download, and named in the toast shown while a second
     * download is refused.
     */
    private String mLoadingAppName = "";
    /**
     * Every progress update and every cancel uses this one id, so they replace or remove the same
     * notification.
     */
    private static final int NOTIFICATION_ID = 1911;

    /**
     * Answers the manual update check started from the kicking row: the progress dialog opened in
     * onClick is always dismissed, and msg is shown only on failure.
     */
    private IFeedBack mFeedBack = new IFeedBack() {
        @Override
        public void callBack(boolean isSuccess, int state, String msg, Object data) {
            dismissProgressDialog();
            if (!isSuccess) {
                showToast(msg);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_recommend_app);
        initTitleBar(R.drawable.img_back, getResources().getString(R.string.setting_recommended_apps));
        initView();
    }

    private void initView() {
        mLinearLayoutHiking = (LinearLayout) findViewById(R.id.setting_recommend_linear_layout_hiking);
        mLinearLayoutKicking = (LinearLayout) findViewById(R.id.setting_recommend_linear_layout_kicking);
        mLinearLayoutRiding = (LinearLayout) findViewById(R.id.setting_recommend_linear_layout_riding);
        mLinearLayoutHiking.setOnClickListener(this);
        mLinearLayoutRiding.setOnClickListener(this);
        mLinearLayoutKicking.setOnClickListener(this);
    }

    @Override
    protected void performTitleBarLeftButtonClick() {
        super.performTitleBarLeftButtonClick();
        finish();
    }

    @Override
    public void onClick(View view) {
        // Both APKs are saved in this one folder under the app's private files directory, with
        // different file names.
        final String basePath = getFilesDir().toString()
                + "/findball/download/";
        switch (view.getId()) {
            case R.id.setting_recommend_linear_layout_hiking:
                loadApp(
                        "http://dl.appmaker.example/tubu.apk",
                        basePath + "itubu.apk",
                        getResources().getString(R.string.setting_recommend_hiking),
                        R.drawable.img_morapps_itubu_72x72);
                break;
            case R.id.setting_recommend_linear_layout_riding:
                loadApp(
                        "http://dl.appmaker.example/qixing.apk",
                        basePath + "iqixing.apk",
                        getResources().getString(R.string.setting_recommend_riding),
                        R.drawable.img_morapps_iqixing_72x72);
                break;
            case R.id.setting_recommend_linear_layout_kicking:
                // The dialog opened here stays up until mFeedBack dismisses it.
                startProgressDialog(getString(R.string.setting_update_get_new_version_info), false,
                        true);
                FindBallApp.appUpdateManual(this, mFeedBack);
                break;
            default:
                break;
        }

    }

    /**
     * If the current task is RUNNING, only a toast naming the app being loaded is shown; otherwise
     * a confirmation dialog is built, and nothing is downloaded until OK is pressed.
     */
    private void loadApp(final String url, final String filePath, final String appName,
            final int appLogo) {
        if (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING) {
            showToast(getResources().getString(R.string.setting_text_loading, mLoadingAppName));
        } else {
            mTipDialog = new TipDialog(this, new TipDialog.ITipDialogListener() {

                @Override
                public void onOkClick() {
                    // The order matters: initLoadView must run before the task is created, so that
                    // the progress callback finds mManager, mNotification and mRemoteViews already
                    // set.
                    destroyDialog(mTipDialog);
                    mLoadingAppName = appName;
                    initLoadView(appLogo, appName);
                    mTask = new BackgroundTaskLoadApp(RecommendAppActivity.this, url, filePath,
                            new IFeedBack() {

                                @Override
                                public void callBack(boolean isSuccess, int state, String msg,
                                        Object data) {
                                    // Success with null data is ignored. State 0 opens the file;
                                    // any other state with Integer data is read as a percent. For
                                    // example, 42 sets the text to the formatted string plus "%"
                                    // and fills the bar to 42 of 100.
                                    if (isSuccess) {
                                        if (data != null) {
                                            // state 0 means the download has finished
                                            if (state == 0) {
                                                openFile(filePath);
                                            } else if (data instanceof Integer) {
                                                mNotification.contentView.setTextViewText(
                                                        R.id.update_app_name, appName);
                                                mRemoteViews
                                                        .setTextViewText(R.id.update_process,
                                                                getResources()
                                                                        .getString(
                                                                                R.string.setting_loading_percent,
                                                                                data.toString())
                                                                        + "%");
                                                // The percent is parsed back from its string form,
                                                // and the bar's maximum is fixed at 100.
                                                mRemoteViews.setProgressBar(R.id.update_download,
                                                        100, Integer.valueOf(data.toString()), false);
                                                // Re-notifying with the same id updates the existing
                                                // notification in place rather than adding a new
                                                // one.
                                                mNotification.contentView = mRemoteViews;
                                                mManager.notify(NOTIFICATION_ID, mNotification);
                                            }
                                        }

                                    } else {
                                        // On failure, the message is shown and the progress
                                        // notification is removed if it was ever created.
                                        showToast(msg);
                                        if (mManager != null) {
                                            mManager.cancel(NOTIFICATION_ID);
                                        }
                                    }

                                }
                            });
                    mTask.execute();
                }

                // Cancelling creates no task, so mLoadingAppName and any earlier notification stay
                // as they were.
                @Override
                public void onCancelClick() {

                }
            }, false);
            // Both the dialog title and its message have appName put into their string resources.
            mTipDialog.setText(getResources()
                    .getString(R.string.setting_text_load_app, appName), getResources().getString(
                    R.string.setting_text_confirm_load_app, appName));
            mTipDialog.show();
        }
    }

    /**
     * Builds a new manager, notification and RemoteViews for each download, with the bar starting
     * at 0 of 100 and the given logo and name.
     */
    private void initLoadView(int imageId, String appName) {
        mManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotification = new Notification();
        mNotification.icon = android.R.drawable.stat_sys_download;
        mNotification.tickerText = getResources().getString(R.string.setting_text_load_app, appName);
        mNotification.when = System.currentTimeMillis();
        mNotification.defaults = Notification.DEFAULT_LIGHTS;
        mRemoteViews = new RemoteViews(getPackageName(), R.layout.layout_update);
        mNotification.contentView = mRemoteViews;
        mNotification.contentView.setTextViewText(R.id.update_app_name, appName);
        mNotification.contentView.setImageViewResource(R.id.update_ivLogo, imageId);
        mNotification.contentView.setProgressBar(R.id.update_download, 100, 0, false);
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent that matches before this one, which
        // wraps an empty Intent, is created.
        PendingIntent pendingintent = PendingIntent.getActivity(this, 0, new Intent(),
                PendingIntent.FLAG_CANCEL_CURRENT);
        mNotification.setLatestEventInfo(this, "", "", pendingintent);
        mManager.notify(NOTIFICATION_ID, mNotification);
    }

    /**
     * Removes the progress notification first, then asks the system to view the file with the APK
     * MIME type so the package installer handles it.
     */
    private void openFile(String path) {
        if (mManager != null) {
            mManager.cancel(NOTIFICATION_ID);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        startActivity(intent);
    }

}
