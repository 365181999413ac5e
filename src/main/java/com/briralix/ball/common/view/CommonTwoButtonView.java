/*
 * A pair of clickable halves, left and right, each wrapping an image, that forward clicks to
 * listeners supplied by the caller. initTwoButtonState picks the mode: when changeable, the halves
 * act as a toggle whose enabled flags swap on each handled click; otherwise both get the same
 * background and clicks leave the state alone. Listeners should be set before the user can click,
 * because a click with no listener does nothing at all.
 */
package com.briralix.ball.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.briralix.ball.R;

public class CommonTwoButtonView extends LinearLayout {
    private ImageView mImageViewLeft;
    private ImageView mImageViewRight;
    private LinearLayout mLinearLayoutLeft;
    private LinearLayout mLinearLayoutRight;

    private OnClickListener mLeftButtonOnClickListener = null;
    private OnClickListener mRightButtonOnClickListener = null;

    /**
     * False by default, so until initTwoButtonState turns it on, clicks never change the enabled
     * states.
     */
    private boolean mIsChangable = false;

    public CommonTwoButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_two_button, this);
        mImageViewLeft = (ImageView) findViewById(R.id.two_button_view_image_view_first);
        mImageViewRight = (ImageView) findViewById(R.id.two_button_view_image_view_second);
        mLinearLayoutLeft = (LinearLayout) findViewById(R.id.two_button_view_linear_layout_left);
        mLinearLayoutRight = (LinearLayout) findViewById(R.id.two_button_view_linear_layout_right);

        mLinearLayoutLeft.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a listener the click is ignored entirely, including the toggle swap
                // below.
                if (mLeftButtonOnClickListener != null) {
                    mLeftButtonOnClickListener.onClick(v);
                    // Toggle step: after a left click the left half is disabled and the right
                    // enabled, so under standard View behaviour the chosen side stops receiving
                    // clicks until the other side is picked.
                    if (mIsChangable) {
                        mLinearLayoutLeft.setEnabled(false);
                        mLinearLayoutRight.setEnabled(true);
                    }
                }
            }
        });

        mLinearLayoutRight.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mRightButtonOnClickListener != null) {
                    mRightButtonOnClickListener.onClick(v);
                    // Mirror of the left case: the right half becomes disabled and the left
                    // enabled.
                    if (mIsChangable) {
                        mLinearLayoutLeft.setEnabled(true);
                        mLinearLayoutRight.setEnabled(false);
                    }
                }
            }
        });

    }

    public void setLeftButtonClickListener(OnClickListener leftButtonOnClickListener) {
        mLeftButtonOnClickListener = leftButtonOnClickListener;
    }

    public void setRightButtonClickListener(OnClickListener rightButtonOnClickListener) {
        mRightButtonOnClickListener = rightButtonOnClickListener;
    }

    /**
     * isLeftSelected and isRightSelected feed setEnabled directly, so true means that half is
     * enabled and clickable; passing true for both leaves both active. In fixed mode both flags
     * are ignored.
     */
    public void initTwoButtonState(boolean isChangable, boolean isLeftSelected, boolean isRightSelected) {
        mIsChangable = isChangable;
        mLinearLayoutLeft = (LinearLayout) findViewById(R.id.two_button_view_linear_layout_left);
        mLinearLayoutRight = (LinearLayout) findViewById(R.id.two_button_view_linear_layout_right);

        if (mIsChangable) {
            mLinearLayoutLeft.setEnabled(isLeftSelected);
            mLinearLayoutRight.setEnabled(isRightSelected);
        } else {
            // Fixed mode gives both halves one shared background drawable and never touches their
            // enabled states.
            mLinearLayoutLeft.setBackgroundResource(R.drawable.bg_common_title_bar_right_button);
            mLinearLayoutRight.setBackgroundResource(R.drawable.bg_common_title_bar_right_button);
        }
    }

    /**
     * Sets the left image's source through setImageResource, not the view's background.
     */
    public void setLeftImageViewSrc(int backgroundResId) {
        mImageViewLeft = (ImageView) findViewById(R.id.two_button_view_image_view_first);
        mImageViewLeft.setImageResource(backgroundResId);
    }

    public void setRightImageViewSrc(int backgroundResId) {
        mImageViewRight = (ImageView) findViewById(R.id.two_button_view_image_view_second);
        mImageViewRight.setImageResource(backgroundResId);
    }
}
