/*
 * Small working replacement for the SlidingMenu library's SlidingFragmentActivity (no registry
 * serves the library): a support FragmentActivity whose window holds a SlidingMenu.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * The content view set with setContentView goes above, the one set with setBehindContentView
 * behind; both are in the window from onCreate on, so fragments can be put in either.
 */
public class SlidingFragmentActivity extends FragmentActivity {

    private SlidingMenu mSlidingMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSlidingMenu = new SlidingMenu(this);
        super.setContentView(mSlidingMenu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public SlidingMenu getSlidingMenu() {
        return mSlidingMenu;
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        mSlidingMenu.setContent(view, params);
    }

    /**
     * Never required here; the library throws IllegalStateException after onCreate when no behind
     * view was set.
     */
    public void setBehindContentView(int layoutResID) {
        mSlidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, null));
    }
}
