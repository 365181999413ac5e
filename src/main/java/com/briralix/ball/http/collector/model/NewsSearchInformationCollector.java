/*
 * Holds a news search result from an HTTP payload: a count and a list for text news, and the same
 * pair for videos. The counts are separate fields that nothing here ties to the list sizes.
 */
package com.briralix.ball.http.collector.model;

import com.briralix.ball.http.HttpSerializer;

import java.util.List;

public class NewsSearchInformationCollector {
    
    private int news_count;
    
    private int videos_count;
    
    /**
     * The annotation gives HttpSerializer the element class for this list, because the generic
     * type argument is erased at runtime; the videos list below does the same.
     */
    @HttpSerializer.JSONSerializeAnnotation(actualClass = NewsTextListInfoCollector.class)
    private List<NewsTextListInfoCollector> news;
    
    
    @HttpSerializer.JSONSerializeAnnotation(actualClass = NewsVideoListInfoCollector.class)
    private List<NewsVideoListInfoCollector> videos;


    public int getNews_count() {
        return news_count;
    }

    public void setNews_count(int news_count) {
        this.news_count = news_count;
    }

    public int getVideos_count() {
        return videos_count;
    }

    public void setVideos_count(int videos_count) {
        this.videos_count = videos_count;
    }

    public List<NewsTextListInfoCollector> getNews() {
        return news;
    }

    public void setNews(List<NewsTextListInfoCollector> news) {
        this.news = news;
    }

    public List<NewsVideoListInfoCollector> getVideos() {
        return videos;
    }

    public void setVideos(List<NewsVideoListInfoCollector> videos) {
        this.videos = videos;
    }
    

}
