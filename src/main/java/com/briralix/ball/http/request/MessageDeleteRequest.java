/*
 * Posts a single message id, as a string under "message_id", to delete that message; the other
 * request settings are fixed constants.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.Map;

/**
 * Delete a message
 * 
 */
public class MessageDeleteRequest extends HttpRequest {

	private static final String URL = "/message/delete/";

	private int mMessageId;

	public MessageDeleteRequest(int messageId) {
		mMessageId = messageId;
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
		// The int is converted to its decimal text, so id 42 is sent as "42".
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
