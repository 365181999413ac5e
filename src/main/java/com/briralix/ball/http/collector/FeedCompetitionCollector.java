/*
 * A feed entry whose content string holds a competition in JSON form. toCompetitionFeedEntity
 * parses that content into a CompetitionFeedItemCollector and then converts it into an entity. The
 * three constants name the competition type values that callers compare against.
 */
package com.briralix.ball.http.collector;

import com.briralix.ball.application.competition.model.CompetitionFeedEntity;
import com.briralix.ball.http.HttpSerializer;
import com.briralix.ball.http.collector.model.CompetitionFeedItemCollector;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedCompetitionCollector extends FeedBaseCollector {

    public static final int COMPETITION_TYPE_SYSTEM = 1;
    public static final int COMPETITION_TYPE_TEAM = 2;
    public static final int COMPETITION_TYPE_USER = 3;

    private CompetitionFeedItemCollector collector;

    public CompetitionFeedEntity toCompetitionFeedEntity() {
        CompetitionFeedEntity entity = null;
        
        try {
            // Each call parses the content again and replaces the cached collector. When the
            // content is null, whatever collector was parsed before is reused.
            if (getContent() != null) {
                collector = new CompetitionFeedItemCollector();
                HttpSerializer.deserializeJSONObject(collector, new JSONObject(getContent()));
            }
        }
        catch (JSONException ex) {
            ex.printStackTrace();
            return entity;
        }
        
        if (collector != null) {
            entity = collector.toCompetitionFeedEntity();
        }
        
        return entity;
    }
    
}
