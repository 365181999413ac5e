/*
 * Wraps a response listing comments. The list is exposed as commentList, and toString writes the
 * base status followed by each comment's text.
 */
package com.briralix.ball.http.collector;

import com.briralix.ball.http.HttpSerializer;
import com.briralix.ball.http.collector.model.CommentCollector;

import java.util.List;

public class CommentListInfoCollector extends BaseCollector {
    /**
     * actualClass tells HttpSerializer to build a CommentCollector for each item in the JSON
     * array.
     */
    @HttpSerializer.JSONSerializeAnnotation(actualClass = CommentCollector.class)
    private List<CommentCollector> comments;

    public List<CommentCollector> getCommentList() {
        return comments;
    }

    public void setCommentList(List<CommentCollector> commentList) {
        this.comments = commentList;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append(super.toString());

        if (comments != null) {
            for (CommentCollector tmpCommentCollector : comments) {
                sb.append(tmpCommentCollector.toString());
            }
        }

        return sb.toString();
    }

}
