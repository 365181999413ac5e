/*
 * Wraps one list of FeedSystemCollector entries on top of BaseCollector's fields; it is reached
 * through getSystems/setSystems but stored in the field named feeds.
 */
package com.briralix.ball.http.collector;

import com.briralix.ball.http.HttpSerializer;

import java.util.List;

public class FeedListSystemCollector extends BaseCollector{
    @HttpSerializer.JSONSerializeAnnotation(actualClass = FeedSystemCollector.class)
    private List<FeedSystemCollector> feeds;
    
    public List<FeedSystemCollector> getSystems() {
        return feeds;
    }
    
    public void setSystems(List<FeedSystemCollector> systems) {
        this.feeds = systems;
    }

    /**
     * Appends BaseCollector's string, then each non-null entry's string with no separator; a null
     * list adds nothing.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(super.toString());
        if (feeds != null){
            for (FeedSystemCollector system: feeds){
                if (system != null){
                    builder.append(system.toString());
                }
            }
        }
        return builder.toString();
    }
    
    

}
