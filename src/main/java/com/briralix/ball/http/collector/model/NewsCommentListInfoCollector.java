package com.briralix.ball.http.collector.model;

/**
 * One comment on a news item, with its author.
 */
public class NewsCommentListInfoCollector {
    private int comment_id;
    private int creator_id;
    private String content;
    private long created_time;
    private UserCollector user;

    public int getComment_id() {
        return comment_id;
    }

    public int getCreator_id() {
        return creator_id;
    }

    public String getContent() {
        return content;
    }

    /**
     * Stored in seconds, returned in milliseconds.
     */
    public long getCreated_time() {
        // Multiplies as a long. For example, 1500000000 s gives 1500000000000 ms, and 0 stays 0.
        return created_time * 1000L;
    }

    public UserCollector getUser() {
        return user;
    }
}
