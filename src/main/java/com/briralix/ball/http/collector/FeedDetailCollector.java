package com.briralix.ball.http.collector;

import com.briralix.ball.http.collector.model.FeedListFeedsCollector;

/**
 * Response body wrapping a single feed entry.
 */
public class FeedDetailCollector extends BaseCollector {

    private FeedListFeedsCollector dynamic;

    /**
     * @return the dynamic
     */
    public FeedListFeedsCollector getDynamic() {
        return dynamic;
    }

    /**
     * @param dynamic the dynamic to set
     */
    public void setDynamic(FeedListFeedsCollector dynamic) {
        this.dynamic = dynamic;
    }

}
