package com.briralix.ball.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.briralix.ball.R;

/**
 * A head image with a cover drawn over it, inflated from layout_head_image_widget. The cover
 * (coverSrc) is a frame with a round transparent hole, so the head image (headSrc, or whatever is
 * set later) shows as a circle. Image loaders work on the inner head ImageView from getHeadImage.
 */
public class CommonHeadImageView extends FrameLayout {

    private ImageView mImageViewHead;
    private ImageView mImageViewCover;

    public CommonHeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating into this frame makes the layout's views its children. Both ids below must
        // exist in layout_head_image_widget, or the fields stay null and the setters fail.
        LayoutInflater.from(context).inflate(R.layout.layout_head_image_widget, this);
        mImageViewHead = (ImageView) findViewById(R.id.widget_user_header_image);
        // The cover must come after the head in the frame, so it is drawn on top and its hole
        // frames the image.
        mImageViewCover = (ImageView) findViewById(R.id.widget_user_header_image1);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonHeadImageView);
        // Attributes left out keep whatever the layout gives the two image views.
        Drawable head = typedArray.getDrawable(R.styleable.CommonHeadImageView_headSrc);
        if (head != null) {
            mImageViewHead.setImageDrawable(head);
        }
        Drawable cover = typedArray.getDrawable(R.styleable.CommonHeadImageView_coverSrc);
        if (cover != null) {
            mImageViewCover.setImageDrawable(cover);
        }
        // Must be recycled once both drawables have been read.
        typedArray.recycle();
    }

    /**
     * The inner image view under the cover, which the image loaders fill.
     */
    public ImageView getHeadImage() {
        return mImageViewHead;
    }

    /**
     * Only the head changes. The cover stays on top, so any image shows through the round hole.
     */
    public void setHeadImage(Bitmap bitmap) {
        mImageViewHead.setImageBitmap(bitmap);
    }

    public void setHeadImageDrawable(Drawable drawable) {
        mImageViewHead.setImageDrawable(drawable);
    }

    public void setHeadImageResource(int resId) {
        mImageViewHead.setImageResource(resId);
    }
}
