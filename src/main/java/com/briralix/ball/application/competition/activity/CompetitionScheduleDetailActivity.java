/*
 * Shows one competition's schedule in a Cordova page loaded from a bundled HTML asset. The
 * schedule id and title come from Intent extras. CompetitionScheduleDetailWorker fetches the data,
 * and its raw text is parsed into mJsonObject. The JSON is pushed to the page with
 * handleJS("refresh") both when it arrives and on each page finish, so it reaches the page
 * whichever happens first.
 */
package com.briralix.ball.application.competition.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.briralix.ball.R;
import com.briralix.ball.application.competition.work.CompetitionScheduleDetailWorker;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.activity.BaseCordovaTitleBarActivity;
import com.briralix.ball.http.collector.BaseCollector;
import com.briralix.ball.lib.util.StrUtils;

import org.apache.cordova.CordovaWebView;
import org.json.JSONException;
import org.json.JSONObject;

public class CompetitionScheduleDetailActivity extends BaseCordovaTitleBarActivity
{
    /**
     * Intent extra keys: a required schedule id, and an optional title that falls back to a string
     * resource.
     */
    public static final String KEY_COMPETITION_SCHEDULE_ID = "com.briralix.ball.application.competition.schedule.detail.id";
    public static final String KEY_COMPETITION_SCHEDULE_TITLE = "com.briralix.ball.application.competition.shcdule.detail.title";
    private int mScheduleId;
    private String mSchedultTitle;

    private CordovaWebView mWebView;
    private JSONObject mJsonObject;

    @Override
    protected void onCreate( Bundle savedInstanceState)
    {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_competition_schedule_detail );
        
        if ( getIntent() == null )
        {
            finish();
        }

        mScheduleId = getIntent().getIntExtra(
                CompetitionScheduleDetailActivity.KEY_COMPETITION_SCHEDULE_ID, -1 );
        // -1 is the default when the id extra is missing.
        if ( -1 == mScheduleId )
        {
            finish();
        }
        mSchedultTitle = getIntent().getStringExtra(
                CompetitionScheduleDetailActivity.KEY_COMPETITION_SCHEDULE_TITLE );
        // A missing or empty title falls back to the generic schedule title.
        if ( StrUtils.isEmpty( mSchedultTitle ) )
        {
            mSchedultTitle = getResources().getString( R.string.competition_schedule_title );
        }

        init();
    }
    
    private void init()
    {
        initTitleBar( R.drawable.img_back , mSchedultTitle );

        mWebView = (CordovaWebView) findViewById( R.id.activity_competition_schedule_detail_webview );
        init( mWebView );
        loadUrl( "file:///android_asset/findball-html5-pages/index.html#/competitionmatchlist" );

        getDataFromServer();
    }

    private void getDataFromServer()
    {
        CompetitionScheduleDetailWorker worker = new CompetitionScheduleDetailWorker( mScheduleId,
                new IFeedBack()
                {

                    @Override
                    public void callBack( boolean isSucceed , int state , String msg , Object data )
                    {
                        // Only a successful BaseCollector payload with raw data is used. Failures
                        // are ignored, with no message or dialog.
                        if ( isSucceed && data != null && data instanceof BaseCollector )
                        {
                            BaseCollector collector = (BaseCollector) data;
                            if ( collector.getRawData() != null )
                            {
                                try
                                {
                                    // If parsing fails, mJsonObject keeps its previous value, and
                                    // updateWebView still runs with it.
                                    mJsonObject = new JSONObject( collector.getRawData() );
                                }
                                catch ( JSONException e )
                                {
                                    e.printStackTrace();
                                }
                                updateWebView();
                            }
                        }
                    }
                } );

        worker.execute();
    }

    @Override
    public void onPageFinish( WebView view , String url )
    {
        super.onPageFinish( view , url );
        // Unlike the list screen, this pushes the cached JSON on every page finish, not just the
        // first.
        if ( mJsonObject != null )
        {
            updateWebView();
        }
    }

    private void updateWebView()
    {
        try
        {
            // Any exception from the push is caught and printed, so a failed refresh leaves the
            // page as it was.
            handleJS( "refresh" , mJsonObject );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void performTitleBarLeftButtonClick()
    {
        super.performTitleBarLeftButtonClick();
        finish();
    }
}
