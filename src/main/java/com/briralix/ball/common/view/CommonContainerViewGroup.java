/*
 * Slides its whole content sideways by scrolling itself. The content can be parked shifted right
 * by container_width_8 pixels, or brought back to scroll position 0. onInterceptTouchEvent decides
 * whether a horizontal swipe belongs to this group. onTouchEvent then follows the finger with
 * scrollBy and, on release, hands over to stopDrag. snapToScreen starts Scroller animations that
 * computeScroll plays out frame by frame. mIsRight records the parked state and is shared by touch
 * handling and by closeContainer and openContainer. openContainer chains two animations through
 * OpenContainerRunnable, notifying the listener between them and after them.
 */
package com.briralix.ball.common.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.briralix.ball.FindBallApp;

public class CommonContainerViewGroup extends LinearLayout{
    private static final String LOG_TAG = CommonContainerViewGroup.class.getSimpleName(); 

    /**
     * Full display width in pixels, set in onFinishInflate.
     */
    private int container_width_10;
    /**
     * Distance the content is parked to the right: display width minus the home slide distance,
     * also set in onFinishInflate.
     */
    private int container_width_8;

    /**
     * Previous pointer position, used to compute per-event movement; mFirstX and mFirstY hold the
     * ACTION_DOWN position.
     */
    private int mLastX;
    private int mLastY;
    private int mFirstX;
    private int mFirstY;

    /**
     * Direction chosen for the end of a drag: true parks the content at scrollX
     * -container_width_8, false returns it to 0.
     */
    private boolean mIsScrollRight;
    private Context mContext;
    /**
     * True while the content is parked shifted right.
     */
    private boolean mIsRight = false;
    private boolean mIsMoving = false;
    private Scroller mScroller = null;

    private OnScrollToChangeContainerListener mOnScrollToChangeActivityListener;

    private boolean mCanMove = true;

    /**
     * One extra pixel on open animations, so the content travels slightly past the full display
     * width.
     */
    private final static int SCROLL_AJUST_DISTANCE = 1;

    /**
     * onChanged fires once the content has slid fully off to the right, and endScroll fires after
     * it has slid back to 0.
     */
    public interface OnScrollToChangeContainerListener {
        void onChanged();
        void endScroll(); 
    }

    public CommonContainerViewGroup(Context context) {
        super(context);

        mContext = context;
        initViewGroup();
    }

    public CommonContainerViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        initViewGroup();
    }

    private void initViewGroup() {
        mScroller = new Scroller(mContext);

        setAnimationCacheEnabled(false);
        setChildrenDrawingCacheEnabled(false);
        setDrawingCacheEnabled(false);
    }

    public boolean onTouchEvent(final MotionEvent event) {
        boolean ret = true;
        final int action = event.getAction();
        final int x = (int) event.getX();

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            Log.i(LOG_TAG, "MotionEvent.ACTION_DOWN");
            // When parked, a press on the strip right of container_width_8 is consumed here;
            // presses elsewhere go to LinearLayout's handling.
            if (mIsRight) {
                if (x > container_width_8) {

                } else {
                    ret = super.onTouchEvent(event);
                }
            }
            break;

        case MotionEvent.ACTION_MOVE:
            Log.i(LOG_TAG, "MotionEvent.ACTION_MOVE");
            // Positive when the finger moves left. A 5 px threshold picks the release direction:
            // leftward aims at 0, rightward aims at parking only if scrollX is already below 0.
            int moveDistance = mLastX - x;

            Log.i("getScrollX", getScrollX() + "");
            if (moveDistance >= 5) {
                mIsScrollRight = false;
            } else if (moveDistance <= -5){
                if (getScrollX() < 0) {
                    mIsScrollRight = true;
                }
            } 
            // Content dragged further right than the parked offset returns to 0 on release.
            if (getScrollX() < -container_width_8
                    && Math.abs(getScrollX()) > container_width_8) {
                mIsScrollRight = false;
            }

            // Clamps leftward movement so scrollX cannot pass 0; e.g. with scrollX -3 and a 10 px
            // move it scrolls by only 3.
            if (moveDistance > 0) {
                if (Math.abs(getScrollX()) < moveDistance) {
                    moveDistance = Math.abs(getScrollX());
                }   
            }
            // Moves under 2 px are not scrolled, but mLastX still advances, so they never add up.
            if (Math.abs(moveDistance)>= 2) {
                FindBallApp.hideSoftKeyboard(this);
                scrollBy(moveDistance, 0);
            }
            mLastX = x;
            mIsMoving = true;
            break;

        case MotionEvent.ACTION_UP:
            Log.i(LOG_TAG, "MotionEvent.ACTION_UP mIsRight:" + mIsRight);
            Log.i(LOG_TAG, "MotionEvent.ACTION_UP mIsMoving:" + mIsMoving);
            // A drag settles through stopDrag only when no animation is running. A tap while
            // parked slides back: from -container_width_8, a snap by -container_width_8 ends at 0.
            if (mIsMoving) {
                if (mScroller.isFinished()) {
                    stopDrag(x, mFirstX);
                }
            } else if (mIsRight) {
                snapToScreen(-container_width_8);
                mIsRight = false;
            } else {
                // A plain tap when not parked goes to the base class, and this break skips the
                // state reset below.
                ret = super.onTouchEvent(event);
                break;
            }
            mIsMoving = false;
            ret = false;
            break;

        default:
            ret = false;
            break;
        }
        return ret;
    }

    /**
     * snapToScreen(v) ends at getScrollX() - v. Passing getScrollX() + container_width_8 therefore
     * ends at -container_width_8, and passing getScrollX() ends at 0.
     */
    private void stopDrag(int currentX, int firstX) {
        if (mIsScrollRight) {
            snapToScreen(getScrollX() + container_width_8);
            mIsRight = true;
        } else {
            snapToScreen(getScrollX());
            mIsRight = false;
        }

        mIsMoving = false;
    }

    /**
     * Swipe detection runs here, before children see the move; whatever it does not claim falls
     * through to LinearLayout's own interception.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean ret = true;
        final int action = event.getAction();
        final int x = (int) event.getX();
        final int y = (int) event.getY();

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            Log.i(LOG_TAG, "onInterceptTouchEvent:ACTION_DOWN");
            // First and last positions restart on each press. While parked, every gesture is
            // intercepted, so children under the shifted content receive nothing.
            mLastX = mFirstX= x;
            mLastY = mFirstY = y;
            if (mIsRight) {
                return true;
            }
            break;

        case MotionEvent.ACTION_MOVE:
            Log.i(LOG_TAG, "onInterceptTouchEvent:ACTION_MOVE");
            Log.i(LOG_TAG, "onInterceptTouchEvent:ACTION_MOVE mScroller.isFinished():" + mScroller.isFinished());
            int moveDistance = mLastX - x;
            int moveDistanceY = Math.abs(mLastY - y);

            // A move is a swipe when it exceeds 5 px sideways and stays under 5 px vertically,
            // unless allowMove disabled it. Any running snap is aborted. Only rightward swipes
            // (moveDistance < -5) are intercepted; leftward ones still reach the children.
            if (mCanMove && (moveDistance < -5 || moveDistance > 5) && moveDistanceY < 5) {
                if (moveDistance < -5) {
                    mIsScrollRight = false;
                } else {
                    mIsScrollRight = true;
                }
                if (mScroller != null && !mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                if (moveDistance > 5) {
                    ret = false;
                } else {
                    ret = true;
                }
                return ret;
            }
            // Positions advance only when the move was not treated as a swipe.
            mLastX = x;
            mLastY = y;
            break;

        default:
            break;
        }	
        ret = super.onInterceptTouchEvent(event);
        return ret;
    }

    /**
     * Widths are computed only here, after inflation from XML; the context must be an Activity for
     * the casts.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        final DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        container_width_10 = dm.widthPixels;
        container_width_8 = container_width_10 - FindBallApp.getHomeSlideDistance((Activity) mContext);
    }

    /**
     * The framework calls this while drawing. Each call applies the Scroller's current position,
     * and postInvalidate asks for another frame until computeScrollOffset reports the animation
     * done.
     */
    @Override
    public void computeScroll() {
        Log.i(LOG_TAG, "computeScroll:");
        if (mScroller.computeScrollOffset()) {
            int oldX = getScrollX();
            int oldY = getScrollY();
            int x = mScroller.getCurrX();
            int y = mScroller.getCurrY();

            if (oldX != x || oldY != y) {
                scrollTo(x, y);
            }
            Log.i(LOG_TAG, "computeScroll:" + mScroller.getCurrX());

            postInvalidate();

        }
    }

    /**
     * Default speed of 1.5 ms per pixel travelled.
     */
    protected void snapToScreen(int curScreen) {
        Log.i(LOG_TAG, "snapToScreen(int curScreen)");
        snapToScreen(curScreen, 1.5f);
    }

    /**
     * Animates from the current scrollX by -curScreen over |curScreen| * multiple ms; e.g.
     * curScreen 880 at 1.5 runs 1320 ms and ends at scrollX - 880.
     */
    protected void snapToScreen(int curScreen, float multiple) {
        Log.i(LOG_TAG, "snapToScreen(int curScreen, float multiple)");
        int dx = getScrollX();

        mScroller.startScroll(dx, 0, -curScreen , 0, (int)(Math.abs(curScreen) * multiple));
        invalidate();
    }

    //close the view group
    public void closeContainer() {
        // abortAnimation leaves the view at its current scrollX, so adding that value makes the
        // target -container_width_8. When idle, the snap moves by container_width_8, ending at
        // -container_width_8 from 0.
        Log.i(LOG_TAG, "closeContainer:");
        FindBallApp.hideSoftKeyboard(this);
        int ScrollerMove = 0;
        if (mScroller != null && !mScroller.isFinished()) {
            ScrollerMove = getScrollX();
            mScroller.abortAnimation();
        }

        snapToScreen(ScrollerMove + container_width_8);
        mIsRight = true;
    }

    //open the view group
    public void openContainer() {
        // Both branches aim at -(container_width_10 + 1), fully off to the right. With width 1080
        // and container_width_8 880, an idle start from -880 snaps by 201 over 402 ms and reaches
        // -1081.
        Log.i(LOG_TAG, "openContainer:");
        if (mScroller != null) {
            if (!mScroller.isFinished()) {
                mScroller.abortAnimation();

                int ScrollerMove = getScrollX();
                snapToScreen(ScrollerMove + container_width_10 + SCROLL_AJUST_DISTANCE, 2.0f);
                post(new OpenContainerRunnable());

                Log.i(LOG_TAG, "ScrollerMove:" + ScrollerMove);
            } else {
                snapToScreen(container_width_10 - container_width_8 + SCROLL_AJUST_DISTANCE, 2.0f);
                post(new OpenContainerRunnable());
            }
        }

        mIsRight = false;
    }

    public void setOnScrollToChangeContainerListener(OnScrollToChangeContainerListener listener) {
        mOnScrollToChangeActivityListener  = listener;
    }


    /**
     * Reposts itself until the Scroller is idle. On the first idle run it calls onChanged, reposts
     * and snaps from -1081 back to 0 over 1621 ms; the next idle run calls endScroll. Without a
     * listener it is not reposted after that snap.
     */
    private class OpenContainerRunnable implements Runnable {
        private boolean mIsChanged = false;

        public OpenContainerRunnable() {
        }

        @Override
        public void run() {
            if (mScroller.isFinished()) {
                Log.i(LOG_TAG, "OpenContainerRunnable mIsChanged:" + mIsChanged);
                if (!mIsChanged) {
                    mIsChanged = true;
                    if (mOnScrollToChangeActivityListener != null) {
                        mOnScrollToChangeActivityListener.onChanged();
                        post(this);
                    } 
                    snapToScreen(-container_width_10 - SCROLL_AJUST_DISTANCE);
                } else {
                    Log.i(LOG_TAG, "OpenContainerRunnable end:" + mIsChanged);
                    if (mOnScrollToChangeActivityListener != null) {
                        mOnScrollToChangeActivityListener.endScroll(); 
                    }
                }
            } else {
                post(this);
            }
        }

    }

    public boolean isRight() {
        return mIsRight;
    }

    public void allowMove (boolean canMove) {
        mCanMove = canMove;
    }

    public boolean isCanMove() {
        return mCanMove;
    }
}
