/*
 * Shows a dialog listing team members in a ListView whose adapter is built from the list given to
 * the constructor. Tapping a row hands that member's user id to the listener and dismisses. The
 * cancel button or a touch outside the body plays a slide-out animation, and its end dismisses the
 * dialog. The adapter is attached in show, after super.show() has run onCreate and found the
 * ListView.
 */
package com.briralix.ball.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.briralix.ball.R;
import com.briralix.ball.application.team.model.TeamMember;
import com.briralix.ball.common.adapter.ListSelectUserDialogAdapter;

import java.util.List;

public class ListSelectUserDialog extends Dialog implements View.OnClickListener {

    private Context mContext = null;
    private IOnItemSelectUserClickListener mListener = null;
    private Window mWindow = null;
    private LinearLayout mLinearLayoutMain = null;
    private LinearLayout mLinearLayoutBody = null;
    private Button mButtonCancel = null;
    /**
     * The same list is given to the adapter, and click positions are looked up in it, so row order
     * is assumed to follow this list.
     */
    private List<TeamMember> mList = null;
    private Animation mAnimationIn = null;
    private Animation mAnimationOut = null;
    private Animation mAnimationMainOut = null;
    private ListView mListView = null;
    private ListSelectUserDialogAdapter mAdapter = null;

    private int mX;
    private int mY;

    public ListSelectUserDialog(Context context, List<TeamMember> list, IOnItemSelectUserClickListener listener) {
        super(context, R.style.dialog);

        mContext = context;
        mList = list;
        mListener = listener;

        // Built once here; show only attaches it.
        mAdapter = new ListSelectUserDialogAdapter(context, mList);
    }

    /**
     * Accepts its arguments but stores nothing, returning this so chained calls still work.
     */
    public ListSelectUserDialog addItem(String text, String url) {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_list_select_user);
        mLinearLayoutMain = (LinearLayout) findViewById(R.id.dialog_list_select_linear_layout_main);
        mLinearLayoutBody = (LinearLayout) findViewById(R.id.dialog_list_select_linear_layout_body);
        mListView = (ListView) findViewById(R.id.dialog_list_select_list_view);
        mButtonCancel = (Button) findViewById(R.id.dialog_list_select_button_cancel);
        mButtonCancel.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    // The value passed is the member's user id, not the row position, despite the
                    // parameter name index.
                    mListener.onItemClick(mList.get(position).getUserId());
                    // Dismissing sits inside the null check, so with no listener a row tap leaves
                    // the dialog open.
                    ListSelectUserDialog.this.dismiss();
                }
            }
        });

        setAnimation();
    }

    @Override
    public void show() {
        // First display runs onCreate during this call, so mListView is set before the adapter is
        // attached.
        super.show();

        // The adapter is attached again on every show.
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();

        windowDisplay(0, 0);
        // The slide-in starts on each onStart.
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
                // Fades the outer layout while the body slides out.
                mLinearLayoutMain.setAnimation(mAnimationMainOut);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.i("animation start", "Animation started!");
                // The end of the slide-out closes the dialog for cancel and outside touches.
                ListSelectUserDialog.this.dismiss();
            }
        });
    }

    private void windowDisplay(int x, int y) {
        mWindow = getWindow();

        mWindow.setWindowAnimations(R.style.dialogBottominoutAnimation);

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
                // A touch outside the body slides the dialog out
                if (!(mX >= mLinearLayoutBody.getLeft() && mX <= mLinearLayoutBody.getRight() && mY >= mLinearLayoutBody
                        .getTop() && mY <= mLinearLayoutBody.getBottom())) {
                    // Like the list dialogs above, a down outside the body's left, right, top and
                    // bottom bounds starts the slide-out rather than closing at once.
                    mLinearLayoutBody.startAnimation(mAnimationOut);
                }
                break;
        }

        // Consumes every touch, whether inside or outside the body.
        return true;
    }

    @Override
    public void onClick(View v) {
        // Only the cancel button is registered here; row taps arrive through the ListView listener
        // instead.
        switch (v.getId()) {
            case R.id.dialog_list_select_button_cancel:
                mLinearLayoutBody.startAnimation(mAnimationOut);
                break;

            default:
                break;
        }
    }

    public interface IOnItemSelectUserClickListener {

        /**
         * Receives a member's user id.
         */
        public void onItemClick(int index);
    }
}
