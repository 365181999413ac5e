/*
 * Sends a JSON object to a URL as the UTF-8 string body of an HTTP POST and reports whether the
 * server answered with status 200. Failures are logged and come back as false rather than as an
 * exception.
 */
package com.briralix.analytics.util;

import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * The command utility class for sending data to the server.
 */
public class RequestUtil
{
    /**
     * Returns true only for status 200; any other code, including other 2xx codes, or any
     * exception inside the try gives false.
     */
    public static boolean doPost(final String _url, final JSONObject _json)
    {
        // This runs before the try block, so a null _json throws out of the method instead of
        // returning false.
        String content = _json.toString();
        boolean isSuccess = false;

        try
        {
            Logger.i("send log to server:" + _json.toString());
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(_url);
            httpPost.setEntity(new StringEntity(content, "UTF-8"));
            HttpResponse response = httpclient.execute(httpPost);
            int statusCode = response.getStatusLine().getStatusCode();
            if (HttpStatus.SC_OK == statusCode)
            {
                Logger.i("send log to server success.");
                isSuccess = true;
            }
            else
            {
                Logger.e("send log to server error with status code: " + statusCode);
            }
        }
        catch (final Exception e)
        {
            Log.e("AeAgent", "send log to server error.", e);
        }
        return isSuccess;
    }

}
