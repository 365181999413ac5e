/*
 * Adds no members to FeedBaseCollector; it serves as the element type of the systems lists.
 */
package com.briralix.ball.http.collector;

public class FeedSystemCollector extends FeedBaseCollector{
    
}
