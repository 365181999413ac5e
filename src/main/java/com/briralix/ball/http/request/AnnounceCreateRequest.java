/*
 * Builds a POST request to the announce creation endpoint whose only parameter, "content", is the
 * text passed to the constructor; it adds no headers and declares JSON.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.Map;

public class AnnounceCreateRequest extends HttpRequest {

    private final static String URL = "/announce/create/";

    private String mContent;

    public AnnounceCreateRequest(String announceContent) {
        mContent = announceContent;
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
        // The text is put as given, with no empty check, so an empty or null announcement is still
        // written under "content".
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
