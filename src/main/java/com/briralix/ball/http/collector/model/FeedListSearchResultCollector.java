/*
 * Holds one search-result entry from a feed-list response: a dynamics count, a type, and a stadium
 * or competition collector. Each has a plain getter and setter, and there is no conversion logic.
 */
package com.briralix.ball.http.collector.model;

public class FeedListSearchResultCollector {
    
    private int dynamics_count;

    /**
     * Stored as received; nothing here checks it against which of stadium or competition is set.
     */
    private int type;
    
    private StadiumCollector stadium;

    private CompetitionInfoModelCollector competition;

    public int getDynamics_count() {
        return dynamics_count;
    }

    public void setDynamics_count(int dynamics_count) {
        this.dynamics_count = dynamics_count;
    }
    
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public StadiumCollector getStadium() {
        return stadium;
    }

    public void setStadium(StadiumCollector stadium) {
        this.stadium = stadium;
    }

    public CompetitionInfoModelCollector getCompetition() {
        return competition;
    }

    public void setCompetition(CompetitionInfoModelCollector competition) {
        this.competition = competition;
    }

}
