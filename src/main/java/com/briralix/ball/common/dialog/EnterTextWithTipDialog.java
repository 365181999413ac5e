package com.briralix.ball.common.dialog;

public class EnterTextWithTipDialog extends android.app.Dialog {
    public EnterTextWithTipDialog(android.content.Context c) { super(c); }
}
