package com.briralix.ball.common.view;

public class CommonGalleryItemView extends android.widget.FrameLayout {
    public CommonGalleryItemView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
