/*
 * Posts a batch delete of comments on space posts, turning a list of posts, each with its
 * comments, into a nested list of maps under posts.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.collector.CommentDeleteParams;
import com.briralix.ball.http.collector.model.DeleteCommentPostListParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpaceInfoCommentDeleteRequest extends HttpRequest {
    private static final String URL = "/comment/space/delete/";
    /**
     * Must be non-null, as must each post's comment list, since toHttpRequestParams loops over
     * both without a check.
     */
    private List<DeleteCommentPostListParams> mParams;

    public SpaceInfoCommentDeleteRequest(List<DeleteCommentPostListParams> params) {
        this.mParams = params;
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
		List<Map<String, Object>> listPosts = new ArrayList<>();
		for (DeleteCommentPostListParams deleteCommentPostListParams : mParams) {
			// Each post becomes {post_id, comments}: post_id is stringified, while comment_id and
			// table_id keep the getters' values, so post 5 with one comment gives {post_id: "5",
			// comments: [{comment_id, table_id}]}.
			Map<String, Object> mapPost = new HashMap<>();
			mapPost.put("post_id", String.valueOf(deleteCommentPostListParams.getPost_id()));
			List<Map<String, Object>> listComments = new ArrayList<>();
			
			for (CommentDeleteParams commentDeleteParams : deleteCommentPostListParams.getComments()) {
				Map<String, Object> mapComment = new HashMap<>();
				mapComment.put("comment_id", commentDeleteParams.getComment_id());
				mapComment.put("table_id", commentDeleteParams.getTable_id());
				listComments.add(mapComment);
			}
			mapPost.put("comments", listComments);
			listPosts.add(mapPost);
			// The same listPosts object is put on every pass, so after the loop posts holds every
			// post built.
			params.put("posts", listPosts);
		}
	}

	@Override
	protected void toHttpRequestHeader(Map<String, String> header) {
	}
}
