/*
 * Fetches the partner group list with a GET whose only parameter is the last sync time, as a
 * string.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.Map;

/**
 * This class is mainly used to get the partners' group list.
 * 
 */

public class PartnerGroupListRequest extends HttpRequest {

    /** use for http URL */
    private static final String URL = "/group/partners/{login_group_id}";

    /**
     * The constructor always overwrites the 0 default, so a caller that passes 0 sends "0".
     */
    private long mLastRequestTime = 0;

    public PartnerGroupListRequest(long lastRequestTime) {
	mLastRequestTime = lastRequestTime;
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
	// No parameter here is named after the {login_group_id} placeholder in the URL.
	params.put("last_sync_time", String.valueOf(mLastRequestTime));
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {
    }

    @Override
    protected String toHttpType() {
	return "JSON";
    }
}
