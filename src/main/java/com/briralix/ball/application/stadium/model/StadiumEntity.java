/*
 * Plain holder for a stadium list row, with getters and setters and no logic.
 */
package com.briralix.ball.application.stadium.model;

/**
 * One row of a stadium list: id, name, type text, address and image, and whether the stadium is
 * recommended.
 */
public class StadiumEntity {

    private int mStadiumId;
    private String mTitle;
    /**
     * A display text, not a numeric type code.
     */
    private String mType;
    /**
     * Address text shown for the stadium.
     */
    private String mSite;
    private String mImageUrl;
    /**
     * Recommended flag; false unless set.
     */
    private boolean mIsRecommend;

    public int getStadiumId() {
        return mStadiumId;
    }

    public void setStadiumId(int stadiumId) {
        this.mStadiumId = stadiumId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public String getSite() {
        return mSite;
    }

    public void setSite(String site) {
        this.mSite = site;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.mImageUrl = imageUrl;
    }

    public boolean isRecommend() {
        return mIsRecommend;
    }

    public void setIsRecommend(boolean isRecommend) {
        this.mIsRecommend = isRecommend;
    }
}
