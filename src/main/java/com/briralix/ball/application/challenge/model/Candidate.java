package com.briralix.ball.application.challenge.model;

import com.briralix.ball.lib.time.DateTime;

/**
 * Plain data holder for a group offered as a challenge candidate; only getters and setters, with
 * no checks on values.
 */
public class Candidate {
    /** Login person id. */
    private int mLoginId;

    /** The group id of challenge information. */
    private int mGroupId;

    /** The group head url of challenge information. */
    private String mGroupHeadUrl;

    /** The group name of challenge information. */
    private String mGroupName;

    /** The created date time. */
    private DateTime mCreatedTime;

    /** The district of group location. */
    private String mDistrict;

    /** Whether show challenge button for recommended group or not. */
    private boolean mShowButton;

    /** The member size of challenge information creator. */
    private int mMembers;

    /** The match times of challenge information creator. */
    private int mMatches;

    public int getLoginId() {
        return mLoginId;
    }

    public void setLoginId(int mLoginId) {
        this.mLoginId = mLoginId;
    }

    public int getGroupId() {
        return mGroupId;
    }

    public void setGroupId(int mGroupId) {
        this.mGroupId = mGroupId;
    }

    public String getGroupHeadUrl() {
        return mGroupHeadUrl;
    }

    public void setGroupHeadUrl(String mGroupHeadUrl) {
        this.mGroupHeadUrl = mGroupHeadUrl;
    }

    public String getGroupName() {
        return mGroupName;
    }

    public void setGroupName(String mGroupName) {
        this.mGroupName = mGroupName;
    }

    public DateTime getCreatedTime() {
        return mCreatedTime;
    }

    public void setCreatedTime(DateTime mCreatedTime) {
        this.mCreatedTime = mCreatedTime;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public void setDistrict(String mDistrict) {
        this.mDistrict = mDistrict;
    }

    /**
     * The getter name keeps the field prefix, unlike the other getters; callers depend on this
     * exact name.
     */
    public boolean ismShowButton() {
        return mShowButton;
    }

    /**
     * Controls only whether the challenge button is shown for this candidate, not whether a
     * challenge is allowed.
     */
    public void setShowButton(boolean mShowButton) {
        this.mShowButton = mShowButton;
    }

    /**
     * Member count of the creator's group, stored as given with no range check.
     */
    public int getMembers() {
        return mMembers;
    }

    public void setMembers(int mMembers) {
        this.mMembers = mMembers;
    }

    /**
     * Match count of the creator's group, stored as given with no range check.
     */
    public int getMatches() {
        return mMatches;
    }

    public void setMatches(int mMatches) {
        this.mMatches = mMatches;
    }

}
