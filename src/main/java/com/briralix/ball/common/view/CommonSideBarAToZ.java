package com.briralix.ball.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.briralix.ball.R;

/**
 * Index bar beside an alphabetical list: "#" and A to Z stacked from top to bottom. Touching or
 * sliding over it reports each letter the finger enters, and lifting the finger reports the end,
 * so the screen can show the letter big and move its list to that group.
 */
public class CommonSideBarAToZ extends View {

    /**
     * The order is top to bottom. onDraw and the touch index both rely on positions in this array.
     */
    private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

    private OnTouchingLetterChangedListener mOnTouchingLetterChangedListener;
    private OnTouchingEndListener mOnTouchingEndListener;
    private Paint mPaint = new Paint();
    private Drawable mNormalBackground;
    /**
     * Index of the letter under the finger; -1 while the bar is not touched.
     */
    private int mChoose = -1;

    public CommonSideBarAToZ(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Kept so it can be restored after a touch. A background set later is replaced by this one
        // when the next touch ends.
        mNormalBackground = getBackground();
        mPaint.setAntiAlias(true);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener,
            OnTouchingEndListener onTouchingEndListener) {
        mOnTouchingLetterChangedListener = onTouchingLetterChangedListener;
        mOnTouchingEndListener = onTouchingEndListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each of the 27 entries gets an equal slice: a 540 px tall bar gives 20 px per letter.
        float singleHeight = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            // The touched letter is drawn bold and highlighted.
            mPaint.setColor(i == mChoose ? Color.parseColor("#3399ff") : Color.GRAY);
            mPaint.setTypeface(i == mChoose ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            // The baseline that centres the glyph in its slice. ascent is negative, so (height -
            // ascent - descent) / 2 puts the middle of the text at half the slice.
            float y = singleHeight * i + (singleHeight - mPaint.ascent() - mPaint.descent()) / 2;
            canvas.drawText(LETTERS[i], getWidth() / 2f, y, mPaint);
        }
    }

    /**
     * Touches are handled here without calling super, so onTouchEvent and any OnTouchListener set
     * on the bar never run.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A finger above or below the bar keeps the first or last letter.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        index = Math.max(0, Math.min(LETTERS.length - 1, index));

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
            // The highlight background is set once, when a touch begins, not on every move.
            if (mChoose == -1) {
                setBackgroundResource(R.drawable.se_common_side_bar_bg);
            }
            // Each letter is reported once when the finger enters it, not on every move.
            if (index != mChoose) {
                mChoose = index;
                if (mOnTouchingLetterChangedListener != null) {
                    mOnTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
                }
                invalidate();
            }
            break;

        case MotionEvent.ACTION_UP:
        // A cancelled touch ends like a lifted finger, so the highlight never stays on.
        case MotionEvent.ACTION_CANCEL:
            mChoose = -1;
            setBackgroundDrawable(mNormalBackground);
            if (mOnTouchingEndListener != null) {
                mOnTouchingEndListener.onTouchingEndListener();
            }
            invalidate();
            break;

        default:
            break;
        }
        // Every event is consumed, so the bar keeps receiving the moves and the lift of a touch
        // that began on it.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        public void onTouchingLetterChanged(String s);
    }

    public interface OnTouchingEndListener {
        public void onTouchingEndListener();
    }
}
