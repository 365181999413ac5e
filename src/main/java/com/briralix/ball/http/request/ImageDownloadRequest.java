/*
 * Builds a GET request for an image by its URL, passing the URL as image_url and asking the base
 * for a "BYTE" response type instead of the "JSON" type used by the other requests.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.Map;

public class ImageDownloadRequest extends HttpRequest {

    private static final String URL = "/image/info/";

    private String mImageURL;

    public ImageDownloadRequest(String imageURL) {
        mImageURL = imageURL;
    }


    @Override
    protected String toRequestURL() {
        return URL;
    }

    @Override
    protected String toHttpMethod() {
        return "GET";
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        // The URL is put exactly as given to the constructor, with no null or empty check.
        params.put("image_url", mImageURL);
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {

    }

    @Override
    protected String toHttpType() {
        // "BYTE" is the response type here, while the other requests in this package return
        // "JSON".
        return "BYTE";
    }
}
