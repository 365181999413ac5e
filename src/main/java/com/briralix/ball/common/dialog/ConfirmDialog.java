/*
 * Bottom-anchored confirmation dialog with a title, an optional tip line and OK/Cancel buttons
 * that reports the user's choice to an IConfirmDialogListener. Texts set through setText and
 * setButtonsText are stored first and copied into the views in onCreate, which runs on the first
 * show. Each show plays a slide-in on the body. A button press does not close the dialog at once:
 * it records the choice in mClickResult and plays a slide-out, and the end of that animation calls
 * the listener and then closes the dialog.
 */
package com.briralix.ball.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvirex.mobile.socialengine.common.utils.StrUtils;
import com.briralix.ball.R;

public class ConfirmDialog extends Dialog implements android.view.View.OnClickListener {

    private static final String              LOG_TAG             = ConfirmDialog.class.getSimpleName();
    /**
     * Outcome codes kept in mClickResult between a button press and the end of the slide-out
     * animation; the default is cancel.
     */
    private static final int                 CLICK_RESULT_OK     = 1;
    private static final int                 CLICK_RESULT_CANCEL = 2;

    private Button                           mButtonOK;
    private Button                           mButtonCancel;
    private TextView                         mTextViewTitle;
    private TextView                         mTextViewTips;
    /**
     * Title and tip are static, so a value set through setText on one instance is what every
     * ConfirmDialog created afterwards shows until it is changed again.
     */
    private static String                    mStrTitle           = "title";
    private static String                    mStrTip             = "tips";
    private LinearLayout                     mLinearLayoutMain;
    private LinearLayout                     mLinearLayoutBody;
    private Animation                        mAnimationIn;
    private Animation                        mAnimationOut;
    private Animation                        mAnimationMainOut;
    private Context                          mContext;
    private IConfirmDialogListener           mListener;
    private String                           mStrButtonOk;
    private String                           mStrButtonCancel;
    private Window                           mWindow             = null;
    private int                              mX;
    private int                              mY;
    private int                              mClickResult        = CLICK_RESULT_CANCEL;

    /**
     * Preloads the localized confirm and cancel labels, so the buttons have text even if
     * setButtonsText is never called; setButtonsText replaces them before the first show.
     */
    public ConfirmDialog(Context context, IConfirmDialogListener listener) {
        super(context, R.style.dialog);
        mContext = context;
        mListener = listener;
        mStrButtonOk = mContext.getResources().getString(R.string.common_btn_confirm_with_space);
        mStrButtonCancel = mContext.getResources().getString(R.string.common_btn_cancel_with_space);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs once, on the first show, and the texts are copied into the views only
        // here, so setText and setButtonsText change nothing visible on an instance that has
        // already been shown.
        setContentView(R.layout.dialog_confirm_dialog);
        mButtonOK = (Button) findViewById(R.id.dialog_confirm_dialog_button_ok);
        mButtonCancel = (Button) findViewById(R.id.dialog_confirm_dialog_button_cancel);
        mTextViewTitle = (TextView) findViewById(R.id.dialog_confirm_dialog_text_view_title);
        mTextViewTips = (TextView) findViewById(R.id.dialog_confirm_dialog_text_view_context);
        mLinearLayoutMain = (LinearLayout) findViewById(R.id.dialog_confirm_dialog_linear_layout_main);
        mLinearLayoutBody = (LinearLayout) findViewById(R.id.dialog_confirm_dialog_linear_layout_body);
        mButtonOK.setOnClickListener(this);
        mButtonCancel.setOnClickListener(this);
        mTextViewTitle.setText(mStrTitle);
        mTextViewTips.setText(mStrTip);
        // An empty tip hides the tip view entirely instead of leaving a blank line.
        if (StrUtils.isEmpty(mStrTip)) {
            mTextViewTips.setVisibility(View.GONE);
        } else {
            mTextViewTips.setVisibility(View.VISIBLE);
        }
        // Labels are applied only when non-empty, so passing an empty string keeps the label from
        // the layout.
        if (!StrUtils.isEmpty(mStrButtonOk)) {
            mButtonOK.setText(mStrButtonOk);
        }
        if (!StrUtils.isEmpty(mStrButtonCancel)) {
            mButtonCancel.setText(mStrButtonCancel);
        }
        // Animations are loaded after the views exist, because onStart plays mAnimationIn and the
        // out listener refers to mLinearLayoutMain.
        setAnimation();
    }

    private void setAnimation() {
        mAnimationIn = AnimationUtils.loadAnimation(mContext, R.anim.slide_bottom_in);
        mAnimationOut = AnimationUtils.loadAnimation(mContext, R.anim.slide_bottom_out);
        mAnimationMainOut = AnimationUtils.loadAnimation(mContext, R.anim.dialog_bottom_show_out_alpha);
        // The dialog closes only after the body has slid out: when the slide starts, the main
        // layout gets its fade, and when it ends, the choice recorded by onClick is reported.
        mAnimationOut.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                Log.i("confirm dialog start", "Animation started!");
                mLinearLayoutMain.setAnimation(mAnimationMainOut);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.i("confirm dialog start", "Animation started!");
                // OK ends with dismiss and any other result with cancel; the listener is notified
                // before the dialog closes. For example, a tap on Cancel sets CLICK_RESULT_CANCEL,
                // so onCancelClick runs and then cancel().
                if (mClickResult == CLICK_RESULT_OK) {
                    if (mListener != null) {
                        mListener.onOkClick();
                    }
                    ConfirmDialog.this.dismiss();
                } else {
                    if (mListener != null) {
                        mListener.onCancelClick();
                    }
                    ConfirmDialog.this.cancel();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Applies the bottom-anchored window settings and plays the slide-in each time the dialog
        // is shown.
        windowDisplay(0, 0);
        mLinearLayoutBody.startAnimation(mAnimationIn);
    }

    public void setText(String title, String tips) {
        mStrTitle = title;
        mStrTip = tips;
    }

    public void showDialog(int layoutResId, int x, int y) {
        setCanceledOnTouchOutside(true);
        show();
    }

    public void setButtonsText(String btnOk, String btnCancel) {
        mStrButtonOk = btnOk;
        mStrButtonCancel = btnCancel;
    }

    /**
     * Sets a 0.5 dim behind the dialog, fills both dimensions, anchors to the bottom and uses x
     * and y as offsets on the window's layout parameters; onStart passes 0, 0.
     */
    private void windowDisplay(int x, int y) {
        mWindow = getWindow();
        mWindow.setWindowAnimations(R.style.dialogBottominoutAnimation);
        WindowManager.LayoutParams wl = mWindow.getAttributes();
        wl.dimAmount = 0.5f;
        wl.x = x;
        wl.y = y;
        wl.width = WindowManager.LayoutParams.FILL_PARENT;
        wl.height = WindowManager.LayoutParams.FILL_PARENT;
        wl.gravity = Gravity.BOTTOM;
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
        return super.onTouchEvent(event);
    }

    /**
     * Records which button was pressed and starts the slide-out, whose end handler closes the
     * dialog. A second press during the animation overwrites the recorded result and restarts the
     * slide-out.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_confirm_dialog_button_ok:
                mClickResult = CLICK_RESULT_OK;
                mLinearLayoutBody.startAnimation(mAnimationOut);
                break;
            case R.id.dialog_confirm_dialog_button_cancel:
                mClickResult = CLICK_RESULT_CANCEL;
                mLinearLayoutBody.startAnimation(mAnimationOut);
                break;
            default:
                break;
        }
    }

    /**
     * Each callback runs once the slide-out has finished, just before the dialog closes.
     */
    public interface IConfirmDialogListener {
        void onOkClick();

        void onCancelClick();
    }

}
