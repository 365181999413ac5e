package com.briralix.ball.lib.image.Interface;

import android.graphics.Bitmap;

/**
 * Result of an image download: on success the decoded bitmap, on failure msg says why and bitmap
 * is null.
 */
public interface IDownloadBack {
    /**
     * Check isSucceed before using bitmap; it is null on failure.
     */
    public void onComplete(boolean isSucceed, String msg, Bitmap bitmap);
}
