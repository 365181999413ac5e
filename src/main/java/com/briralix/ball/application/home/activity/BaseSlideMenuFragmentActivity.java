package com.briralix.ball.application.home.activity;

/**
 * Base of the activities that host their pages beside the sliding menu: BaseHomeActivity's
 * configured sliding menu, progress dialog, toasts and scrolling flag, which the hosted
 * BaseSlidingFragment pages reach through their activity.
 */
public class BaseSlideMenuFragmentActivity extends BaseHomeActivity {
}
