/*
 * Builds a GET request for the latest announcement, with no body parameters and no headers, and
 * returns the "JSON" type.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.Map;

public class LatestAnnounceRequest extends HttpRequest {

    /**
     * Nothing is put into the parameter map, so the {login_group_id} placeholder in this path is
     * the only group reference the request carries.
     */
    private static final String URL = "/announce/latest/info/{login_group_id}";

    public LatestAnnounceRequest() {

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

    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {

    }

    @Override
    protected String toHttpType() {
        return "JSON";
    }
}
