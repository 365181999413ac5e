/*
 * Shows search results for a keyword passed in the launch intent, split over a two-page ViewPager
 * with a user page (0) and a team page (1). Each page has a clickable header that shows its result
 * count. onCreate checks the keyword, binds the views, then starts one SearchAllWorker whose
 * callback reports each list separately under a state code. Once both the user and team reports
 * have come in, the pager adapter is built from the stored lists. showPageItem keeps the headers
 * in step with the page, whether the change comes from a swipe or a header click.
 */
package com.briralix.ball.application.search.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvirex.mobile.socialengine.common.utils.StrUtils;
import com.briralix.ball.R;
import com.briralix.ball.application.friend.Model.AddFriendUserItem;
import com.briralix.ball.application.friend.Model.AddPartnerTeamItem;
import com.briralix.ball.application.search.adapter.SearchFragmentAdapter;
import com.briralix.ball.application.search.work.SearchAllWorker;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.activity.BaseTitleBarActivity;

import java.util.List;

public class SearchActivity extends BaseTitleBarActivity implements View.OnClickListener
{

    /**
     * Extra key for the search text; a missing or empty value closes the activity before any view
     * is bound or any request is made.
     */
    public static final String INTENT_KEY_KEYWORD        = "com.briralix.ball.application.search.activity.intent.key.keyword";

    private LinearLayout       mLinearLayoutUser;
    private LinearLayout       mLinearLayoutGroup;
    private TextView           mTextViewUser;
    private TextView           mTextViewGroup;

    private ViewPager          mPager;
    /**
     * Filled by the worker callback; stays null when a load fails or returns no data, which
     * setAdapter counts as zero results.
     */
    private List<AddFriendUserItem>     mUserList;
    private List<AddPartnerTeamItem>     mGroupList;

    /**
     * Set once the matching report arrives, successful or not, so a failed load still lets the
     * pages build.
     */
    private boolean mIsUserListRequested = false;
    private boolean mIsGroupListRequested = false;

    /**
     * State codes the worker callback uses to say which list a report carries; any other code is
     * treated as an error message.
     */
    private static final int STATE_LOAD_USER_LIST = 1;
    private static final int STATE_LOAD_GROUP_LIST = 2;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_findball_search );
        initTitleBar( R.drawable.img_back, getResources().getString( R.string.search_page_result_title ) );
        Intent intent = getIntent();
        if ( intent == null )
        {
            finish();
        }
        else
        {
            String keyword = intent.getStringExtra( INTENT_KEY_KEYWORD );
            if ( StrUtils.isEmpty( keyword ) )
            {
                finish();
            }
            else
            {
                initView();
                getDataFromServer( keyword );
            }
        }
    }

    private void initView()
    {
        mLinearLayoutGroup = (LinearLayout) findViewById(R.id.activity_search_linear_layout_group);
        mLinearLayoutUser = (LinearLayout) findViewById(R.id.activity_search_linear_layout_user);
        mTextViewGroup = (TextView) findViewById(R.id.activity_search_text_view_group);
        mTextViewUser = (TextView) findViewById(R.id.activity_search_text_view_user);

        mPager = (ViewPager) findViewById(R.id.activity_search_view_pager);

        mLinearLayoutUser.setOnClickListener(this);
        mLinearLayoutGroup.setOnClickListener(this);
        // Both headers show a count of 0 until both results have arrived.
        mTextViewGroup.setText(getResources().getString(R.string.search_page_fragment_team_title, 0));
        mTextViewUser.setText(getResources().getString(R.string.search_page_fragment_user_title, 0));
    }

    private void getDataFromServer( final String keyword )
    {
        startProgressDialog("正在搜索中...", false, true);
        SearchAllWorker work = new SearchAllWorker( keyword, new IFeedBack()
        {
            @Override
            public void callBack( boolean succeed, int state, String result, Object data )
            {
                
                // Reports can arrive in either order; each one only stores its own list and flag,
                // and the check below builds the pages.
                if(state == STATE_LOAD_USER_LIST)
                {
                    mIsUserListRequested = true;
                    if ( succeed && data != null )
                    {
                        mUserList = (List<AddFriendUserItem>) data;
                    }
                }
                else if(state == STATE_LOAD_GROUP_LIST)
                {
                    mIsGroupListRequested = true;
                    if ( succeed && data != null )
                    {
                        mGroupList = (List<AddPartnerTeamItem>) data;
                    }
                }
                else
                {
                    // An unknown state dismisses the progress dialog and shows the result text as
                    // a toast, without setting either flag.
                    dismissProgressDialog();
                    showToast( result );
                }
                // True only on the report that completes the pair, so the adapter is built once
                // both flags are set.
                if ( mIsGroupListRequested && mIsUserListRequested )
                {
                    dismissProgressDialog();
                    setAdapter( keyword );
                }
            }
        } );
        work.execute();
    }

    private void setAdapter( final String keyword )
    {
        
        mPager.setOnPageChangeListener( new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected( int position )
            {
                showPageItem( position );
            }
            
            @Override
            public void onPageScrolled( int arg0, float arg1, int arg2 )
            {
            }

            @Override
            public void onPageScrollStateChanged( int arg0 )
            {
            }
        });
        
        
        // Null lists count as zero, e.g. a failed team load with 4 users gives a team title with 0
        // and a user title with 4.
        int grounpSize = mGroupList == null ? 0 : mGroupList.size();
        int userSize = mUserList == null ? 0 : mUserList.size();
        
        mTextViewGroup.setText(
                getResources().getString(
                        R.string.search_page_fragment_team_title, grounpSize) );
        mTextViewUser.setText(getResources().getString(
                R.string.search_page_fragment_user_title, userSize));

        SearchFragmentAdapter adapter = new SearchFragmentAdapter(
                getSupportFragmentManager(), keyword, mUserList, mGroupList);
        mPager.setAdapter(adapter);
        // showPageItem is also called directly, so the headers are set whether or not the listener
        // fires for page 0.
        mPager.setCurrentItem(0);
        showPageItem(0);
    }
    
    /**
     * Disables the header of the shown page and enables the other one. Position 0 disables the
     * user header and 1 disables the team header; any other position leaves both enabled.
     */
    public void showPageItem(int position)
    {
        mLinearLayoutGroup.setEnabled(true);
        mLinearLayoutUser.setEnabled(true);
        switch ( position )
        {
            case 0:
                mLinearLayoutUser.setEnabled(false);
                break;
            case 1:
                mLinearLayoutGroup.setEnabled(false);
                break;
        }
    }

    @Override
    public void onClick( View v )
    {
        switch ( v.getId() )
        {
            // The headers are set first, then the pager moves, which also reaches showPageItem
            // through the page listener.
            case R.id.activity_search_linear_layout_user:
                showPageItem(0);
                mPager.setCurrentItem(0);
                break;
            case R.id.activity_search_linear_layout_group:
                showPageItem(1);
                mPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    protected void performTitleBarLeftButtonClick()
    {
        super.performTitleBarLeftButtonClick();
        finish();
    }
    @Override
    protected void onPause()
    {
        super.onPause();
        // Closes the search progress dialog when the activity leaves the foreground, even if
        // results are still pending.
        dismissProgressDialog();
    }
}
