package com.briralix.ball.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.briralix.ball.R;

/**
 * Input dialog with a title, a tip above the edit box and either one OK button or an OK and a
 * cancel button (setButtonLayoutVisibleState picks the row; two buttons by default). The listener
 * gets the trimmed text. The single OK closes the dialog; with two buttons OK leaves closing to
 * the listener, so it can keep the dialog open for a text it rejects, and cancel closes it.
 */
public class EnterTextWithTipDialog extends Dialog implements View.OnClickListener {

    /**
     * The field takes either listener type. Only a two-button listener gets onCancelClick, which
     * is found by the instanceof check in onClick.
     */
    private IEnterTextWithTipDialogOneButtonListener mListener;

    private String mTextTitle;
    private String mTextTip;
    private String mTextHint;
    private String mTextButtonOne;
    private String mTextButtonOK;
    private String mTextButtonCancel;
    /**
     * By default the one-button row is hidden and the two-button row is shown, so a dialog built
     * without setButtonLayoutVisibleState has OK and cancel.
     */
    private int mOneButtonLayoutVisibility = View.GONE;
    private int mTwoButtonLayoutVisibility = View.VISIBLE;
    private boolean mIsCancelOutside = true;
    private boolean mBackKeyClickDismiss = true;

    private EditText mEditText;
    private View mViewBody;

    /**
     * A two-button listener is also a one-button listener, so this takes either.
     */
    public EnterTextWithTipDialog(Context context, IEnterTextWithTipDialogOneButtonListener listener) {
        super(context, R.style.dialog);
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The texts and row visibilities are read from the fields only here, so setter calls made
        // after the first show do not reach the views.
        setContentView(R.layout.dialog_enter_text_with_tip_dialog);

        mViewBody = findViewById(R.id.enter_text_with_tip_dialog_linear_layout_body);
        mEditText = (EditText) findViewById(R.id.enter_text_with_tip_dialog_edit_text);
        ((TextView) findViewById(R.id.enter_text_with_tip_dialog_text_view_title)).setText(mTextTitle);
        ((TextView) findViewById(R.id.enter_text_with_tip_dialog_text_view_tip)).setText(mTextTip);
        mEditText.setHint(mTextHint);

        findViewById(R.id.enter_text_with_tip_dialog_linear_layout_one_button).setVisibility(mOneButtonLayoutVisibility);
        findViewById(R.id.enter_text_with_tip_dialog_linear_layout_two_buttons).setVisibility(mTwoButtonLayoutVisibility);
        setUpButton(R.id.enter_text_with_tip_dialog_button_one, mTextButtonOne);
        setUpButton(R.id.enter_text_with_tip_dialog_button_ok, mTextButtonOK);
        setUpButton(R.id.enter_text_with_tip_dialog_button_cancel, mTextButtonCancel);
    }

    /**
     * A null label keeps the layout's own. The buttons are read as TextViews, which a Button is.
     */
    private void setUpButton(int id, String text) {
        TextView button = (TextView) findViewById(id);
        if (text != null) {
            button.setText(text);
        }
        button.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialog_show_in_alpha);
        WindowManager.LayoutParams wl = window.getAttributes();
        // Dims whatever is behind the window to half.
        wl.dimAmount = 0.5f;
        // Full-screen window, so taps beside the body reach onTouchEvent.
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        wl.gravity = Gravity.CENTER_HORIZONTAL;
    }

    /**
     * Texts of the one-button dialog. They must be set before the first show.
     */
    public void setTextOfDialog(String title, String tip, String hint, String buttonText) {
        mTextTitle = title;
        mTextTip = tip;
        mTextHint = hint;
        mTextButtonOne = buttonText;
    }

    /**
     * Texts of the two-button dialog; the left button is OK, the right one cancel. They must be
     * set before the first show.
     */
    public void setTextOfDialog(String title, String tip, String hint, String leftButtonText, String rightButtonText) {
        mTextTitle = title;
        mTextTip = tip;
        mTextHint = hint;
        mTextButtonOK = leftButtonText;
        mTextButtonCancel = rightButtonText;
    }

    /**
     * View visibilities (View.VISIBLE, View.GONE) of the one-button row and of the two-button row.
     */
    public void setButtonLayoutVisibleState(int oneButtonVisibility, int twoButtonVisibility) {
        mOneButtonLayoutVisibility = oneButtonVisibility;
        mTwoButtonLayoutVisibility = twoButtonVisibility;
    }

    public void setCancelOutsideTouch(boolean cancel) {
        mIsCancelOutside = cancel;
    }

    /**
     * With false the back key does not close the dialog.
     */
    public void setKeyCodeClickDismiss(boolean dismiss) {
        mBackKeyClickDismiss = dismiss;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && !mBackKeyClickDismiss) {
            // Consuming the back key here keeps the dialog open; every other key goes on to the
            // default handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The result of the default handling is ignored and true is always returned, so the dialog
        // consumes every touch that reaches it.
        super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN && mIsCancelOutside) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // The bounds test uses strict comparisons, so a touch exactly on an edge of the body
            // counts as inside and does not close the dialog.
            if (x < mViewBody.getLeft() || x > mViewBody.getRight() || y < mViewBody.getTop() || y > mViewBody.getBottom()) {
                dismiss();
            }
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        // The text is trimmed before any listener sees it, so input of only spaces arrives as an
        // empty string.
        String text = mEditText.getText().toString().trim();
        switch (view.getId()) {
        case R.id.enter_text_with_tip_dialog_button_one:
            // The single OK closes the dialog before the listener runs.
            dismiss();
            if (mListener != null) {
                mListener.onOKClick(text);
            }
            break;
        case R.id.enter_text_with_tip_dialog_button_ok:
            // There is no dismiss here. With two buttons the listener has to close the dialog
            // itself.
            if (mListener != null) {
                mListener.onOKClick(text);
            }
            break;
        case R.id.enter_text_with_tip_dialog_button_cancel:
            // A plain one-button listener gets no callback on cancel, but the dialog is closed
            // either way.
            if (mListener instanceof IEnterTextWithTipDialogTwoButtonListener) {
                ((IEnterTextWithTipDialogTwoButtonListener) mListener).onCancelClick();
            }
            dismiss();
            break;
        default:
            break;
        }
    }

    public interface IEnterTextWithTipDialogOneButtonListener {
        void onOKClick(String enterText);
    }

    public interface IEnterTextWithTipDialogTwoButtonListener extends IEnterTextWithTipDialogOneButtonListener {
        void onCancelClick();
    }
}
