/*
 * Describes a GET request for one stadium's details, typed as JSON, through the HttpRequest
 * override hooks. The URL holds no placeholder, so the constructor's id travels only as the text
 * parameter id.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.Map;

public class StadiumDetailRequest extends HttpRequest {
    private static final String URL = "/stadium/detail/";

    private int mStadiumId;

    public StadiumDetailRequest(int stadiumId) {
        this.mStadiumId = stadiumId;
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
        params.put("id", String.valueOf(mStadiumId));
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> headerMap) {

    }

    @Override
    protected String toHttpType() {
        return "JSON";
    }

}
