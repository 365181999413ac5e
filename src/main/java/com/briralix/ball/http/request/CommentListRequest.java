/*
 * Builds a GET request for the replies of one comment target from a CommentRequestParams object,
 * sending the reply id, type and last sync time. A null params object adds no parameters.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.collector.CommentRequestParams;

import java.util.Map;

public class CommentListRequest extends HttpRequest {

    /**
     * The {reply_id} placeholder is returned unfilled, and the same id also goes out as the
     * reply_id parameter.
     */
    private static final String URL = "/comment/reply/list/{reply_id}";

    private CommentRequestParams mCommentRequestParams;

    public CommentListRequest(CommentRequestParams commentRequestParams) {
        mCommentRequestParams = commentRequestParams;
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
        if (null != mCommentRequestParams) {
            params.put("reply_id", String.valueOf(mCommentRequestParams.getReply_id()));
            params.put("type", String.valueOf(mCommentRequestParams.getType()));
            // The last sync time is sent on every call, unlike AnnounceListRequest, which picks
            // one of two time keys.
            params.put("last_sync_time", String.valueOf(mCommentRequestParams.getLast_sync_time()));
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
