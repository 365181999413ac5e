package com.briralix.ball.http.collector;

import com.briralix.ball.http.HttpSerializer;

import java.util.List;

/**
 * Response body for a competition list; the annotation names the element class for
 * deserialization.
 */
public class CompetitionListCollector extends BaseCollector {

    @HttpSerializer.JSONSerializeAnnotation(actualClass = CompetitionCollector.class)
    private List<CompetitionCollector> competitions;

    public List<CompetitionCollector> getCompetitions() {
        return competitions;
    }

    public void setCompetitions(List<CompetitionCollector> competitions) {
        this.competitions = competitions;
    }

    /**
     * A null element in the list would throw here.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());

        if (competitions != null) {
            for (CompetitionCollector collectortmp : competitions) {
                sb.append(collectortmp.toString());
            }
        }

        return sb.toString();
    }

}
