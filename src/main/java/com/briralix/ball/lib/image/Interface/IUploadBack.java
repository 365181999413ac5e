package com.briralix.ball.lib.image.Interface;

import com.briralix.ball.lib.image.model.UploadResult;

/**
 * Result of an image upload: on success result holds the image URL, on failure msg says why and
 * result is null.
 */
public interface IUploadBack {
    /**
     * Check isSucceed first; result is null when the upload failed.
     */
    public void onComplete(boolean isSucceed, String msg, UploadResult result);
}
