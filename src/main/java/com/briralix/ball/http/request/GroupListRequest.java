/*
 * Builds a POST request that fetches several groups by id, passing the caller's list of group ids
 * in the body under groups, with a JSON response type.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.List;
import java.util.Map;

public class GroupListRequest extends HttpRequest {

    private static final String URL = "/group/list/";

    private List<Integer> mListGroupIds;

    public GroupListRequest(List<Integer> groupIds) {
        mListGroupIds = groupIds;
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

        // A null or empty list adds no groups key and leaves the body empty. Otherwise the List
        // object itself is the value, not a string, unlike the string-valued fields elsewhere.
        if (mListGroupIds != null && mListGroupIds.size() > 0) {
            params.put("groups", mListGroupIds);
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
