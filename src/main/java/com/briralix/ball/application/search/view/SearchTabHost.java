/*
 * A four-tab filter header whose labels show a right-hand arrow, down when a tab is closed and up
 * when it is open. A click on a tab first sets every arrow back to down, then turns the clicked
 * tab's arrow up, records that tab as current and tells the registered listener which tab it was
 * and whether it matches the previously recorded one. Callers set the label texts with
 * updateViewText, close all tabs with resetDownListViewState, and can hide the fourth tab.
 */
package com.briralix.ball.application.search.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvirex.mobile.socialengine.common.utils.StrUtils;
import com.briralix.ball.R;

public class SearchTabHost extends FrameLayout implements View.OnClickListener {
    /**
     * Tab indices in on-screen order, as passed to OnTabSelectedListener.onTabSelected; they are
     * also the values stored in mCurrentSelectTabIndex.
     */
    public static final int TAB_INDEX_FIRST = 0;
    public static final int TAB_INDEX_SECOND = 1;
    public static final int TAB_INDEX_THIRD = 2;
    public static final int TAB_INDEX_FOURTH = 3;

    /**
     * -1 means no tab is recorded as open; it changes only on a click while a listener is set, or
     * back to -1 through resetDownListViewState(true).
     */
    private int mCurrentSelectTabIndex = -1;

    private LinearLayout mLinearLayoutSearchType;
    private LinearLayout mLinearLayoutDistrict;
    private LinearLayout mLinearLayoutConditionOne;
    private LinearLayout mLinearLayoutConditionTwo;

    private TextView mTextViewSearchType;
    private TextView mTextViewDistrict;
    private TextView mTextViewConditionOne;
    private TextView mTextViewConditionTwo;

    private OnTabSelectedListener mOnTabChangeListener;

    public SearchTabHost(Context context) {
        super(context);
        init(context);
    }

    public SearchTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchTabHost(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this view as root attaches the layout's children directly to this
        // FrameLayout, so it must happen before the findViewById lookups below or they return
        // null.
        LayoutInflater.from(context).inflate(R.layout.layout_search_tab_host, this);

        mLinearLayoutSearchType = (LinearLayout) findViewById(R.id.layout_search_tab_host_linearlayout_search_type);
        mLinearLayoutDistrict = (LinearLayout) findViewById(R.id.layout_search_tab_host_linearlayout_district);
        mLinearLayoutConditionOne = (LinearLayout) findViewById(R.id.layout_search_tab_host_linearlayout_condition_one);
        mLinearLayoutConditionTwo = (LinearLayout) findViewById(R.id.layout_search_tab_host_linearlayout_condition_two);

        mTextViewSearchType = (TextView) findViewById(R.id.layout_search_tab_host_textview_search_type);
        mTextViewDistrict = (TextView) findViewById(R.id.layout_search_tab_host_textview_district);
        mTextViewConditionOne = (TextView) findViewById(R.id.layout_search_tab_host_textview_condition_one);
        mTextViewConditionTwo = (TextView) findViewById(R.id.layout_search_tab_host_textview_condition_two);

        // All four rows share this view as their listener; onClick tells them apart by view id.
        mLinearLayoutSearchType.setOnClickListener(this);
        mLinearLayoutDistrict.setOnClickListener(this);
        mLinearLayoutConditionOne.setOnClickListener(this);
        mLinearLayoutConditionTwo.setOnClickListener(this);
    }

    /**
     * With newState true the recorded tab is also forgotten, so the next click on any tab reports
     * isSameTab false. The show methods pass false so the previous index survives for the
     * comparison in onClick.
     */
    public void resetDownListViewState(boolean newState) {
        if (newState) {
            mCurrentSelectTabIndex = -1;
        }

        // One drawable instance is shared by all four labels and placed in the right-hand slot,
        // which is the third argument; left, top and bottom stay empty.
        Drawable downDrawable = getResources().getDrawable(R.drawable.icon_arrow_down);
        mTextViewSearchType.setCompoundDrawablesWithIntrinsicBounds(null, null, downDrawable, null);
        mTextViewDistrict.setCompoundDrawablesWithIntrinsicBounds(null, null, downDrawable, null);
        mTextViewConditionOne.setCompoundDrawablesWithIntrinsicBounds(null, null, downDrawable, null);
        mTextViewConditionTwo.setCompoundDrawablesWithIntrinsicBounds(null, null, downDrawable, null);
    }

    /**
     * Any value StrUtils.isEmpty reports as empty keeps that label's current text, so a caller can
     * change one label by passing empty values for the rest.
     */
    public void updateViewText(String searchType, String district, String conditionOne, String conditionTwo) {
        if (!StrUtils.isEmpty(searchType)) {
            mTextViewSearchType.setText(searchType);
        }

        if (!StrUtils.isEmpty(district)) {
            mTextViewDistrict.setText(district);
        }

        if (!StrUtils.isEmpty(conditionOne)) {
            mTextViewConditionOne.setText(conditionOne);
        }

        if (!StrUtils.isEmpty(conditionTwo)) {
            mTextViewConditionTwo.setText(conditionTwo);
        }
    }

    /**
     * Resetting before setting the up arrow leaves exactly one arrow pointing up after any click.
     */
    private void showSearchType() {
        resetDownListViewState(false);
        Drawable upDrawable = getResources().getDrawable(R.drawable.icon_arrow_up);
        mTextViewSearchType.setCompoundDrawablesWithIntrinsicBounds(null, null, upDrawable, null);
    }

    private void showDistrict() {
        resetDownListViewState(false);
        Drawable upDrawable = getResources().getDrawable(R.drawable.icon_arrow_up);
        mTextViewDistrict.setCompoundDrawablesWithIntrinsicBounds(null, null, upDrawable, null);
    }

    private void showConditionOne() {
        resetDownListViewState(false);
        Drawable upDrawable = getResources().getDrawable(R.drawable.icon_arrow_up);
        mTextViewConditionOne.setCompoundDrawablesWithIntrinsicBounds(null, null, upDrawable, null);
    }

    private void showConditionTwo() {
        resetDownListViewState(false);
        Drawable upDrawable = getResources().getDrawable(R.drawable.icon_arrow_up);
        mTextViewConditionTwo.setCompoundDrawablesWithIntrinsicBounds(null, null, upDrawable, null);
    }

    @Override
    public void onClick(View v) {

        // The previous index is captured first because each branch overwrites
        // mCurrentSelectTabIndex before notifying the listener.
        int lastTabIndex = mCurrentSelectTabIndex;

        switch (v.getId()) {
            case R.id.layout_search_tab_host_linearlayout_search_type:

                showSearchType();
                // The index is only recorded while a listener is set. Example: two clicks on the
                // district row report (1, false) then (1, true); after
                // resetDownListViewState(true) the next click reports (1, false) again.
                if (mOnTabChangeListener != null) {
                    mCurrentSelectTabIndex = TAB_INDEX_FIRST;
                    mOnTabChangeListener.onTabSelected(TAB_INDEX_FIRST, (lastTabIndex == TAB_INDEX_FIRST) ? true : false);
                }
                break;
            case R.id.layout_search_tab_host_linearlayout_district:

                showDistrict();
                if (mOnTabChangeListener != null) {
                    mCurrentSelectTabIndex = TAB_INDEX_SECOND;
                    mOnTabChangeListener.onTabSelected(TAB_INDEX_SECOND, (lastTabIndex == TAB_INDEX_SECOND) ? true : false);
                }
                break;
            case R.id.layout_search_tab_host_linearlayout_condition_one:

                showConditionOne();
                if (mOnTabChangeListener != null) {
                    mCurrentSelectTabIndex = TAB_INDEX_THIRD;
                    mOnTabChangeListener.onTabSelected(TAB_INDEX_THIRD, (lastTabIndex == TAB_INDEX_THIRD) ? true : false);
                }
                break;
            case R.id.layout_search_tab_host_linearlayout_condition_two:

                showConditionTwo();
                if (mOnTabChangeListener != null) {
                    mCurrentSelectTabIndex = TAB_INDEX_FOURTH;
                    mOnTabChangeListener.onTabSelected(TAB_INDEX_FOURTH, (lastTabIndex == TAB_INDEX_FOURTH) ? true : false);
                }
                break;
        }
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mOnTabChangeListener = listener;
    }

    /**
     * isSameTab is true when tabIndex equals the tab recorded before this click.
     */
    public interface OnTabSelectedListener {
        public void onTabSelected(int tabIndex, boolean isSameTab);
    }

    /**
     * GONE removes the fourth row from layout entirely, so it takes no space, unlike INVISIBLE.
     */
    public void hideLastTab(boolean hide){
        if (hide) {
            mLinearLayoutConditionTwo.setVisibility(View.GONE);
        }
        else {
            mLinearLayoutConditionTwo.setVisibility(View.VISIBLE);
        }
    }
}
