/*
 * Carries five integers for a score update: the match id, a group id, the opposing group id and
 * one score for each. It extends BaseParamsCollector rather than BaseCollector.
 */
package com.briralix.ball.http.collector;

/**
 * The collector used for updating score information
 *
 */
public class ScoreInputParams extends BaseParamsCollector{
//    {
//        "match_id": 0,
//        "group_id": 0,
//        "opp_group_id": 0,
//        "score": 0,
//        "opp_group_score": 0
//    }
    private int match_id;
    /**
     * All five fields are primitives, so an unset one reads as 0 and cannot be told apart from an
     * explicit 0.
     */
    private int group_id;
    private int opp_group_id;
    /**
     * No check ties the scores to the ids or rejects negative values; any int is stored.
     */
    private int score;
    private int opp_group_score;

    public int getMatch_id() {
        return match_id;
    }

    public void setMatch_id(int match_id) {
        this.match_id = match_id;
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public int getOpp_group_id() {
        return opp_group_id;
    }

    public void setOpp_group_id(int opp_group_id) {
        this.opp_group_id = opp_group_id;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getOpp_group_score() {
        return opp_group_score;
    }

    public void setOpp_group_score(int opp_group_score) {
        this.opp_group_score = opp_group_score;
    }
    
}
