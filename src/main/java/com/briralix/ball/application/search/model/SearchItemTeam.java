/*
 * Holds one team result from a search: id, name, two header values, player and match totals, a
 * recruiting flag, a friend-team flag, and location and district text. Every accessor reads or
 * writes its field directly. Note the accessor names as they stand: the friend flag field lacks
 * the m prefix and is set through setFriendTeam, while the recruiting flag is set through
 * setIsRecruiting and read through isRecruiting.
 */
package com.briralix.ball.application.search.model;

/**
 * This is used for team(group) search item, which to search the team(group) information
 */
public class SearchItemTeam {
    private int mGroupId;
    
    private String mGroupName;
    
    /**
     * The header and its URL are separate fields, and each has its own setter.
     */
    private String mGroupHeader;
    
    private String mGroupHeaderUrl;
    
    private boolean isFriendTeam;
    
    /**
     * The totals are plain ints with no range check; unset values read as 0.
     */
    private int mPlayersNumber;
    
    private int mMatchsNumber;
    
    private boolean mIsRecruiting;
    
    /**
     * The location and district are free text, stored as given.
     */
    private String mLocation;
    
    private String mDistrict;

    public boolean isFriendTeam() {
        return isFriendTeam;
    }

    public void setFriendTeam(boolean isFriendTeam) {
        this.isFriendTeam = isFriendTeam;
    }

    public int getGroupId() {
        return mGroupId;
    }

    public void setGroupId(int mGroupId) {
        this.mGroupId = mGroupId;
    }

    public String getGroupHeader() {
        return mGroupHeader;
    }

    public void setGroupHeader(String mGroupHeader) {
        this.mGroupHeader = mGroupHeader;
    }

    public String getGroupHeaderUrl() {
        return mGroupHeaderUrl;
    }

    public void setGroupHeaderUrl(String mGroupHeaderUrl) {
        this.mGroupHeaderUrl = mGroupHeaderUrl;
    }

    public String getGroupName() {
        return mGroupName;
    }

    public void setGroupName(String mGroupName) {
        this.mGroupName = mGroupName;
    }

    public int getPlayersNumber() {
        return mPlayersNumber;
    }

    public void setPlayersNumber(int mPlayersNumber) {
        this.mPlayersNumber = mPlayersNumber;
    }

    public int getMatchsNumber() {
        return mMatchsNumber;
    }

    public void setMatchsNumber(int mMatchsNumber) {
        this.mMatchsNumber = mMatchsNumber;
    }

    public boolean isRecruiting() {
        return mIsRecruiting;
    }

    public void setIsRecruiting(boolean mIsRecruiting) {
        this.mIsRecruiting = mIsRecruiting;
    }

    public String getLocation() {
        return mLocation;
    }

    public void setLocation(String mLocation) {
        this.mLocation = mLocation;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public void setDistrict(String district) {
        this.mDistrict = district;
    }
}
