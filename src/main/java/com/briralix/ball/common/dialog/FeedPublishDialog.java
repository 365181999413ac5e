package com.briralix.ball.common.dialog;

public class FeedPublishDialog extends android.app.Dialog {
    public FeedPublishDialog(android.content.Context c) { super(c); }
}
