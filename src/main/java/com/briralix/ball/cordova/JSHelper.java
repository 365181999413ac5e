/*
 * Turns an action name and optional argument into a javascript: URL and loads it in the web view,
 * which runs action(arg) in the page; errors thrown by that page code are logged to its console
 * rather than propagated.
 */
package com.briralix.ball.cordova;

import com.talvirex.mobile.socialengine.common.utils.StrUtils;

import org.apache.cordova.CordovaWebView;
import org.json.JSONObject;

public class JSHelper implements IJSInterface {

    private CordovaWebView mWebView;

    public JSHelper(CordovaWebView webView) {
        this.mWebView = webView;
    }
    
    @Override
    public void handleJS(String action, String message) {
        // When isEmpty reports the action empty, nothing is loaded.
        if(!StrUtils.isEmpty(action)) {
            String js = genJS(action, message);
            mWebView.loadUrl(js);
        }
    }
    
    @Override
    public void handleJS(String action, JSONObject json) {
        if(!StrUtils.isEmpty(action)) {
            // A null JSON object becomes an empty string, which genJS turns into a call with no
            // arguments.
            String js = genJS(action, json == null ? "" : json.toString());
            mWebView.loadUrl(js);
        }
    }
    
    private String genJS(String action, String message) {
        StringBuilder sb = new StringBuilder();

        sb.append(action).append("(");
        if (!StrUtils.isEmpty(message)) {
            // Escape the message so it stays inside the single-quoted JS string
            String escaped = message.replace("\\", "\\\\").replace("'", "\\'")
                    .replace("\n", "\\n").replace("\r", "\\r");
            sb.append("'").append(escaped).append("'");
        }
        sb.append(")");

        // Example: action showToast with message it's yields
        // javascript:try{showToast('it\'s');}catch(e){console.log(e);};, and an empty message
        // yields showToast().
        return "javascript:try{" + sb.toString() + ";}catch(e){console.log(e);};";
    }
}
