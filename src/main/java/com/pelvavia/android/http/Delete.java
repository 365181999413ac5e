/*
 * Builds an HTTP DELETE request that, unlike the stock Apache DELETE, can carry a URL-encoded form
 * body, and sends it through a client it owns. Only the url-plus-params constructor creates that
 * client and the body, so execute needs an object built that way. execute returns null rather than
 * throwing when sending fails with an IOException.
 */
package com.pelvavia.android.http;

import com.pelvavia.android.http.response.BaseResponse;
import com.pelvavia.android.log.LogUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class Delete extends HttpEntityEnclosingRequestBase {
    public static final String METHOD_NAME = "DELETE";

    protected DefaultHttpClient mHttpclient = null;

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }

    public Delete(final String url) {
        super();
        this.setURI(URI.create(url));
    }

    public Delete(final URI url) {
        this.setURI(url);
    }

    public Delete(final String url, final List<BasicNameValuePair> params) {
        this(url);
        LogUtil.debug("com.pelvavia.android.http", "Begin to connect url: " + url);
        LogUtil.debug("com.pelvavia.android.http", params.toString());
        BasicHttpParams basicHttpParams = new BasicHttpParams();
        mHttpclient = new DefaultHttpClient(basicHttpParams);
        // The 10-second limit covers opening the connection only, not waiting for the response
        // data.
        HttpConnectionParams.setConnectionTimeout(basicHttpParams, 10 * 1000);// 设置请求超时10秒钟

        try {
            // Encodes the pairs in UTF-8 joined by &, e.g. [a=1, b=x y] becomes a=1&b=x+y; if
            // encoding failed the request would go out with no body.
            UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(params, "UTF-8");
            setEntity(formEntity);
        } catch (UnsupportedEncodingException e) {
            LogUtil.error("com.pelvavia.android.http", "UTF-8 Unsupported.", e);
        }
    }

    public BaseResponse execute() {
        BaseResponse response = null;
        try {
            // Wraps the raw response; any IOException from connecting or reading leaves response
            // null, so callers must check for null.
            response = new BaseResponse(mHttpclient.execute(this));
        } catch (IOException e) {
            LogUtil.error("com.pelvavia.android.http", "failed to send the http delete request.", e);
        }

        return response;
    }

}
