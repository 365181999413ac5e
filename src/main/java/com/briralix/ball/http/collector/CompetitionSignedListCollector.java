package com.briralix.ball.http.collector;

import com.briralix.ball.http.HttpSerializer;
import com.briralix.ball.http.collector.model.CompetitionSignedListParams;

import java.util.List;

/**
 * Response body listing the groups signed up for a competition.
 */
public class CompetitionSignedListCollector extends BaseCollector {

    @HttpSerializer.JSONSerializeAnnotation(actualClass = CompetitionSignedListParams.class)
    private List<CompetitionSignedListParams> groups;

    public List<CompetitionSignedListParams> getGroups() {
        return groups;
    }

    public void setGroups(List<CompetitionSignedListParams> groups) {
        this.groups = groups;
    }

}
