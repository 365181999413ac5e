/*
 * Wraps a FeedListItemCollector with the fields inherited from BaseCollector; toString appends the
 * feeds' text after the base text.
 */
package com.briralix.ball.http.collector;

public class FeedListAllCollector extends BaseCollector {

    private FeedListItemCollector feeds;

    public FeedListItemCollector getFeeds() {
        return feeds;
    }

    public void setFeeds(FeedListItemCollector feeds) {
        this.feeds = feeds;
    }
    
    @Override
    public String toString() {
        StringBuilder collector = new StringBuilder();
        collector.append(super.toString());
        // With no feeds, only the base collector's text is returned.
        if (feeds != null) {
            collector.append(feeds.toString());
        }
        return collector.toString();
    }

}
