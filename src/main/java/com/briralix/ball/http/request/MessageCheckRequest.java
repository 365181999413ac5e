/*
 * Posts a list of message ids, packed into one JSON-array string under "messages", so the server
 * can report which of them have been operated on.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.List;
import java.util.Map;

/**
 * Check whether these messages have been operated
 * 
 */
public class MessageCheckRequest extends HttpRequest {

	private static final String URL = "/message/check_operated/";

	private List<Integer> mMessageIds;

	public MessageCheckRequest(List<Integer> ids) {

		mMessageIds = ids;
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
		// A null or empty list adds no "messages" entry at all.
		if (mMessageIds != null && mMessageIds.size() > 0) {
			String json = "[";
			int count = 0;
			for (int id : mMessageIds) {
				// Each id is quoted as a string, so ids [5, 9] give
				// [{"message_id":"5"},{"message_id":"9"}]. Because count rises only when a comma
				// is added, no comma follows the last element.
				json += "{\"message_id\":\"" + id + "\"}";
				if (count < mMessageIds.size() - 1) {
					json += ",";
					count++;
				}
			}
			json += "]";
			params.put("messages", json);
		}
	}

	@Override
	protected void toHttpRequestHeader(Map<String, String> header) {
	}

	@Override
	protected String toHttpType() {
		return "JSON";
	}

}
