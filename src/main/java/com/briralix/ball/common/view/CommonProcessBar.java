package com.briralix.ball.common.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.briralix.ball.R;

/**
 * A layout-backed busy indicator whose ImageView background must be an AnimationDrawable.
 */
public class CommonProcessBar extends RelativeLayout {

    /**
     * The img which is common process bar.
     */
    private ImageView           mWaitIconImg;

    /**
     * Process bar animation frame.
     */
    private AnimationDrawable   mWaitAnim;

    /**
     * Construct method used when inflating from XML.
     * 
     * @param context
     * @param attrs
     */
    public CommonProcessBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);

    }

    public CommonProcessBar(Context context) {
        super(context);
        setupView(context);
    }

    private void setupView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_common_process_bar, this);
        mWaitIconImg = (ImageView) findViewById(R.id.commmon_process_bar);
        // The cast throws at construction if the layout's background is not an AnimationDrawable;
        // a missing background leaves mWaitAnim null, and start and stop then do nothing.
        mWaitAnim = (AnimationDrawable) mWaitIconImg.getBackground();
    }

    /**
     * Stops the anim if it is running.
     */
    public void stopView() {

        if (null != mWaitAnim && mWaitAnim.isRunning()) {

            mWaitAnim.stop();
        }
    }

    /**
     * The method will run the animation. Invoke stop first, then start, assure
     * not repeat.
     */

    public void startView() {
        if (null != mWaitAnim) {

            // AnimationDrawable.start() does nothing while it is already running, so it is stopped
            // first to make the animation play again from the start.
            if (mWaitAnim.isRunning()) {
                mWaitAnim.stop();
            }

            mWaitAnim.start();
        }
    }
}
