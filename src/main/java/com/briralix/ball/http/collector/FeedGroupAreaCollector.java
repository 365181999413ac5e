package com.briralix.ball.http.collector;

/**
 * Feed entry of the groups in the user's area.
 */
public class FeedGroupAreaCollector extends FeedBaseCollector {

}
