package com.briralix.ball.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.briralix.ball.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull-to-refresh container around a CommonPullRefreshListView. The list hands it the moves of a
 * downward drag made while the list sits at its top; the container then slides its content down
 * with the finger (at half speed). Let go further down than PULL_REFRESH_DISTANCE_DP and the list
 * starts its header refresh; either way the content slides back.
 * <p>
 * While a drag is in progress the container reports "refreshing" to its listeners, which makes the
 * list hold its layout and pass on the rest of the gesture. A list that is already loading locks
 * the container, and isAllowRefresh (attribute or setAllowRefresh) turns pulling off altogether.
 */
public class CommonPullRefreshView extends LinearLayout {

    private static final String LOG_TAG = CommonPullRefreshView.class.getSimpleName();

    private static final int PULL_REFRESH_DISTANCE_DP = 60;

    private boolean mIsAllowRefresh = true;
    private boolean mIsLocked = false;
    private boolean mIsRefreshing = false;
    /**
     * How far the content is slid down, in pixels; never negative.
     */
    private int mPullDistance = 0;
    private List<OnRefreshStateChangedListener> mOnRefreshStateChangedListeners = new ArrayList<OnRefreshStateChangedListener>();

    public CommonPullRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonPullRefreshView);
        // Pulling is allowed when the attribute is left out.
        mIsAllowRefresh = typedArray.getBoolean(R.styleable.CommonPullRefreshView_isAllowRefresh, true);
        typedArray.recycle();
    }

    public void setAllowRefresh(boolean isAllowRefresh) {
        mIsAllowRefresh = isAllowRefresh;
    }

    /**
     * Called by the list when it starts loading, so no new pull starts meanwhile.
     */
    public void lock() {
        mIsLocked = true;
    }

    public void unlock() {
        mIsLocked = false;
    }

    public void addOnRefreshStateChangedListener(OnRefreshStateChangedListener listener) {
        // Null and duplicates are ignored, so each listener hears every change once.
        if (listener != null && !mOnRefreshStateChangedListeners.contains(listener)) {
            mOnRefreshStateChangedListeners.add(listener);
        }
    }

    /**
     * One move of the drag: deltaY is the finger's move since the previous event (positive
     * downwards). Only a head pull moves the content; pushing back up to the start ends the pull.
     */
    public void processTouchActionMove(MotionEvent e, int deltaY, boolean isHeadPull) {
        // A move that is not a head pull, or a disabled or locked container, leaves the distance
        // as it is. The content stays where it is until processTouchActionUp.
        if (!isHeadPull || !mIsAllowRefresh || mIsLocked) {
            return;
        }
        // Half the finger move: a 120 px drag slides the content 60 px. Integer division drops the
        // odd pixel, so a 1 px move does nothing. Clamped at 0, so pushing back above the start
        // cannot slide the content up.
        mPullDistance = Math.max(0, mPullDistance + deltaY / 2);
        // A negative scroll draws the content lower by mPullDistance, leaving blank space at the
        // top.
        scrollTo(0, -mPullDistance);
        // Listeners hear only changes: true on the first pixel pulled, false once the pull is back
        // at 0.
        setRefreshingState(mPullDistance > 0);
    }

    /**
     * The finger is lifted: the content slides back, and a pull past the distance starts the
     * refresh of the list.
     */
    public void processTouchActionUp() {
        // The threshold in pixels is 60 dp times density, e.g. 120 px at density 2.0. The distance
        // is already halved, so the finger has to travel about twice that.
        boolean isRefresh = mPullDistance >= PULL_REFRESH_DISTANCE_DP * getResources().getDisplayMetrics().density;
        Log.v(LOG_TAG, "processTouchActionUp mPullDistance " + mPullDistance + " isRefresh " + isRefresh);
        // The reset comes before onPullRefresh, so listeners hear false before the list starts
        // refreshing.
        mPullDistance = 0;
        scrollTo(0, 0);
        setRefreshingState(false);
        // Checked again at release. A lock or setAllowRefresh(false) arriving during the drag
        // cancels the refresh, but the content still slides back.
        if (isRefresh && mIsAllowRefresh && !mIsLocked) {
            onPullRefresh();
        }
    }

    /**
     * Starts the header refresh of the lists in this container. A subclass around another kind of
     * list overrides this.
     */
    protected void onPullRefresh() {
        // Only direct children are searched. A CommonPullRefreshListView nested deeper is not
        // refreshed.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CommonPullRefreshListView) {
                ((CommonPullRefreshListView) child).setUnpostRefreshing();
            }
        }
    }

    private void setRefreshingState(boolean isRefreshing) {
        if (mIsRefreshing != isRefreshing) {
            mIsRefreshing = isRefreshing;
            for (OnRefreshStateChangedListener listener : mOnRefreshStateChangedListeners) {
                listener.onRefreshStateChanged(isRefreshing);
            }
        }
    }

    public interface OnRefreshStateChangedListener {
        public void onRefreshStateChanged(boolean isRefreshing);
    }
}
