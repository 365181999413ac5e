/*
 * Downloads an app package and hands it to the system installer. onCreate starts the download at
 * once through updateVersion, which checks the network and runs a BackgroundTaskLoadApp with the
 * fixed destination path and mIFeedback. The callback updates the percentage text while the
 * download runs, or opens the finished file through openFile. On failure it swaps the loading
 * layout for the one holding the retry button, which restores the loading layout and calls
 * updateVersion again.
 */
package com.briralix.ball.common.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.R;
import com.briralix.ball.application.setting.work.BackgroundTaskLoadApp;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.lib.util.NetworkUtils;

import java.io.File;

public class FindBallUpdateActivity extends BaseActivity
{
    private LinearLayout mLinearLayoutLoading;
    private LinearLayout mLinearLayoutDownload;

    private Button      mButtonLoad;

    private Notification       mNotification;
    private NotificationManager mManager;
    private RemoteViews        mRemoteViews;
    private static final int NOTIFICATION_ID = new Integer( 1912 ).intValue();

    /**
     * Destination of the download under the app's private files directory; the same path is given
     * to the task and later opened, so both must agree.
     */
    private String mDownLoadFilePath = FindBallApp.getContext().getFilesDir().toString() + "/findball/download/itiqiu.apk";
    private TextView       mTextViewProgress;
    
    private IFeedBack mIFeedback = new IFeedBack(){

        @Override
        public void callBack( boolean isSuccess, int state, String message, Object object )
        {
            // A success with a null object does nothing, so only non-null results move the screen
            // forward.
            if (isSuccess)
            {
                if (object != null)
                {
                    // State 0 marks the finished download; any other success state carrying an
                    // Integer is read as a percentage, e.g. 42 is shown as "42%" inside the
                    // progress string.
                    if (state==0)
                    {
                        openFile(mDownLoadFilePath);
                    }else if (object instanceof Integer)
                    {
                        mTextViewProgress.setText( getResources().getString( R.string.setting_update_version_progress, object.toString() + "%" ) );
                    }                    
                }
            }else
            {
                // Failure shows the task's message and brings back the retry layout so the user
                // can start again.
                showToast( message );
                mLinearLayoutDownload.setVisibility( View.VISIBLE );
                mLinearLayoutLoading.setVisibility( View.GONE );
            }
        }
        
    };

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_update_version );
        
        mLinearLayoutLoading = (LinearLayout)findViewById( R.id.activity_update_version_linear_layout_loading );
        mLinearLayoutDownload = (LinearLayout)findViewById( R.id.activity_update_version_linear_layout_download);
        
        mButtonLoad= (Button)findViewById( R.id.activity_update_version_button_load);
        mTextViewProgress = (TextView)findViewById( R.id.activity_update_version_text_view_progress );
        // Starts the progress text at 0% before the first callback arrives.
        mTextViewProgress.setText( getResources().getString( R.string.setting_update_version_progress, "0%" ) );
        
        // The retry layout is hidden at first because the download starts straight away below.
        mLinearLayoutDownload.setVisibility( View.GONE );
        
        mButtonLoad.setOnClickListener( new OnClickListener()
        {
            
            @Override
            public void onClick( View v )
            {
                // Layouts are switched before restarting, so the loading view is visible again
                // while the new task runs.
                mLinearLayoutDownload.setVisibility( View.GONE );
                mLinearLayoutLoading.setVisibility( View.VISIBLE );
                updateVersion();
            }
        });
        updateVersion();
    }
    
    private void initLoadView()
    {
        String strTitle = getResources().getString(
                R.string.setting_recommend_kicking );

        mManager = (NotificationManager) getSystemService( Context.NOTIFICATION_SERVICE );
        mNotification = new Notification();
        mNotification.icon = android.R.drawable.stat_sys_download;
        mNotification.tickerText = getResources().getString( R.string.setting_text_load_app, strTitle );
        mNotification.when = System.currentTimeMillis();
        mNotification.defaults = Notification.DEFAULT_LIGHTS;
        
        mRemoteViews = new RemoteViews( getPackageName(), R.layout.layout_update );
        mNotification.contentView = mRemoteViews;
        
        mNotification.contentView.setTextViewText( R.id.update_app_name,
                strTitle );      
        mNotification.contentView
        .setImageViewResource( R.id.update_ivLogo,
                R.drawable.img_morapps_itiqiu_72x72 );
        
        mNotification.contentView
                .setProgressBar( R.id.update_download,
                        100, 0, false );

        PendingIntent pendingintent = PendingIntent.getActivity( this, 0,
                new Intent(), Intent.FLAG_ACTIVITY_NEW_TASK );
        mNotification.setLatestEventInfo( this, "", "", pendingintent );

        mManager.notify( NOTIFICATION_ID, mNotification );
    }
    
    private void updateVersion()
    {
        // Without a network no task is created; the screen falls back to the retry layout just as
        // a failed download does.
        if (!NetworkUtils.isNetWorkAvailable( this ))
        {
            showToast( getResources().getString( R.string.common_text_net_problem ) );
            mLinearLayoutDownload.setVisibility( View.VISIBLE );
            mLinearLayoutLoading.setVisibility( View.GONE );
        }
        else
        {
            String url = "http://dl.appstore.example/tiqiu.apk";
            // A new task object is built on each call, sharing the destination path and the one
            // callback field.
            BackgroundTaskLoadApp task = new BackgroundTaskLoadApp( this, url, mDownLoadFilePath, mIFeedback );
            
            task.execute();
        }
    }
    
    /**
     * Cancels the download notification only when a NotificationManager was obtained, then opens
     * the file.
     */
    private void openFile(String filePath)
    {
        if (mManager != null)
            mManager.cancel(NOTIFICATION_ID);
        Intent intent = new Intent("android.intent.action.VIEW");
        File file = new File(filePath);
        Uri uri = Uri.fromFile(file);
        // The package-archive MIME type with a file URI lets the system hand the APK to its
        // installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
        // Closes this screen once the installer has been started, so returning does not land on
        // the finished download view.
        finish();
    }
    
}
