/*
 * Small working replacement for the SlidingMenu library's SlidingMenu (no registry serves the
 * library): a menu view behind the content view, shown by sliding the content to the right.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds the menu (behind) and the content (above). When the menu shows, the content slides right
 * and leaves the behind offset of it on screen; a tap on that part closes the menu. In touch mode
 * TOUCHMODE_FULLSCREEN the content can be dragged open and shut from anywhere; in any other mode
 * dragging is off.
 */
public class SlidingMenu extends FrameLayout {

    /** Touch mode in which the content is dragged from anywhere. */
    public static final int TOUCHMODE_FULLSCREEN = 1;

    private static final int ANIMATION_DURATION = 250;

    private final FrameLayout mBehind;
    private final FrameLayout mAbove;
    private final int mTouchSlop;
    private int mBehindOffset;
    private int mShadowWidth;
    private Drawable mShadowDrawable;
    private boolean mFadeEnabled;
    private float mFadeDegree;
    private float mBehindScrollScale = 0.33f;
    private int mTouchModeAbove = TOUCHMODE_FULLSCREEN;
    private OnOpenedListener mOnOpenedListener;
    private OnClosedListener mOnClosedListener;

    /** 0 when the content covers the menu, 1 when the menu is fully shown. */
    private float mOpenFraction;
    private boolean mMenuShowing;
    private ValueAnimator mAnimator;

    /** Touch state: where a gesture went down, and whether it is a drag or a tap to close. */
    private float mDownX;
    private float mDownFraction;
    private boolean mDragging;
    private boolean mClosingTap;

    /**
     * Told when the menu has been fully shown.
     */
    public interface OnOpenedListener {
        void onOpened();
    }

    /**
     * Told when the content has fully covered the menu again.
     */
    public interface OnClosedListener {
        void onClosed();
    }

    public SlidingMenu(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mBehind = new FrameLayout(context);
        mAbove = new FrameLayout(context);
        addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setWillNotDraw(false);
        applyOpenFraction(0);
    }

    /**
     * Puts view in place of the content.
     */
    public void setContent(View view, android.view.ViewGroup.LayoutParams params) {
        mAbove.removeAllViews();
        mAbove.addView(view, params);
    }

    /**
     * Puts view in place of the menu.
     */
    public void setMenu(View view) {
        mBehind.removeAllViews();
        mBehind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public boolean isMenuShowing() {
        return mMenuShowing;
    }

    public void showMenu(boolean animate) {
        settle(true, animate);
    }

    public void showContent() {
        settle(false, true);
    }

    public void toggle() {
        settle(!mMenuShowing, true);
    }

    public void setShadowWidthRes(int resId) {
        mShadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        mShadowDrawable = getResources().getDrawable(resId);
        invalidate();
    }

    /**
     * How much of the content stays on screen when the menu shows.
     */
    public void setBehindOffsetRes(int resId) {
        mBehindOffset = getResources().getDimensionPixelSize(resId);
        LayoutParams params = (LayoutParams) mBehind.getLayoutParams();
        params.rightMargin = mBehindOffset;
        mBehind.setLayoutParams(params);
    }

    public void setFadeEnabled(boolean enabled) {
        mFadeEnabled = enabled;
        applyOpenFraction(mOpenFraction);
    }

    /**
     * How dark the menu is while covered, from 0 (not faded) to 1.
     */
    public void setFadeDegree(float degree) {
        mFadeDegree = degree;
        applyOpenFraction(mOpenFraction);
    }

    /**
     * How far the menu moves along with the content, from 0 (it stays put) to 1 (it moves as much).
     */
    public void setBehindScrollScale(float scale) {
        mBehindScrollScale = scale;
        applyOpenFraction(mOpenFraction);
    }

    public void setTouchModeAbove(int mode) {
        mTouchModeAbove = mode;
    }

    public int getTouchModeAbove() {
        return mTouchModeAbove;
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        mOnOpenedListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        mOnClosedListener = listener;
    }

    private int menuWidth() {
        return Math.max(getWidth() - mBehindOffset, 0);
    }

    private void applyOpenFraction(float fraction) {
        mOpenFraction = fraction;
        int width = menuWidth();
        mAbove.setTranslationX(fraction * width);
        mBehind.setTranslationX(-(1 - fraction) * width * mBehindScrollScale);
        mBehind.setAlpha(mFadeEnabled ? 1 - mFadeDegree * (1 - fraction) : 1);
        mBehind.setVisibility(fraction > 0 ? VISIBLE : INVISIBLE);
        invalidate();
    }

    /**
     * Moves to the menu (open) or the content; listeners hear of a change of state once it is
     * reached.
     */
    private void settle(final boolean open, boolean animate) {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        float target = open ? 1 : 0;
        if (!animate || getWidth() == 0 || mOpenFraction == target) {
            applyOpenFraction(target);
            reached(open);
            return;
        }
        mAnimator = ValueAnimator.ofFloat(mOpenFraction, target);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOpenFraction((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCancelled) {
                    mAnimator = null;
                    reached(open);
                }
            }
        });
        mAnimator.start();
    }

    private void reached(boolean open) {
        if (open == mMenuShowing) {
            return;
        }
        mMenuShowing = open;
        if (open && mOnOpenedListener != null) {
            mOnOpenedListener.onOpened();
        } else if (!open && mOnClosedListener != null) {
            mOnClosedListener.onClosed();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyOpenFraction(mOpenFraction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownFraction = mOpenFraction;
                mDragging = false;
                // A touch on the strip of content left on screen closes the menu.
                mClosingTap = mMenuShowing && event.getX() >= mAbove.getTranslationX();
                return mClosingTap;
            case MotionEvent.ACTION_MOVE:
                // Only full-screen mode drags here; the library's margin mode also lets a drag
                // from the left edge open the menu.
                if (mTouchModeAbove == TOUCHMODE_FULLSCREEN && Math.abs(event.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return mClosingTap;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && mTouchModeAbove == TOUCHMODE_FULLSCREEN
                        && Math.abs(event.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging && menuWidth() > 0) {
                    float fraction = mDownFraction + (event.getX() - mDownX) / menuWidth();
                    applyOpenFraction(Math.max(0, Math.min(1, fraction)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    settle(mOpenFraction > 0.5f, true);
                } else if (mClosingTap) {
                    showContent();
                }
                mDragging = false;
                mClosingTap = false;
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mShadowDrawable != null && mShadowWidth > 0 && mOpenFraction > 0) {
            int left = (int) mAbove.getTranslationX();
            mShadowDrawable.setBounds(left - mShadowWidth, 0, left, getHeight());
            mShadowDrawable.draw(canvas);
        }
    }
}
