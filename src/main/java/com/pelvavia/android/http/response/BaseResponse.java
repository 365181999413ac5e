package com.pelvavia.android.http.response;

import com.pelvavia.android.log.LogUtil;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Status code and body text of one push server reply, read fully when it is built.
 */
public class BaseResponse {

    private int mStatusCode;
    private String mBody = "";

    public BaseResponse(HttpResponse response) {
        mStatusCode = response.getStatusLine().getStatusCode();
        try {
            if (response.getEntity() != null) {
                // The entity is read fully here. mBody stays "" when there is no entity or the
                // read fails.
                mBody = EntityUtils.toString(response.getEntity(), "UTF-8");
            }
        } catch (IOException e) {
            LogUtil.error("com.pelvavia.android.http", "failed to read the reply body.", e);
        }
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    /**
     * The body as a JSON object; null when it is not one.
     */
    public JSONObject getJSONBody() {
        try {
            // An empty body also throws JSONException, so it gives null.
            return new JSONObject(mBody);
        } catch (JSONException e) {
            LogUtil.error("com.pelvavia.android.http", "reply is not JSON: " + mBody);
            return null;
        }
    }

    @Override
    public String toString() {
        return mStatusCode + " " + mBody;
    }
}
