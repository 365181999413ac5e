/*
 * Carries one search-result object and a list of feed entries from a feeds query through plain
 * getters and setters. It does not extend BaseCollector, so toString begins with Object's identity
 * string.
 */
package com.briralix.ball.http.collector;

import com.briralix.ball.http.HttpSerializer;
import com.briralix.ball.http.collector.model.FeedListFeedsCollector;
import com.briralix.ball.http.collector.model.FeedListSearchResultCollector;

import java.util.List;

/**
 * Collector for feeds querying
 * 
 */
public class FeedListResultCollector {
    
    /**
     * This is a single nested object, so it has no element-class annotation, unlike the dynamics
     * list below.
     */
    private FeedListSearchResultCollector search_result;
    @HttpSerializer.JSONSerializeAnnotation(actualClass = FeedListFeedsCollector.class)
    private List<FeedListFeedsCollector> dynamics;
    
    public FeedListSearchResultCollector getSearch_result() {
        return search_result;
    }
    
    public void setSearch_result(FeedListSearchResultCollector search_result) {
        this.search_result = search_result;
    }
    
    public List<FeedListFeedsCollector> getDynamics() {
        return dynamics;
    }
    
    public void setDynamics(List<FeedListFeedsCollector> dynamics) {
        this.dynamics = dynamics;
    }
    
    @Override
    public String toString() {
        
        StringBuilder sb = new StringBuilder();
        
        sb.append(super.toString());
        
        if (search_result != null) {
            sb.append(search_result.toString());
        }
        if (dynamics != null) {
            // Elements are not null-checked: a null entry in dynamics makes toString throw
            // NullPointerException, while a null list is skipped.
            for (FeedListFeedsCollector c : dynamics) {
                sb.append(c.toString());
            }
        }
        
        return sb.toString();
    }
}
