/*
 * Posts the conversations the client already knows, each with its last message time and type, and
 * packs them into a JSON-array string under "conversations".
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.collector.model.MessageConversationParams;

import java.util.List;
import java.util.Map;

/**
 * Get the latest messages of all the conversation
 * 
 */
public class MessageConversationRequest extends HttpRequest {

	private static final String URL = "/message/conversation/";

	private List<MessageConversationParams> mList;

	/**
	 * Stored from the constructor but never placed in the parameters.
	 */
	private long mLastReqTime = 0;

	public MessageConversationRequest(List<MessageConversationParams> list, long time) {
		mList = list;
		mLastReqTime = time;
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
		// A null or empty list sends no parameters.
		if (mList != null && mList.size() > 0) {
			String json = "[";
			int count = 0;
			for (MessageConversationParams c : mList) {
				// Every value is written inside quotes, so numbers arrive as strings, and a getter
				// that returns null yields the text "null". The count check puts commas between
				// elements only.
				json += "{\"conversation_id\":\"" + c.getConversation_id() + "\",\"last_message_time\":\""
						+ c.getLast_message_time() + "\",\"type\":\"" + c.getType() + "\"}";
				if (count < mList.size() - 1) {
					json += ",";
					count++;
				}
			}
			json += "]";
			params.put("conversations", json);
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
