/*
 * Adds named group feed type values, numbered 1 to 5, on top of FeedBaseCollector.
 */
package com.briralix.ball.http.collector;

public class FeedGroupCollector extends FeedBaseCollector {
    public static final int GROUP_TYPE_PARTNER = 1;
    public static final int GROUP_TYPE_MATCH = 2;
    public static final int GROUP_TYPE_ANNOUNCE = 3;
    public static final int GROUP_TYPE_SPACE = 4;
    public static final int GROUP_TYPE_MEMBER = 5;

}
