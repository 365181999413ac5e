/*
 * Holds one video news item as a mutable bean: every private field has one getter returning it and
 * one setter overwriting it. No setter checks or transforms its input, and object arguments are
 * kept by reference. Fields relate to each other only by convention, so the caller that fills the
 * bean decides what each URL, count and time means.
 */
package com.briralix.ball.application.news.model;

import com.briralix.ball.lib.time.DateTime;

public class NewsVideoEntity {
    /**
     * With only the implicit constructor, the ints start at 0, `mShared` starts as false, and all
     * string and `DateTime` fields start as null.
     */
    private int mId;
    private int mNewsId;
    private String mVideoUrl;
    private String mFlashUrl;
    /**
     * `mVideoTime` is a String, unlike the two `DateTime` fields, so no parsing or format check
     * happens when it is set or read.
     */
    private String mVideoTime;
    private String mTitle;
    private String mImageThumbUrl;
    private String mImageThumbName;
    private String mSource;
    /**
     * `mPlayTimes` and `mCommentCount` are plain counters set from outside. Nothing in this class
     * increments them or keeps them non-negative.
     */
    private int mPlayTimes;
    private int mCommentCount;
    private DateTime mCreatedTime;
    private DateTime mUpdatedTime;
    private boolean mShared;
    private String mContent;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public int getNewsId() {
        return mNewsId;
    }

    public void setNewsId(int newsId) {
        this.mNewsId = newsId;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.mVideoUrl = videoUrl;
    }

    public String getFlashUrl() {
        return mFlashUrl;
    }

    public void setFlashUrl(String flashUrl) {
        this.mFlashUrl = flashUrl;
    }

    public String getVideoTime() {
        return mVideoTime;
    }

    public void setVideoTime(String videoTime) {
        this.mVideoTime = videoTime;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getImageThumbUrl() {
        return mImageThumbUrl;
    }

    public void setImageThumbUrl(String imageThumbUrl) {
        this.mImageThumbUrl = imageThumbUrl;
    }
    
    public String getImageThumbName() {
        return mImageThumbName;
    }

    public void setImageThumbName(String imageThumbName) {
        this.mImageThumbName = imageThumbName;
    }

    public String getSource() {
        return mSource;
    }

    public void setSource(String source) {
        this.mSource = source;
    }

    public int getPlayTimes() {
        return mPlayTimes;
    }

    public void setPlayTimes(int playTimes) {
        this.mPlayTimes = playTimes;
    }

    public int getCommentCount() {
        return mCommentCount;
    }

    public void setCommentCount(int commentCount) {
        this.mCommentCount = commentCount;
    }

    public DateTime getCreatedTime() {
        return mCreatedTime;
    }

    /**
     * The `DateTime` reference is stored as passed, so the created and updated times may even be
     * the same object. No ordering between them is enforced.
     */
    public void setCreatedTime(DateTime createdTime) {
        this.mCreatedTime = createdTime;
    }

    public DateTime getUpdatedTime() {
        return mUpdatedTime;
    }

    public void setUpdatedTime(DateTime updatedTime) {
        this.mUpdatedTime = updatedTime;
    }

    public boolean isShared() {
        return mShared;
    }
    
    /**
     * Unlike the other setters, this one assigns without `this.`. That works because the parameter
     * name `shared` differs from the field name.
     */
    public void setShared(boolean shared) {
        mShared = shared;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }
}
