package com.briralix.ball.http.collector;

import com.briralix.ball.http.collector.model.ImageCollector;

/**
 * Reply of an image download: ImageDownloadResponse puts the raw bytes into the image collector.
 */
public class ImageInfoCollector extends BaseCollector {

    /**
     * Created up front, so getImageCollector returns an object even before any bytes arrive.
     */
    private ImageCollector image = new ImageCollector();

    public ImageCollector getImageCollector() {
        return image;
    }

    @Override
    public String toString() {
        return super.toString() + "image=" + image + ";";
    }
}
