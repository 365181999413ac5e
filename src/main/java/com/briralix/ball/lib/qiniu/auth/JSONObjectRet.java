package com.briralix.ball.lib.qiniu.auth;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * Upload callback that takes the answer as a JSON object. An answer that is not a JSON object
 * is reported through onFailure.
 */
public abstract class JSONObjectRet extends CallRet {

    public abstract void onSuccess(JSONObject obj);

    @Override
    public void onSuccess(byte[] data) {
        try {
            // A null or blank body is treated as an empty object, so onSuccess still runs. A body
            // that is not a JSON object throws JSONException and goes to onFailure.
            String text = data == null ? "{}" : new String(data, "UTF-8");
            onSuccess(new JSONObject(text.trim().length() == 0 ? "{}" : text));
        } catch (JSONException e) {
            onFailure(e);
        } catch (UnsupportedEncodingException e) {
            onFailure(e);
        }
    }
}
