package com.briralix.ball.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * One page of a full-screen image gallery: the whole image is shown, scaled to fit the page and
 * centred, whatever its size.
 */
public class CommonGalleryItemView extends ImageView {

    public CommonGalleryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FIT_CENTER keeps the aspect ratio, so an image of another shape leaves empty bands
        // beside or above it.
        setScaleType(ScaleType.FIT_CENTER);
    }
}
