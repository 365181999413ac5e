/*
 * Wraps a response whose feeds array holds FeedGroupCollector items. The array is exposed as
 * groups, and toString writes the base status followed by every non-null item.
 */
package com.briralix.ball.http.collector;

import com.briralix.ball.http.HttpSerializer;

import java.util.List;

public class FeedListGroupCollector extends BaseCollector {

    /**
     * actualClass tells HttpSerializer to build a FeedGroupCollector for each element. The JSON
     * key is feeds even though the accessors call these groups.
     */
    @HttpSerializer.JSONSerializeAnnotation(actualClass = FeedGroupCollector.class)
    private List<FeedGroupCollector> feeds;

    /**
     * @return the groups
     */
    public List<FeedGroupCollector> getGroups() {
        return feeds;
    }

    /**
     * @param groups the groups to set
     */
    public void setGroups(List<FeedGroupCollector> groups) {
        this.feeds = groups;
    }

    /**
     * @see com.briralix.ball.http.collector.BaseCollector#toString()
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());

        if (feeds != null) {
            for (FeedGroupCollector tmp : feeds) {
                if (tmp != null) {
                    sb.append(tmp.toString());
                }
            }
        }

        return sb.toString();
    }

}
