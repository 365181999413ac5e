package com.briralix.ball.http.collector.model;

/**
 * One video of a news list. video_thumb holds a JSON array of image URLs as text.
 */
public class NewsVideoListInfoCollector {
    private int id;
    private String title;
    /**
     * Raw JSON text and left unparsed; callers turn it into image URLs.
     */
    private String video_thumb;
    private String video_time;
    private int play_time;
    private int comment_count;
    private String copyfrom;
    private long created_time;
    private long updated_time;
    private String flash_url;
    private String video_url;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getVideo_thumb() {
        return video_thumb;
    }

    public String getVideo_time() {
        return video_time;
    }

    public int getPlay_time() {
        return play_time;
    }

    public int getComment_count() {
        return comment_count;
    }

    public String getCopyfrom() {
        return copyfrom;
    }

    /**
     * Stored in seconds, returned in milliseconds.
     */
    public long getCreated_time() {
        // The 1000L keeps the product a long. For example, 1500000000 s gives 1500000000000 ms.
        return created_time * 1000L;
    }

    /**
     * Stored in seconds, returned in milliseconds.
     */
    public long getUpdated_time() {
        // Same unit as getCreated_time, so the two can be compared directly.
        return updated_time * 1000L;
    }

    public String getFlash_url() {
        return flash_url;
    }

    public String getVideo_url() {
        return video_url;
    }
}
