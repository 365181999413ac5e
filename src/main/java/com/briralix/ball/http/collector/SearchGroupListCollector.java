/*
 * Holds the groups from a group search plus last and end sync times, on top of BaseCollector's
 * fields. Both times start at -1 rather than 0, so they read -1 until set.
 */
package com.briralix.ball.http.collector;

import com.briralix.ball.http.HttpSerializer;
import com.briralix.ball.http.collector.model.SearchGroupCollector;

import java.util.List;

/**
 * The collector used for querying list of groups or partners
 * 
 */
public class SearchGroupListCollector extends BaseCollector{
    /**
     * These defaults differ from the 0 used by the other collectors here; code comparing times
     * should allow for -1.
     */
    private long last_sync_time = -1;
    private long end_sync_time = -1;
    @HttpSerializer.JSONSerializeAnnotation(actualClass = SearchGroupCollector.class)
    private List<SearchGroupCollector> groups;
    
    public List<SearchGroupCollector> getGroup() {
        return groups;
    }
    
    public void setGroup(List<SearchGroupCollector> collector) {
        this.groups = collector;
    }

    public long getLast_sync_time() {
        return last_sync_time;
    }

    public void setLast_sync_time(long last_sync_time) {
        this.last_sync_time = last_sync_time;
    }

    public long getEnd_sync_time() {
        return end_sync_time;
    }

    public void setEnd_sync_time(long end_sync_time) {
        this.end_sync_time = end_sync_time;
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        // A null list is skipped and a null entry throws NullPointerException; neither sync time
        // is included in the string.
        if(groups != null) {
            for(SearchGroupCollector group : groups) {
                sb.append(group.toString());
            }
        }
        return sb.toString();
    }
}
