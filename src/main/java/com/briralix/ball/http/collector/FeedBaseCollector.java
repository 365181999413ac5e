package com.briralix.ball.http.collector;

/**
 * Common part of the legacy feed entries: the type, the content text and the creation time
 * (seconds).
 */
public class FeedBaseCollector {

    private int type;

    private String content;

    /**
     * Seconds, so multiply by 1000 before building a java.util.Date: 1500 becomes 1500000
     * milliseconds.
     */
    private long created_time;

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public long getCreated_time() {
        return created_time;
    }

    @Override
    public String toString() {
        return "type=" + type + ";content=" + content + ";created_time=" + created_time + ";";
    }
}
