package com.briralix.ball.application.feed.model;

/**
 * One image of a feed post. A picked image has its media id and local path until it is uploaded;
 * an image from the server has its URL and pixel size. The camera photo carries the id "0".
 */
public class ImageInfo {

    private String mImageId;
    private String mLocalPath;
    private String mImageUrl;
    /**
     * Pixel size of a server image. It stays 0 until a setter runs.
     */
    private int mWidth;
    private int mHeight;

    public String getImageId() {
        return mImageId;
    }

    public void setImageId(String imageId) {
        this.mImageId = imageId;
    }

    public String getLocalPath() {
        return mLocalPath;
    }

    public void setLocalPath(String localPath) {
        this.mLocalPath = localPath;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.mImageUrl = imageUrl;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }
}
