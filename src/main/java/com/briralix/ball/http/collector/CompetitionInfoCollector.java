package com.briralix.ball.http.collector;

import com.briralix.ball.http.HttpSerializer;
import com.briralix.ball.http.collector.model.CompetitionInfoModelCollector;

/**
 * Response body wrapping one competition.
 */
public class CompetitionInfoCollector extends BaseCollector {
    @HttpSerializer.JSONSerializeAnnotation(actualClass = CompetitionInfoModelCollector.class)
    private CompetitionInfoModelCollector competition;

    public CompetitionInfoModelCollector getCompetition() {
        return competition;
    }

    public void setCompetition(CompetitionInfoModelCollector competition) {
        this.competition = competition;
    }
    

}
