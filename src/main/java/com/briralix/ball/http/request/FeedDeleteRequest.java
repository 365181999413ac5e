/*
 * Describes a JSON POST to the feed-delete path that names one feed entry. The constructor stores
 * the feed id, and toHttpRequestParams sends it as text under dynamic_id, which is the only
 * parameter.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.Map;

public class FeedDeleteRequest extends HttpRequest {
	private final static String URL = "/feed/dynamic_delete/";

	private int mFeedId;

	public FeedDeleteRequest(int feedId) {
		mFeedId = feedId;
	}

	/**
	 * @see com.briralix.ball.http.HttpRequest#toRequestURL()
	 */
	@Override
	protected String toRequestURL() {
		return URL;
	}

	/**
	 * @see com.briralix.ball.http.HttpRequest#toHttpMethod()
	 */
	@Override
	protected String toHttpMethod() {
		return "POST";
	}

	/**
	 * @see com.briralix.ball.http.HttpRequest#toHttpRequestParams(java.util.Map)
	 */
	@Override
	protected void toHttpRequestParams(Map<String, Object> params) {
		// The key here is dynamic_id, not id, and the id is sent without any check, so 42 becomes
		// "42" and 0 becomes "0".
		params.put("dynamic_id", String.valueOf(mFeedId));
	}

	/**
	 * @see com.briralix.ball.http.HttpRequest#toHttpRequestHeader(java.util.Map)
	 */
	@Override
	protected void toHttpRequestHeader(Map<String, String> header) {

	}

	/**
	 * @see com.briralix.ball.http.HttpRequest#toHttpType()
	 */
	@Override
	protected String toHttpType() {
		return "JSON";
	}

}
