package com.briralix.ball.http.collector.model;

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

    @Override
    public String toString() {
        return "match_id=" + match_id + ";type=" + type + ";status=" + status + ";start_time="
                + start_time + ";site=" + site + ";match_group=" + match_group + ";";
    }
}
