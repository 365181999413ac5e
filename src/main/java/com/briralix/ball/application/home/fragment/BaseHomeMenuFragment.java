package com.briralix.ball.application.home.fragment;

import android.os.Bundle;

import com.briralix.ball.application.home.activity.HomeMenuActivity;
import com.briralix.ball.common.fragment.BaseFragment;

/**
 * Base for fragments hosted by HomeMenuActivity; the host is cast once in onCreate, so hosting it
 * in any other activity throws there.
 */
public class BaseHomeMenuFragment extends BaseFragment {

    protected HomeMenuActivity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (HomeMenuActivity) this.getActivity();
    }

    /**
     * 
     * @Title: onFragmentResumed 
     * @Description: The method will be called when onResume called
     * @param isTabChanged if current fragment is replaced by another Fragment, its value will be true, otherwise will be false.
     */
    public void onFragmentResumed(boolean isTabChanged) {};

    /**
     * 
     * @Title: onFragmentPaused 
     * @Description: The method will be called when onPaused called
     * @param isTabChanged if current fragment is replaced by another Fragment, its value will be true, otherwise will be false.
     */
    public void onFragmentPaused(boolean isTabChanged) {};

    /**
     * When key-down event is not consumed by any view,  the method will be called to judge whether the event is consumed by the current fragment.
     * @param keyCode
     * @return whether the key-down event is consumed
     */
    public boolean onKeydownConsumed(int keyCode) {
        // By default no key is consumed, so the event goes on to normal handling.
        return false;
    }

}
