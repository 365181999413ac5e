/*
 * Response handler for image downloads that copies the downloaded bytes into the image collector
 * of the ImageInfoCollector it was built with, which is also handed to the base response.
 */
package com.briralix.ball.http.response;

import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.HttpSerializer;
import com.briralix.ball.http.collector.ImageInfoCollector;

public class ImageDownloadResponse extends HttpResponse {
    private ImageInfoCollector mImageInfoCollector;

    public ImageDownloadResponse(ImageInfoCollector imageInfoCollector) {
        super(imageInfoCollector);
        mImageInfoCollector = imageInfoCollector;

    }

    @Override
    public void resultByteArrayToCollector(byte[] result) {
        // Null or empty results and a missing collector are ignored, leaving the image collector
        // as it was.
        if (null != result && result.length > 0 && null != mImageInfoCollector) {
            HttpSerializer.setByteToCollector(mImageInfoCollector
                    .getImageCollector(), result);
        }
    }
    
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        super.toString();
        if (null != mImageInfoCollector) {
            stringBuilder.append("mImageInfoCollector=");
            stringBuilder.append(mImageInfoCollector.toString());
            stringBuilder.append(";");
        }

        return super.toString();
    }
}
