package com.briralix.ball.http.collector;

/**
 * Feed entry of the user's area.
 */
public class FeedAreaCollector extends FeedBaseCollector {

}
