/*
 * Plain data holder for one feed message entry: ids for the entry, the message and the related
 * feed, a favour flag, the sender's head image url, comment text, an image url, a time and a
 * title. It has no logic, and every field is read and written through a getter and setter pair.
 * Unset fields keep Java defaults (0, false, null).
 */
package com.briralix.ball.application.feed.model;

import com.briralix.ball.lib.time.DateTime;

public class FeedMessageItem {

    private int mId;
    private int mMessageId;
    private int mFeedId;
    /**
     * Written through setIsFavour and read through isFavour.
     */
    private boolean mIsFavour;
    private String mUserHeadUrl;
    private String mComment;
    private String mImageUrl;
    /**
     * Uses the app's DateTime type; null until setTime is called.
     */
    private DateTime mTime;
    private String mTitle;

    public int getId() {
        return mId;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public boolean isFavour() {
        return mIsFavour;
    }

    public void setIsFavour(boolean mIsFavour) {
        this.mIsFavour = mIsFavour;
    }

    public String getUserHeadUrl() {
        return mUserHeadUrl;
    }

    public void setUserHeadUrl(String mUserHeadUrl) {
        this.mUserHeadUrl = mUserHeadUrl;
    }

    public String getComment() {
        return mComment;
    }

    public void setComment(String mComment) {
        this.mComment = mComment;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String mImageUrl) {
        this.mImageUrl = mImageUrl;
    }

    public int getFeedId() {
        return mFeedId;
    }

    public void setFeedId(int mFeedId) {
        this.mFeedId = mFeedId;
    }

    public int getMessageId() {
        return mMessageId;
    }

    public void setMessageId(int mMessageId) {
        this.mMessageId = mMessageId;
    }

    public DateTime getTime() {
        return mTime;
    }

    public void setTime(DateTime mTime) {
        this.mTime = mTime;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }
}
