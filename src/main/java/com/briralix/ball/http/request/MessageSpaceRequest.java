/*
 * Fetches the conversation list with a GET that carries only the last sync time, as a string.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.Map;

/**
 * Get all the conversation of current user
 * 
 */
public class MessageSpaceRequest extends HttpRequest {

	private long mLastRequestTime;

	private static final String URL = "/message/space/";

	public MessageSpaceRequest(long lastRequestTime) {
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
		// A value of 0 is sent as "0" and is not left out.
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
