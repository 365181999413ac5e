/*
 * Describes a GET request for one match, handed to the HttpRequest base through its override hooks
 * with a JSON type. The constructor's id is the only state. It is sent as text under match_id,
 * which matches the placeholder name in the URL template.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.Map;

public class SpeicalMatchInfoRequest extends HttpRequest {
    private static final String URL = "/match/info/{match_id}";

    private int mMatchId;

    public SpeicalMatchInfoRequest(int match_id) {
        this.mMatchId = match_id;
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
        params.put("match_id", String.valueOf(mMatchId));
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> headerMap) {

    }

    @Override
    protected String toHttpType() {
        return "JSON";
    }

}
