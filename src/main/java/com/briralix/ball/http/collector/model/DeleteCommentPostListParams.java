/*
 * Pairs one post id with the list of comment deletions for that post, so several comments of the
 * same post travel in one parameter object.
 */
package com.briralix.ball.http.collector.model;

import com.briralix.ball.http.collector.BaseParamsCollector;
import com.briralix.ball.http.collector.CommentDeleteParams;
import java.util.List;

/**
 * The comments to delete from one space post.
 */
public class DeleteCommentPostListParams extends BaseParamsCollector {
    private int post_id;
    private List<CommentDeleteParams> comments;

    public int getPost_id() {
        return post_id;
    }

    public void setPost_id(int post_id) {
        this.post_id = post_id;
    }

    public List<CommentDeleteParams> getComments() {
        return comments;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show here.
     */
    public void setComments(List<CommentDeleteParams> comments) {
        this.comments = comments;
    }
}
