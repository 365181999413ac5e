/*
 * Fetches one news article by id with a GET whose only parameter is "id", sent as a string.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.Map;

/**
 * News text request
 * 
 */
public class NewsTextRequest extends HttpRequest {

    /** Use for http URL */
    private static final String URL = "/information/new/";

    private int mId;

    public NewsTextRequest(int id) {
	mId = id;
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
	// The value is not checked, so 0 is sent as "0".
	params.put("id", String.valueOf(mId));
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {
    }

    @Override
    protected String toHttpType() {
	return "JSON";
    }
}
