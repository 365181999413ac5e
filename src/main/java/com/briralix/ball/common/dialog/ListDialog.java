/*
 * Shows options in a bottom sheet and reports the key paired with the chosen option. The
 * constructors only store the keys, values, listener and context. The views exist from onCreate
 * on. Each onStart sets the window's size and dim and slides the body in. Tapping an option
 * reports its key and dismisses at once, while cancel and outside touches start the slide-out,
 * whose end listener does the dismissing.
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
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.briralix.ball.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Bottom sheet with a title, a list of options and a cancel button. The options are the values of
 * the map (in the map's order) or of the value list; the listener gets the key of the chosen one,
 * and the dialog then closes.
 */
public class ListDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private IListDialog mListener;
    private List<Integer> mKeys;
    private List<String> mValues;
    private String mTitle;

    private LinearLayout mLinearLayoutMain;
    private LinearLayout mLinearLayoutBody;
    private TextView mTextViewTitle;

    private Animation mAnimationIn;
    private Animation mAnimationOut;
    private Animation mAnimationMainOut;

    public ListDialog(Context context, Map<Integer, String> items, IListDialog listener) {
        // Copies the map's key set and values into two lists. For one unchanged map both views
        // iterate in the same order, so index i of the keys pairs with index i of the values. A
        // null map throws here.
        this(context, new ArrayList<Integer>(items.keySet()), new ArrayList<String>(items.values()), listener);
    }

    /**
     * The options are the values, and the key at the same index is reported for each.
     */
    public ListDialog(Context context, List<Integer> keys, List<String> values, IListDialog listener) {
        super(context, R.style.dialog);
        mContext = context;
        // Both lists are kept as passed, not copied. The keys list must be at least as long as the
        // values list, or tapping an option past its end throws in mKeys.get.
        mKeys = keys;
        mValues = values;
        mListener = listener;
    }

    /**
     * Without a title the title line is hidden.
     */
    public void setDialogTitle(String title) {
        mTitle = title;
        // Before onCreate the title view does not exist, so the title is only stored and onCreate
        // applies it through showTitle.
        if (mTextViewTitle != null) {
            showTitle();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_list_dialog);

        mLinearLayoutMain = (LinearLayout) findViewById(R.id.dialog_list_dialog_linear_layout_main);
        mLinearLayoutBody = (LinearLayout) findViewById(R.id.dialog_list_dialog_linear_layout_body);
        mTextViewTitle = (TextView) findViewById(R.id.dialog_list_dialog_text_view_title);
        ListView listView = (ListView) findViewById(R.id.dialog_list_dialog_list_view);
        Button buttonCancel = (Button) findViewById(R.id.dialog_list_dialog_button_cancel);

        showTitle();
        // Each value becomes one row, so a row's position is its index in mValues and thus in
        // mKeys.
        listView.setAdapter(new ArrayAdapter<String>(mContext, R.layout.list_item_list_dialog_item,
                R.id.list_item_list_dialog_item_text_view, mValues));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    mListener.onItemClick(mKeys.get(position));
                }
                // An option tap closes at once, without the slide-out that cancel and outside
                // touches play.
                dismiss();
            }
        });
        buttonCancel.setOnClickListener(this);

        mAnimationIn = AnimationUtils.loadAnimation(mContext, R.anim.slide_bottom_in);
        mAnimationOut = AnimationUtils.loadAnimation(mContext, R.anim.slide_bottom_out);
        mAnimationMainOut = AnimationUtils.loadAnimation(mContext, R.anim.dialog_bottom_show_out_alpha);
        // The slide-out is shared by the cancel button and outside touches. Its listener hands the
        // main layout its fade as the slide begins.
        mAnimationOut.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mLinearLayoutMain.setAnimation(mAnimationMainOut);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Cancel and outside touches close the dialog once the slide-out ends.
                dismiss();
            }
        });
    }

    private void showTitle() {
        mTextViewTitle.setText(mTitle);
        // A null or empty title hides the line, so no blank space is left above the list.
        mTextViewTitle.setVisibility(mTitle == null || mTitle.length() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onStart() {
        super.onStart();

        Window window = getWindow();
        window.setWindowAnimations(R.style.dialogBottominoutAnimation);
        WindowManager.LayoutParams wl = window.getAttributes();
        // Half-strength dim behind the sheet, with width and height filling the screen and the
        // sheet centered horizontally.
        wl.dimAmount = 0.5f;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.gravity = Gravity.CENTER_HORIZONTAL;
        // Runs on every show, so a dialog shown again slides in again.
        mLinearLayoutBody.startAnimation(mAnimationIn);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // Only the press is checked, so one touch starts at most one slide-out. Example: with a
        // body spanning y 1200 to 1920, a press at y 600 is outside and slides the sheet out,
        // while one at y 1500 does nothing.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // A touch outside the body slides the dialog out
            if (x < mLinearLayoutBody.getLeft() || x > mLinearLayoutBody.getRight() || y < mLinearLayoutBody.getTop()
                    || y > mLinearLayoutBody.getBottom()) {
                mLinearLayoutBody.startAnimation(mAnimationOut);
            }
        }
        // Every touch is reported as handled, inside or outside the body.
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_list_dialog_button_cancel) {
            mLinearLayoutBody.startAnimation(mAnimationOut);
        }
    }

    public interface IListDialog {
        /**
         * Receives the key paired with the option, not its row position.
         */
        public void onItemClick(int key);
    }
}
