/*
 * Wraps a response whose feeds array holds FeedAreaCollector items. The array is exposed as areas,
 * and toString writes the base status followed by every non-null item.
 */
package com.briralix.ball.http.collector;

import com.briralix.ball.http.HttpSerializer;

import java.util.List;

public class FeedListAreaCollector extends BaseCollector {

    /**
     * The JSON key is feeds even though the accessors call these areas, and actualClass tells the
     * serializer which element class to build.
     */
    @HttpSerializer.JSONSerializeAnnotation(actualClass = FeedAreaCollector.class)
    private List<FeedAreaCollector> feeds;

    /**
     * @return the areas
     */
    public List<FeedAreaCollector> getAreas() {
        return feeds;
    }

    /**
     * @param areas the areas to set
     */
    public void setAreas(List<FeedAreaCollector> areas) {
        this.feeds = areas;
    }

    /**
     * @see com.briralix.ball.http.collector.BaseCollector#toString()
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());

        if (feeds != null) {
            for (FeedAreaCollector tmp : feeds) {
                if (tmp != null) {
                    sb.append(tmp.toString());
                }
            }
        }

        return sb.toString();
    }

}
