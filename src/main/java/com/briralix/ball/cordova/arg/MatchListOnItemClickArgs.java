package com.briralix.ball.cordova.arg;

/**
 * Arguments of a tap on a match in the match list: the match to open.
 */
public class MatchListOnItemClickArgs extends BasePluginArgs {

    /**
     * Stays 0 when match_id is missing, null or not numeric.
     */
    private int match_id;

    public int getMatch_id() {
        return match_id;
    }

    @Override
    public String toString() {
        return super.toString() + "match_id=" + match_id + ";";
    }
}
