package com.briralix.ball.http.collector;

/**
 * The Collector for the Android video url of a video request
 * 
 */
public class NewsVideoUrlCollector extends BaseCollector{
    /**
     * Accessors are named getUrls/setUrls, but the value is the single string under
     * "android_video_url".
     */
    private String android_video_url;

    public String getUrls() {
        return android_video_url;
    }

    public void setUrls(String urls) {
        this.android_video_url = urls;
    }

    
}
