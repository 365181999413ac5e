package com.briralix.ball.http.collector;

import com.briralix.ball.http.HttpSerializer;
import com.briralix.ball.http.collector.model.NewsTextInfoCollector;

/**
 * The Collector class for get all information of a news request
 * 
 */
public class NewsTextCollector extends BaseCollector{
    
    /**
     * Single object holding the full news item; null when the reply lacks "news".
     */
    @HttpSerializer.JSONSerializeAnnotation(actualClass = NewsTextInfoCollector.class)
    private NewsTextInfoCollector news;

    public NewsTextInfoCollector getNews() {
        return news;
    }

    public void setNews(NewsTextInfoCollector news) {
        this.news = news;
    }
    
}
