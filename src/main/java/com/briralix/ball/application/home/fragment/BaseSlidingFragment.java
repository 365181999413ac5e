/*
 * Base class for fragments shown inside a BaseSlideMenuFragmentActivity. onCreate keeps the host
 * activity, cast to that type, and getContext returns it, so a fragment attached to any other
 * activity throws ClassCastException. Subclasses must implement the hooks for the menu opening and
 * closing and for resume and pause. enableSlide switches the host's sliding menu between the two
 * touch modes.
 */
package com.briralix.ball.application.home.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.briralix.ball.application.home.activity.BaseSlideMenuFragmentActivity;
import com.briralix.ball.common.fragment.BaseFragment;

public abstract class BaseSlidingFragment extends BaseFragment {

    private BaseSlideMenuFragmentActivity mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("BaseSlidingFragment", "onCreate");
        // Set only here, so getContext returns null before onCreate has run.
        mContext = (BaseSlideMenuFragmentActivity) this.getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i("BaseSlidingFragment", "onConfigurationChanged");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("BaseSlidingFragment", "onResume ----- " + this);
    }

    @Override
    public void onPause() {
        Log.i("BaseSlidingFragment", "onPause ----- " + this);
        super.onPause();
    }
    
    public abstract void slidingMenuOpened();
    
    public abstract void slidingMenuClosed();

    public abstract void onFragmentResumed(boolean replace);
    
    public abstract void onFragmentPaused();

    public BaseSlideMenuFragmentActivity getContext() {
        return mContext;
    }

    /**
     * Uses getContext, so this is valid only after onCreate. The mode is written only when it
     * differs, so repeated calls with the same flag leave the menu untouched.
     */
    protected void enableSlide(boolean enableParentSlide) {
        // touch mode 1 lets the sliding menu be dragged from anywhere, 2 disables dragging
        if (enableParentSlide) {
            if (getContext().getSlidingMenu().getTouchModeAbove() != 1)
                getContext().getSlidingMenu().setTouchModeAbove(1);
        } else {
            if (getContext().getSlidingMenu().getTouchModeAbove() != 2)
                getContext().getSlidingMenu().setTouchModeAbove(2);
        }
    }

    /**
     * By default no key is consumed; a subclass returns true to claim one.
     */
    public boolean onKeyDownConsumed(int keyCode) {
        return false;
    }

}
