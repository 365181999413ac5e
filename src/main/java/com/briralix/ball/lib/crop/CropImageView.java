/*
 * Shows one bitmap scaled to fit inside the view and centred, darkens what lies outside a crop
 * frame, and lets a drag move or resize that frame. The frame is kept in bitmap pixels. onDraw and
 * onTouchEvent convert between view and bitmap coordinates using the same scale and offsets, so
 * the frame stays on the same part of the picture whatever the view size. setImage sets both the
 * bitmap and the frame, and drawing and touch handling do nothing until it has run.
 */
package com.briralix.ball.lib.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The picture of the crop screen, fitted into the view, with a crop frame of a fixed aspect
 * ratio on top. Dragging inside the frame moves it; dragging one of its corners resizes it
 * (the opposite corner stays put). The frame starts as large as the picture allows.
 */
public class CropImageView extends View {

    /**
     * Sizes in view pixels; the touch code divides them by the scale to get bitmap pixels.
     */
    private static final int MIN_FRAME_SIZE = 48;
    private static final int CORNER_TOUCH_SIZE = 48;

    private Bitmap mBitmap;
    private int mAspectX = 1;
    private int mAspectY = 1;

    /* Frame in bitmap coordinates; null until the picture is set */
    private RectF mCropRect;

    /* Drag state */
    private boolean mIsResizing;
    private float mAnchorX;
    private float mAnchorY;
    private float mLastX;
    private float mLastY;

    private final Paint mMaskPaint = new Paint();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context) {
        super(context);
        init();
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mMaskPaint.setColor(0x99000000);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(3);
    }

    /**
     * Shows the picture with a crop frame of aspectX:aspectY; a ratio of 0 leaves the frame free
     * and starts it on the whole picture.
     */
    public void setImage(Bitmap bitmap, int aspectX, int aspectY) {
        mBitmap = bitmap;
        mAspectX = aspectX;
        mAspectY = aspectY;
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        if (hasAspect()) {
            // Trims the longer side to the ratio. For an 800x600 picture at 1:1, 800 > 600, so
            // width becomes 600, and the centred frame runs from 100,0 to 700,600.
            if (width * mAspectY > height * mAspectX) {
                width = height * mAspectX / mAspectY;
            } else {
                height = width * mAspectY / mAspectX;
            }
        }
        float left = (bitmap.getWidth() - width) / 2;
        float top = (bitmap.getHeight() - height) / 2;
        mCropRect = new RectF(left, top, left + width, top + height);
        invalidate();
    }

    /**
     * The part of the picture inside the frame, in the picture's pixels.
     */
    public Rect getCropRect() {
        Rect rect = new Rect();
        mCropRect.round(rect);
        rect.intersect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        return rect;
    }

    private boolean hasAspect() {
        return mAspectX > 0 && mAspectY > 0;
    }

    /* The picture's place in the view: scale, then offset */
    private float getScale() {
        // Fit scale: the smaller ratio keeps the whole picture visible. An 800x600 picture in a
        // 1080x1920 view gets 1.35, so the offsets are 0 and (1920 - 810) / 2 = 555.
        return Math.min((float) getWidth() / mBitmap.getWidth(),
                (float) getHeight() / mBitmap.getHeight());
    }

    private float getOffsetX() {
        return (getWidth() - mBitmap.getWidth() * getScale()) / 2;
    }

    private float getOffsetY() {
        return (getHeight() - mBitmap.getHeight() * getScale()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = getScale();
        float offsetX = getOffsetX();
        float offsetY = getOffsetY();
        RectF imageRect = new RectF(offsetX, offsetY, offsetX + mBitmap.getWidth() * scale,
                offsetY + mBitmap.getHeight() * scale);
        canvas.drawBitmap(mBitmap, null, imageRect, null);
        RectF frame = new RectF(offsetX + mCropRect.left * scale, offsetY + mCropRect.top * scale,
                offsetX + mCropRect.right * scale, offsetY + mCropRect.bottom * scale);
        // Four mask strips: top and bottom span the picture's width, left and right only the
        // frame's height, so no area is darkened twice.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frame.top, mMaskPaint);
        canvas.drawRect(imageRect.left, frame.bottom, imageRect.right, imageRect.bottom, mMaskPaint);
        canvas.drawRect(imageRect.left, frame.top, frame.left, frame.bottom, mMaskPaint);
        canvas.drawRect(frame.right, frame.top, imageRect.right, frame.bottom, mMaskPaint);
        canvas.drawRect(frame, mFramePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        float scale = getScale();
        // touch point in picture pixels
        float x = (event.getX() - getOffsetX()) / scale;
        float y = (event.getY() - getOffsetY()) / scale;
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // 48 view pixels turned into bitmap pixels; at scale 1.35 a corner zone is about 35.6
            // pixels.
            float corner = CORNER_TOUCH_SIZE / scale;
            boolean nearLeft = Math.abs(x - mCropRect.left) < corner;
            boolean nearRight = Math.abs(x - mCropRect.right) < corner;
            boolean nearTop = Math.abs(y - mCropRect.top) < corner;
            boolean nearBottom = Math.abs(y - mCropRect.bottom) < corner;
            // A resize needs a vertical and a horizontal edge to be near at the same time, which
            // only happens near a corner; otherwise the touch can only move the frame.
            mIsResizing = (nearLeft || nearRight) && (nearTop || nearBottom);
            mAnchorX = nearLeft ? mCropRect.right : mCropRect.left;
            mAnchorY = nearTop ? mCropRect.bottom : mCropRect.top;
            mLastX = x;
            mLastY = y;
            // Returning false for a touch outside the frame and away from its corners declines the
            // gesture, so no ACTION_MOVE from it arrives.
            return mIsResizing || mCropRect.contains(x, y);
        case MotionEvent.ACTION_MOVE:
            if (mIsResizing) {
                resizeTo(x, y, MIN_FRAME_SIZE / scale);
            } else {
                moveBy(x - mLastX, y - mLastY);
            }
            // Stored even when the move was clamped, so the next delta is measured from the
            // finger, not from the frame.
            mLastX = x;
            mLastY = y;
            invalidate();
            return true;
        default:
            return true;
        }
    }

    private void moveBy(float dx, float dy) {
        // Limits dx to the room on each side. With left 100 and right 700 in an 800-wide picture,
        // a dx of 150 becomes 100.
        dx = Math.max(-mCropRect.left, Math.min(dx, mBitmap.getWidth() - mCropRect.right));
        dy = Math.max(-mCropRect.top, Math.min(dy, mBitmap.getHeight() - mCropRect.bottom));
        mCropRect.offset(dx, dy);
    }

    /**
     * New frame between the anchor and the touch point, kept inside the picture and to the
     * aspect ratio.
     */
    private void resizeTo(float x, float y, float minSize) {
        x = Math.max(0, Math.min(x, mBitmap.getWidth()));
        y = Math.max(0, Math.min(y, mBitmap.getHeight()));
        // The distance from anchor to touch, no smaller than minSize; the room cap below can still
        // bring it under minSize near a picture edge.
        float width = Math.max(Math.abs(x - mAnchorX), minSize);
        float height = Math.max(Math.abs(y - mAnchorY), minSize);
        // The room between the anchor and the picture edge on the touch's side; a touch level with
        // the anchor counts as the right or lower side.
        float maxWidth = x < mAnchorX ? mAnchorX : mBitmap.getWidth() - mAnchorX;
        float maxHeight = y < mAnchorY ? mAnchorY : mBitmap.getHeight() - mAnchorY;
        width = Math.min(width, maxWidth);
        height = Math.min(height, maxHeight);
        if (hasAspect()) {
            if (width * mAspectY > height * mAspectX) {
                width = height * mAspectX / mAspectY;
            } else {
                height = width * mAspectY / mAspectX;
            }
        }
        // Places the frame on the touch's side of the anchor. Anchor 100,0 and touch 500,300 at
        // 1:1 give width 400 and height 300, trimmed to a 300 square, so the frame runs from 100,0
        // to 400,300.
        float left = x < mAnchorX ? mAnchorX - width : mAnchorX;
        float top = y < mAnchorY ? mAnchorY - height : mAnchorY;
        mCropRect.set(left, top, left + width, top + height);
    }
}
