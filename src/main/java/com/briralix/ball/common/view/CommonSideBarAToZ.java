package com.briralix.ball.common.view;

public class CommonSideBarAToZ extends android.widget.FrameLayout {
    public CommonSideBarAToZ(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
