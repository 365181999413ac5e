/*
 * Holds one picture-style news item as a mutable bean: every private field has one getter
 * returning it and one setter overwriting it. Nothing is validated or copied, so the list and time
 * objects passed in stay shared with the caller. Any consistency between fields, such as the
 * comment count or the image lists, is left to the code that fills the bean.
 */
package com.briralix.ball.application.news.model;

import com.briralix.ball.lib.time.DateTime;

import java.util.List;

public class NewsMediaEntity {
    /**
     * Before any setter runs, the int fields are 0, `mShared` is false, and every string, list and
     * `DateTime` field is null.
     */
    private int mId;
    private int mNewsId;
    private String mTitle;
    /**
     * `mImagePath` and `mImageUrls` are two independent lists. Nothing here keeps their sizes or
     * order in step, or ties either one to the single thumbnail fields.
     */
    private List<String> mImagePath;
    private String mImageThumbUrl;
    private String mImageThumbName;
    private List<String> mImageUrls;
    private String mSummary;
    private String mSource;
    private String mContent;
    private int mCommentCount;
    private DateTime mCreatedTime;
    private DateTime mUpdatedTime;
    private boolean mShared;

    public int getId() {
        return mId;
    }

    public void setId(int Id) {
        this.mId = Id;
    }

    public int getNewsId() {
        return mNewsId;
    }

    public void setNewsId(int newsId) {
        this.mNewsId = newsId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    /**
     * Returns the very list the setter received, not a copy. A caller that adds to or clears it
     * therefore changes this entity too, and the result is null until `setImagePath` has run.
     */
    public List<String> getImagePath() {
        return mImagePath;
    }

    public void setImagePath(List<String> imagePath) {
        this.mImagePath = imagePath;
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

    /**
     * Like `getImagePath`, this hands out the stored list itself, so changes made through the
     * returned reference show up here.
     */
    public List<String> getImageUrls() {
        return mImageUrls;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.mImageUrls = imageUrls;
    }

    public String getSummary() {
        return mSummary;
    }

    public void setSummary(String summary) {
        this.mSummary = summary;
    }

    public String getSource() {
        return mSource;
    }

    public void setSource(String source) {
        this.mSource = source;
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

    /**
     * Accepts any int, including negative values. The count is not derived from or checked against
     * any comment data.
     */
    public void setCommentCount(int commentCount) {
        this.mCommentCount = commentCount;
    }

    public DateTime getCreatedTime() {
        return mCreatedTime;
    }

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

    public void setShared(boolean shared) {
        this.mShared = shared;
    }

}
