/*
 * Shows a choice dialog of up to five plain text buttons, listed in reverse order of addition.
 * addItem stores the labels and show turns them into buttons, each tagged with its position in the
 * stored list, so the listener gets the insertion index rather than the on-screen position. A
 * button tap reports that index and dismisses immediately. Cancel or a touch outside the body
 * plays the slide-out animation, and its end listener dismisses. onCreate must run before onStart
 * and the handlers because it looks up the views and loads the animations.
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

public class ListSelectDialog extends Dialog implements View.OnClickListener {

    private Context mContext = null;

    private IOnItemSelectClickListener mListener = null;
    private Window mWindow = null;
    private LinearLayout mLinearLayoutMain = null;
    private LinearLayout mLinearLayoutBody = null;
    private LinearLayout mLinearLayoutButtons = null;
    private Button mButtonCancel = null;
    /**
     * Labels in insertion order; the index reported to the listener is a position in this list.
     */
    private List<String> mListItems = null;

    private Animation mAnimationIn = null;
    private Animation mAnimationOut = null;
    private Animation mAnimationMainOut = null;

    private int mX;
    private int mY;

    public ListSelectDialog(Context context, IOnItemSelectClickListener listener) {
        super(context, R.style.dialog);

        mContext = context;
        mListener = listener;

        mListItems = new ArrayList<String>();
    }

    public ListSelectDialog addItem(String text) {
        // Empty text is ignored and only the first five accepted labels are kept; later calls
        // return this unchanged for chaining.
        if (!StrUtils.isEmpty(text) && mListItems.size() < 5) {
            mListItems.add(text);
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

        setAnimation();
    }

    @Override
    public void show() {
        // super.show() creates and starts the dialog on first use, which is what makes
        // mLinearLayoutButtons non-null below.
        super.show();

        // Clearing prevents duplicate buttons when the dialog is shown again.
        mLinearLayoutButtons.removeAllViews();

        // Items are added in reverse order; each button keeps its original index as tag
        for (int i = 0; i < mListItems.size(); i++) {
            // With labels A, B, C: at i = 0 this reads index 2, so C is added first with tag 2,
            // and at i = 2 it reads A with tag 0.
            String text = mListItems.get(mListItems.size() - i - 1);
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_list_select_button, null);
            Button button = (Button) view.findViewById(R.id.dialog_list_select_item_button);
            button.setText(text);
            button.setTag(mListItems.size() - i - 1);
            button.setOnClickListener(this);
            mLinearLayoutButtons.addView(view, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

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
                // The outer layout fades out alongside the body's slide.
                mLinearLayoutMain.setAnimation(mAnimationMainOut);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.i("animation start", "Animation started!");
                // Completing the slide-out is what actually closes the dialog for cancel and
                // outside touches.
                ListSelectDialog.this.dismiss();
            }
        });
    }

    private void windowDisplay(int x, int y) {
        mWindow = getWindow();

        mWindow.setWindowAnimations(R.style.dialogBottominoutAnimation);

        // Attributes are edited in place: dim of 0.5, full width and height, horizontal centring.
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
                    // For example, with the body spanning x 0 to 1080 and y 1200 to 1900, a down
                    // at (500, 400) lies above it and triggers the slide-out.
                    mLinearLayoutBody.startAnimation(mAnimationOut);
                }
                break;
        }

        // Returns true for every event, so the touch is always treated as handled.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_list_select_button_cancel:
                mLinearLayoutBody.startAnimation(mAnimationOut);
                break;

            default:
                if (v instanceof Button) {
                    // Only buttons tagged with an Integer index count as items; the cancel button
                    // is matched earlier by id.
                    if (v.getTag() != null && v.getTag() instanceof Integer) {
                        if (mListener != null) {
                            mListener.onItemClick((Integer) v.getTag());
                        }
                        // The dialog closes right away here, without the slide-out, whether or not
                        // a listener exists.
                        dismiss();
                    }
                }
                break;
        }
    }

    /**
     * The index is the item's zero-based position in the order addItem accepted it.
     */
    public interface IOnItemSelectClickListener {

        public void onItemClick(int index);
    }
}
