/*
 * Holds one NewsSearchInformationCollector on top of BaseCollector's fields.
 */
package com.briralix.ball.http.collector;

import com.briralix.ball.http.HttpSerializer;
import com.briralix.ball.http.collector.model.NewsSearchInformationCollector;

/**
 * The Collector class for a news search request
 * 
 */
public class NewsSearchCollector extends BaseCollector{
    /**
     * This single object still carries the annotation, which names the field's own declared type.
     */
    @HttpSerializer.JSONSerializeAnnotation(actualClass = NewsSearchInformationCollector.class)
    private NewsSearchInformationCollector information;

    public NewsSearchInformationCollector getInformation() {
        return information;
    }

    public void setInformation(NewsSearchInformationCollector information) {
        this.information = information;
    }
    
}
