package com.talvirex.mobile.socialengine.connection;

import org.json.JSONObject;

/**
 * Receives the reply of an HttpClientManager request on the main thread.
 */
public abstract class JSONObjectAsyncHandle {

    /**
     * An HTTP 2xx reply whose body is a JSON object.
     */
    public abstract void onSuccess(JSONObject response);

    /**
     * Any other outcome: statusCode is the HTTP status, or 0 when no reply came; body is the
     * reply text, or the failure's message.
     */
    public abstract void onFailure(int statusCode, String body);
}
