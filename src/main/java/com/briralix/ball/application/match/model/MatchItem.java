package com.briralix.ball.application.match.model;

import com.briralix.ball.common.model.Match;
import com.briralix.ball.http.collector.model.MatchInfoListCollector;
import com.briralix.ball.lib.time.DateTime;

/**
 * One entry of the match list page, in the shape of an item of the server's match list, so a
 * locally changed match can be pushed to the page as the same JSON. Times are in seconds, as on
 * the wire.
 */
public class MatchItem extends MatchInfoListCollector {

    /**
     * Builds the list entry of a stored match; the comment count is not kept locally and stays 0.
     */
    public static MatchItem toMatchItem(Match match) {
        MatchItem item = new MatchItem();
        item.setMatch_id(match.getMatchId());
        item.setStart_time(toSeconds(match.getStartTime()));
        item.setStatus(match.getStatus());
        item.setType(match.getMatchType());
        item.setSite(match.getSite());
        // The wire carries the competition flag as 1 or 0, not as a boolean.
        item.setIs_competition_match(match.isCompetitionMatch() ? 1 : 0);
        item.setUpdate_start_time(toSeconds(match.getUpdateStartTime()));
        item.setUpdate_site(match.getUpdateSite());
        item.setMatch_code(match.getMatchCode());
        return item;
    }

    /**
     * A missing time goes out as 0. Milliseconds are cut to whole seconds, e.g. 1500 ms becomes 1
     * and 999 ms becomes 0.
     */
    private static long toSeconds(DateTime time) {
        return time == null ? 0 : time.getTime() / 1000;
    }
}
