/*
 * Edits the team search filters: two on/off flags, a region and a sort type. initSearchCondition
 * reads the starting values from the launch extras, and initData draws them into the views bound
 * by initViews, so onCreate runs the three in that order. Each checkbox row toggles a flag and its
 * image together. The region and sort rows open a ListDialog whose pick updates both the field and
 * its label. Confirm returns the values with RESULT_OK under the same keys they were read from,
 * and the title bar back button returns RESULT_CANCELED with no data.
 */
package com.briralix.ball.application.search.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.common.activity.BaseTitleBarActivity;
import com.briralix.ball.common.dialog.ListDialog;
import com.briralix.ball.lib.util.DataUtils;

import java.util.Map;

public class SearchConditionTeamActivity extends BaseTitleBarActivity implements View.OnClickListener
{
    /**
     * Extra keys shared by the incoming extras and the returned bundle.
     */
    public static final String CONDITION_IS_KAI_FANG_ZHAOXIN_TEAM  = "com.briralix.ball.application.search.condition.team.activity.is.zhaoxin.team";
    public static final String CONDITION_HAVE_GUDING_CHANGDI_TEAM  = "com.briralix.ball.application.search.condition.team.activity.have.guding.changdi.team";
    public static final String CONDITION_CHURU_DIQU_REGION_TEAM    = "com.briralix.ball.application.search.condition.team.activity.churu.diqu.team";
    public static final String CONDITION_IS_ONLY_FRIEND_TEAM       = "com.briralix.ball.application.search.condition.team.activity.is.only.friend.team";
    public static final String CONDITION_SORT_TYPE_TEAM            = "com.briralix.ball.application.search.condition.team.activity.sort.type.team";
    /**
     * Key for the city read from the extras; the city decides which regions the region dialog
     * lists, and it is not put back in the result.
     */
    public static String       CITY                                = "com.briralix.ball.application.search.activity.SearchConditionTeamActivity.city";

    private boolean            isDisplayZhaoxin                    = false;
    private boolean            isDisplayChangdi                    = false;
    /**
     * Key into DataUtils.getSortType(); it is 0 when the extra is absent, since Bundle.getInt
     * defaults to 0.
     */
    private int                mSortType;

    private ImageView          mImageViewZhaoxin;
    private ImageView          mImageViewChangdi;

    private Button             mButtonSubmit;

    /**
     * Region key kept as a string. It is set to "-999" when the extra is missing, and to the
     * picked dialog key otherwise.
     */
    private String             mGudingRegion;

    /**
     * Holds the dialog opened last, so its own click callback can dismiss it; each region or sort
     * tap replaces it.
     */
    private ListDialog         mListDialog;

    private LinearLayout       mLinearLayoutZhaoxin;
    private LinearLayout       mLinearLayoutChangdi;
    private LinearLayout       mLinearLayoutRegion;
    private LinearLayout       mLinearLayoutSortBy;

    private TextView           mTextViewRegion;
    private TextView           mTextViewSrotBy;
    private String             mCity;

    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_findball_search_condition_team );
        initTitleBar( R.drawable.btn_back,
                      getResources().getString( R.string.search_condition_page_team_title ) );
        initViews();
        initSearchCondition();
        initData();
    }

    @Override
    protected void performTitleBarLeftButtonClick()
    {
        super.performTitleBarLeftButtonClick();
        // Cancel carries no data, so the caller gets none of the edits made on this screen.
        setResult( Activity.RESULT_CANCELED, null );
        finish();
    }

    private void initViews()
    {
        mLinearLayoutZhaoxin = (LinearLayout) findViewById( R.id.activity_findball_search_condition_linear_layout_display_zhaoxin );
        mLinearLayoutChangdi = (LinearLayout) findViewById( R.id.activity_findball_search_condition_linear_layout_changdi );
        mLinearLayoutRegion = (LinearLayout) findViewById( R.id.activity_findball_search_condition_team_linearlayout_chumodiqu );
        mLinearLayoutSortBy = (LinearLayout) findViewById( R.id.activity_findball_search_condition_team_linearlayout_sort_type );

        mImageViewZhaoxin = (ImageView) findViewById( R.id.activity_findball_search_condition_team_display_zhaoxin );
        mImageViewChangdi = (ImageView) findViewById( R.id.activity_findball_search_condition_team_imageview_display_changdi );

        mTextViewRegion = (TextView) findViewById( R.id.activity_findball_search_condition_team_text_view_diqu );
        mTextViewSrotBy = (TextView) findViewById( R.id.activity_findball_search_condition_team_text_sort_type );

        mButtonSubmit = (Button) findViewById( R.id.activity_findball_search_condition_team_button_confirm );
        // The confirm label is formatted with four spaces as its argument.
        mButtonSubmit.setText( getResources().getString( R.string.search_condition_page_confirm, "    " ) );

        mLinearLayoutZhaoxin.setOnClickListener( this );
        mLinearLayoutChangdi.setOnClickListener( this );
        mLinearLayoutRegion.setOnClickListener( this );
        mLinearLayoutSortBy.setOnClickListener( this );

        mButtonSubmit.setOnClickListener( this );
    }

    private void initSearchCondition()
    {
        Bundle bundle = getIntent().getExtras();
        // Without extras the activity finishes and no field is loaded from the intent.
        if ( bundle == null )
        {
            finish();
        }
        else
        {
            mCity = bundle.getString( CITY );
            // Missing flags read as false; e.g. extras holding only the city give both checkboxes
            // off, region "-999" and sort 0.
            isDisplayZhaoxin = bundle.getBoolean( CONDITION_IS_KAI_FANG_ZHAOXIN_TEAM );
            isDisplayChangdi = bundle.getBoolean( CONDITION_HAVE_GUDING_CHANGDI_TEAM );
            mGudingRegion = bundle.getString( CONDITION_CHURU_DIQU_REGION_TEAM );
            // Bundle.getString gives null for an absent key, so this default keeps the region a
            // non-null string for the lookup and for the returned bundle.
            if (mGudingRegion == null) 
            {
                mGudingRegion = String.valueOf( -999 );
            }
            mSortType = bundle.getInt( CONDITION_SORT_TYPE_TEAM );
        }
    }
    /**
     * update view
     */
    private void initData()
    {
        if ( isDisplayZhaoxin )
        {
            mImageViewZhaoxin.setImageResource( R.drawable.btn_checkbox_on );
        }
        else
        {
            mImageViewZhaoxin.setImageResource( R.drawable.btn_checkbox_off );
        }
        if ( isDisplayChangdi )
        {
            mImageViewChangdi.setImageResource( R.drawable.btn_checkbox_on );
        }
        else
        {
            mImageViewChangdi.setImageResource( R.drawable.btn_checkbox_off );
        }
        // When the region lookup gives null, the row shows the common "all" text instead of a
        // name.
        String district =  DataUtils.getLivingRegion( mGudingRegion ) ;
        mTextViewRegion.setText( district == null ? getResources().getString( R.string.common_text_all ) : district );
        // The sort label comes from the same map the sort dialog lists, keyed by mSortType.
        mTextViewSrotBy.setText( DataUtils.getSortType().get( mSortType ) );
    }

    @Override
    public void onClick( View v )
    {
        switch ( v.getId() )
        {
            case R.id.activity_findball_search_condition_linear_layout_display_zhaoxin:
                updateDisplayZhaoxin();
                break;
            case R.id.activity_findball_search_condition_linear_layout_changdi:
                updateDisplayChangdi();
                break;
            case R.id.activity_findball_search_condition_team_linearlayout_chumodiqu:
                changeDisplayChumoDiqu();
                break;
            case R.id.activity_findball_search_condition_team_linearlayout_sort_type:
                changeDisplaySortType();
                break;
            case R.id.activity_findball_search_condition_team_button_confirm:
                backToHome();
                break;
            default:
                break;
        }
    }

    /**
     * @description: toggles "isDisplayZhaoxin"
     */
    private void updateDisplayZhaoxin()
    {
        // The image and the flag change together, so the checkbox shown matches the value
        // backToHome returns.
        if ( isDisplayZhaoxin )
        {
            mImageViewZhaoxin.setImageResource( R.drawable.btn_checkbox_off );
            isDisplayZhaoxin = false;
        }
        else
        {
            mImageViewZhaoxin.setImageResource( R.drawable.btn_checkbox_on );
            isDisplayZhaoxin = true;
        }
    }

    // toggles "isDisplayChangdi"
    private void updateDisplayChangdi()
    {
        if ( isDisplayChangdi )
        {
            mImageViewChangdi.setImageResource( R.drawable.btn_checkbox_off );
            isDisplayChangdi = false;
        }
        else
        {
            mImageViewChangdi.setImageResource( R.drawable.btn_checkbox_on );
            isDisplayChangdi = true;
        }
    }

    /**
     * @description: lets the user pick the region from a list dialog
     */
    private void changeDisplayChumoDiqu()
    {
        // The region map is looked up for the city each time the dialog opens, so its entries
        // follow mCity from the extras.
        final Map<Integer, String> map = DataUtils.getLivingRegionList(mCity);
        mListDialog = new ListDialog( SearchConditionTeamActivity.this, map,
                                      new ListDialog.IListDialog()
                                      {
                                          @Override
                                          public void onItemClick( int key )
                                          {
                                              // Keys are stored as strings to match the form read
                                              // from the extras, e.g. key 12 becomes "12"; the
                                              // label comes from the same map.
                                              mGudingRegion = String.valueOf(key);
                                              mTextViewRegion.setText( map.get( key ) );
                                              mListDialog.dismiss();
                                          }
                                      } );
        mListDialog.setDialogTitle( getResources().getString( R.string.search_condition_page_team_display_region ) );
        mListDialog.show();
    }

    /**
     * @description: lets the user pick the sort type from a list dialog
     */
    private void changeDisplaySortType()
    {
        final Map<Integer, String> map = DataUtils.getSortType();
        mListDialog = new ListDialog( SearchConditionTeamActivity.this, map,
                                      new ListDialog.IListDialog()
                                      {
                                          @Override
                                          public void onItemClick( int key )
                                          {
                                              // The sort key is kept as an int, matching
                                              // Bundle.getInt on the way in and putInt on the way
                                              // out.
                                              mSortType = key;
                                              mTextViewSrotBy.setText( map.get( key ) );
                                              mListDialog.dismiss();
                                          }
                                      } );
        mListDialog.setDialogTitle( getResources().getString( R.string.search_condition_page_sort_type ) );
        mListDialog.show();
    }

    /**
     * return the chosen conditions to the caller
     */
    private void backToHome()
    {
        // Bundles every condition except the city under the keys initSearchCondition reads, so
        // this result could be passed back as extras to reopen the screen in the same state.
        Intent returnIntent = new Intent();
        Bundle bundle = new Bundle();

        bundle.putBoolean( CONDITION_IS_KAI_FANG_ZHAOXIN_TEAM, isDisplayZhaoxin );
        bundle.putBoolean( CONDITION_HAVE_GUDING_CHANGDI_TEAM, isDisplayChangdi );
        bundle.putInt( CONDITION_SORT_TYPE_TEAM, mSortType );
        bundle.putString( CONDITION_CHURU_DIQU_REGION_TEAM, mGudingRegion );
        returnIntent.putExtras( bundle );
        setResult( Activity.RESULT_OK, returnIntent );
        finish();
    }

}
