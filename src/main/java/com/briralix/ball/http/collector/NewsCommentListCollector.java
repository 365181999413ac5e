/*
 * Holds the list of news comment entries on top of BaseCollector's fields. There is no toString
 * override, so its string form is whatever BaseCollector gives.
 */
package com.briralix.ball.http.collector;

import com.briralix.ball.http.HttpSerializer;
import com.briralix.ball.http.collector.model.NewsCommentListInfoCollector;

import java.util.List;

public class NewsCommentListCollector extends BaseCollector {

    @HttpSerializer.JSONSerializeAnnotation(actualClass = NewsCommentListInfoCollector.class)
    private List<NewsCommentListInfoCollector> comments;

    public List<NewsCommentListInfoCollector> getComments() {
        return comments;
    }

    public void setComments(List<NewsCommentListInfoCollector> comments) {
        this.comments = comments;
    }
    
}
