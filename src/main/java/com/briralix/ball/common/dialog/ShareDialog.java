/*
 * Shows a share chooser with three target rows and a cancel button, using the dialog_show_in_alpha
 * window animation style instead of view animations. Each target row reports a fixed index to the
 * listener and leaves the dialog open, so closing after a choice is up to the caller. Cancel, any
 * other view routed here and a touch outside the body each dismiss at once.
 */
package com.briralix.ball.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.briralix.ball.R;

public class ShareDialog extends Dialog implements View.OnClickListener {
    private IOnShareItemClickListener mListener = null;
    private LinearLayout mLinearLayoutBody = null;
    private LinearLayout mLinearLayoutSina = null;
    private LinearLayout mLinearLayoutFriend = null;
    private LinearLayout mLinearLayoutWeichat = null;
    private Button mButtonCancel = null;
    private Window mWindow = null;

    /**
     * Last ACTION_DOWN position, used only by onTouchEvent.
     */
    private int mX;
    private int mY;

    public ShareDialog(Context context, IOnShareItemClickListener listener) {
        super(context, R.style.dialog);

        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_share);
        mLinearLayoutBody = (LinearLayout) findViewById(R.id.dialog_share_linear_layout_body);
        mLinearLayoutSina = (LinearLayout) findViewById(R.id.dialog_share_linear_layout_sina);
        mLinearLayoutFriend = (LinearLayout) findViewById(R.id.dialog_share_linear_layout_friend);
        mLinearLayoutWeichat = (LinearLayout) findViewById(R.id.dialog_share_linear_layout_weichat);
        mButtonCancel = (Button) findViewById(R.id.dialog_share_button_cancel);
        // All four views share this dialog's onClick, which tells them apart by id.
        mLinearLayoutSina.setOnClickListener(this);
        mLinearLayoutFriend.setOnClickListener(this);
        mLinearLayoutWeichat.setOnClickListener(this);
        mButtonCancel.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        windowDisplay(0, 0);
    }

    private void windowDisplay(int x, int y) {
        mWindow = getWindow();

        // Uses this window style in place of the slide animations used by the list dialogs in this
        // package.
        mWindow.setWindowAnimations(R.style.dialog_show_in_alpha);

        // Edited in place: 0.5 dim, full width and height, horizontally centred.
        WindowManager.LayoutParams wl = mWindow.getAttributes();
        wl.dimAmount = 0.5f;
        wl.x = x;
        wl.y = y;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.gravity = Gravity.CENTER_HORIZONTAL;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mX = (int) event.getX();
                mY = (int) event.getY();
                // A touch outside the body closes the dialog
                if (!(mX >= mLinearLayoutBody.getLeft() && mX <= mLinearLayoutBody.getRight() && mY >= mLinearLayoutBody
                        .getTop() && mY <= mLinearLayoutBody.getBottom())) {
                    // Closes with no exit animation; a down inside the body bounds is left to the
                    // child views.
                    dismiss();
                }
                break;
        }

        // Every touch is reported as handled.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Indices are fixed per row: sina 0, weichat 1, friend 2, which differs from the order
            // the fields are declared.
            case R.id.dialog_share_linear_layout_sina:
                if (mListener != null) {
                    mListener.onItemClick(0);
                }
                // The dialog stays open after a target is picked.
                break;

            case R.id.dialog_share_linear_layout_weichat:
                if (mListener != null) {
                    mListener.onItemClick(1);
                }
                break;

            case R.id.dialog_share_linear_layout_friend:
                if (mListener != null) {
                    mListener.onItemClick(2);
                }
                break;

            case R.id.dialog_share_button_cancel:
                dismiss();
                break;

            default:
                dismiss();
                break;
        }
    }

    public interface IOnShareItemClickListener {

        /**
         * The index, 0 to 2, identifies the picked target as mapped in onClick.
         */
        public void onItemClick(int index);
    }

}
