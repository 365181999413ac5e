/*
 * Stand-in for the Sina Weibo SDK's Utility (no registry serves the SDK): helpers the app borrows
 * for its own uploads.
 */
package com.sina.weibo.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Helpers of the Weibo SDK.
 */
public class Utility {

    private Utility() {
    }

    /**
     * Images prepared for posting.
     */
    public static class UploadImageUtils {

        /** Longest side, in pixels, of an image fit to post. */
        private static final int MAX_SIDE = 1600;
        private static final int JPEG_QUALITY = 85;

        private UploadImageUtils() {
        }

        /**
         * Shrinks the image file at path in place until its longest side is at most MAX_SIDE
         * pixels (by halving), saving it as JPEG; a smaller image is left as it is. Returns false
         * when the file is not an image or cannot be written.
         */
        public static boolean revitionPostImageSize(Context context, String path) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return false;
            }
            int sampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
                sampleSize *= 2;
            }
            if (sampleSize == 1) {
                return true;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                return false;
            }
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(path);
                return bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            } catch (IOException e) {
                return false;
            } finally {
                bitmap.recycle();
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        // nothing left to do
                    }
                }
            }
        }
    }
}
