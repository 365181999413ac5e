/*
 * Holds one row of the search home screen: an id, a type, a title and content, optional
 * competition cover URL, dates and status, and flags for showing a title or a bottom part. Every
 * accessor reads or writes its field directly with no checks. mShowBottom starts false explicitly;
 * every other field starts at the Java default of 0, false or null.
 */
package com.briralix.ball.application.search.model;

/**
 * This is used for search home item, through sorted the search category id, we can load the different
 * search category type.
 */
public class SearchHomeItem {
    private int mId;

    private String mTitleName;

    private String mContent;

    private int mType;

    private boolean mShowTitle;

    private String mCompetitionCoverUrl;

    /**
     * The competition dates are kept as the strings given; nothing here parses or orders them.
     */
    private String mCompetitionFromDate;

    private String mCompetitionToDate;

    /**
     * The status is stored as a plain int; this class does not check it against any set of codes.
     */
    private int mCompetitionStatus;

    /**
     * Rows hide the bottom part unless setShowBottom(true) is called.
     */
    private boolean mShowBottom = false;

    public int getId() {
        return mId;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public String getTitleName() {
        return mTitleName;
    }

    public void setTitleName(String mTitleName) {
        this.mTitleName = mTitleName;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String mContent) {
        this.mContent = mContent;
    }

    public int getType() {
        return mType;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    public boolean isShowTitle() {
        return mShowTitle;
    }

    public void setShowTitle(boolean mShowTitle) {
        this.mShowTitle = mShowTitle;
    }

    public boolean isShowBottom() {
        return mShowBottom;
    }

    public void setShowBottom(boolean mShowBottom) {
        this.mShowBottom = mShowBottom;
    }

    public String getCompetitionCoverUrl() {
        return mCompetitionCoverUrl;
    }

    public void setCompetitionCoverUrl(String mCompetitionCoverUrl) {
        this.mCompetitionCoverUrl = mCompetitionCoverUrl;
    }

    public String getCompetitionFromDate() {
        return mCompetitionFromDate;
    }

    public void setCompetitionFromDate(String mCompetitionFromDate) {
        this.mCompetitionFromDate = mCompetitionFromDate;
    }

    public String getCompetitionToDate() {
        return mCompetitionToDate;
    }

    public void setCompetitionToDate(String mCompetitionToDate) {
        this.mCompetitionToDate = mCompetitionToDate;
    }

    public int getCompetitionStatus() {
        return mCompetitionStatus;
    }

    public void setCompetitionStatus(int mCompetitionStatus) {
        this.mCompetitionStatus = mCompetitionStatus;
    }
}
