/*
 * Wraps one page of competition feed entries, along with the current page number and the total
 * count. toCompetitionFeedEntityList turns each FeedCompetitionCollector into a
 * CompetitionFeedEntity and leaves out team competitions. toString writes the base status, then
 * the paging values, then each non-null entry.
 */
package com.briralix.ball.http.collector;

import com.briralix.ball.application.competition.model.CompetitionFeedEntity;
import com.briralix.ball.http.HttpSerializer;

import java.util.ArrayList;
import java.util.List;

public class FeedListCompetitionCollector extends BaseCollector {
	
    private int cur_page;
    private int total;
    /**
     * actualClass tells HttpSerializer to build a FeedCompetitionCollector for each item in the
     * activities array.
     */
    @HttpSerializer.JSONSerializeAnnotation(actualClass = FeedCompetitionCollector.class)
    private List<FeedCompetitionCollector> activities;
    
    /**
     * Always returns a new list, which is empty when activities is null or empty.
     */
    public List<CompetitionFeedEntity> toCompetitionFeedEntityList() {
        List<CompetitionFeedEntity> list = new ArrayList<CompetitionFeedEntity>();
        if (activities == null || activities.isEmpty()) {
            return list;
        }
        
        CompetitionFeedEntity item;
        
        for (FeedCompetitionCollector activity : activities) {
            item = activity.toCompetitionFeedEntity();
            // Each entry is converted before its type is checked, and an entry is kept only when
            // its conversion succeeded and its type is not COMPETITION_TYPE_TEAM. For example,
            // entries of types 1, 2 and 3 that all parse give two entities, one for type 1 and one
            // for type 3.
            if (item != null && activity.getType() != FeedCompetitionCollector.COMPETITION_TYPE_TEAM) {
                list.add(item);
            }
        }
        
        return list;
    }
    
    
    /**
     * @return the cur_page
     */
    public int getCur_page() {
        return cur_page;
    }

    /**
     * @param cur_page the cur_page to set
     */
    public void setCur_page(int cur_page) {
        this.cur_page = cur_page;
    }

    /**
     * @return the total
     */
    public int getTotal() {
        return total;
    }

    /**
     * @param total the total to set
     */
    public void setTotal(int total) {
        this.total = total;
    }

  
    /**
     * @return the activities
     */
    public List<FeedCompetitionCollector> getActivities() {
        return activities;
    }

    /**
     * @param activities the activities to set
     */
    public void setActivities(List<FeedCompetitionCollector> activities) {
        this.activities = activities;
    }

    /**
     * @see com.briralix.ball.http.collector.BaseCollector#toString()
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append("cur_page=");
        sb.append(cur_page);
        sb.append(";");
        sb.append("total=");
        sb.append(total);
        sb.append(";");
        
        if (activities != null) {
            for (FeedCompetitionCollector tmp : activities) {
                if (tmp != null) {
                    sb.append(tmp.toString());
                }
            }
        }
        
        return sb.toString();
    }

}
