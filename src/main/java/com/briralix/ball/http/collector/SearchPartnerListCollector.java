/*
 * Holds a list of SearchGroupCollector entries, the same element type as SearchGroupListCollector,
 * but without sync times.
 */
package com.briralix.ball.http.collector;

import com.briralix.ball.http.HttpSerializer;
import com.briralix.ball.http.collector.model.SearchGroupCollector;

import java.util.List;

/**
 * The collector used for get a list of partner groups request
 *
 */
public class SearchPartnerListCollector extends BaseCollector{

    @HttpSerializer.JSONSerializeAnnotation(actualClass = SearchGroupCollector.class)
    private List<SearchGroupCollector> groups;

    public List<SearchGroupCollector> getGroup() {
        return groups;
    }

    public void setGroup(List<SearchGroupCollector> collector) {
        this.groups = collector;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        // A null list adds nothing. Entries are not null-checked, so a null one throws
        // NullPointerException.
        if (groups != null) {
            for (SearchGroupCollector group : groups) {
                sb.append(group.toString());
            }
        }
        return sb.toString();
    }
}
