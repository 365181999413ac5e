/*
 * Wraps one page of competition feed activities, along with the current page number and the total
 * count. toCompetitionFeedEntityList asks each CompetitionFeedItemCollector to build its own
 * CompetitionFeedEntity and keeps only the results that are not null. toString writes the base
 * status, then the paging values, then each non-null activity.
 */
package com.briralix.ball.http.collector;

import com.briralix.ball.application.competition.model.CompetitionFeedEntity;
import com.briralix.ball.http.HttpSerializer;
import com.briralix.ball.http.collector.model.CompetitionFeedItemCollector;

import java.util.ArrayList;
import java.util.List;

public class CompetitionFeedCollector extends BaseCollector {
    /**
     * actualClass tells HttpSerializer to build a CompetitionFeedItemCollector for each item in
     * the activities array.
     */
    @HttpSerializer.JSONSerializeAnnotation(actualClass = CompetitionFeedItemCollector.class)
    private List<CompetitionFeedItemCollector> activities;
    private int cur_page;
    private int total;
    
    /**
     * Always returns a new list, which is empty when activities is null or empty, so callers do
     * not need a null check.
     */
    public List<CompetitionFeedEntity> toCompetitionFeedEntityList() {
        List<CompetitionFeedEntity> list = new ArrayList<CompetitionFeedEntity>();
        if (activities == null || activities.isEmpty()) {
            return list;
        }
        
        CompetitionFeedEntity item;
        
        for (CompetitionFeedItemCollector activity : activities) {
            item = activity.toCompetitionFeedEntity();
            // An item whose conversion returns null is left out, so the result can be shorter than
            // activities. For example, four activities with one failed conversion give three
            // entities.
            if (item != null) {
                list.add(item);
            }
        }
        
        return list;
    }
    
    /**
     * @return the activities
     */
    public List<CompetitionFeedItemCollector> getActivities() {
        return activities;
    }

    /**
     * @param activities the activities to set
     */
    public void setActivities(List<CompetitionFeedItemCollector> activities) {
        this.activities = activities;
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
     * Writes cur_page and total before the activities, so the paging state can be read first when
     * logging.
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
            for (CompetitionFeedItemCollector tmp : activities) {
                if (tmp != null) {
                    sb.append(tmp.toString());
                }
            }
        }
        
        return sb.toString();
    }
  



}
