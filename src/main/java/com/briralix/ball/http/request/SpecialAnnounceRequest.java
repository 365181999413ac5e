/*
 * Describes a GET request for one announcement, handed to the HttpRequest base through its
 * override hooks with a JSON type. The constructor's id is the only state. It is sent as text
 * under announce_id, the same name as the placeholder in the URL template.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.Map;

public class SpecialAnnounceRequest extends HttpRequest {
    private static final String URL = "/announce/info/{announce_id}";

    private int mAnnounceId;

    public SpecialAnnounceRequest(int announce_id) {
        this.mAnnounceId = announce_id;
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
        params.put("announce_id", String.valueOf(mAnnounceId));
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> headerMap) {

    }

    @Override
    protected String toHttpType() {
        return "JSON";
    }

}
