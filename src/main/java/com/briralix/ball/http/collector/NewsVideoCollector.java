package com.briralix.ball.http.collector;

import com.briralix.ball.http.HttpSerializer;
import com.briralix.ball.http.collector.model.NewsVideoInfoCollector;

/**
 * The Collector class for get all information of a video request
 * 
 */
public class NewsVideoCollector extends BaseCollector{
    /**
     * Single video object; null when the reply lacks "video".
     */
    @HttpSerializer.JSONSerializeAnnotation(actualClass = NewsVideoInfoCollector.class)
    private NewsVideoInfoCollector video;

    public NewsVideoInfoCollector getVideo() {
        return video;
    }

    public void setVideo(NewsVideoInfoCollector video) {
        this.video = video;
    }
}
