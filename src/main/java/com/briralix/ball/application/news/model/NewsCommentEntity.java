/*
 * Holds one news comment's data as a mutable bean with no behaviour of its own: each private field
 * is reachable only through a matching getter and setter. Values exist only once a caller sets
 * them.
 */
package com.briralix.ball.application.news.model;

import com.briralix.ball.lib.time.DateTime;

public class NewsCommentEntity {
    /**
     * Only the implicit no-argument constructor exists, so the int ids start at 0 and the strings
     * and comment time start as null until their setters run. Readers must therefore cope with
     * unset values.
     */
    private int mCommentId;
    private int mUserId;
    private int mNewsId;
    private int mNewsType;
    private String mUserName;
    private String mUserHeadPath;
    private String mUserHeadUrl;
    private String mContent;
    private DateTime mCommentTime;

    public int getUserId() {
        return mUserId;
    }

    /**
     * Setters store the argument exactly as given, with no range or null check. The parameter
     * names match the fields, which is why `this.` is required on the left-hand side.
     */
    public void setUserId(int mUserId) {
        this.mUserId = mUserId;
    }

    public int getCommentId() {
        return mCommentId;
    }

    public void setCommentId(int mCommentId) {
        this.mCommentId = mCommentId;
    }

    public int getNewsId() {
        return mNewsId;
    }

    public void setNewsId(int mNewsId) {
        this.mNewsId = mNewsId;
    }

    public int getNewsType() {
        return mNewsType;
    }

    public void setNewsType(int mNewsType) {
        this.mNewsType = mNewsType;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    public String getUserHeadPath() {
        return mUserHeadPath;
    }

    public void setUserHeadPath(String mUserHeadPath) {
        this.mUserHeadPath = mUserHeadPath;
    }

    public String getUserHeadUrl() {
        return mUserHeadUrl;
    }

    public void setUserHeadUrl(String mUserHeadUrl) {
        this.mUserHeadUrl = mUserHeadUrl;
    }

    public DateTime getCommentTime() {
        return mCommentTime;
    }

    public void setCommentTime(DateTime mCommentTime) {
        this.mCommentTime = mCommentTime;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String mContent) {
        this.mContent = mContent;
    }

}
