package com.briralix.ball.cordova.arg;

/**
 * Arguments of a tap on a competition in the competition list: what the competition's screen
 * shows before its own data arrives.
 */
public class CompetitionListOnItemClickArgs extends BasePluginArgs {

    /**
     * Field names are the JSON keys the page sends, so renaming one stops it being filled. A key
     * the page omits or nulls leaves 0 or null.
     */
    private int competition_id;
    private String title;
    private String cover_url;
    private String from_date;
    private String to_date;
    /**
     * A non-numeric status, such as "done", leaves it at 0.
     */
    private int status;

    public int getCompetition_id() {
        return competition_id;
    }

    public String getTitle() {
        return title;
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
        return super.toString() + "competition_id=" + competition_id + ";title=" + title + ";cover_url=" + cover_url
                + ";from_date=" + from_date + ";to_date=" + to_date + ";status=" + status + ";";
    }
}
