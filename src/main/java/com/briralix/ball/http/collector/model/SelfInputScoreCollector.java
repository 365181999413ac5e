/*
 * Holds a self-entered score and an opponent group score, and prints them as semicolon-separated
 * pairs.
 */
package com.briralix.ball.http.collector.model;

public class SelfInputScoreCollector {
    private int score;
    private int opp_group_score;
    
    public int getScore() {
        return score;
    }
    public void setScore(int score) {
        this.score = score;
    }
    public int getOppGroupScore() {
        return opp_group_score;
    }
    public void setOppGroupScore(int opp_group_score) {
        this.opp_group_score = opp_group_score;
    }
    
    /**
     * The text opens with a semicolon; for example, score 3 and opponent 1 give
     * ;score=3;opp_group_score=1;.
     */
    public String toString() {
        super.toString();
        return ";score=" + score
            +";opp_group_score=" + opp_group_score+";";
    }
}
