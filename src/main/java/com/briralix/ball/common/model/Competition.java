/*
 * Holds the summary fields of one competition as plain properties with a getter and setter each,
 * and a toString that adds them to the base class text for logging. Nothing is checked or
 * converted: status, counts and dates keep exactly the values set.
 */
package com.briralix.ball.common.model;

/**
 * Summary of one competition as the feed topic head, the topic tags and the search home show it.
 * The dates are kept as the server's date text.
 */
public class Competition extends BaseEntity {
    private int mCompetitionId;
    private String mName;
    private String mImageUrl;
    private String mArea;

    /** 0 applying, 1 arranging, 2 in progress, 3 completed */
    private int mStatus;
    /**
     * Kept as unparsed text, so whoever reads it must parse or format it.
     */
    private String mFromDate;
    private String mToDate;
    /**
     * Signed and total members are set separately; nothing keeps the signed count within the
     * total.
     */
    private int mSignedMembers;
    private int mTotalMembers;

    /** people type of the matches, shown as it comes */
    private String mCompetitionType;

    public int getCompetitionId() {
        return mCompetitionId;
    }

    public void setCompetitionId(int competitionId) {
        this.mCompetitionId = competitionId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.mImageUrl = imageUrl;
    }

    public String getArea() {
        return mArea;
    }

    public void setArea(String area) {
        this.mArea = area;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    public String getFromDate() {
        return mFromDate;
    }

    public void setFromDate(String fromDate) {
        this.mFromDate = fromDate;
    }

    public String getToDate() {
        return mToDate;
    }

    public void setToDate(String toDate) {
        this.mToDate = toDate;
    }

    public int getSignedMembers() {
        return mSignedMembers;
    }

    public void setSignedMembers(int signedMembers) {
        this.mSignedMembers = signedMembers;
    }

    public int getTotalMembers() {
        return mTotalMembers;
    }

    public void setTotalMembers(int totalMembers) {
        this.mTotalMembers = totalMembers;
    }

    public String getCompetitionType() {
        return mCompetitionType;
    }

    public void setCompetitionType(String competitionType) {
        this.mCompetitionType = competitionType;
    }

    @Override
    public String toString() {
        // Each field is added as name=value followed by a semicolon after the base text. Id 7
        // named Cup gives "…mCompetitionId=7;mName=Cup;…", and unset strings show as null.
        return super.toString() + "mCompetitionId=" + mCompetitionId + ";mName=" + mName
                + ";mImageUrl=" + mImageUrl + ";mArea=" + mArea + ";mStatus=" + mStatus
                + ";mFromDate=" + mFromDate + ";mToDate=" + mToDate + ";mSignedMembers="
                + mSignedMembers + ";mTotalMembers=" + mTotalMembers + ";mCompetitionType="
                + mCompetitionType + ";";
    }
}
