/*
 * Builds a POST request that updates one announcement, sending its id and its new text as the
 * announce_id and content parameters.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.Map;

public class AnnounceModifyRequest extends HttpRequest {

    /**
     * The {announce_id} placeholder stays in the returned path unchanged, and the id is also sent
     * as a parameter.
     */
    private final static String URL = "/announce/update/{announce_id}";

    private int mAnnounceId;

    private String mContent;

    public AnnounceModifyRequest(int announceId, String announceContent) {
        mAnnounceId = announceId;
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
        // The id goes out as a decimal string, so 42 becomes "42"; the content is put as given.
        params.put("announce_id", String.valueOf(mAnnounceId));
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
