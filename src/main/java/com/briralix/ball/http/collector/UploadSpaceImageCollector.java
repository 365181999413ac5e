package com.briralix.ball.http.collector;

import com.briralix.ball.http.collector.model.ImageCollector;

/**
 * Reply of a space image upload: the stored image with its id and URL.
 */
public class UploadSpaceImageCollector extends BaseCollector {

    /**
     * No initializer, unlike ImageInfoCollector, so getImage returns null until filled.
     */
    private ImageCollector image;

    public ImageCollector getImage() {
        return image;
    }

    @Override
    public String toString() {
        return super.toString() + "image=" + image + ";";
    }
}
