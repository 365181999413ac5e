/*
 * Response holder for a single space comment. BaseCollector supplies the common part and `comment`
 * carries the CommentSpaceCollector payload. toString appends the payload's text after the base
 * text only when `comment` is non-null.
 */
package com.briralix.ball.http.collector;

import com.briralix.ball.http.collector.model.CommentSpaceCollector;

public class SpaceInfoCommentCollector extends BaseCollector {

    private CommentSpaceCollector comment;

    public CommentSpaceCollector getComment() {
        return comment;
    }

    public void setComment(CommentSpaceCollector comment) {
        this.comment = comment;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());

        if (null != comment) {
            sb.append(comment.toString());
        }
        return sb.toString();
    }
}
