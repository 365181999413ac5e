/*
 * Data holder for a feed topic: the stadium and competition it relates to, a count of related
 * topics, and the related feed rows as FeedListItem objects. It holds no logic.
 */
package com.briralix.ball.application.feed.model;

import com.briralix.ball.common.model.Competition;
import com.briralix.ball.common.model.Stadium;

import java.util.List;

public class FeedTopic {

    /**
     * Set on its own and not derived from mRelatedFeeds, so it may differ from that list's size.
     */
    private int mRelatedTopicCount;
    private Stadium mStadium;
    private Competition mCompetition;
    private List<FeedListItem> mRelatedFeeds;

    public int getRelatedTopicCount() {
        return mRelatedTopicCount;
    }

    public void setRelatedTopicCount(int mRelatedTopicCount) {
        this.mRelatedTopicCount = mRelatedTopicCount;
    }

    public Stadium getStadium() {
        return mStadium;
    }

    public void setStadium(Stadium mStadium) {
        this.mStadium = mStadium;
    }

    public Competition getCompetition() {
        return mCompetition;
    }

    public void setCompetition(Competition mCompetition) {
        this.mCompetition = mCompetition;
    }

    public List<FeedListItem> getRelatedFeeds() {
        return mRelatedFeeds;
    }

    public void setRelatedFeeds(List<FeedListItem> mRelatedFeeds) {
        this.mRelatedFeeds = mRelatedFeeds;
    }

}
