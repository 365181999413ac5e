package com.briralix.ball.http.collector;

/**
 * A competition as listed for tagging: its id and title.
 */
public class CompetitionCollector {

    /**
     * Filled by field name from the keys id and title; renaming either field breaks the mapping.
     */
    private int id;

    private String title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "id=" + id + ";title=" + title + ";";
    }
}
