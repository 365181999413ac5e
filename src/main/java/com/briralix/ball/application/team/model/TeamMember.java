/*
 * Holds one team member's fields as a plain mutable object: an int user id and role, several text
 * fields, an attendance rate kept as text, and a selection flag, each with its own getter and
 * setter. Nothing validates or links the fields, so callers set and read them freely.
 */
package com.briralix.ball.application.team.model;

public class TeamMember {
    
    private int mUserId;
    
    private String mUserHeader;
    
    private String mUserHeaderUrl;
    
    private String mName;
    
    private String mTeamPosition;
    
    private String mDistrict;
    
    /**
     * Starts as the text "100%" rather than null, so a member whose rate is never set still reads
     * back that string.
     */
    private String mAttendenceRate = "100%";
    
    private int mRole;
    
    /**
     * Starts false and changes only through setChoosed.
     */
    private boolean mChoosed = false;

    public int getUserId() {
        return mUserId;
    }

    public void setUserId(int userId) {
        this.mUserId = userId;
    }

    public String getUserHeader() {
        return mUserHeader;
    }

    public void setUserHeader(String userHeader) {
        this.mUserHeader = userHeader;
    }

    public String getUserHeaderUrl() {
        return mUserHeaderUrl;
    }

    public void setUserHeaderUrl(String userHeaderUrl) {
        this.mUserHeaderUrl = userHeaderUrl;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getTeamPosition() {
        return mTeamPosition;
    }

    public void setTeamPosition(String teamPosition) {
        this.mTeamPosition = teamPosition;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public void setDistrict(String district) {
        this.mDistrict = district;
    }

    public String getAttendenceRate() {
        return mAttendenceRate;
    }

    public void setAttendenceRate(String attendenceRate) {
        this.mAttendenceRate = attendenceRate;
    }

    public int getRole() {
        return mRole;
    }

    public void setRole(int role) {
        this.mRole = role;
    }

    public boolean isChoosed() {
        return mChoosed;
    }

    public void setChoosed(boolean choosed) {
        this.mChoosed = choosed;
    }

}
