/*
 * Fetches one message's content with a GET whose only parameter is the message id, sent as a
 * string.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.Map;

/**
 * Get this message content
 * 
 */
public class MessageInfoRequest extends HttpRequest {

	/**
	 * The URL is returned with its {message_id} placeholder as written; the same id is also
	 * supplied as a parameter.
	 */
	private static final String URL = "/message/info/{message_id}";

	private int mMessageId;

	public MessageInfoRequest(int messageId) {
		mMessageId = messageId;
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
		params.put("message_id", String.valueOf(mMessageId));
	}

	@Override
	protected void toHttpRequestHeader(Map<String, String> header) {
	}

	@Override
	protected String toHttpType() {
		return "JSON";
	}

}
