/*
 * A three-tab strip (match, announce, space) inflated from a layout. The selected tab is shown by
 * disabling it while the others stay enabled. A click reports index 0, 1 or 2 to the listener and
 * then marks that tab. Outside code, such as a pager listener, can call showItem to move the
 * highlight without triggering the callback.
 */
package com.briralix.ball.application.dashboard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.briralix.ball.R;

public class TabView extends LinearLayout implements View.OnClickListener {
    private LinearLayout                mLinearLayoutMatch;
    private LinearLayout                mLinearLayoutAnnounce;
    private LinearLayout                mLinearLayoutSpace;
    private OnFragmentSelectedListner   mListener;

    /**
     * Receives the clicked tab's index: 0 match, 1 announce, 2 space.
     */
    public interface OnFragmentSelectedListner {
        public void onItemClicked(int position);
    }

    public TabView(Context context) {
        super(context);
        initView(context);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_dashboard_tab_view, this);
        this.mLinearLayoutMatch = (LinearLayout) findViewById(R.id.layout_tab_view_linear_layout_match);
        this.mLinearLayoutAnnounce = (LinearLayout) findViewById(R.id.layout_tab_view_linear_layout_announce);
        this.mLinearLayoutSpace = (LinearLayout) findViewById(R.id.layout_tab_view_linear_layout_space);
        this.mLinearLayoutMatch.setOnClickListener(this);
        this.mLinearLayoutAnnounce.setOnClickListener(this);
        this.mLinearLayoutSpace.setOnClickListener(this);

        // The strip starts with the first tab marked until a caller picks another.
        showItem(0);
    }

    public void setOnItemSelectedListener(OnFragmentSelectedListner listener) {
        this.mListener = listener;
    }

    /**
     * Re-enables all three tabs, so after showItem exactly one, or none, stays disabled.
     */
    private void hideSelectedTab() {
        mLinearLayoutMatch.setEnabled(true);
        mLinearLayoutAnnounce.setEnabled(true);
        mLinearLayoutSpace.setEnabled(true);
    }

    /**
     * Positions outside 0–2 fall to default and leave every tab enabled, so no tab is marked.
     */
    public void showItem(int position) {
        hideSelectedTab();

        switch (position) {
            case 0:
                mLinearLayoutMatch.setEnabled(false);
                break;
            case 1:
                mLinearLayoutAnnounce.setEnabled(false);
                break;
            case 2:
                mLinearLayoutSpace.setEnabled(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks do nothing, not even move the highlight.
        if (mListener != null) {
            switch (v.getId()) {
                case R.id.layout_tab_view_linear_layout_match:
                    // The listener is told first, then the clicked tab is marked.
                    mListener.onItemClicked(0);
                    showItem(0);
                    break;
                case R.id.layout_tab_view_linear_layout_announce:
                    mListener.onItemClicked(1);
                    showItem(1);
                    break;
                case R.id.layout_tab_view_linear_layout_space:
                    mListener.onItemClicked(2);
                    showItem(2);
                    break;
                default:
                    break;
            }
        }
    }
}
