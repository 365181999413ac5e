package com.briralix.ball.lib.image.model;

/**
 * What an image upload gives back: the URL the image is served at.
 */
public class UploadResult {

    /**
     * Null until setImageUrl is called.
     */
    private String mImageUrl;

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.mImageUrl = imageUrl;
    }
}
