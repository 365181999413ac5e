/*
 * Describes a JSON POST to the user email-check path that carries one email address. The address
 * is stored by the constructor and written under email by toHttpRequestParams.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.Map;

public class EmailCheckRequest extends HttpRequest {
	
	private final static String URL = "/user/emailcheck/";
	
	private String mUserEmail;
	
	public EmailCheckRequest(String userEmail) {
		mUserEmail = userEmail;
	}

	@Override
	protected String toRequestURL() {
		return URL;
	}

	@Override
	protected String toHttpMethod() {
		return "POST";
	}

	@Override
	protected void toHttpRequestParams(Map<String, Object> params) {
		// The value is passed through String.valueOf, and no format check is made before it is
		// sent.
		params.put("email", String.valueOf(mUserEmail));
	}

	@Override
	protected void toHttpRequestHeader(Map<String, String> header) {
		
	}

	@Override
	protected String toHttpType() {
		return "JSON";
	}

}
