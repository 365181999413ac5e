/*
 * A horizontal LinearLayout that pages between its children one view-width at a time, driven by
 * drags and flings and animated with a Scroller. Both onInterceptTouchEvent and onTouchEvent pass
 * events to processActionDown, processActionMove and processActionUp. These track the last pointer
 * position, feed a VelocityTracker and scroll by each drag step. On release, a fast fling moves
 * one page, otherwise snapToDestination picks the nearest page, and a short, slow release is
 * reported as a tap on the current page. Dragging needs updateChildCount to have set mChildCount,
 * which is capped at five. snapToScreen starts the animation, computeScroll advances it frame by
 * frame, and page changes go to OnViewChangeListener.
 */
package com.briralix.ball.application.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class CustomScrollView extends LinearLayout {
    private VelocityTracker mVelocityTracker;
    private Scroller mScroller;
    private OnViewChangeListener mOnViewChangeListener;
    private OnChildItemClickListener mOnChildItemClickListener;
    private int mDefaultScreen = 0;
    /**
     * Index of the page shown, or the one being animated to; onMeasure scrolls to it.
     */
    private int mCurScreen;
    /**
     * Page count used by the touch logic, set only through updateChildCount. While it is 0,
     * dragging and release handling are disabled.
     */
    private int mChildCount = 0;
    private float mLastMotionX;
    private float mLastMotionY;

    /**
     * Fling threshold in pixels per second, since velocity is computed with
     * computeCurrentVelocity(1000).
     */
    private static final int SNAP_VELOCITY = 200;
    private static final int AUTO_MOVE_TIME = 3000;
    private static final int MSG_AUTO_MOVE = 1;

    private static final int CHILD_COUNT = 5;
    /**
     * Static, so it is shared by every instance; when false, onInterceptTouchEvent never
     * intercepts.
     */
    private static boolean isMovable = true;

    private static final String TAG = CustomScrollView.class.getSimpleName();

    /**
     * Latest per-event movement. A tap requires both values under 20 px, and processActionUp
     * resets them to 0 when a click listener is set.
     */
    private int m_lastDeltaX = 0;
    private int m_lastDeltaY = 0;
    /**
     * Pointer position at ACTION_DOWN, used to measure total travel for tap detection.
     */
    private float mFirstX;
    private float mFirstY;

    public CustomScrollView(Context context) {
        super(context);
        init(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mCurScreen = mDefaultScreen;
        mScroller = new Scroller(context);
    }

    private void snapToNext() {
        // Wraps around: with three pages, page 2 goes to page 0.
        if (mCurScreen < mChildCount - 1) {
            snapToScreen(mCurScreen + 1);
        } else {
            snapToScreen(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
        // Keeps the current page aligned after measuring; with a width of 1080 and page 2 this
        // scrolls to x=2160.
        scrollTo(mCurScreen * width, 0);
    }

    public void snapToDestination() {
        final int screenWidth = getWidth();
        // Rounds to the nearest page. With a width of 1000, scrollX 1600 gives (1600+500)/1000 =
        // 2, and scrollX 1400 gives 1.
        int destScreen = (getScrollX() + screenWidth / 2) / screenWidth;
        snapToScreen(destScreen);
    }

    public void snapToScreen(int whichScreen) {
        Log.i(TAG + "->snapToScreen", "whichScreen:" + whichScreen);
        // Clamped against the real child count, not mChildCount.
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        // If the view is already at that offset, nothing animates and no listener is called, but
        // the layout update below still runs.
        if (getScrollX() != (getWidth() * whichScreen)) {
            final int delta = getWidth() * whichScreen - getScrollX();
            // The duration in ms is twice the distance, so a 1000 px move takes 2000 ms.
            mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
            mCurScreen = whichScreen;
            invalidate();
            if (mOnViewChangeListener != null) {
                mOnViewChangeListener.OnViewChange(mCurScreen);
            }
        }

        updateViewLayout(getChildAt(mCurScreen), getChildAt(mCurScreen).getLayoutParams());
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset stays true while animating; postInvalidate schedules the next frame,
        // which calls computeScroll again.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Stops ancestors from intercepting any gesture that starts inside this view.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        getParent().requestDisallowInterceptTouchEvent(true);
        Log.i(TAG, "onInterceptTouchEvent");
        if (!isMovable) {
            return false;
        }
        boolean isIntercept = true;

        final int action = event.getAction();
        final float x = event.getX();

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                Log.i(TAG, "onInterceptTouchEvent  ACTION_MOVE");
                // A positive deltaX means the finger moved left since the last event.
                final int deltaX = (int) (mLastMotionX - x);
                m_lastDeltaX = deltaX;
                m_lastDeltaY = (int) (mLastMotionY - event.getY());

                int velocityX = 0;
                if (mVelocityTracker != null) {
                    mVelocityTracker.addMovement(event);
                    mVelocityTracker.addMovement(event);
                    mVelocityTracker.computeCurrentVelocity(1000);
                    velocityX = (int) mVelocityTracker.getXVelocity();
                }

                // Intercepts and scrolls at once when movement is allowed and X velocity exceeds
                // 30 px/s. Otherwise it intercepts once the step exceeds 20 px, and in all other
                // cases it defers to the default LinearLayout decision.
                if (IsCanMove(deltaX) && velocityX > 30) {
                    Log.i(TAG, "deltaX: " + deltaX);
                    Log.i(TAG, "IsCanMove(deltaX)  true");
                    isIntercept = true;
                    processActionMove(event);
                } else if (IsCanMove(deltaX) && Math.abs(deltaX) > 20) {
                    isIntercept = true;
                } else {
                    isIntercept = super.onInterceptTouchEvent(event);
                }
                break;

            case MotionEvent.ACTION_UP:
                Log.i(TAG, "onInterceptTouchEvent  ACTION_UP");
                // Release is handled here as well, because a child may have consumed the gesture
                // and onTouchEvent would then not see ACTION_UP.
                processActionUp(event);
                isIntercept = super.onInterceptTouchEvent(event);
                break;

            case MotionEvent.ACTION_DOWN:
                Log.i(TAG, "onInterceptTouchEvent  ACTION_DOWN");
                processActionDown(event);
                isIntercept = super.onInterceptTouchEvent(event);
                break;
            default:
                isIntercept = super.onInterceptTouchEvent(event);
                break;
        }

        return isIntercept;
    }

    public boolean onTouchEvent(MotionEvent event) {
        getParent().requestDisallowInterceptTouchEvent(true);
        Log.i(TAG, "onTouchEvent");

        final int action = event.getAction();
        final float x = event.getX();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                Log.i(TAG, "onTouchEvent  ACTION_DOWN");
                processActionDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                Log.i(TAG, "onTouchEvent  ACTION_MOVE");
                final int deltaX = (int) (mLastMotionX - x);
                m_lastDeltaX = deltaX;
                m_lastDeltaY = (int) (mLastMotionY - event.getY());

                if (IsCanMove(deltaX)) {
                    processActionMove(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                Log.i(TAG, "onTouchEvent  ACTION_UP");
                processActionUp(event);
                break;
        }
        // Always consumes the event, so this view keeps receiving the rest of a gesture after
        // ACTION_DOWN.
        return true;
    }

    private void processActionDown(MotionEvent event) {
        mFirstX = event.getX();
        mFirstY = event.getY();
        // The start point is recorded before this guard, so it is updated even while no pages are
        // set.
        if (mChildCount < 1) {
            return;
        }

        final float x = event.getX();

        // One tracker per gesture: it is obtained here on the first down and recycled at the end
        // of processActionUp.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
            mVelocityTracker.addMovement(event);
            Log.i(TAG, "velocityX,SNAP_VELOCITY:" + mVelocityTracker.getXVelocity() + " " + SNAP_VELOCITY);
        }
        // A new touch stops a running snap, so the drag continues from the current offset.
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        mLastMotionX = x;
        mLastMotionY = event.getY();
    }

    private void processActionMove(MotionEvent event) {
        if (mChildCount < 1) {
            return;
        }
        float x = event.getX();
        int deltaX = (int) (mLastMotionX - x);
        if (mVelocityTracker != null) {
            mVelocityTracker.addMovement(event);
        }
        mLastMotionX = x;
        mLastMotionY = event.getY();
        Log.i(TAG + "->processActionMove", "mCurScreen:" + mCurScreen + "deltaX:" + deltaX);
        // On the last page, leftward finger movement is ignored so the view cannot scroll past it.
        if (mCurScreen == mChildCount - 1 && deltaX > 0) {
            return;
        } else {
            this.scrollBy(deltaX, 0);
        }
    }

    private void processActionUp(MotionEvent event) {
        int velocityX = 0;
        int velocityY = 0;
        if (mChildCount < 1) {
            return;
        }
        if (mVelocityTracker != null) {
            mVelocityTracker.addMovement(event);
            mVelocityTracker.computeCurrentVelocity(1000);
            velocityX = (int) mVelocityTracker.getXVelocity();
            velocityY = (int) mVelocityTracker.getYVelocity();
        }
        Log.i(TAG + "->processActionUp", "velocityX:" + velocityX + ";velocityY:" + velocityY);
        if (mOnChildItemClickListener != null) {
            final float dx = event.getX() - mFirstX;
            final float dy = event.getY() - mFirstY;
            // Counts as a tap when horizontal travel is under 30 px, |velocityX| is under 200
            // px/s, and the last per-event deltas are both under 20 px. canClick looks at dx
            // alone.
            if (canClick(dx, dy) && (Math.abs(velocityX) < SNAP_VELOCITY)) {
                if (Math.abs(m_lastDeltaX) < 20 && Math.abs(m_lastDeltaY) < 20) {
                    mOnChildItemClickListener.OnChildItemClick(mCurScreen);
                }
            }
            m_lastDeltaX = 0;
            m_lastDeltaY = 0;
        }

        // A rightward fling goes back one page and a leftward fling goes forward. For example,
        // velocityX 500 on page 2 snaps to page 1.
        if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
            Log.i(TAG, "snap left");
            snapToScreen(mCurScreen - 1);
        } else if (velocityX < -SNAP_VELOCITY && mCurScreen < mChildCount - 1) {
            Log.i(TAG, "snap right");
            snapToScreen(mCurScreen + 1);
        } else {
            snapToDestination();
        }
        if (mVelocityTracker != null) {
            // Nulling the tracker after recycling lets the next ACTION_DOWN obtain a fresh one.
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }

    }

    private boolean canClick(float dx, float dy) {
        boolean canClick;
        if (Math.abs(dx) < 30) {
            canClick = true;
        } else {
            canClick = false;
        }
        return canClick;
    }

    private boolean IsCanMove(int deltaX) {
        if (mChildCount < 1) {
            return false;
        }
        // Blocks dragging past either edge. With 3 children and a width of 1000, scrollX 2000 with
        // deltaX 10 returns false, and scrollX 0 with deltaX -5 also returns false.
        if ((getScrollX() <= 0 && deltaX < 0) || (getScrollX() >= (getChildCount() - 1) * getWidth() && deltaX > 0)) {
            return false;
        }
        return true;
    }

    public void updateChildCount(int childCount) {
        mChildCount = childCount;
        // Capped at CHILD_COUNT: passing 8 stores 5. The view then returns to page 0.
        if (childCount > CHILD_COUNT) {
            mChildCount = CHILD_COUNT;
        }
        snapToScreen(0);
    }

    /**
     * Returns the target page, which may still be animating into view.
     */
    public int getDisplayedChild() {
        return mCurScreen;
    }

    public void SetOnViewChangeListener(OnViewChangeListener listener) {
        mOnViewChangeListener = listener;
    }

    public void SetOnChildItemClickListener(OnChildItemClickListener listener) {
        mOnChildItemClickListener = listener;
    }

    public interface OnViewChangeListener {
        public void OnViewChange(int view);
    }

    public interface OnChildItemClickListener {
        public void OnChildItemClick(int index);
    }

}
