/*
 * Two ways to call a named page function: with a plain string argument or with a JSON object.
 */
package com.briralix.ball.cordova;

import org.json.JSONObject;

public interface IJSInterface {
    void handleJS(String action, String message);
    void handleJS(String action, JSONObject json);
}
