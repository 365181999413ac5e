/*
 * Holds one news item as a plain mutable bean: an id, a numeric type and subtype, text fields,
 * counters, a creation time and several string fields for thumbnails, images and video addresses.
 * Each field is read and written only through its own getter and setter. Nothing validates or
 * converts the values, and unset fields keep Java's defaults (0, false, null). Callers therefore
 * decide which fields mean something for a given type.
 */
package com.briralix.ball.common.model;

import com.briralix.ball.lib.time.DateTime;

public class News extends BaseEntity {
    /**
     * The three type codes are the consecutive values 16, 17 and 18 (0x10 to 0x12). They are for
     * comparing against getNewsType(), but nothing in this class keeps mNewsType within them.
     */
    public static final int NEWS_TYPE_HEADLINES = 0x10;
    public static final int NEWS_TYPE_MEDIA = 0x11;
    public static final int NEWS_TYPE_VIDEO = 0x12;

    private int mNewsId;
    /**
     * Stored as a raw int. setNewsType accepts any value, so an item whose type was never set
     * reads as 0, which matches none of the type codes above.
     */
    private int mNewsType;
    private int mNewsSubType;
    private String mTitle;
    private String mSummary;
    private String mContent;
    private int mCommentCount;
    private boolean mIsShared;
    private DateTime mCreateTime;
    private String mCopyFrom;
    /**
     * mPlayedTimes is a number while mVideoLength is kept as text, so any formatting or parsing of
     * the length happens outside this class.
     */
    private int mPlayedTimes;
    private String mVideoLength;
    private String mThumb;
    /**
     * mImages is a single String rather than a list; this class does not decide how several images
     * are packed into it.
     */
    private String mImages;
    private String mVideoPlayUrl;
    private String mVideoOriginUrl;

    public int getNewsId() {
        return mNewsId;
    }

    public void setNewsId(int newsId) {
        this.mNewsId = newsId;
    }

    public int getNewsType() {
        return mNewsType;
    }

    public void setNewsType(int newsType) {
        this.mNewsType = newsType;
    }

    public int getNewsSubType() {
        return mNewsSubType;
    }

    public void setNewsSubType(int newsSubType) {
        this.mNewsSubType = newsSubType;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getSummary() {
        return mSummary;
    }

    public void setSummary(String summary) {
        this.mSummary = summary;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public int getCommentCount() {
        return mCommentCount;
    }

    public void setCommentCount(int commentCount) {
        this.mCommentCount = commentCount;
    }

    public boolean isShared() {
        return mIsShared;
    }

    public void setIsShared(boolean isShared) {
        this.mIsShared = isShared;
    }

    public DateTime getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(DateTime createTime) {
        this.mCreateTime = createTime;
    }

    public String getCopyFrom() {
        return mCopyFrom;
    }

    public void setCopyFrom(String copyFrom) {
        this.mCopyFrom = copyFrom;
    }

    public int getPlayedTimes() {
        return mPlayedTimes;
    }

    public void setPlayedTimes(int playedTimes) {
        this.mPlayedTimes = playedTimes;
    }

    public String getVideoLength() {
        return mVideoLength;
    }

    public void setVideoLength(String videoLength) {
        this.mVideoLength = videoLength;
    }

    public String getThumb() {
        return mThumb;
    }

    public void setThumb(String thumb) {
        this.mThumb = thumb;
    }

    public String getImages() {
        return mImages;
    }

    public void setImages(String images) {
        this.mImages = images;
    }

    public String getVideoPlayUrl() {
        return mVideoPlayUrl;
    }

    public void setVideoPlayUrl(String videoPlayUrl) {
        this.mVideoPlayUrl = videoPlayUrl;
    }

    public String getVideoOriginUrl() {
        return mVideoOriginUrl;
    }

    public void setVideoOriginUrl(String videoOriginUrl) {
        this.mVideoOriginUrl = videoOriginUrl;
    }

}
