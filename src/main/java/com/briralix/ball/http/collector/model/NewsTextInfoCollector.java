package com.briralix.ball.http.collector.model;

/**
 * One news text of the detail request; the same keys as a list entry.
 */
public class NewsTextInfoCollector extends NewsTextListInfoCollector {

}
