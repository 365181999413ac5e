/*
 * Builds a POST request, sent as JSON, that changes one user's membership status in a group. The
 * base HttpRequest reads the URL, method, parameters, headers and body type from the overrides
 * below. Statuses 3 and 4 also carry an optional requesting user and message text.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.lib.util.StrUtils;

import java.util.Map;

/**
 * This class is mainly to join in a group or accept, reject and ignore to join
 * the group.
 * 
 */
public class MemberUpdateRequest extends HttpRequest {

	private int mGroupId;

	private int mUserId;

	private int mStatus;

	private int mRequestUserId;

	private String mContent;

	private static final String URL = "/group/members/update/{user_id}";

	/**
	 * Leaves mRequestUserId at 0 and mContent null, so with status 3 or 4 request_user_id is sent
	 * as "0" and no content is sent.
	 */
	public MemberUpdateRequest(int groupId, int userId, int status) {
		mGroupId = groupId;
		mUserId = userId;
		mStatus = status;
	}

	public MemberUpdateRequest(int groupId, int userId, int status, int request_user_id, String content) {
		mGroupId = groupId;
		mUserId = userId;
		mStatus = status;
		mRequestUserId = request_user_id;
		mContent = content;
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
		params.put("group_id", String.valueOf(mGroupId));
		params.put("user_id", String.valueOf(mUserId));
		params.put("status", String.valueOf(mStatus));
		// Only statuses 3 and 4 carry the extra fields; a requesting user id of -999 leaves out
		// request_user_id, and null or empty text leaves out content.
		if (mStatus == 3 || mStatus == 4) {
			if (mRequestUserId != -999) {
				params.put("request_user_id", String.valueOf(mRequestUserId));
			}

			if (!StrUtils.isEmpty(mContent)) {
				params.put("content", mContent);
			}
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
