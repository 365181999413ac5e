/*
 * Presents a choice dialog of up to five text rows, each drawn as either a normal or a
 * warning-styled button. Callers chain addItem before showing, and show then rebuilds one inflated
 * row per stored item, tagging each clickable button with its list index. Tapping a row button
 * passes that index to the listener and dismisses at once. The cancel button or a touch outside
 * the body starts the slide-out animation, whose end listener does the dismiss. onCreate loads the
 * views and animations, so onStart and both handlers depend on it having run first.
 */
package com.briralix.ball.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import com.briralix.ball.R;
import com.briralix.ball.lib.util.StrUtils;

import java.util.ArrayList;
import java.util.List;

public class ListSelectCommonDialog extends Dialog implements View.OnClickListener {

    private Context mContext = null;

    private IOnItemSelectComClickListener mListener = null;
    private Window mWindow = null;
    private LinearLayout mLinearLayoutMain = null;
    private LinearLayout mLinearLayoutBody = null;
    private LinearLayout mLinearLayoutButtons = null;
    private Button mButtonCancel = null;
    /**
     * Rows in insertion order; a row's position here is the index tagged on its button and
     * reported to the listener.
     */
    private List<Item> mListItems = null;

    private Animation mAnimationIn = null;
    private Animation mAnimationOut = null;
    private Animation mAnimationMainOut = null;

    /**
     * Coordinates of the latest ACTION_DOWN, read only within onTouchEvent.
     */
    private int mX;
    private int mY;

    public ListSelectCommonDialog(Context context, IOnItemSelectComClickListener listener) {
        super(context, R.style.dialog);

        mContext = context;
        mListener = listener;

        mListItems = new ArrayList<Item>();
    }

    /**
     * Rows added this way use the normal button style.
     */
    public ListSelectCommonDialog addItem(String text) {
        return addItem(text, false);
    }

    public ListSelectCommonDialog addItem(String text, boolean isWarning) {
        // Text that StrUtils.isEmpty rejects is dropped and the list is capped at five, so a sixth
        // call returns without adding anything; returning this lets calls chain.
        if (!StrUtils.isEmpty(text) && mListItems.size() < 5) {
            Item item = new Item();
            item.setItemText(text);
            item.setWarningText(isWarning);
            mListItems.add(item);
        }

        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_list_select);

        mLinearLayoutMain = (LinearLayout) findViewById(R.id.dialog_list_select_linear_layout_main);
        mLinearLayoutBody = (LinearLayout) findViewById(R.id.dialog_list_select_linear_layout_body);
        mLinearLayoutButtons = (LinearLayout) findViewById(R.id.dialog_list_select_linear_layout_buttons);
        mButtonCancel = (Button) findViewById(R.id.dialog_list_select_button_cancel);

        mButtonCancel.setOnClickListener(this);

        // Runs after the views are looked up because the slide-out listener fades
        // mLinearLayoutMain when it starts.
        setAnimation();
    }

    @Override
    public void show() {
        // On first display super.show() runs onCreate and onStart, so the button container exists
        // only after this call.
        super.show();

        // Clearing first keeps a second show from stacking a duplicate set of rows.
        mLinearLayoutButtons.removeAllViews();
        for (int i = 0; i < mListItems.size(); i++) {
            Item item = mListItems.get(i);

            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_list_select_common_button, null);
            LinearLayout linearlayout = (LinearLayout) view.findViewById(R.id.dialog_list_select_common_item_linearlayout);
            Button buttonCommon = (Button) view.findViewById(R.id.dialog_list_select_common_item_button_common);
            Button buttonWarning = (Button) view.findViewById(R.id.dialog_list_select_common_item_button_warning);
            // Only one of the row's two buttons is made visible and clickable, chosen by the
            // item's warning flag.
            if (item.isWarningText()) {
                buttonWarning.setTag(i);
                buttonWarning.setOnClickListener(this);
                buttonWarning.setText(item.getItemText());
                buttonWarning.setVisibility(View.VISIBLE);
            } else {
                buttonCommon.setTag(i);
                buttonCommon.setOnClickListener(this);
                buttonCommon.setText(item.getItemText());
                buttonCommon.setVisibility(View.VISIBLE);
            }

            // The row container also routes clicks to onClick, but onClick acts only on Button
            // views, so a tap landing on the container alone reports nothing.
            linearlayout.setTag(i);
            linearlayout.setOnClickListener(this);
            mLinearLayoutButtons.addView(view, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Window settings are applied each time the dialog starts, with zero offsets.
        windowDisplay(0, 0);
        mLinearLayoutBody.startAnimation(mAnimationIn);
    }

    private void setAnimation() {
        mAnimationIn = AnimationUtils.loadAnimation(mContext, R.anim.slide_bottom_in);
        mAnimationOut = AnimationUtils.loadAnimation(mContext, R.anim.slide_bottom_out);
        mAnimationMainOut = AnimationUtils.loadAnimation(mContext, R.anim.dialog_bottom_show_out_alpha);

        mAnimationOut.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.i("animation start", "Animation started!");
                // Starting the slide-out also attaches the fade to the outer layout, so both leave
                // together.
                mLinearLayoutMain.setAnimation(mAnimationMainOut);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.i("animation start", "Animation started!");
                // Dismiss waits for the slide-out to finish, so every animated close ends here.
                ListSelectCommonDialog.this.dismiss();
            }
        });
    }

    private void windowDisplay(int x, int y) {
        mWindow = getWindow();

        mWindow.setWindowAnimations(R.style.dialogBottominoutAnimation);

        // The attributes object is changed in place: 0.5 dim behind the dialog, full width and
        // height, centred horizontally.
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
                // A touch outside the body slides the dialog out
                if (!(mX >= mLinearLayoutBody.getLeft() && mX <= mLinearLayoutBody.getRight() && mY >= mLinearLayoutBody
                        .getTop() && mY <= mLinearLayoutBody.getBottom())) {
                    // For example, if the body spans y 900 to 1400, a down at y 300 fails the
                    // bounds test and starts the slide-out.
                    mLinearLayoutBody.startAnimation(mAnimationOut);
                }
                break;
        }

        // Every touch is reported as consumed, including those inside the body.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_list_select_button_cancel:
                // Cancel closes through the slide-out, unlike a row tap.
                mLinearLayoutBody.startAnimation(mAnimationOut);
                break;

            default:
                if (v instanceof Button) {
                    // Row buttons carry an Integer tag; a button without one falls through with no
                    // effect.
                    if (v.getTag() != null && v.getTag() instanceof Integer) {
                        if (mListener != null) {
                            mListener.onItemClick((Integer) v.getTag());
                        }
                        // Dismisses even when no listener is set, and skips the slide-out
                        // animation.
                        dismiss();
                    }
                }
                break;
        }
    }

    /**
     * Holds one row's label and whether it uses the warning button.
     */
    class Item {

        private String mItemText = null;
        private boolean mWarningText = false;

        public String getItemText() {
            return mItemText;
        }

        public void setItemText(String itemText) {
            mItemText = itemText;
        }

        public boolean isWarningText() {
            return mWarningText;
        }

        public void setWarningText(boolean warning) {
            mWarningText = warning;
        }
    }

    /**
     * Receives the zero-based position of the chosen row in the order items were accepted.
     */
    public interface IOnItemSelectComClickListener {

        public void onItemClick(int index);
    }

}
