package com.briralix.ball.common.view;

public class CommonHeadImageView extends android.widget.FrameLayout {
    public CommonHeadImageView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
