/*
 * Holds one comment as plain fields. The owner is told by mType together with two owner ids,
 * mFeedId and mAnnounceId; a match, type 0, has no id field of its own here. The creator and the
 * replied user are each stored as an id, a name and a head image URL copied into the comment. A
 * change to a user's name is therefore not seen here until the comment is set again.
 */
package com.briralix.ball.common.model;

import com.briralix.ball.lib.time.DateTime;

/**
 * Model of one comment on a feed or an announcement, with the names and head images of its creator
 * and of the user it replies to, so a list can show it without looking the users up.
 */
public class Comment extends BaseEntity {
    /**
     * Server id of the comment; the local row id is mId from BaseEntity.
     */
    private int mCommentId;
    private String mTitle;
    private String mContent;
    /** 0 match, 1 announce, 2 feed */
    private int mType;
    /**
     * Status as a plain number; nothing here interprets it.
     */
    private int mStatus;
    /**
     * Creation time as a DateTime, null until set.
     */
    private DateTime mCreateTime;
    /** marked for deletion, waiting to be synced */
    private boolean mIsDeleted;
    /**
     * Creator fields are copies, not a reference to a user model, so they can drift from the
     * user's current name and head image.
     */
    private int mCreatorUserId;
    private String mCreatorUserName;
    private String mCreatorUserHeadUrl;
    private int mCreatorUserGroupId;
    /** 0 when the comment replies to no one */
    private int mRepliedUserId;
    /**
     * Name and head image of the replied user; they belong to a reply only when mRepliedUserId is
     * not 0.
     */
    private String mRepliedUserName;
    private String mRepliedUserHeadUrl;
    /**
     * Owner ids for a feed comment and an announcement comment; the one never set stays 0.
     */
    private int mFeedId;
    private int mAnnounceId;
    /** what a feed comment request carries: 1 favour, 2 cancel it, 3 text comment; not stored */
    private int mExtendTag;

    public int getCommentId() {
        return mCommentId;
    }

    public void setCommentId(int commentId) {
        this.mCommentId = commentId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    public DateTime getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(DateTime createTime) {
        this.mCreateTime = createTime;
    }

    public boolean isDeleted() {
        return mIsDeleted;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.mIsDeleted = isDeleted;
    }

    public int getCreatorUserId() {
        return mCreatorUserId;
    }

    public void setCreatorUserId(int creatorUserId) {
        this.mCreatorUserId = creatorUserId;
    }

    public String getCreatorUserName() {
        return mCreatorUserName;
    }

    public void setCreatorUserName(String creatorUserName) {
        this.mCreatorUserName = creatorUserName;
    }

    public String getCreatorUserHeadUrl() {
        return mCreatorUserHeadUrl;
    }

    public void setCreatorUserHeadUrl(String creatorUserHeadUrl) {
        this.mCreatorUserHeadUrl = creatorUserHeadUrl;
    }

    public int getCreatorUserGroupId() {
        return mCreatorUserGroupId;
    }

    public void setCreatorUserGroupId(int creatorUserGroupId) {
        this.mCreatorUserGroupId = creatorUserGroupId;
    }

    public int getRepliedUserId() {
        return mRepliedUserId;
    }

    public void setRepliedUserId(int repliedUserId) {
        this.mRepliedUserId = repliedUserId;
    }

    public String getRepliedUserName() {
        return mRepliedUserName;
    }

    public void setRepliedUserName(String repliedUserName) {
        this.mRepliedUserName = repliedUserName;
    }

    public String getRepliedUserHeadUrl() {
        return mRepliedUserHeadUrl;
    }

    public void setRepliedUserHeadUrl(String repliedUserHeadUrl) {
        this.mRepliedUserHeadUrl = repliedUserHeadUrl;
    }

    public int getFeedId() {
        return mFeedId;
    }

    public void setFeedId(int feedId) {
        this.mFeedId = feedId;
    }

    public int getAnnounceId() {
        return mAnnounceId;
    }

    public void setAnnounceId(int announceId) {
        this.mAnnounceId = announceId;
    }

    public int getExtendTag() {
        return mExtendTag;
    }

    public void setExtendTag(int extendTag) {
        this.mExtendTag = extendTag;
    }

    @Override
    public String toString() {
        // mExtendTag is printed too even though it is not stored, so a logged request shows
        // whether it was a favour, its cancel or a text comment, e.g. mExtendTag=3 for text.
        return super.toString() + "mCommentId=" + mCommentId + ";mTitle=" + mTitle
                + ";mContent=" + mContent + ";mType=" + mType + ";mStatus=" + mStatus
                + ";mCreateTime=" + mCreateTime + ";mIsDeleted=" + mIsDeleted
                + ";mCreatorUserId=" + mCreatorUserId + ";mCreatorUserName=" + mCreatorUserName
                + ";mCreatorUserHeadUrl=" + mCreatorUserHeadUrl
                + ";mCreatorUserGroupId=" + mCreatorUserGroupId
                + ";mRepliedUserId=" + mRepliedUserId + ";mRepliedUserName=" + mRepliedUserName
                + ";mRepliedUserHeadUrl=" + mRepliedUserHeadUrl + ";mFeedId=" + mFeedId
                + ";mAnnounceId=" + mAnnounceId + ";mExtendTag=" + mExtendTag + ";";
    }
}
