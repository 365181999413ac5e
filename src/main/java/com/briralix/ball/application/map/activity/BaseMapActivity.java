/*
 * Empty subclass of the title-bar activity that adds no behavior of its own.
 */
package com.briralix.ball.application.map.activity;

import com.briralix.ball.common.activity.BaseTitleBarActivity;

public class BaseMapActivity extends BaseTitleBarActivity {
}
