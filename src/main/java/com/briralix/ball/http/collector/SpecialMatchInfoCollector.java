/*
 * Response holder wrapping one SpecialMatchCollector behind accessors named
 * getSpecialMatchCollector/setSpecialMatchCollector rather than after the field `match`. toString
 * appends the match text after the base text when the match is non-null.
 */
package com.briralix.ball.http.collector;

import com.briralix.ball.http.collector.model.SpecialMatchCollector;

public class SpecialMatchInfoCollector extends BaseCollector {

    private SpecialMatchCollector match;

    public SpecialMatchCollector getSpecialMatchCollector() {
        return match;
    }

    public void setSpecialMatchCollector(SpecialMatchCollector match) {
        this.match = match;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());

        if (match != null) {
            sb.append(match.toString());
        }
        return sb.toString();
    }
}
