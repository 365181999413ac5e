/*
 * Builds a GET request for one group's information, sending the constructor's group id as the
 * decimal string group_id, with JSON as the response type and no added headers.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.Map;

public class GroupInfoRequest extends HttpRequest {

    /**
     * The path keeps {group_id} as written. The same id is also put as a parameter, so group 42
     * gives group_id "42".
     */
    private static final String URL = "/group/info/{group_id}";

    private int mGroupId;

    public GroupInfoRequest(int groupId) {
        mGroupId = groupId;
    }

    @Override
    protected String toRequestURL() {
        return URL;
    }

    @Override
    protected String toHttpMethod() {
        return "GET";
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        params.put("group_id", String.valueOf(mGroupId));
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {

    }

    @Override
    protected String toHttpType() {
        return "JSON";
    }
}
