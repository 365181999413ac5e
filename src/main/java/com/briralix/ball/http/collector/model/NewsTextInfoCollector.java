package com.briralix.ball.http.collector.model;

/**
 * One news text. images holds a JSON array of image URLs as text.
 */
public class NewsTextInfoCollector {
    private int id;
    private String title;
    private String summary;
    private String content;
    private String copyfrom;
    private String images;
    private long created_time;
    private long updated_time;
    private int comment_count;
    private int information_share;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getContent() {
        return content;
    }

    public String getCopyfrom() {
        return copyfrom;
    }

    public String getImages() {
        return images;
    }

    /**
     * Stored in seconds, returned in milliseconds.
     */
    public long getCreated_time() {
        return created_time * 1000L;
    }

    /**
     * Stored in seconds, returned in milliseconds.
     */
    public long getUpdated_time() {
        return updated_time * 1000L;
    }

    public int getComment_count() {
        return comment_count;
    }

    public int getInformation_share() {
        return information_share;
    }
}
