/*
 * Describes a JSON GET call to the group apply-list path. The request carries no fields,
 * parameters or headers of its own. The returned path contains a login_user_id placeholder, and
 * this class leaves it unfilled.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.Map;

public class GroupApplyListRequest extends HttpRequest {

	/**
	 * The braces are part of the literal string; toRequestURL returns it unchanged, and nothing in
	 * this class fills in the user id.
	 */
	private static final String URL = "/group/apply/list/{login_user_id}";

	/**
	 * @see com.briralix.ball.http.HttpRequest#toRequestURL()
	 */
	@Override
	protected String toRequestURL() {
		// The path is the same for every instance because the class has no fields to vary it.
		return URL;
	}

	/**
	 * @see com.briralix.ball.http.HttpRequest#toHttpMethod()
	 */
	@Override
	protected String toHttpMethod() {
		return "GET";
	}

	/**
	 * @see com.briralix.ball.http.HttpRequest#toHttpRequestParams(java.util.Map)
	 */
	@Override
	protected void toHttpRequestParams(Map<String, Object> params) {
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
