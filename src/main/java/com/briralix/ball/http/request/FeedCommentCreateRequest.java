/*
 * Describes a JSON POST to the feed-comment path for a feed entry. The same call covers liking,
 * removing a like and commenting, and the action is chosen by the type value. The constructor
 * stores the feed id, the reply target, the text and the type, and toHttpRequestParams writes each
 * one as a parameter.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.lib.util.StrUtils;

import java.util.Map;

public class FeedCommentCreateRequest extends HttpRequest {

	private static final String URL = "/comment/dynamic_create/";

	/**
	 * The three public constants are the type values callers pass to the constructor; each is sent
	 * as is, as the type parameter.
	 */
	public static final int FEED_COMMENT_TYPE_FAVOUR = 1;

	public static final int FEED_COMMENT_TYPE_CANCEL_FAVOUR = 2;

	public static final int FEED_COMMENT_TYPE_COMMENT = 3;

	private int mFeedId;

	private int mReplyUserId;

	private String mContent;

	private int mType;

	public FeedCommentCreateRequest(int feedId, int reply_user_id,
			String content, int type) {
		mFeedId = feedId;
		mReplyUserId = reply_user_id;
		mContent = content;
		mType = type;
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
		params.put("id", String.valueOf(mFeedId));

		// A reply target of 0 or less means no reply_user_id is sent, so the comment is not
		// addressed to a user.
		if (mReplyUserId > 0) {
			params.put("reply_user_id", String.valueOf(mReplyUserId));
		}

		// Text is optional: a like with null content sends only id and type, because the content
		// key is skipped when StrUtils.isEmpty reports it empty.
		if (!StrUtils.isEmpty(mContent)) {
			params.put("content", mContent);
		}

		// The type is sent even if it matches none of the three constants, since no check is made.
		params.put("type", String.valueOf(mType));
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
