package com.briralix.ball.lib.wheel;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Size of the activity's display in pixels, read once at construction.
 */
public class ScreenInfo {

	private int mHeight;

	public ScreenInfo(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The height is read once. A later rotation or resize does not change it.
		mHeight = metrics.heightPixels;
	}

	public int getHeight() {
		return mHeight;
	}
}
