package com.briralix.ball.http.collector;

import com.briralix.ball.application.search.model.SearchHomeResult;
import com.briralix.ball.http.collector.model.SearchHomeCollectorInfo;

/**
 * Reply of the home search: counts per category with the matching stadiums and competitions.
 */
public class SearchHomeCollector extends BaseCollector {

    private SearchHomeCollectorInfo result;

    /**
     * A reply without result gives zero counts and empty lists.
     */
    public SearchHomeResult toSearchHomeResult() {
        // A missing result is replaced by a fresh info object, so the calls below do not run on
        // null.
        SearchHomeCollectorInfo info = result != null ? result : new SearchHomeCollectorInfo();
        // A new result is built on every call; nothing is cached between calls.
        SearchHomeResult searchHomeResult = new SearchHomeResult();
        searchHomeResult.setCompetitionCount(info.getCompetition_count());
        searchHomeResult.setGroupCount(info.getGroup_count());
        searchHomeResult.setUserCount(info.getUser_count());
        searchHomeResult.setStadiumCount(info.getStadium_count());
        // The lists come from the info object's own conversions, which decide what an empty reply
        // yields.
        searchHomeResult.setStadiums(info.toStadiumList());
        searchHomeResult.setCompetitions(info.toCompetionList());
        return searchHomeResult;
    }

    @Override
    public String toString() {
        return super.toString() + "result=" + result + ";";
    }
}
