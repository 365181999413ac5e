package com.briralix.ball.lib.wheel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.briralix.ball.R;
import com.briralix.ball.lib.wheel.OnWheelChangedListener;
import com.briralix.ball.lib.wheel.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: shows a few items of its adapter around the current one, which sits in
 * the highlighted middle row. Dragging up or down moves the current item one row at a time; a
 * cyclic wheel wraps around at both ends.
 */
public class WheelView extends View {

	/** Rows shown: the current item in the middle and two on each side. */
	private static final int VISIBLE_ITEMS = 5;

	/** Text size of the items in pixels; may be set before the wheel is shown. */
	public int TEXT_SIZE;

	private WheelAdapter mAdapter;
	private boolean mIsCyclic = false;
	private String mLabel = "";
	private int mCurrentItem = 0;

	private List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();

	private Paint mItemPaint;
	private Paint mValuePaint;
	private Drawable mBackground;
	private Drawable mCenterDrawable;

	/* Drag state: the y of the last touch and the part of a row dragged so far */
	private float mLastTouchY;
	private float mScrollOffset;

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// 24 dp in pixels. At density 2 this is 48.
		TEXT_SIZE = (int) (24 * context.getResources().getDisplayMetrics().density);
		mItemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mItemPaint.setColor(Color.GRAY);
		mItemPaint.setTextAlign(Paint.Align.CENTER);
		mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mValuePaint.setColor(Color.BLACK);
		mValuePaint.setTextAlign(Paint.Align.CENTER);
		mValuePaint.setFakeBoldText(true);
		mBackground = context.getResources().getDrawable(R.drawable.wheel_bg);
		mCenterDrawable = context.getResources().getDrawable(R.drawable.wheel_val);
	}

	public WheelAdapter getAdapter() {
		return mAdapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		mAdapter = adapter;
		// Drops any half-finished drag so an old offset is not applied to the new items.
		mScrollOffset = 0;
		// The measured width depends on the adapter's maximum length, so a new layout pass is
		// needed.
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		mIsCyclic = isCyclic;
		invalidate();
	}

	/**
	 * Text drawn after the current item, e.g. a unit; "" for none.
	 */
	public void setLabel(String label) {
		mLabel = label == null ? "" : label;
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/**
	 * Selects the item; an index outside the adapter is ignored. Changing listeners are told.
	 */
	public void setCurrentItem(int index) {
		if (mAdapter == null || mAdapter.getItemsCount() == 0) {
			return;
		}
		if (index < 0 || index >= mAdapter.getItemsCount()) {
			return;
		}
		// Listeners are told only on a real change, but the view is redrawn in every case.
		if (index != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = index;
			for (OnWheelChangedListener listener : mChangingListeners) {
				listener.onChanged(this, old, mCurrentItem);
			}
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each character is taken as 0.7 of the text size. The width also allows for the label and
		// two more characters. With TEXT_SIZE 48, maxLength 2 and no label: 48 * 4 * 0.7 = 134.
		int maxLength = mAdapter == null ? 2 : Math.max(mAdapter.getMaximumLength(), 1);
		int width = (int) (TEXT_SIZE * (maxLength + mLabel.length() + 2) * 0.7f);
		// Each row is two text sizes high. With TEXT_SIZE 48: 48 * 2 * 5 = 480.
		int height = TEXT_SIZE * 2 * VISIBLE_ITEMS;
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()),
				widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		// Integer division, so any leftover pixels stay empty at the bottom.
		int itemHeight = getHeight() / VISIBLE_ITEMS;
		if (mBackground != null) {
			mBackground.setBounds(0, 0, width, getHeight());
			mBackground.draw(canvas);
		}
		// VISIBLE_ITEMS / 2 is 2, so the middle row starts at 2 * itemHeight.
		int centerTop = itemHeight * (VISIBLE_ITEMS / 2);
		if (mCenterDrawable != null) {
			mCenterDrawable.setBounds(0, centerTop, width, centerTop + itemHeight);
			mCenterDrawable.draw(canvas);
		}
		if (mAdapter == null || mAdapter.getItemsCount() == 0) {
			return;
		}
		mItemPaint.setTextSize(TEXT_SIZE);
		mValuePaint.setTextSize(TEXT_SIZE);
		// one extra row on each side, so rows dragged into view are drawn too
		for (int row = -1; row <= VISIBLE_ITEMS; row++) {
			// Row 2 is the current item. Row -1 shows current - 3 and row 5 shows current + 3.
			int index = getItemIndex(mCurrentItem + row - VISIBLE_ITEMS / 2);
			if (index < 0) {
				continue;
			}
			String text = mAdapter.getItem(index);
			if (text == null) {
				continue;
			}
			boolean isCurrent = row == VISIBLE_ITEMS / 2;
			Paint paint = isCurrent ? mValuePaint : mItemPaint;
			if (isCurrent && mLabel.length() > 0) {
				text = text + " " + mLabel;
			}
			// ascent() is negative, so this places the middle of the text at the middle of the
			// row, shifted by the drag offset.
			float baseline = itemHeight * row + mScrollOffset + (itemHeight - paint.ascent()
					- paint.descent()) / 2;
			canvas.drawText(text, width / 2f, baseline, paint);
		}
	}

	/**
	 * The adapter index of a row's item, wrapped for a cyclic wheel; -1 when there is none.
	 */
	private int getItemIndex(int index) {
		int count = mAdapter.getItemsCount();
		if (mIsCyclic) {
			// Java's % keeps the sign of the dividend, so the count is added again. For example -1
			// with count 12 gives 11.
			return ((index % count) + count) % count;
		}
		return (index < 0 || index >= count) ? -1 : index;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mAdapter == null || mAdapter.getItemsCount() == 0 || !isEnabled()) {
			return false;
		}
		// At least 1, because with a height of 0 the loops below would never end on a cyclic
		// wheel.
		int itemHeight = Math.max(getHeight() / VISIBLE_ITEMS, 1);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastTouchY = event.getY();
			// Keeps a scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			mScrollOffset += event.getY() - mLastTouchY;
			mLastTouchY = event.getY();
			// dragging down by a row shows the previous item, up by a row the next one
			while (mScrollOffset >= itemHeight && moveBy(-1)) {
				mScrollOffset -= itemHeight;
			}
			while (mScrollOffset <= -itemHeight && moveBy(1)) {
				mScrollOffset += itemHeight;
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// a drag of more than half a row counts as one more step
			if (mScrollOffset > itemHeight / 2f) {
				moveBy(-1);
			} else if (mScrollOffset < -itemHeight / 2f) {
				moveBy(1);
			}
			// Always reset, so the wheel settles on a whole row.
			mScrollOffset = 0;
			invalidate();
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	/**
	 * Moves the current item by step rows; false when a non-cyclic wheel is at its end.
	 */
	private boolean moveBy(int step) {
		int index = getItemIndex(mCurrentItem + step);
		if (index < 0) {
			return false;
		}
		setCurrentItem(index);
		return true;
	}
}
