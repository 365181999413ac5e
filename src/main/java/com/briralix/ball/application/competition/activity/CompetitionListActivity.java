/*
 * Shows a list of competitions in a Cordova web page loaded from a bundled HTML asset.
 * CompetitionListWorker fetches the data, and handleJS("refresh", json) pushes it into the page. A
 * district bar and a status bar share one popup list; picking an item sets the request fields,
 * copies them into this activity's Intent extras and fetches again. mShowType records which bar
 * currently owns the popup, so the right arrow icon rotates back when the popup closes. Data can
 * arrive before or after the page finishes loading, so it is cached in mJsonData and replayed on
 * the first onPageFinish.
 */
package com.briralix.ball.application.competition.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.application.competition.work.CompetitionListWorker;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.activity.BaseCordovaTitleBarActivity;
import com.briralix.ball.common.adapter.ListPopupWindowAdapter;
import com.briralix.ball.common.model.User;
import com.briralix.ball.lib.util.DataUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CordovaWebView;

public class CompetitionListActivity extends BaseCordovaTitleBarActivity implements View.OnClickListener
{
    private static final String LOG_TAG = CompetitionListActivity.class.getSimpleName();
    
    // displayed competition type
    public static final String INTENT_KEY_COMPETITION_TYPE = "com.briralix.ball.application.competition.activity.CompetitionListActivity.intent.key.competition.type";
    // user joined competition
    public static final int INTENT_VALUE_COMPETITION_TYPE_MY_COMPETITION = 3;

    /**
     * Keys for Intent extras. updateIntentValue writes the current area id, area level and status
     * into this activity's own Intent under the first three keys.
     */
    public static final String INTENT_KEY_COMPETITION_AREA_ID = "com.briralix.ball.application.competition.activity.CompetitionListActivity.intent.key.competition.area.id";
    public static final String INTENT_KEY_COMPETITION_AREA_LEVEL = "com.briralix.ball.application.competition.activity.CompetitionListActivity.intent.key.competition.area.level";
    public static final String INTENT_KEY_COMPETITION_STATUS = "com.briralix.ball.application.competition.activity.CompetitionListActivity.intent.key.competition.status";
    public static final String INTENT_KEY_COMPETITION_KEYWORD = "com.briralix.ball.application.competition.activity.CompetitionListActivity.intent.key.competition.keyword";
    
    private LinearLayout mLinearLayoutDistrict;
    private LinearLayout mLinearLayoutStatus;
    private LinearLayout mLinearLayoutPopupwindow;
    private ListView mListViewCondition;
    
    private ImageView mImageViewDistrict;
    private ImageView mImageViewStatus;

    private LinearLayout mLinearLayoutTop;
    
    private TextView mTextViewDistrict;
    private TextView mTextViewStatus;
    
    private CordovaWebView mWebView;
    
    /**
     * Last non-null payload from a successful fetch, kept so onPageFinish can push it if the page
     * finished loading after the data arrived.
     */
    private Object mJsonData;

    // variables to store the request parameters which sent to Server
    private int mRequestStatus;
    /**
     * Sent as the area filter. onCreate sets it to -1, and updateLoginUser replaces it before the
     * first fetch.
     */
    private int mRequestAreaId;
    /**
     * Area level sent with mRequestAreaId: 3 when the whole city is chosen by numeric id, 1 when
     * the city is not a number, 0 for one district.
     */
    private int mRequestAreaLevel;
    // identifies last clicked menu condition
    private int mShowType = 0;
    
    private int mLoginId;
    private String mCity = "";
    /**
     * District of the logged-in user when the area fields were last reset; updateLoginUser
     * compares against it to decide whether to reset them again.
     */
    private String mDistrict = "";
    
    // mark whether has called the page finish method
    private boolean mPageFinishCalled;
    
    // identify the competition type
    private int mCompetitionType;
    
    /**
     * Values for mShowType; 0 means the popup is closed and no bar owns it.
     */
    private static final int SHOW_TYPE_DISTRICT = 1;
    private static final int SHOW_TYPE_STATUS = 2;
    
    private View mViewNotFound;
    private ImageView mImageViewNotFound;
    
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_competition_list );
        
        // -1 is the status that the "all" entry of the status popup also sends.
        mRequestStatus = -1;
        mRequestAreaId = -1;
        
        // The title is set here and may be replaced below for the "my competitions" type.
        initTitleBar( R.drawable.img_back,
                getResources().getString( R.string.competition_list_page_title ) );
        
        initView();

        // get the parameter competition type from the previous activity
        Intent intent = getIntent();
        if ( intent != null )
        {
            // A missing extra gives 0, which shows the ordinary list.
            mCompetitionType = intent
                    .getIntExtra( CompetitionListActivity.INTENT_KEY_COMPETITION_TYPE, 0 );
            if ( mCompetitionType == CompetitionListActivity.INTENT_VALUE_COMPETITION_TYPE_MY_COMPETITION )
            {
                // Hides the district/status bar. The request still carries the area and status
                // fields set elsewhere.
                mLinearLayoutTop.setVisibility( View.GONE );
                initTitleBar( R.drawable.img_back, getResources().getString(
                        R.string.competition_list_page_title_my_competition ) );
            }
        }

        // Order matters: the web view is bound and loading starts, then updateLoginUser fills
        // mLoginId and the area fields, which getDataFromServer reads to build its request.
        super.init( mWebView );
        loadUrl( "file:///android_asset/findball-html5-pages/index.html#/competitionlist" );
        updateLoginUser();
        getDataFromServer();
    }
    
    private void initView()
    {
        mViewNotFound = findViewById( R.id.activity_competition_view_not_found );
        mImageViewNotFound = (ImageView) mViewNotFound.findViewById( R.id.layout_common_image_view );
        mLinearLayoutPopupwindow = (LinearLayout) findViewById( R.id.activity_competition_list_popup_window_linear_layout_main );
        mListViewCondition = (ListView) findViewById( R.id.activity_competition_list_popup_window_listview );
        mWebView = (CordovaWebView) findViewById( R.id.activity_competition_list_cordova_webview );
        mLinearLayoutTop = (LinearLayout) findViewById( R.id.activity_competition_list_linear_layout_top );

        mLinearLayoutDistrict = (LinearLayout) findViewById( R.id.activity_competition_list_linear_layout_district );
        mLinearLayoutStatus = (LinearLayout) findViewById( R.id.activity_competition_list_linear_layout_status );
        mImageViewDistrict = (ImageView) findViewById( R.id.activity_competition_list_image_view_district );
        mImageViewStatus = (ImageView) findViewById( R.id.activity_competition_list_image_view_status );
        mTextViewDistrict = (TextView) findViewById( R.id.activity_competition_list_text_view_district );
        mTextViewStatus = (TextView) findViewById( R.id.activity_competition_list_text_view_status );
        
        mLinearLayoutDistrict.setOnClickListener( this );
        mLinearLayoutStatus.setOnClickListener( this );

        // The popup layout covers the screen, and a touch on it outside the list's box closes the
        // popup. Each close rotates the arrow of the bar that opened it and resets mShowType.
        mLinearLayoutPopupwindow.setOnTouchListener( new View.OnTouchListener()
        {
            
            @Override
            public boolean onTouch( View v , MotionEvent event )
            {
                switch ( event.getAction() )
                {
                    case MotionEvent.ACTION_DOWN:
                        // X/Y here are relative to the popup layout and are checked against the
                        // list's left, right, top and bottom. A down event inside that box leaves
                        // the popup open.
                        int mX = (int) event.getX();
                        int mY = (int) event.getY();
                        if ( mX < mListViewCondition.getLeft()
                                || mX > mListViewCondition.getRight()
                                || mY < mListViewCondition.getTop()
                                || mY > mListViewCondition.getBottom() )
                        {
                            if ( mShowType == SHOW_TYPE_DISTRICT )
                            {
                                rotateImageViewCounterClockwise( mImageViewDistrict );
                            }
                            else if ( mShowType == SHOW_TYPE_STATUS )
                            {
                                rotateImageViewCounterClockwise( mImageViewStatus );
                            }
                            mLinearLayoutPopupwindow.setVisibility( View.GONE );
                            mShowType = 0;
                        }
                        break;
                    default:
                        break;
                }
                // Returning true consumes every event on the popup layout, not only ACTION_DOWN.
                return true;
            }
        } );
    }
    
    /**
     * get the competition data from server
     */
    private void getDataFromServer()
    {
        // The progress dialog is dismissed at the start of the callback, on both success and
        // failure.
        startProgressDialog( getResources().getString(
                R.string.common_text_getting_data ) , false , true );
        // -1 means no user filter. Only the "my competitions" type sends the logged-in id as the
        // user filter.
        int userId = -1;
        if ( mCompetitionType == CompetitionListActivity.INTENT_VALUE_COMPETITION_TYPE_MY_COMPETITION )
        {
            userId = mLoginId;
        }
        // The request is built from the current field values, so callers must set mRequestAreaId,
        // mRequestStatus and mRequestAreaLevel before calling.
        CompetitionListWorker work = new CompetitionListWorker( this , null , mRequestAreaId,
                mRequestStatus , mRequestAreaLevel , mLoginId , userId, 1, new IFeedBack()
                {

                    @Override
                    public void callBack( boolean isSucceed , int state , String msg , Object data )
                    {
                        dismissProgressDialog();
                        if ( isSucceed )
                        {
                            // A success with null data changes nothing, so the page keeps its
                            // previous content.
                            if ( data != null )
                            {
                                // Cached for onPageFinish. If the page is already loaded, the push
                                // on the next line updates it directly.
                                mJsonData = data;
                                handleJS( "refresh" , data.toString() );
                            }
                        }
                        else
                        {
                            // On failure the server's message is shown, and mJsonData and the page
                            // keep their previous data.
                            showToast( msg );
                        }
                    }
                } );
        work.execute();
    }
    
    @Override
    public void onPageFinish( WebView view , String url )
    {
        super.onPageFinish( view , url );
        // Replays cached data only on the first page finish. After that flag is set, new data
        // reaches the page only through the fetch callback.
        if ( !mPageFinishCalled && mJsonData != null )
        {
            handleJS( "refresh" , mJsonData.toString() );
        }
        mPageFinishCalled = true;
    }
    
    @Override
    protected void performTitleBarLeftButtonClick()
    {
        super.performTitleBarLeftButtonClick();
        finish();
    }
    
    @Override
    public boolean onKeyDown( int keyCode , KeyEvent event )
    {
        // Back first closes an open popup and consumes the key, rotating back the owning bar's
        // arrow. Otherwise default handling applies.
        boolean ret = true;
        if ( keyCode == KeyEvent.KEYCODE_BACK
                && mLinearLayoutPopupwindow.getVisibility() == View.VISIBLE )
        {
            mLinearLayoutPopupwindow.setVisibility( View.GONE );
            if ( mShowType == SHOW_TYPE_STATUS )
            {
                rotateImageViewCounterClockwise( mImageViewStatus );
            }
            if ( mShowType == SHOW_TYPE_DISTRICT )
            {
                rotateImageViewCounterClockwise( mImageViewDistrict );
            }
            mShowType = 0;
        }
        else
        {
            ret = super.onKeyDown( keyCode , event );
        }
        return ret;
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // Re-reads the login user when returning to the screen. It only updates fields and does
        // not fetch; the next fetch uses the new values.
        updateLoginUser();
    }
    
    /**
     * check the login user's living region to choose display competition data
     */
    private void updateLoginUser() 
    {
        User user = LoginApplication.getInstance().getLoginUser();
        // Without a logged-in user the screen closes.
        if ( user == null )
        {
            finish();
        }
        else
        {
            mLoginId = user.getLoginId();
            mCity = user.getCity();
            String district = user.getDistrict();
            // The area filter is reset only when the user's district differs from the stored one,
            // so a district picked in the popup survives resumes while the user's district stays
            // the same.
            if ( !district.equals( mDistrict ) )
            {
                try
                {
                    // A numeric city becomes a city-level request: city "310100" gives id 310100
                    // and level 3. A non-numeric city such as "abc" throws NumberFormatException,
                    // which falls back to id 0 and level 1.
                    mRequestAreaId = Integer.valueOf( mCity );
                    updateIntentValue(
                            CompetitionListActivity.INTENT_KEY_COMPETITION_AREA_ID,
                            mRequestAreaId );

                    mRequestAreaLevel = 3;
                    updateIntentValue(
                            CompetitionListActivity.INTENT_KEY_COMPETITION_AREA_LEVEL,
                            mRequestAreaLevel );
                }
                catch ( NumberFormatException e )
                {
                    mRequestAreaId = 0;
                    updateIntentValue(
                            CompetitionListActivity.INTENT_KEY_COMPETITION_AREA_ID,
                            mRequestAreaId );

                    mRequestAreaLevel = 1;
                    updateIntentValue(
                            CompetitionListActivity.INTENT_KEY_COMPETITION_AREA_LEVEL,
                            mRequestAreaLevel );

                }
                mDistrict = district;
                // The district label goes back to the "all districts" text to match the reset
                // filter.
                mTextViewDistrict.setText( getString( R.string.challenge_board_text_all_district ) );
            }
        }
    }

    /**
     * Writes into this activity's own Intent, so later getIntent() readers see the current
     * filters. If there is no Intent, the write is skipped.
     */
    private void updateIntentValue( String key , int value )
    {
        Intent intent = getIntent();
        if ( intent != null )
        {
            intent.putExtra( key , value );
        }
    }

    @Override
    public void onClick( View clickView )
    {
        // Each bar toggles its own popup list.
        switch ( clickView.getId() )
        {
            case R.id.activity_competition_list_linear_layout_district:
                showDistrict();
                break;
            case R.id.activity_competition_list_linear_layout_status:
                showStatus();
                break;
            default:
                break;
        }
    }
    
    /**
     * when user choose district
     */
    private void showDistrict()
    {
        // A second tap on the district bar while its list is open closes it.
        if ( mLinearLayoutPopupwindow.getVisibility() == View.VISIBLE
                && mShowType == SHOW_TYPE_DISTRICT )
        {
            mLinearLayoutPopupwindow.setVisibility( View.GONE );
            rotateImageViewCounterClockwise( mImageViewDistrict );
            mShowType = 0;
        }
        else
        {
            mLinearLayoutPopupwindow.requestFocus();
            mLinearLayoutPopupwindow.setVisibility( View.VISIBLE );
            // The list labels and districtKey ids are filled in the same loop, so one index maps a
            // label to its id. The map's key order decides the row order, and a null map gives an
            // empty list.
            Map<Integer, String> map = DataUtils.getLivingRegionList( mCity );
            
            final List<String> list = new ArrayList<String>();
            final List<Integer> districtKey = new ArrayList<Integer>();
            if ( map != null )
            {
                for ( int key : map.keySet() )
                {
                    list.add( map.get( key ) );
                    districtKey.add( key );
                }
            }
            
            // The popup is shared, so if the status list was showing, its arrow rotates back
            // before the district list takes over.
            if ( mShowType == SHOW_TYPE_STATUS )
            {
                rotateImageViewCounterClockwise( mImageViewStatus );
            }
            mShowType = SHOW_TYPE_DISTRICT;
            rotateImageViewClockwise( mImageViewDistrict );

            // The district list is right-aligned, and its width is half the display width: a
            // 1080-pixel-wide display gives a 540-pixel list.
            mLinearLayoutPopupwindow.setGravity( Gravity.RIGHT );
            ListPopupWindowAdapter adapter = new ListPopupWindowAdapter( this , list );
            mListViewCondition.setAdapter( adapter );
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( getWindowManager()
                    .getDefaultDisplay().getWidth() / 2 , LinearLayout.LayoutParams.WRAP_CONTENT );
            mListViewCondition.setLayoutParams( params );
            
            mListViewCondition.setOnItemClickListener( new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick( AdapterView<?> parent , View view , int position , long id )
                {
                    mLinearLayoutPopupwindow.setVisibility( View.GONE );
                    mShowType = 0;
                    rotateImageViewCounterClockwise( mImageViewDistrict );
                    
                    mTextViewDistrict.setText( list.get( position ) );
                    // Row 0 is treated as the whole city, whatever its key, using the same numeric
                    // and fallback rule as updateLoginUser. Any other row sends that district's
                    // key with level 0.
                    if ( position == 0 )
                    {
                        try
                        {
                            mRequestAreaId = Integer.valueOf( mCity );
                            updateIntentValue(
                                    CompetitionListActivity.INTENT_KEY_COMPETITION_AREA_ID,
                                    mRequestAreaId );
                            mRequestAreaLevel = 3;
                            updateIntentValue(
                                    CompetitionListActivity.INTENT_KEY_COMPETITION_AREA_LEVEL,
                                    mRequestAreaLevel );

                        }
                        catch ( NumberFormatException e )
                        {
                            mRequestAreaId = 0;
                            updateIntentValue(
                                    CompetitionListActivity.INTENT_KEY_COMPETITION_AREA_ID,
                                    mRequestAreaId );

                            mRequestAreaLevel = 1;
                            updateIntentValue(
                                    CompetitionListActivity.INTENT_KEY_COMPETITION_AREA_LEVEL,
                                    mRequestAreaLevel );
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        mRequestAreaId = districtKey.get( position );
                        updateIntentValue( CompetitionListActivity.INTENT_KEY_COMPETITION_AREA_ID,
                                mRequestAreaId );

                        mRequestAreaLevel = 0;
                        updateIntentValue(
                                CompetitionListActivity.INTENT_KEY_COMPETITION_AREA_LEVEL,
                                mRequestAreaLevel );

                    }
                    // Fetches again with the new area fields.
                    getDataFromServer();
                }
            } );
        }
    }
    
    /**
     * when user choose status
     */
    private void showStatus()
    {
        // A second tap on the status bar while its list is open closes it.
        if ( mLinearLayoutPopupwindow.getVisibility() == View.VISIBLE
                && mShowType == SHOW_TYPE_STATUS )
        {
            mLinearLayoutPopupwindow.setVisibility( View.GONE );
            rotateImageViewCounterClockwise( mImageViewStatus );
            mShowType = 0;
        }
        else
        {
            mLinearLayoutPopupwindow.requestFocus();
            mLinearLayoutPopupwindow.setVisibility( View.VISIBLE );
            // Hands the shared popup over from the district list, rotating the district arrow
            // back.
            if ( mShowType == SHOW_TYPE_DISTRICT )
            {
                rotateImageViewCounterClockwise( mImageViewDistrict );
            }
            mShowType = SHOW_TYPE_STATUS;
            // Row order must match the switch below: row 0 sends -1, row 1 sends 1, row 2 sends 0,
            // row 3 sends 2, row 4 sends 3.
            final List<String> list = new ArrayList<String>();
            list.add( getResources().getString( R.string.competition_status_all ) );
            list.add( getResources().getString( R.string.competition_status_arranging ) );
            list.add( getResources().getString( R.string.competition_status_applying ) );
            list.add( getResources().getString( R.string.competition_status_in_progress ) );
            list.add( getResources().getString( R.string.competition_status_completed ) );
            
            rotateImageViewClockwise( mImageViewStatus );

            // The status list is left-aligned, with the same half-display width as the district
            // list.
            mLinearLayoutPopupwindow.setGravity( Gravity.LEFT );
            ListPopupWindowAdapter adapter = new ListPopupWindowAdapter( this , list );
            mListViewCondition.setAdapter( adapter );
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( getWindowManager()
                    .getDefaultDisplay().getWidth() / 2 , LinearLayout.LayoutParams.WRAP_CONTENT );
            mListViewCondition.setLayoutParams( params );
            mListViewCondition.setOnItemClickListener( new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick( AdapterView<?> parent , View view , int position , long id )
                {
                    mLinearLayoutPopupwindow.setVisibility( View.GONE );
                    mShowType = 0;
                    mTextViewStatus.setText( list.get( position ) );
                    rotateImageViewCounterClockwise( mImageViewStatus );
                    switch ( position )
                    {
                        case 0:
                            mRequestStatus = -1;
                            updateIntentValue(
                                    CompetitionListActivity.INTENT_KEY_COMPETITION_STATUS,
                                    mRequestStatus );
                            break;
                        case 1:
                            mRequestStatus = 1;
                            updateIntentValue(
                                    CompetitionListActivity.INTENT_KEY_COMPETITION_STATUS,
                                    mRequestStatus );
                            break;
                        case 2:
                            mRequestStatus = 0;
                            updateIntentValue(
                                    CompetitionListActivity.INTENT_KEY_COMPETITION_STATUS,
                                    mRequestStatus );
                            break;
                        case 3:
                            mRequestStatus = 2;
                            updateIntentValue(
                                    CompetitionListActivity.INTENT_KEY_COMPETITION_STATUS,
                                    mRequestStatus );
                            break;
                        case 4:
                            mRequestStatus = 3;
                            updateIntentValue(
                                    CompetitionListActivity.INTENT_KEY_COMPETITION_STATUS,
                                    mRequestStatus );
                            break;
                        default:
                            // Any other position returns without fetching.
                            return;
                    }
                    getDataFromServer();
                }
            } );
        }
    }
    
    /**
     * rotate the image view clockwise (180)
     */
    private void rotateImageViewClockwise( View iv )
    {
        // Turns the view from 0 to -180 degrees about its centre over 400 ms. setFillAfter keeps
        // the final angle, so the arrow stays turned until rotateImageViewCounterClockwise
        // animates it back.
        RotateAnimation animation = new RotateAnimation( 0.0f , -180.0f , Animation.RELATIVE_TO_SELF , 0.5f ,
                Animation.RELATIVE_TO_SELF , 0.5f );
        animation.setFillAfter( true );
        animation.setDuration( 400L );
        iv.startAnimation( animation );
    }

    /**
     * rotate the image view counter clockwise (180)
     */
    private void rotateImageViewCounterClockwise( View iv )
    {
        // Goes from -180 back to 0 degrees, undoing rotateImageViewClockwise. It is called
        // whenever a popup closes or passes to the other bar.
        RotateAnimation animation = new RotateAnimation( -180.0f , 0.0f , Animation.RELATIVE_TO_SELF , 0.5f ,
                Animation.RELATIVE_TO_SELF , 0.5f );
        animation.setFillAfter( true );
        animation.setDuration( 400L );
        iv.startAnimation( animation );
    }
}
