/*
 * Tab bar of four clickable sections (all, district, friend, competition) inflated from a layout
 * and mapped to positions 0 to 3. The selected tab is marked by disabling its view while the
 * others stay enabled. A click reports the position to the registered listener first and then
 * updates the selection. Position 0 is selected at construction.
 */
package com.briralix.ball.application.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.briralix.ball.R;

public class TabFeedView extends LinearLayout implements View.OnClickListener {

    private LinearLayout mLinearLayoutAll;
    private LinearLayout mLinearLayoutDistrict;
    private LinearLayout mLinearLayoutFriend;
    private LinearLayout mLinearLayoutCompetition;
    private OnFragmentSelectedListner mListener;

    public TabFeedView(Context context) {
        super(context);
        initView(context);
    }

    public TabFeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Both constructors call this. All four views must exist in layout_tab_view_feed, or the
     * setOnClickListener calls throw NullPointerException.
     */
    private void initView(Context context) {
        LayoutInflater.from(context)
                .inflate(R.layout.layout_tab_view_feed, this);
        mLinearLayoutAll = (LinearLayout)findViewById(R.id.layout_tab_view_linear_layout_all);
        mLinearLayoutDistrict = (LinearLayout)findViewById(R.id.layout_tab_view_linear_layout_district);
        mLinearLayoutFriend = (LinearLayout)findViewById(R.id.layout_tab_view_linear_layout_friend);
        mLinearLayoutCompetition = (LinearLayout)findViewById(R.id.layout_tab_view_linear_layout_competition);
        mLinearLayoutAll.setOnClickListener(this);
        mLinearLayoutDistrict.setOnClickListener(this);
        mLinearLayoutFriend.setOnClickListener(this);
        mLinearLayoutCompetition.setOnClickListener(this);
        showItem(0);
    }

    public void setOnItemSelectedListener(OnFragmentSelectedListner listener) {
        mListener = listener;
    }

    /**
     * Re-enables all four tabs. showItem calls it before disabling one, so exactly one tab is
     * disabled after any position from 0 to 3.
     */
    private void hideSelectedTab() {

        mLinearLayoutAll.setEnabled(true);
        mLinearLayoutDistrict.setEnabled(true);
        mLinearLayoutFriend.setEnabled(true);
        mLinearLayoutCompetition.setEnabled(true);
    }

    /**
     * Can be called from outside to sync the bar with the shown page without notifying the
     * listener. A position outside 0..3 leaves every tab enabled; for example, showItem(4) clears
     * the selection.
     */
    public void showItem(int position) {
        hideSelectedTab();
        switch (position) {
            case 0:
                mLinearLayoutAll.setEnabled(false);
                break;
            case 1:
                mLinearLayoutDistrict.setEnabled(false);
                break;
            case 2:
                mLinearLayoutFriend.setEnabled(false);
                break;
            case 3:
                mLinearLayoutCompetition.setEnabled(false);
                break;
            default:
                break;

        }
    }

    public interface OnFragmentSelectedListner {
        public void onItemClicked(int position);
    }

    /**
     * With no listener set, clicks are ignored entirely, including the selection change. The
     * selected tab is disabled, so it normally gets no clicks and reselecting it does not notify
     * again.
     */
    @Override
    public void onClick(View v) {
        if (mListener != null) {
            switch (v.getId()) {
                case R.id.layout_tab_view_linear_layout_all:
                    // The listener runs before showItem, so during the callback the previous tab
                    // is still the disabled one.
                    mListener.onItemClicked(0);
                    showItem(0);
                    break;

                case R.id.layout_tab_view_linear_layout_district:
                    mListener.onItemClicked(1);
                    showItem(1);
                    break;

                case R.id.layout_tab_view_linear_layout_friend:
                    mListener.onItemClicked(2);
                    showItem(2);
                    break;

                case R.id.layout_tab_view_linear_layout_competition:
                    mListener.onItemClicked(3);
                    showItem(3);
                    break;

                default:
                    break;
            }
        }
    }
}
