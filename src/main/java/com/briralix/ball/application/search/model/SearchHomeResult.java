/*
 * Holds the outcome of a home search: a count per category (competitions, groups, users, stadiums)
 * plus the stadium and competition lists themselves. Groups and users are represented only by
 * their counts here. Setters keep the list references exactly as given. Nothing ties a count to
 * the size of its list, so the two can differ.
 */
package com.briralix.ball.application.search.model;

import com.briralix.ball.common.model.Competition;
import com.briralix.ball.common.model.Stadium;

import java.util.List;

public class SearchHomeResult {
    private int mCompetitionCount;
    
    private int mGroupCount;
    
    private int mUserCount;
    
    private int mStadiumCount;
    
    /**
     * Null until setStadiums is called.
     */
    private List<Stadium> stadiums;
    
    private List<Competition> competitions;

    public int getCompetitionCount() {
        return mCompetitionCount;
    }

    public void setCompetitionCount(int mCompetitionCount) {
        this.mCompetitionCount = mCompetitionCount;
    }

    public int getGroupCount() {
        return mGroupCount;
    }

    public void setGroupCount(int mGroupCount) {
        this.mGroupCount = mGroupCount;
    }

    public int getUserCount() {
        return mUserCount;
    }

    public void setUserCount(int mUserCount) {
        this.mUserCount = mUserCount;
    }

    public int getStadiumCount() {
        return mStadiumCount;
    }

    public void setStadiumCount(int mStadiumCount) {
        this.mStadiumCount = mStadiumCount;
    }

    public List<Stadium> getStadiums() {
        return stadiums;
    }

    public void setStadiums(List<Stadium> stadiums) {
        this.stadiums = stadiums;
    }

    public List<Competition> getCompetitions() {
        return competitions;
    }

    public void setCompetitions(List<Competition> competitions) {
        this.competitions = competitions;
    }
}
