/*
 * Posts a new status for a partner group, named by its id. Status 2 also adds an optional message
 * and a requesting user.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.lib.util.StrUtils;

import java.util.Map;

/**
 * This class is mainly to join in the partner group or accept, reject and
 * ignore to join the partner group.
 * 
 */

public class PartnerUpdateRequest extends HttpRequest {

    private int mFriendGroupId;

    /**
     * Both constructors always replace the -1 default.
     */
    private int mStatus = -1;

    private String mContent;

    private int mRequestUserId;

    /** use for http URL */
    private static final String URL = "/group/partners/update/{friend_group_id}";

    /**
     * Leaves mRequestUserId at 0 and mContent null, so status 2 sends request_user_id "0" and no
     * content.
     */
    public PartnerUpdateRequest(int group_id, int status) {
	mFriendGroupId = group_id;
	mStatus = status;
    }

    public PartnerUpdateRequest(int groupId, int status, String content, int request_user_id) {
	mFriendGroupId = groupId;
	mStatus = status;
	mContent = content;
	mRequestUserId = request_user_id;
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
	params.put("friend_group_id", String.valueOf(mFriendGroupId));
	params.put("status", String.valueOf(mStatus));

	// Only status 2 carries the extras: empty text is left out, and a requesting user id of -999
	// leaves out request_user_id.
	if (mStatus == 2) {

	    if (!StrUtils.isEmpty(mContent)) {
		params.put("content", mContent);
	    }

	    if (mRequestUserId != -999) {

		params.put("request_user_id", String.valueOf(mRequestUserId));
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
