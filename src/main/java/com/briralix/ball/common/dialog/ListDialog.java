package com.briralix.ball.common.dialog;

public class ListDialog extends android.app.Dialog {
    public ListDialog(android.content.Context c) { super(c); }
}
