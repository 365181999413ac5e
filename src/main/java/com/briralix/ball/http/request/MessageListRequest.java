/*
 * Fetches the messages of one conversation with a GET that carries the conversation id, a sync
 * time and a type, each converted to a string.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.Map;

/**
 * Get messages of this conversation
 * 
 */
public class MessageListRequest extends HttpRequest {

	private static final String URL = "/message/list/{conversation_id}";

	private int mConversationId;

	/**
	 * Sent under the key "last_async_time", which is spelled differently from the "last_sync_time"
	 * key used by other requests here.
	 */
	private long mLastSynTime;

	private int mType;

	public MessageListRequest(int conversationId, long lastSychTime, int type) {
		mConversationId = conversationId;
		mLastSynTime = lastSychTime;
		mType = type;
	}

	@Override
	protected String toRequestURL() {
		return URL;
	}

	@Override
	protected String toHttpMethod() {

		return "GET";
	}

	/**
	 * All three values are always sent, even when the time is 0.
	 */
	@Override
	protected void toHttpRequestParams(Map<String, Object> params) {
		params.put("conversation_id", String.valueOf(mConversationId));
		params.put("last_async_time", String.valueOf(mLastSynTime));
		params.put("type", String.valueOf(mType));
	}

	@Override
	protected void toHttpRequestHeader(Map<String, String> header) {
	}

	@Override
	protected String toHttpType() {
		return "JSON";
	}

}
