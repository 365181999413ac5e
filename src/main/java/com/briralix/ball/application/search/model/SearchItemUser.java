/*
 * Holds one user result from a search: id, two header values, name, team name, location, a
 * distance, a role code and a friend flag. Every accessor reads or writes its field directly with
 * no checks, and unset fields read as 0, false or null.
 */
package com.briralix.ball.application.search.model;

/**
 * This is used for user search item, which to search the user information
 */
public class SearchItemUser {
    private int mUserId;
    
    private String mUserHeader;
    
    private String mUserHeaderUrl;
    
    private String mName;
    
    private String mTeamName;
    
    private String mLocation;
    
    /**
     * The distance is kept as a string, so any numeric comparison must parse it first.
     */
    private String mDistance;
    
    /**
     * The role is a plain int; this class does not check it against any code list.
     */
    private int mRole;
    
    /**
     * Read through isFriend and written through setIsFriend.
     */
    private boolean mIsFriend;

    public int getUserId() {
        return mUserId;
    }

    public void setUserId(int mUserId) {
        this.mUserId = mUserId;
    }

    public String getUserHeader() {
        return mUserHeader;
    }

    public void setUserHeader(String mUserHeader) {
        this.mUserHeader = mUserHeader;
    }

    public String getUserHeaderUrl() {
        return mUserHeaderUrl;
    }

    public void setUserHeaderUrl(String mUserHeaderUrl) {
        this.mUserHeaderUrl = mUserHeaderUrl;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getTeamName() {
        return mTeamName;
    }

    public void setTeamName(String mTeamName) {
        this.mTeamName = mTeamName;
    }

    public String getLocation() {
        return mLocation;
    }

    public void setLocation(String mLocation) {
        this.mLocation = mLocation;
    }

    public String getDistance() {
        return mDistance;
    }

    public void setDistance(String mDistance) {
        this.mDistance = mDistance;
    }

    public int getRole() {
        return mRole;
    }

    public void setRole(int mRole) {
        this.mRole = mRole;
    }

    public void setIsFriend(boolean mIsFriend) {
        this.mIsFriend = mIsFriend;
    }

    public boolean isFriend() {
        return mIsFriend;
    }
    
}
