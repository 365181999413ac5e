/*
 * Deletes one comment with a POST request whose only parameter is comment_id, sent as a decimal
 * string.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.Map;

public class CommentDeleteRequest extends HttpRequest {

    private static final String URL = "/comment/delete/";

    private int mCommentId;

    public CommentDeleteRequest(int commentId) {
        mCommentId = commentId;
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
        // The id is sent whatever its value, so 0 becomes "0".
        params.put("comment_id", String.valueOf(mCommentId));
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {

    }

    @Override
    protected String toHttpType() {
        return "JSON";
    }

}
