/*
 * Builds a bottom bar of five tabs from an inflated layout and tracks which one is selected, with
 * one container and one image text view per tab. Each constructor calls init, which inflates the
 * layout, looks up the ten views and registers the host as click listener on the five containers.
 * A click is mapped by view id to a tab index and passed to updateViewState, which disables the
 * chosen tab's two views, enables all others, and reports the index to the optional
 * OnTabChangeListener. Callers can also call updateViewState directly to select a tab from code,
 * for example at startup.
 */
package com.briralix.ball.application.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briralix.ball.R;

public class HomeTabHost extends FrameLayout implements View.OnClickListener {

    /**
     * Tab indices 0 to 4, one per container; updateViewState switches on these values and passes
     * the same number to onTabChanged.
     */
    public static final int TAB_INDEX_FEED = 0;
    public static final int TAB_INDEX_TEAM = 1;
    public static final int TAB_INDEX_PLAZA = 2;
    public static final int TAB_INDEX_MESSAGE = 3;
    public static final int TAB_INDEX_ME = 4;
    
    /**
     * Optional callback; it stays null until setOnTabChangeLister is called, and while it is null
     * a tab change only updates the views.
     */
    private OnTabChangeListener mOnTabChangeListener;
    
    private LinearLayout mLinearLayoutFeed;
    private LinearLayout mLinearLayoutTeam;
    private LinearLayout mLinearLayoutPlaza;
    private LinearLayout mLinearLayoutMessage;
    private LinearLayout mLinearLayoutMe;
    
    private TextView mTextViewFeedImage;
    private TextView mTextViewTeamImage;
    private TextView mTextViewPlazaImage;
    private TextView mTextViewMessageImage;
    private TextView mTextViewMeImage;
    
    
    public HomeTabHost(Context context) {
        super(context);
        init(context);
    }
    
    public HomeTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeTabHost(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Inflating with this as root must come first, because every findViewById below searches the
     * views the layout adds to this host.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_home_tab_host, this);
        
        mLinearLayoutFeed = (LinearLayout) findViewById(R.id.layout_home_tab_host_linearlayout_feed);
        mLinearLayoutTeam = (LinearLayout) findViewById(R.id.layout_home_tab_host_linearlayout_team);
        mLinearLayoutPlaza = (LinearLayout) findViewById(R.id.layout_home_tab_host_linearlayout_plaza);
        mLinearLayoutMessage = (LinearLayout) findViewById(R.id.layout_home_tab_host_linearlayout_message);
        mLinearLayoutMe = (LinearLayout) findViewById(R.id.layout_home_tab_host_linearlayout_me);
        
        mTextViewFeedImage = (TextView) findViewById(R.id.layout_home_tab_host_textview_feed_image);
        mTextViewTeamImage = (TextView) findViewById(R.id.layout_home_tab_host_textview_team_image);
        mTextViewPlazaImage = (TextView) findViewById(R.id.layout_home_tab_host_textview_plaza_image);
        mTextViewMessageImage = (TextView) findViewById(R.id.layout_home_tab_host_textview_message_image);
        mTextViewMeImage = (TextView) findViewById(R.id.layout_home_tab_host_textview_me_image);
        
        // All five containers share this object as listener, so onClick tells them apart only by
        // view id.
        mLinearLayoutFeed.setOnClickListener(this);
        mLinearLayoutTeam.setOnClickListener(this);
        mLinearLayoutPlaza.setOnClickListener(this);
        mLinearLayoutMessage.setOnClickListener(this);
        mLinearLayoutMe.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_home_tab_host_linearlayout_feed:
                updateViewState(TAB_INDEX_FEED);
                break;
            case R.id.layout_home_tab_host_linearlayout_team:
                updateViewState(TAB_INDEX_TEAM);
                break;
            case R.id.layout_home_tab_host_linearlayout_plaza:
                updateViewState(TAB_INDEX_PLAZA);
                break;
            case R.id.layout_home_tab_host_linearlayout_message:
                updateViewState(TAB_INDEX_MESSAGE);
                break;
            case R.id.layout_home_tab_host_linearlayout_me:
                updateViewState(TAB_INDEX_ME);
                break;
            // Clicks from any other view are ignored, so no state changes and no callback fires.
            default:
                break;
        }
    }
    
    /**
     * Re-enabling all ten views first means only the newly chosen tab ends up disabled, whatever
     * was selected before. A disabled container still takes touches but does not run its click
     * listener, so tapping the current tab again does nothing. Calling this from code with the
     * current index still fires the callback again.
     */
    public void updateViewState(int tabIndex) {
        mLinearLayoutFeed.setEnabled(true);
        mLinearLayoutTeam.setEnabled(true);
        mLinearLayoutPlaza.setEnabled(true);
        mLinearLayoutMessage.setEnabled(true);
        mLinearLayoutMe.setEnabled(true);
        
        mTextViewFeedImage.setEnabled(true);
        mTextViewTeamImage.setEnabled(true);
        mTextViewPlazaImage.setEnabled(true);
        mTextViewMessageImage.setEnabled(true);
        mTextViewMeImage.setEnabled(true);
        
        // An index outside 0 to 4 leaves every tab enabled and fires no callback.
        switch (tabIndex) {
            case TAB_INDEX_FEED:
                mLinearLayoutFeed.setEnabled(false);
                mTextViewFeedImage.setEnabled(false);
                // The listener is checked for null on every change because it may be set after the
                // first selection or never.
                if (mOnTabChangeListener != null) {
                    mOnTabChangeListener.onTabChanged(0);
                }
                break;
            case TAB_INDEX_TEAM:
                mLinearLayoutTeam.setEnabled(false);
                mTextViewTeamImage.setEnabled(false);
                if (mOnTabChangeListener != null) {
                    mOnTabChangeListener.onTabChanged(1);
                }
                break;
            case TAB_INDEX_PLAZA:
                mLinearLayoutPlaza.setEnabled(false);
                mTextViewPlazaImage.setEnabled(false);
                if (mOnTabChangeListener != null) {
                    mOnTabChangeListener.onTabChanged(2);
                }
                break;
            case TAB_INDEX_MESSAGE:
                mLinearLayoutMessage.setEnabled(false);
                mTextViewMessageImage.setEnabled(false);
                if (mOnTabChangeListener != null) {
                    mOnTabChangeListener.onTabChanged(3);
                }
                break;
            case TAB_INDEX_ME:
                mLinearLayoutMe.setEnabled(false);
                mTextViewMeImage.setEnabled(false);
                if (mOnTabChangeListener != null) {
                    mOnTabChangeListener.onTabChanged(4);
                }
                break;

            default:
                break;
        }
    }
    
    /**
     * Replaces any previous listener; passing null turns the callbacks off.
     */
    public void setOnTabChangeLister(OnTabChangeListener onTabChangeLister) {
        mOnTabChangeListener = onTabChangeLister;
    }
    
    /**
     * Receives the new tab index, 0 to 4, after the views have been updated.
     */
    public static interface OnTabChangeListener {
        
        /**
         * @param index current tab index 
         */
        public void onTabChanged(int index);
    }
}
