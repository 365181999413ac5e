/*
 * Wraps a response listing challenges. getChallengeList and setChallengeList read and write the
 * challenges field, and toString writes the base status followed by each challenge's text.
 */
package com.briralix.ball.http.collector;

import com.briralix.ball.http.HttpSerializer;

import java.util.List;

public class ChallengeListCollector extends BaseCollector {
    /**
     * actualClass tells HttpSerializer to build a ChallengeCollector for each element of the JSON
     * array.
     */
    @HttpSerializer.JSONSerializeAnnotation(actualClass = ChallengeCollector.class)
    private List<ChallengeCollector> challenges;

    public List<ChallengeCollector> getChallengeList() {
        return challenges;
    }

    public void setChallengeList(List<ChallengeCollector> list) {
        challenges = list;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());

        if (challenges != null) {
            for (ChallengeCollector challengetmp : challenges) {
                sb.append(challengetmp.toString());
            }
        }

        return sb.toString();
    }
}
