/*
 * Activity that turns down search requests by returning false from onSearchRequested.
 */
package com.briralix.ball.lib.crop;

import com.briralix.ball.common.activity.BaseActivity;

public class NoSearchActivity extends BaseActivity {

    @Override
    public boolean onSearchRequested() {
        return false;
    }
}
