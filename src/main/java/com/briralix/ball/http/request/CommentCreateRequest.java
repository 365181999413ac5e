/*
 * Builds a POST request to the comment reply creation endpoint from a CommentCreateParams object.
 * It copies the creator id, reply id, content and type into the parameters; a null params object
 * adds nothing.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.collector.CommentCreateParams;

import java.util.Map;

public class CommentCreateRequest extends HttpRequest {

    private static final String URL = "/comment/reply/create/";

    private CommentCreateParams mCommentCreateParams;

    public CommentCreateRequest(CommentCreateParams commentCreateParams) {
        mCommentCreateParams = commentCreateParams;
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
        if (null != mCommentCreateParams) {
            params.put("creator_id", String.valueOf(mCommentCreateParams.getCreator_id()));
            params.put("reply_id", String.valueOf(mCommentCreateParams.getReply_id()));
            // String.valueOf turns every field into text, so a null content arrives as the string
            // "null" instead of being left out.
            params.put("content", String.valueOf(mCommentCreateParams.getContent()));
            // Type is always sent; every value here is converted to a string, whatever its source
            // type.
            params.put("type", String.valueOf(mCommentCreateParams.getType()));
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
