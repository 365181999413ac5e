/*
 * Posts a new comment on a space post, copying the fields of a SpaceInfoCommentParams object into
 * the JSON body, each as a string except a null reply_user_id.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.collector.SpaceInfoCommentParams;

import java.util.Map;

public class SpaceInfoCommentCreateRequest extends HttpRequest {
    private static final String URL = "/comment/space/create/";
    private SpaceInfoCommentParams mSpaceInfoCommentParams;

    public SpaceInfoCommentCreateRequest(SpaceInfoCommentParams spaceInfoCommentParams) {
        this.mSpaceInfoCommentParams = spaceInfoCommentParams;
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
		// Null params leave the body empty, so the request carries no fields at all.
		if (mSpaceInfoCommentParams != null) {
			params.put("creator_id", String.valueOf(mSpaceInfoCommentParams.getCreator_id()));
			// -1 means the comment is not a reply to a user
			if (mSpaceInfoCommentParams.getReply_user_id() == -1) {
				// The key is still put, with a null value, so reply_user_id is present in both
				// branches; a user id of 15 goes out instead as "15".
				params.put("reply_user_id", null);
			} else {
				params.put("reply_user_id", String.valueOf(mSpaceInfoCommentParams.getReply_user_id()));
			}
			params.put("post_id", String.valueOf(mSpaceInfoCommentParams.getPost_id()));
			params.put("content", String.valueOf(mSpaceInfoCommentParams.getContent()));
			params.put("rating", String.valueOf(mSpaceInfoCommentParams.getRating()));
			params.put("type", String.valueOf(mSpaceInfoCommentParams.getType()));
		}
	}

	@Override
	protected void toHttpRequestHeader(Map<String, String> header) {
	}
}
