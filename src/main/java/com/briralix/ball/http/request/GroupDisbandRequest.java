/*
 * Builds a POST request that disbands the group whose id was given to the constructor, sending
 * that id as a decimal string in a JSON-typed request with no added headers.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.Map;

public class GroupDisbandRequest extends HttpRequest {

    /**
     * The path keeps its {group_id} placeholder as written, and the id also travels in the body,
     * so group 5 puts group_id "5".
     */
    private static final String URL = "/group/disband/{group_id}";

    private int mGroupId;

    public GroupDisbandRequest(int groupId) {
        mGroupId = groupId;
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
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {

    }

    @Override
    protected String toHttpType() {
        return "JSON";
    }
}
