/*
 * Result codes paired with readable names: value() gives the number, 0 for success and -1 for no
 * network, and toString gives the name.
 */
package com.briralix.ball.cordova;

public enum PluginResultStatus {
    PLUGIN_RESULT_OK(0, "Success"), 
    PLUGIN_RESULT_NETWORK_UNAVAILABLE(-1, "Network Unavailable"),
    ;
    
    private final int mValue;
    private final String mName;
    public int value() {
        return mValue;
    }
    
    PluginResultStatus(int value, String name) {
        this.mValue = value;
        this.mName = name;
    }
    
    @Override
	public String toString() {
		return mName;
	}
}
