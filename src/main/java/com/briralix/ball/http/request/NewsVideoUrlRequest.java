/*
 * Requests the video URL of one news item with a GET that sends only the item's id, as a string.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.Map;

/**
 * News video url request
 * 
 */
public class NewsVideoUrlRequest extends HttpRequest {

    /** use for http URL */
    private static final String URL = "/information/urlForAndroid/";

    private int mNewsId;

    public NewsVideoUrlRequest(int newsId) {
	mNewsId = newsId;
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
	// The news id is sent under the key "id", and 0 is sent as "0".
	params.put("id", String.valueOf(mNewsId));
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {
    }

    @Override
    protected String toHttpType() {
	return "JSON";
    }
}
