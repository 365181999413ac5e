/*
 * Builds a POST request that sets a user's role in a group, sending group id, user id and role as
 * decimal strings with a JSON response type and no added headers.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.Map;

public class GroupRoleUpdateRequest extends HttpRequest {

    /**
     * The path carries a {user_id} placeholder as written, while the user id is also sent in the
     * body beside group_id and role.
     */
    private static final String URL = "/group/role/update/{user_id}";

    private int mGroupId;

    private int mUserId;

    private int mRole;

    public GroupRoleUpdateRequest(int groupId, int userId, int role) {
        mGroupId = groupId;
        mUserId = userId;
        mRole = role;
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
        // All three ints are stringified, so group 12, user 34 and role 2 give "12", "34" and "2".
        params.put("group_id", String.valueOf(mGroupId));
        params.put("user_id", String.valueOf(mUserId));
        params.put("role", String.valueOf(mRole));
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {

    }

    @Override
    protected String toHttpType() {
        return "JSON";
    }
}
