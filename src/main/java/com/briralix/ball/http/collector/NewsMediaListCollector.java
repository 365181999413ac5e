/*
 * Holds a list of news text entries with an end and a last sync time, all set and read through
 * plain accessors. There is no toString override, so its string form comes from BaseCollector.
 */
package com.briralix.ball.http.collector;

import com.briralix.ball.http.HttpSerializer;
import com.briralix.ball.http.collector.model.NewsTextListInfoCollector;

import java.util.List;

/**
 * the Collector classes for the json list result of News Media request
 *
 */
public class NewsMediaListCollector extends BaseCollector{
    /**
     * Both times default to 0 and are stored as given; this class does not compare or check them.
     */
    private long end_sync_time;
    private long last_sync_time;
    @HttpSerializer.JSONSerializeAnnotation(actualClass = NewsTextListInfoCollector.class)
    private List<NewsTextListInfoCollector> news;
    
    public List<NewsTextListInfoCollector> getNews() {
        return news;
    }
    public void setNews(List<NewsTextListInfoCollector> news) {
        this.news = news;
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
