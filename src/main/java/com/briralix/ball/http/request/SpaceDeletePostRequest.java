/*
 * Posts a request to delete one space post, sending its id as the post_id string.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;

import java.util.Map;

public class SpaceDeletePostRequest extends HttpRequest {
    /**
     * The path keeps its {post_id} placeholder as written; the same id is also sent as a param, so
     * 42 goes out as "42".
     */
    private static final String URL = "/space/delete/{post_id}";
    private int mPostId;

    public SpaceDeletePostRequest(int postId) {
        this.mPostId = postId;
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
	protected String toHttpType() {
		return "JSON";
	}

	@Override
	protected void toHttpRequestParams(Map<String, Object> params) {
		params.put("post_id", String.valueOf(mPostId));
	}

	@Override
	protected void toHttpRequestHeader(Map<String, String> header) {
	}
}
