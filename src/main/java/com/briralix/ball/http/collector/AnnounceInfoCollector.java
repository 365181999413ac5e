/*
 * Wraps a response holding a single announcement. toString writes the base status text and then
 * the announcement's text, but only when one was received.
 */
package com.briralix.ball.http.collector;

import com.briralix.ball.http.collector.model.AnnounceCollector;

public class AnnounceInfoCollector extends BaseCollector {
    private AnnounceCollector announce;

    public AnnounceCollector getAnnounce() {
        return announce;
    }

    public void setAnnounce(AnnounceCollector announce) {
        this.announce = announce;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());

        if (announce != null) {
            sb.append(announce.toString());
        }

        return sb.toString();
    }
}
