package com.briralix.ball.application.competition.model;

import com.briralix.ball.lib.time.DateTime;

import java.util.List;

/**
 * Plain holder for one feed post of a competition. No field is validated or defaulted, so every
 * reference field stays null until its setter is called.
 */
public class CompetitionFeedEntity {

    private int mCompetitionId;
    private int mFeedId;
    private int mUserId;
    private String mHeadImageName;
    private String mHeadImageUrl;
    private String mTitle;
    private String mContent;
    /**
     * Stored as a raw int with no range check. Its meaning is left to the code that reads it.
     */
    private int mType;
    private DateTime mTime;
    /**
     * Image URLs and names are kept as two separate lists. Nothing here enforces equal lengths or
     * matching order, so code pairing them by index must check that itself.
     */
    private List<String> mImageUrls;
    private List<String> mImageNames;

    /**
     * @return the competitionId
     */
    public int getCompetitionId() {
        return mCompetitionId;
    }

    /**
     * @param competitionId the competitionId to set
     */
    public void setCompetitionId(int competitionId) {
        mCompetitionId = competitionId;
    }

    /**
     * @return the feedId
     */
    public int getFeedId() {
        return mFeedId;
    }

    /**
     * @param feedId the feedId to set
     */
    public void setFeedId(int feedId) {
        mFeedId = feedId;
    }

    /**
     * @return the userId
     */
    public int getUserId() {
        return mUserId;
    }

    /**
     * @param userId the userId to set
     */
    public void setUserId(int userId) {
        mUserId = userId;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.mTitle = title;
    }

    /**
     * @return the content
     */
    public String getContent() {
        return mContent;
    }

    /**
     * @param content the content to set
     */
    public void setContent(String content) {
        this.mContent = content;
    }

    /**
     * @return the headImageName
     */
    public String getHeadImageName() {
        return mHeadImageName;
    }

    /**
     * @param headImageName the headImageName to set
     */
    public void setHeadImageName(String headImageName) {
        mHeadImageName = headImageName;
    }

    /**
     * @return the headImageUrl
     */
    public String getHeadImageUrl() {
        return mHeadImageUrl;
    }

    /**
     * @param headImageUrl the headImageUrl to set
     */
    public void setHeadImageUrl(String headImageUrl) {
        mHeadImageUrl = headImageUrl;
    }

    /**
     * @return the time
     */
    public DateTime getTime() {
        return mTime;
    }

    /**
     * @param time the time to set
     */
    public void setTime(DateTime time) {
        mTime = time;
    }

    /**
     * @return the imageUrls
     */
    public List<String> getImageUrls() {
        return mImageUrls;
    }

    /**
     * @param imageUrls the imageUrls to set
     */
    public void setImageUrls(List<String> imageUrls) {
        // Stores the caller's list reference as given. Later changes the caller makes to that list
        // show through this entity.
        mImageUrls = imageUrls;
    }

    /**
     * @return the imageNames
     */
    public List<String> getImageNames() {
        return mImageNames;
    }

    /**
     * @param imageNames the imageNames to set
     */
    public void setImageNames(List<String> imageNames) {
        mImageNames = imageNames;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }
}
