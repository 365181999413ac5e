/*
 * Item source for a wheel: item count, text per index, and maximum text length.
 */
package com.briralix.ball.lib.wheel;

public interface WheelAdapter {
	public int getItemsCount();
	public String getItem(int index);
	public int getMaximumLength();
}
