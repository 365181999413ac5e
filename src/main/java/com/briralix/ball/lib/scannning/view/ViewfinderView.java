/*
 * onDraw works out the frame from the current size and mMarginTop on every pass, then schedules a
 * redraw of just the frame area 100 ms later, so the laser steps through LASER_ALPHA once per pass
 * for as long as the view is drawn; setMarginTop and drawViewfinder only request a full redraw.
 */
package com.briralix.ball.lib.scannning.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.briralix.ball.R;

/**
 * Overlay on the camera preview: darkens everything outside a centred square frame (the part
 * of the picture that is decoded), draws the frame and a blinking laser line across it.
 */
public final class ViewfinderView extends View {

    private static final long ANIMATION_DELAY = 100L;
    private static final int[] LASER_ALPHA = { 0, 64, 128, 192, 255, 192, 128, 64 };
    private static final int FRAME_LINE_WIDTH = 2;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mMaskColor;
    private final int mFrameColor;
    private final int mLaserColor;
    private int mLaserAlphaIndex;
    private int mMarginTop;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaskColor = context.getResources().getColor(R.color.viewfinder_mask);
        mFrameColor = context.getResources().getColor(R.color.viewfinder_frame);
        mLaserColor = context.getResources().getColor(R.color.viewfinder_laser);
    }

    /**
     * Moves the frame down by marginTop pixels, to line it up with the preview.
     */
    public void setMarginTop(int marginTop) {
        mMarginTop = marginTop;
        invalidate();
    }

    public void drawViewfinder() {
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        // The side is five eighths of the smaller of the width and the height below the margin;
        // for 1080 x 1920 with margin 0, side = 675, left = (1080 - 675) / 2 = 202 and top = (1920
        // - 675) / 2 = 622.
        int side = Math.min(width, height - mMarginTop) * 5 / 8;
        int left = (width - side) / 2;
        int top = mMarginTop + (height - mMarginTop - side) / 2;
        Rect frame = new Rect(left, top, left + side, top + side);

        mPaint.setAlpha(255);
        mPaint.setColor(mMaskColor);
        // The mask is four bands: full width above and below the frame, and left and right beside
        // it, so the frame itself stays uncovered.
        canvas.drawRect(0, 0, width, frame.top, mPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, mPaint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, mPaint);
        canvas.drawRect(0, frame.bottom, width, height, mPaint);

        mPaint.setColor(mFrameColor);
        // Each edge is a FRAME_LINE_WIDTH-pixel bar drawn inside the frame.
        canvas.drawRect(frame.left, frame.top, frame.right, frame.top + FRAME_LINE_WIDTH, mPaint);
        canvas.drawRect(frame.left, frame.top, frame.left + FRAME_LINE_WIDTH, frame.bottom, mPaint);
        canvas.drawRect(frame.right - FRAME_LINE_WIDTH, frame.top, frame.right, frame.bottom, mPaint);
        canvas.drawRect(frame.left, frame.bottom - FRAME_LINE_WIDTH, frame.right, frame.bottom,
                mPaint);

        mPaint.setColor(mLaserColor);
        // The alpha is set after setColor because setColor also sets the alpha. The index wraps
        // after 8 steps, so one blink takes 800 ms.
        mPaint.setAlpha(LASER_ALPHA[mLaserAlphaIndex]);
        mLaserAlphaIndex = (mLaserAlphaIndex + 1) % LASER_ALPHA.length;
        int middle = frame.height() / 2 + frame.top;
        // The laser is a three-pixel band around the frame's vertical middle.
        canvas.drawRect(frame.left + 2, middle - 1, frame.right - 1, middle + 2, mPaint);

        // Only the frame rectangle is invalidated.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }
}
