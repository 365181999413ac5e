package com.briralix.ball.http.collector.model;

import com.briralix.ball.common.model.Match;
import com.briralix.ball.lib.time.DateTime;

/**
 * One match seen from one group: the match and the group pair with their result and scores.
 */
public class SpecialMatchCollector {
    private int match_id;
    private int type;
    private int status;
    private long start_time;
    private String site;
    private MatchGroupCollector match_group;

    /**
     * The match as its group (match_group) sees it: that group's side, scores, result and status;
     * the start time comes in seconds.
     */
    public Match toMatch(int loginId) {
        Match match = new Match();
        match.setLoginId(loginId);
        match.setMatchId(match_id);
        match.setType(type);
        match.setStatus(status);
        // Seconds times 1000L gives milliseconds. For example, 1500000000 gives 1500000000000.
        match.setStartTime(new DateTime(start_time * 1000L));
        match.setSite(site);
        // Without match_group, the group ids, result, group status and scores keep the defaults of
        // a new Match.
        if (match_group != null) {
            match.setGroupId(match_group.getGroup_id());
            match.setOppGroupId(match_group.getOpp_group_id());
            match.setResult(match_group.getResult());
            match.setMatchGroupStatus(match_group.getMatch_group_status());
            // Scores are copied only when the group entered them. Otherwise they stay at the Match
            // defaults.
            if (match_group.getSelf_input_score() != null) {
                match.setScore(match_group.getSelf_input_score().getScore());
                match.setOppGroupScore(match_group.getSelf_input_score().getOppGroupScore());
            }
        }
        return match;
    }

    @Override
    public String toString() {
        return "match_id=" + match_id + ";type=" + type + ";status=" + status + ";start_time="
                + start_time + ";site=" + site + ";match_group=" + match_group + ";";
    }
}
