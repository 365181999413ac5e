package com.briralix.ball.http.collector;

/**
 * Common part of the legacy feed entries: the type and the content text.
 */
public class FeedBaseCollector {

    private int type;

    private String content;

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "type=" + type + ";content=" + content + ";";
    }
}
