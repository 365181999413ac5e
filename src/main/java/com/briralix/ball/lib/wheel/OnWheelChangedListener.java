/*
 * Callback told a wheel's old and new value when that value changes.
 */
package com.briralix.ball.lib.wheel;

import com.briralix.ball.lib.wheel.view.WheelView;

public interface OnWheelChangedListener {
	public void onChanged(WheelView wheel, int oldValue, int newValue);
}
