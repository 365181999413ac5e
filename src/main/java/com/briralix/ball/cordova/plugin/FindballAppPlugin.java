/*
 * On the overrideBackbutton action, passes a back-key event to the host activity's onKeyDown.
 * doAction returns false for every action, including that one.
 */
package com.briralix.ball.cordova.plugin;

import android.view.KeyEvent;

import com.briralix.ball.cordova.PluginReceiver;

public class FindballAppPlugin extends BaseCordovaPlugin {
	@Override
	public boolean doAction(PluginReceiver receiver) {
		if (receiver.getAction().equals("overrideBackbutton")) {
			cordova.getActivity().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.KEYCODE_BACK, 0));
		}
		return false;
	}
}
