/*
 * Single-button input dialog with a title, a message, a hinted text field and one button whose
 * press hands the field's text to an IEnterDialogListener. Texts are set through setDilogText and
 * copied into the views in onCreate, which runs on the first show, so they must be set before
 * then. onStart reapplies the full-size, horizontally centered window settings each time the
 * dialog is shown.
 */
package com.briralix.ball.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.briralix.ball.R;

public class EnterTextWithOneButtonDialog extends Dialog implements android.view.View.OnClickListener {

    private String                     mTextTitle;
    private String                     mTextContext;
    private String                     mEditTextHint;
    private String                     mTextButton;
    private TextView                   mTextViewTitle;
    private TextView                   mTextViewContext;
    private EditText                   mEditTextDescription;
    private Button                     mButtonOK;
    private Window                     mWindow = null;
    private IEnterDialogListener       mListener;

    /**
     * The listener may be null, in which case the button does nothing.
     */
    public EnterTextWithOneButtonDialog(Context context, IEnterDialogListener listener) {
        super(context, R.style.dialog);
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_enter_text_with_onebutton_dialog);
        mTextViewTitle = (TextView) findViewById(R.id.enternote_with_one_button_dialog_textview_title);
        mTextViewContext = (TextView) findViewById(R.id.enternote_with_one_button_dialog_textview_context);
        mEditTextDescription = (EditText) findViewById(R.id.enternote_with_one_button_dialog_edittext_description);
        mButtonOK = (Button) findViewById(R.id.enternote_with_one_button_dialog_btn_ok);

        mTextViewTitle.setText(mTextTitle);
        mTextViewContext.setText(mTextContext);
        mEditTextDescription.setHint(mEditTextHint);
        mButtonOK.setText(mTextButton);
        mButtonOK.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        windowDisplay(0, 0);
    }

    /**
     * Values are only stored; the views pick them up in onCreate, so calls after the first show do
     * not change what is displayed.
     */
    public void setDilogText(String textTitle, String textContext, String editTextHint, String textButton) {
        mTextTitle = textTitle;
        mTextContext = textContext;
        mEditTextHint = editTextHint;
        mTextButton = textButton;
    }

    /**
     * Passes the text untrimmed and does not close the dialog; the listener decides whether to
     * dismiss it.
     */
    @Override
    public void onClick(View view) {
        if (mListener != null) {
            switch (view.getId()) {
            case R.id.enternote_with_one_button_dialog_btn_ok:
                mListener.onOKClick(mEditTextDescription.getText().toString());
                break;
            }
        }
    }

    /**
     * Sets a 0.5 dim behind the dialog, fills both dimensions and centers horizontally on the
     * window's layout parameters, with the dialog_show_in_alpha window animation.
     */
    private void windowDisplay(int x, int y) {
        mWindow = getWindow();
        mWindow.setWindowAnimations(R.style.dialog_show_in_alpha);
        WindowManager.LayoutParams wl = mWindow.getAttributes();
        wl.dimAmount = 0.5f;
        wl.x = x;
        wl.y = y;
        wl.width = WindowManager.LayoutParams.FILL_PARENT;
        wl.height = WindowManager.LayoutParams.FILL_PARENT;
        wl.gravity = Gravity.CENTER_HORIZONTAL;
    }

    public interface IEnterDialogListener {
        void onOKClick(String s);
    }
}
