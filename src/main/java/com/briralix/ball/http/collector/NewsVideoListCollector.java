/*
 * Holds a list of video entries with end and last sync times on top of BaseCollector's fields,
 * through plain accessors; there is no toString override.
 */
package com.briralix.ball.http.collector;

import com.briralix.ball.http.HttpSerializer;
import com.briralix.ball.http.collector.model.NewsVideoListInfoCollector;

import java.util.List;

/**
 * The Collector class for get a list of video request
 * 
 */
public class NewsVideoListCollector extends BaseCollector{
    @HttpSerializer.JSONSerializeAnnotation(actualClass = NewsVideoListInfoCollector.class)
    private List<NewsVideoListInfoCollector> videos;
    /**
     * Both times default to 0 and are kept exactly as set.
     */
    private long end_sync_time;
    private long last_sync_time;
    public List<NewsVideoListInfoCollector> getVideos() {
        return videos;
    }
    public void setVideos(List<NewsVideoListInfoCollector> videos) {
        this.videos = videos;
    }
    public long getEnd_sync_time() {
        return end_sync_time;
    }
    public void setEnd_sync_time(long end_sync_time) {
        this.end_sync_time = end_sync_time;
    }
    public long getLast_sync_time() {
        return last_sync_time;
    }
    public void setLast_sync_time(long last_sync_time) {
        this.last_sync_time = last_sync_time;
    }
}
