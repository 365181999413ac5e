/*
 * Centered tip dialog whose two clickable layouts act as OK and cancel buttons. Each reports to an
 * ICustomTipDialogListener and then closes the dialog. The layout is inflated on the first show,
 * and onStart reapplies the window settings every time the dialog is shown. A touch-down outside
 * the body view dismisses the dialog without calling the listener.
 */
package com.briralix.ball.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briralix.ball.R;

public class CustomTipDialog extends Dialog implements android.view.View.OnClickListener {

    private static final String       LOG_TAG                = CustomTipDialog.class.getSimpleName();

    private TextView                  mTextViewTitle;
    private LinearLayout              mLinearLayoutLeftButton;
    private LinearLayout              mLinearLayoutRightButton;
    private String                    mStrTitle;
    private Window                    mWindow                = null;
    private Context                   mContext;
    private ICustomTipDialogListener  mListener;

    private int                       mX;
    private int                       mY;
    
    /**
     * The listener may be null; clicks then only close the dialog.
     */
    public CustomTipDialog (Context context, ICustomTipDialogListener listener) {
        super(context, R.style.dialog);
        mContext = context;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tip_dialog);
        mLinearLayoutLeftButton = (LinearLayout) findViewById(R.id.dialog_tip_dialog_linearlayout_left_button);
        mLinearLayoutRightButton = (LinearLayout) findViewById(R.id.dialog_tip_dialog_linearlayout_right_button);
        mTextViewTitle = (TextView) findViewById(R.id.dialog_tip_dialog_text_view_content);

        mLinearLayoutLeftButton.setOnClickListener(this);
        mLinearLayoutRightButton.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        windowDisplay(0, 0);
    }

    public void setText(String title) {
        mStrTitle = title;
    }

    /**
     * Turns on cancel-on-outside-touch before showing.
     */
    public void showDialog(int layoutResId, int x, int y) {
        setCanceledOnTouchOutside(true);
        show();        
    }

    /**
     * Sets a 0.5 dim behind the dialog, fills both dimensions and centers horizontally on the
     * window's layout parameters, plus the dialog_show_in_alpha window animation.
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

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Compares the touch-down point with the body view's edges in dialog coordinates; a point
        // left of, right of, above or below the body dismisses the dialog. For example, with the
        // body spanning x 40 to 680, a tap at x 20 dismisses. The event is passed on to the base
        // class afterwards either way.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mX = (int) event.getX();
                mY = (int) event.getY();
                View view = findViewById(R.id.dialog_tip_dialog_linear_layout_body);
                if (mX < view.getLeft() || mX > view.getRight() || mY < view.getTop() || mY > view.getBottom()) {
                    this.dismiss();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View view) {
        // The callback runs first in both cases. The left layout means OK and ends with dismiss.
        // The right layout means cancel and ends with cancel, which also fires any cancel listener
        // set on the dialog.
        switch (view.getId()) {
            case R.id.dialog_tip_dialog_linearlayout_left_button:
                if (mListener != null) {
                    mListener.onOkClick();
                }
                dismiss();
                break;
            case R.id.dialog_tip_dialog_linearlayout_right_button:
                if (mListener != null) {
                    mListener.onCancelClick();
                }
                cancel();
                break;
            default:
                break;
        }
    }

    public interface ICustomTipDialogListener {
        void onOkClick();

        void onCancelClick();
    }

}
