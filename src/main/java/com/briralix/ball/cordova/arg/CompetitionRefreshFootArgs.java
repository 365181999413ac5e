package com.briralix.ball.cordova.arg;

/**
 * Arguments of the competition list's foot refresh: the page of the list the page asks for.
 */
public class CompetitionRefreshFootArgs extends BasePluginArgs {

    /**
     * Stays 0 when the page omits page_index or sends a non-numeric value.
     */
    private int page_index;

    public int getPage_index() {
        return page_index;
    }

    @Override
    public String toString() {
        return super.toString() + "page_index=" + page_index + ";";
    }
}
