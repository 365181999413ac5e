/*
 * Holds one gallery advertisement as plain fields, with toString continuing the base entity's
 * name=value line. Nothing here checks the type against the fields: each setter accepts any value,
 * and which fields are read is left to the code that looks at mType.
 */
package com.briralix.ball.common.model;

/**
 * One advertisement of the plaza gallery. The competition fields and the object id come from the
 * advertisement's type info; which of them mean anything depends on the type.
 */
public class Advertise extends BaseEntity {
    /** advertise type: 1 web, 2 stadium, 3 competition, 4 news media, 5 news video */
    private int mType;
    private String mTitle;
    private String mImageUrl;

    /** page opened for a web advertisement */
    private String mHtmlUrl;

    /** id of the stadium, competition or news item the advertisement opens */
    private int mObject_id;

    /**
     * Competition details are kept as received. The two dates are strings, not DateTime as in the
     * other models, so any date handling happens where they are read.
     */
    private String mCompetitionTitle;
    private String mCompetitionCoverUrl;
    private String mCompetitionFromDate;
    private String mCompetitionTodate;
    private int mCompetitionStatus;

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.mImageUrl = imageUrl;
    }

    public String getHtmlUrl() {
        return mHtmlUrl;
    }

    public void setHtmlUrl(String htmlUrl) {
        this.mHtmlUrl = htmlUrl;
    }

    /**
     * Getter and setter keep the underscore of the field name.
     */
    public int getObject_id() {
        return mObject_id;
    }

    public void setObject_id(int object_id) {
        this.mObject_id = object_id;
    }

    public String getCompetitionTitle() {
        return mCompetitionTitle;
    }

    public void setCompetitionTitle(String competitionTitle) {
        this.mCompetitionTitle = competitionTitle;
    }

    public String getCompetitionCoverUrl() {
        return mCompetitionCoverUrl;
    }

    public void setCompetitionCoverUrl(String competitionCoverUrl) {
        this.mCompetitionCoverUrl = competitionCoverUrl;
    }

    public String getCompetitionFromDate() {
        return mCompetitionFromDate;
    }

    public void setCompetitionFromDate(String competitionFromDate) {
        this.mCompetitionFromDate = competitionFromDate;
    }

    public String getCompetitionTodate() {
        return mCompetitionTodate;
    }

    public void setCompetitionTodate(String competitionTodate) {
        this.mCompetitionTodate = competitionTodate;
    }

    public int getCompetitionStatus() {
        return mCompetitionStatus;
    }

    public void setCompetitionStatus(int competitionStatus) {
        this.mCompetitionStatus = competitionStatus;
    }

    @Override
    public String toString() {
        // Prints every field after the id and login id from BaseEntity, with unset strings as null
        // and unset ints as 0. For example, an advertisement without competition data ends with
        // mCompetitionTitle=null;...;mCompetitionStatus=0;.
        return super.toString() + "mType=" + mType + ";mTitle=" + mTitle + ";mImageUrl=" + mImageUrl
                + ";mHtmlUrl=" + mHtmlUrl + ";mObject_id=" + mObject_id + ";mCompetitionTitle="
                + mCompetitionTitle + ";mCompetitionCoverUrl=" + mCompetitionCoverUrl
                + ";mCompetitionFromDate=" + mCompetitionFromDate + ";mCompetitionTodate="
                + mCompetitionTodate + ";mCompetitionStatus=" + mCompetitionStatus + ";";
    }
}
