package com.briralix.ball.common.view;

public class CommonPullRefreshView extends android.widget.FrameLayout {
    public CommonPullRefreshView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
