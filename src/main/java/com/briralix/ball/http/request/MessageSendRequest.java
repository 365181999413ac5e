/*
 * Posts a message's text either to one friend or to a group receiver, and picks the receiver key
 * from the message type.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.Map;

/**
 * Send messages
 * 
 */
public class MessageSendRequest extends HttpRequest {

	private static final String URL = "/message/send/";

	private int mReceiverId;

	private String mContent;

	private int mType;

	private int mReceiverGroupId;

	/**
	 * Only this type selects receiver_id; any other value, 4 and 5 included, selects
	 * receiver_group_id.
	 */
	public static final int TYPE_FRIEND_MESSAGE = 3;

	public static final int TYPE_GROUP_MESSAGE = 4;

	public static final int TYPE_TEAM_MESSAGE = 5;

	public MessageSendRequest(int receiverId, String content, int type) {
		mReceiverId = receiverId;
		mContent = content;
		mType = type;
	}

	/**
	 * The argument order, with the String first, is what sets this overload apart from the
	 * receiver-id one.
	 */
	public MessageSendRequest(String content, int receiverGroupId, int type) {
		mReceiverGroupId = receiverGroupId;
		mContent = content;
		mType = type;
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
		// Constructor and type are not checked against each other: new MessageSendRequest("hi", 7,
		// TYPE_FRIEND_MESSAGE) sends receiver_id "0", because mReceiverId was never set.
		if (mType == TYPE_FRIEND_MESSAGE) {
			params.put("receiver_id", String.valueOf(mReceiverId));
		} else {
			params.put("receiver_group_id", String.valueOf(mReceiverGroupId));
		}
		params.put("type", String.valueOf(mType));
		// The content is put as given, so null content puts a null value.
		params.put("content", mContent);
	}

	@Override
	protected void toHttpRequestHeader(Map<String, String> header) {
	}

	@Override
	protected String toHttpType() {
		return "JSON";
	}

}
