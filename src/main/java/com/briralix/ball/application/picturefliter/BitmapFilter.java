package com.briralix.ball.application.picturefliter;

import android.graphics.Bitmap;

/**
 * Due:to deal with bitmap filter ,then change bitmap to other style bitmap
 */
public class BitmapFilter {

    public static final int GRAY_STYLE = 1;
    public static final int OLD_STYLE = 2;
    public static final int SHARPEN_STYLE = 3;
    public static final int LIGHT_STYLE = 4;
    public static final int TV_STYLE = 5;

    /**
     * Due:to change style
     * @param bitmap
     *        old bitmap
     * @param styleNo
     *        style no
     * @return
     *        new bitmap
     */
    public static Bitmap changeStyle(Bitmap bitmap, int styleNo) {

        // Any styleNo other than the five constants falls through every branch and returns the
        // input bitmap unchanged. Each branch replaces the reference with whatever its filter
        // returns, so the caller gets the filtered bitmap, not the argument.
        if (styleNo == GRAY_STYLE) {
            bitmap = GrayFilter.changeToGray(bitmap);
        } else if (styleNo == OLD_STYLE) {
            bitmap = OldFilter.changeToOld(bitmap);
        } else if (styleNo == SHARPEN_STYLE) {
            bitmap = SharpenFilter.changeToSharpen(bitmap);
        } else if (styleNo == LIGHT_STYLE) {
            bitmap = LightFilter.changeToLight(bitmap);
        } else if (styleNo == TV_STYLE) {
            bitmap = TvFilter.changeToTV(bitmap);
        }
        return bitmap;
    }
}
