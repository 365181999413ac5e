/*
 * Callback told, with the wheel concerned, when that wheel's scrolling starts and when it
 * finishes.
 */
package com.briralix.ball.lib.wheel;

import com.briralix.ball.lib.wheel.view.WheelView;

public interface OnWheelScrollListener {
	public void onScrollingStarted(WheelView wheel);
	public void onScrollingFinished(WheelView wheel);
}
