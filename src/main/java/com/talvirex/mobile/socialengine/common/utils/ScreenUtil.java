/*
 * Estimates the screen diagonal in inches from the pixel counts and the dots per inch reported for
 * each axis.
 */
package com.talvirex.mobile.socialengine.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtil {

    /**
     * The screen's diagonal in inches.
     */
    public static double getSreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        double width = dm.widthPixels / (double) dm.xdpi;
        double height = dm.heightPixels / (double) dm.ydpi;
        // For example, sides of 3 and 4 inches give 5.
        return Math.sqrt(width * width + height * height);
    }
}
