/*
 * Mutable holder for one plugin call: the action, its arguments in raw, JSON and parsed form, and
 * the CallbackContext used to answer it. It has no logic; each field starts null and is set and
 * read only through its getter and setter, so nothing keeps the three argument forms consistent
 * with one another.
 */
package com.briralix.ball.cordova;

import com.briralix.ball.cordova.arg.BasePluginArgs;

import org.apache.cordova.CallbackContext;
import org.json.JSONObject;

public class PluginReceiver {
    
    private String mAction;
    private String mRawArgs;
    private JSONObject mJSONArgs;
    private BasePluginArgs mPluginArgs;
    private CallbackContext mCallbackContext;
    
    public String getAction() {
        return mAction;
    }
    public void setAction(String action) {
        mAction = action;
    }
    public String getRawArgs() {
        return mRawArgs;
    }
    public void setRawArgs(String mRawArgs) {
        this.mRawArgs = mRawArgs;
    }
    public JSONObject getJSONArgs() {
        return mJSONArgs;
    }
    public void setJSONArgs(JSONObject jsonArgs) {
        mJSONArgs = jsonArgs;
    }
    public BasePluginArgs getPluginArgs() {
        return mPluginArgs;
    }
    public void setPluginArgs(BasePluginArgs pluginArgs) {
        mPluginArgs = pluginArgs;
    }
    public CallbackContext getCallbackContext() {
        return mCallbackContext;
    }
    public void setCallbackContext(CallbackContext callbackContext) {
        mCallbackContext = callbackContext;
    }
    
    @Override 
    public String toString() {
        // Includes every field for logging; the CallbackContext appears through its own toString.
        return "PluginReceiver [mAction=" + mAction + ", mRawArgs=" + mRawArgs + ", mJSONArgs=" + mJSONArgs
                + ", mPluginArgs=" + mPluginArgs + ", mCallbackContext=" + mCallbackContext + "]";
    }
}
