/*
 * Holds one side-menu row's data: a badge count, a label string, an icon drawable resource id, and
 * an optional click callback. onClick forwards the given Context to the callback when one is set
 * and does nothing otherwise.
 */
package com.briralix.ball.application.home.model;

import android.content.Context;

public class MenuListItem {

    private int mSlidingMenuItemCount;
    private String mSlidingMenuItemLabel;
    /**
     * Drawable resource id; the fragment sets it from R.drawable values.
     */
    private int mSlidingMenuItemIcon;

    private OnSlidingMenuItemClickListener mOnSlidingMenuItemClickListener;

    public int getSlidingMenuItemCount() {
        return mSlidingMenuItemCount;
    }

    public void setSlidingMenuItemCount(int slidingMenuItemCount) {
        mSlidingMenuItemCount = slidingMenuItemCount;
    }

    public String getSlidingMenuItemLabel() {
        return mSlidingMenuItemLabel;
    }

    public void setSlidingMenuItemLabel(String slidingMenuItemLabel) {
        mSlidingMenuItemLabel = slidingMenuItemLabel;
    }

    public int getSlidingMenuItemIcon() {
        return mSlidingMenuItemIcon;
    }

    public void setSlidingMenuItemIcon(int slidingMenuItemIcon) {
        mSlidingMenuItemIcon = slidingMenuItemIcon;
    }

    public void setOnSlidingMenuItemClickListener(OnSlidingMenuItemClickListener onSlidingMenuItemClickListener) {
        mOnSlidingMenuItemClickListener = onSlidingMenuItemClickListener;
    }

    /**
     * With no listener set, the call is a no-op.
     */
    public void onClick(Context fragmentActivity) {
        if (mOnSlidingMenuItemClickListener != null) {
            mOnSlidingMenuItemClickListener.onClick(fragmentActivity);
        }
    }

    public static interface OnSlidingMenuItemClickListener {
        public void onClick(Context fragmentActivity);
    }
}
