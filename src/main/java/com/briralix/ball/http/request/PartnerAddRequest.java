/*
 * Posts a request to join a partner group, sending the group id as a string along with the message
 * text.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.Map;

/**
 * This class is mainly used to request joinning in a partner group.
 * 
 */
public class PartnerAddRequest extends HttpRequest {

    /**
     * The constructor always replaces the -1 default.
     */
    private int mFriendGroupId = -1;

    private String mContent;

    /** use for http URL */
    private static final String URL = "/group/partners/add/{friend_group_id}";

    public PartnerAddRequest(int friendGroupId, String content) {
	mFriendGroupId = friendGroupId;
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
	params.put("friend_group_id", String.valueOf(mFriendGroupId));
	// The content is put without any emptiness check, so a null content puts a null value.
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
