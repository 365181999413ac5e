/*
 * Wraps a response holding one comment and converts it into the app's Comment model for a given
 * login id.
 */
package com.briralix.ball.http.collector;

import com.briralix.ball.common.model.Comment;
import com.briralix.ball.http.collector.model.CommentCollector;

public class CommentInfoCollector extends BaseCollector {
    private CommentCollector comment;

    /**
     * Returns null when the response contained no comment. Otherwise the conversion is delegated
     * to CommentCollector.
     */
    public Comment toComment(int loginId) {
        return comment != null ? comment.toComment(loginId) : null;
    }

    public CommentCollector getComment() {
        return comment;
    }

    public void setComment(CommentCollector tmpComment) {
        comment = tmpComment;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());

        if (comment != null) {
            sb.append(comment.toString());
        }

        return sb.toString();
    }
}
