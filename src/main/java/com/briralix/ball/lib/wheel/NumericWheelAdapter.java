/*
 * Items are computed on demand, with no list stored: index i shows minValue + i.
 */
package com.briralix.ball.lib.wheel;

/**
 * Wheel items for the whole numbers from minValue to maxValue, both included.
 */
public class NumericWheelAdapter implements WheelAdapter {

	private int mMinValue;
	private int mMaxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		mMinValue = minValue;
		mMaxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		// For example, 1 to 12 gives 12 items.
		return mMaxValue - mMinValue + 1;
	}

	@Override
	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		return String.valueOf(mMinValue + index);
	}

	@Override
	public int getMaximumLength() {
		// Width is measured in characters and counts a minus sign, so -10 to 5 gives 3.
		return Math.max(String.valueOf(mMinValue).length(), String.valueOf(mMaxValue).length());
	}
}
