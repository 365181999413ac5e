/*
 * Holds one challenge as plain fields, extending BaseEntity so that a stored row also carries its
 * local id and login id. The two list flags are independent, so one row can be marked for the
 * public board, the team's own list, both or neither. The creating team and the applying team are
 * kept in separate ids. The login team's application status and the challenge's own status are
 * held as separate ints.
 */
package com.briralix.ball.common.model;

import com.briralix.ball.lib.time.DateTime;

/**
 * Model of one challenge, an open call of a team for an opponent, as the challenge board and the
 * team's own challenge list keep it.
 */
public class Challenge extends BaseEntity {
    /**
     * Server id of the challenge, distinct from the local row id mId of BaseEntity.
     */
    private int mChallengeId;
    /** id of the team that created the challenge */
    private int mCreateGroupId;
    /** kick-off time of the match asked for */
    private DateTime mStartTime;
    /**
     * When the challenge was posted, as opposed to mStartTime, the time of the match itself.
     */
    private DateTime mCreatedTime;
    private String mContent;
    /** number of teams that applied */
    private int mApplyCount;
    private String mSite;
    /**
     * Kind of challenge as a plain number; no value is checked here.
     */
    private int mType;
    /** shown on the public challenge board */
    private boolean mIsInPublicList;
    /** shown in the login team's own challenge list */
    private boolean mIsInSelfList;
    /** status of the challenge as the server gives it */
    private int mChallengeStatus;
    /** application status of the login team */
    private int mApplyStatus;
    private String mQRcodeUrl;
    /** id of the team that applied */
    private int mApplyGroupId;
    /**
     * Location is kept as three separate names alongside mSite, with no link to the linkage ids of
     * CityInfo.
     */
    private String mCity;
    private String mDistrict;
    private String mProvince;

    public int getChallengeId() {
        return mChallengeId;
    }

    public void setChallengeId(int challengeId) {
        this.mChallengeId = challengeId;
    }

    public int getCreateGroupId() {
        return mCreateGroupId;
    }

    public void setCreateGroupId(int createGroupId) {
        this.mCreateGroupId = createGroupId;
    }

    public DateTime getStartTime() {
        return mStartTime;
    }

    public void setStartTime(DateTime startTime) {
        this.mStartTime = startTime;
    }

    public DateTime getCreatedTime() {
        return mCreatedTime;
    }

    public void setCreatedTime(DateTime createdTime) {
        this.mCreatedTime = createdTime;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public int getApplyCount() {
        return mApplyCount;
    }

    public void setApplyCount(int applyCount) {
        this.mApplyCount = applyCount;
    }

    public String getSite() {
        return mSite;
    }

    public void setSite(String site) {
        this.mSite = site;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public boolean isInPublicList() {
        return mIsInPublicList;
    }

    /**
     * The flag setters take the Is prefix while the getters begin with is, e.g. isInPublicList
     * pairs with setIsInPublicList.
     */
    public void setIsInPublicList(boolean isInPublicList) {
        this.mIsInPublicList = isInPublicList;
    }

    public boolean isInSelfList() {
        return mIsInSelfList;
    }

    public void setIsInSelfList(boolean isInSelfList) {
        this.mIsInSelfList = isInSelfList;
    }

    public int getChallengeStatus() {
        return mChallengeStatus;
    }

    public void setChallengeStatus(int challengeStatus) {
        this.mChallengeStatus = challengeStatus;
    }

    public int getApplyStatus() {
        return mApplyStatus;
    }

    public void setApplyStatus(int applyStatus) {
        this.mApplyStatus = applyStatus;
    }

    public String getQRcodeUrl() {
        return mQRcodeUrl;
    }

    public void setQRcodeUrl(String qRcodeUrl) {
        this.mQRcodeUrl = qRcodeUrl;
    }

    public int getApplyGroupId() {
        return mApplyGroupId;
    }

    public void setApplyGroupId(int applyGroupId) {
        this.mApplyGroupId = applyGroupId;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        this.mCity = city;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public void setDistrict(String district) {
        this.mDistrict = district;
    }

    public String getProvince() {
        return mProvince;
    }

    public void setProvince(String province) {
        this.mProvince = province;
    }

    @Override
    public String toString() {
        // Lists all fields after the base id pair; the DateTime fields appear through their own
        // toString.
        return super.toString() + "mChallengeId=" + mChallengeId
                + ";mCreateGroupId=" + mCreateGroupId + ";mStartTime=" + mStartTime
                + ";mCreatedTime=" + mCreatedTime + ";mContent=" + mContent
                + ";mApplyCount=" + mApplyCount + ";mSite=" + mSite + ";mType=" + mType
                + ";mIsInPublicList=" + mIsInPublicList + ";mIsInSelfList=" + mIsInSelfList
                + ";mChallengeStatus=" + mChallengeStatus + ";mApplyStatus=" + mApplyStatus
                + ";mQRcodeUrl=" + mQRcodeUrl + ";mApplyGroupId=" + mApplyGroupId
                + ";mCity=" + mCity + ";mDistrict=" + mDistrict + ";mProvince=" + mProvince + ";";
    }
}
