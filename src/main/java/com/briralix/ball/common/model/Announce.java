/*
 * Carries one team announcement as plain fields with no logic of its own. Each getter returns what
 * its setter last stored, so an unset id or count reads 0 and an unset text or time reads null.
 * The history and deleted flags are set from outside and are not worked out from the times here.
 */
package com.briralix.ball.common.model;

import com.briralix.ball.lib.time.DateTime;

/**
 * Model of one team announcement; only the latest announcement of a team is not history.
 */
public class Announce extends BaseEntity {
    private int mAnnounceId;
    private int mGroupId;
    private int mCreatorId;
    private String mTitle;
    private String mContent;
    private String mThumb;
    private boolean mIsHistory;
    private DateTime mCreatedTime;
    private DateTime mUpdatedTime;
    private boolean mIsDeleted;
    private int mCommentCount;

    public int getAnnounceId() {
        return mAnnounceId;
    }

    public void setAnnounceId(int announceId) {
        this.mAnnounceId = announceId;
    }

    /**
     * Getter of the group id; its callers spell it without the "r".
     */
    public int getGoupId() {
        // The field and the setter keep the r, so a search for getGroupId finds nothing, and
        // renaming this getter means changing every caller.
        return mGroupId;
    }

    public void setGroupId(int groupId) {
        this.mGroupId = groupId;
    }

    public int getCreatorId() {
        return mCreatorId;
    }

    public void setCreatorId(int creatorId) {
        this.mCreatorId = creatorId;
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

    public String getThumb() {
        return mThumb;
    }

    public void setThumb(String thumb) {
        this.mThumb = thumb;
    }

    public boolean isHistory() {
        return mIsHistory;
    }

    /**
     * The setter carries the Is prefix while the getter is isHistory; the same pairing holds for
     * isDeleted and setIsDeleted.
     */
    public void setIsHistory(boolean isHistory) {
        this.mIsHistory = isHistory;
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

    public boolean isDeleted() {
        return mIsDeleted;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.mIsDeleted = isDeleted;
    }

    public int getCommentCount() {
        return mCommentCount;
    }

    public void setCommentCount(int commentCount) {
        this.mCommentCount = commentCount;
    }

    @Override
    public String toString() {
        // The group id is printed under the field's name, mGroupId, not the getter's spelling.
        return super.toString() + "mAnnounceId=" + mAnnounceId + ";mGroupId=" + mGroupId
                + ";mCreatorId=" + mCreatorId + ";mTitle=" + mTitle + ";mContent=" + mContent
                + ";mThumb=" + mThumb + ";mIsHistory=" + mIsHistory + ";mCreatedTime="
                + mCreatedTime + ";mUpdatedTime=" + mUpdatedTime + ";mIsDeleted=" + mIsDeleted
                + ";mCommentCount=" + mCommentCount + ";";
    }
}
