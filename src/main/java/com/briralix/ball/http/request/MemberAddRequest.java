/*
 * Builds a POST request that adds a user to a group, sending group id, user id, a content text and
 * a status, with a "JSON" response type.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.Map;

public class MemberAddRequest extends HttpRequest {

    /**
     * The path keeps a {user_id} placeholder as written. The user id also goes into the body next
     * to group_id.
     */
    private static final String URL = "/group/members/add/{user_id}";

    private int mGroupId;

    private int mUserId;

    private String mContent;

    private int mStatus;

    public MemberAddRequest(int groupId, int userId, String content, int status) {
        mGroupId = groupId;
        mUserId = userId;
        mContent = content;
        mStatus = status;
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
        // content is put as given, null included. The three ints are stringified, so status 1
        // becomes "1".
        params.put("content", mContent);
        params.put("status", String.valueOf(mStatus));
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {

    }

    @Override
    protected String toHttpType() {
        return "JSON";
    }
}
