package com.briralix.ball.http.collector;

/**
 * Reply of an image upload: the URL the server stored the image under.
 */
public class ImageUploadCollector extends BaseCollector {

    /**
     * No initializer, so getImage_url returns null until the field is filled.
     */
    private String image_url;

    public String getImage_url() {
        return image_url;
    }

    @Override
    public String toString() {
        return super.toString() + "image_url=" + image_url + ";";
    }
}
