package com.briralix.ball.http.collector;

/**
 * Reply of the feed list request: the dynamics and the topic search result.
 */
public class FeedListCollector extends BaseCollector {

    /**
     * No initializer, so getResult returns null until the field is filled.
     */
    private FeedListResultCollector result;

    public FeedListResultCollector getResult() {
        return result;
    }

    @Override
    public String toString() {
        // Adds the result after the base fields, ending with a semicolon.
        return super.toString() + "result=" + result + ";";
    }
}
