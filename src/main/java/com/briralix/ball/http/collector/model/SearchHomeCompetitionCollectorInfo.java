/*
 * Holds one competition row from the home search reply, read through getters and printed in full
 * by toString. It has no setters.
 */
package com.briralix.ball.http.collector.model;

/**
 * One competition of the home search result.
 */
public class SearchHomeCompetitionCollectorInfo {
    private int id;
    private String competition_title;
    private String cover_url;
    /**
     * The dates stay as the strings from the reply and are never parsed into DateTime here, unlike
     * the match and user times.
     */
    private String from_date;
    private String to_date;
    private int status;

    public int getId() {
        return id;
    }

    public String getCompetition_title() {
        return competition_title;
    }

    public String getCover_url() {
        return cover_url;
    }

    public String getFrom_date() {
        return from_date;
    }

    public String getTo_date() {
        return to_date;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("id=").append(id).append(";");
        sb.append("competition_title=").append(competition_title).append(";");
        sb.append("cover_url=").append(cover_url).append(";");
        sb.append("from_date=").append(from_date).append(";");
        sb.append("to_date=").append(to_date).append(";");
        sb.append("status=").append(status).append(";");
        return sb.toString();
    }
}
