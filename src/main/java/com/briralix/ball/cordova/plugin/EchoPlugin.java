/*
 * Accepts no action: doAction always returns false, and no args class is mapped for any action.
 */
package com.briralix.ball.cordova.plugin;

import com.briralix.ball.cordova.PluginReceiver;

public class EchoPlugin extends BaseCordovaPlugin {

	@Override
	public boolean doAction(PluginReceiver receiver) {
		return false;
	}

	@Override
	protected Class<?> toPluginArgsClass(String action) {
		return null;
	}

}
