/*
 * Wraps a response whose feeds array holds FeedGroupAreaCollector items. The getter exposes them
 * as groupAreas, and toString writes the base status followed by every non-null item.
 */
package com.briralix.ball.http.collector;

import com.briralix.ball.http.HttpSerializer;

import java.util.List;

public class FeedListGroupAreaCollector extends BaseCollector {

    /**
     * actualClass tells HttpSerializer to build a FeedGroupAreaCollector for each element of the
     * feeds array.
     */
    @HttpSerializer.JSONSerializeAnnotation(actualClass = FeedGroupAreaCollector.class)
    private List<FeedGroupAreaCollector> feeds;

    /**
     * @return the group areas
     */
    public List<FeedGroupAreaCollector> getGroupAreas() {
        return feeds;
    }

    /**
     * @param systems the systems to set
     */
    public void setSystems(List<FeedGroupAreaCollector> systems) {
        this.feeds = systems;
    }

    /**
     * @see com.briralix.ball.http.collector.BaseCollector#toString()
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());

        if (feeds != null) {
            for (FeedGroupAreaCollector tmp : feeds) {
                if (tmp != null) {
                    sb.append(tmp.toString());
                }
            }
        }

        return sb.toString();
    }

}
